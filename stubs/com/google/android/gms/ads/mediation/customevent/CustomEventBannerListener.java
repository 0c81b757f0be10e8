package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

/**
 * Stand-in for AdMob's CustomEventBannerListener: what a custom event tells AdMob of its banner.
 */
public interface CustomEventBannerListener {
	/**
	 * Lacks AdMob's onAdOpened, onAdClosed and onAdLeftApplication.
	 */
	void onAdLoaded(View view);

	void onAdFailedToLoad(int errorCode);

	void onAdClicked();
}
