/*
 * Stand-in for Google Mobile Ads, which no reachable registry serves: only the members this app calls,
 * under the library's public names. The README names it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Hands each request one plain native ad (headline, body, call to action, advertiser; no icon,
 * media or rating) on the main thread, so the screens' own binding code runs.
 */
public class AdLoader {
	private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

	private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onUnifiedNativeAdLoaded(
				new UnifiedNativeAd("광고 제목", "광고 내용입니다.", "설치", "광고주")));
	}

	public static class Builder {
		private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

		public Builder(Context context, String adUnitId) {
		}

		public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public Builder withAdListener(AdListener adListener) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader(listener);
		}
	}
}
