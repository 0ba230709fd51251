/*
 * Stand-in for Google Mobile Ads, which no reachable registry serves: only the members this app calls,
 * under the library's public names. The README names it.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;

/** A plain ad of text: it has no icon, media or star rating. */
public class UnifiedNativeAd {
	public interface OnUnifiedNativeAdLoadedListener {
		void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
	}

	private final String headline;
	private final String body;
	private final String callToAction;
	private final String advertiser;

	public UnifiedNativeAd(String headline, String body, String callToAction, String advertiser) {
		this.headline = headline;
		this.body = body;
		this.callToAction = callToAction;
		this.advertiser = advertiser;
	}

	public String getHeadline() {
		return headline;
	}

	public String getBody() {
		return body;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public String getAdvertiser() {
		return advertiser;
	}

	public NativeAd.Image getIcon() {
		return null;
	}

	public MediaContent getMediaContent() {
		return null;
	}

	public Double getStarRating() {
		return null;
	}

	public void destroy() {
	}
}
