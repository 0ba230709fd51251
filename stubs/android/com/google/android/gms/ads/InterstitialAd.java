/*
 * Stand-in for Google Mobile Ads, which no reachable registry serves: only the members this app calls,
 * under the library's public names. The README names it.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that never loads, so it is never shown. */
public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
