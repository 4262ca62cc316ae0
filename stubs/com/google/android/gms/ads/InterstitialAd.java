// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a full-screen ad with no
// content, loaded as the banner is; show() opens and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private final AdView ad;

	public InterstitialAd(Context context) {
		ad = new AdView(context);
	}

	/**
	 * The unit id is ignored here; the real InterstitialAd needs one before loading.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		ad.setAdListener(listener);
	}

	public void loadAd(AdRequest request) {
		ad.loadAd(request);
	}

	public boolean isLoaded() {
		return ad.loaded;
	}

	public boolean isLoading() {
		return ad.loading;
	}

	public void show() {
		if (ad.loaded) {
			ad.loaded = false;
			ad.listener.onAdOpened();
			ad.listener.onAdClosed();
		}
	}
}
