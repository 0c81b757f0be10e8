package com.google.android.gms.ads.mediation.customevent;

/**
 * Stand-in for AdMob's CustomEventInterstitialListener: what a custom event tells AdMob of its
 * interstitial.
 */
public interface CustomEventInterstitialListener {
	/**
	 * Lacks AdMob's onAdLeftApplication.
	 */
	void onAdLoaded();

	void onAdFailedToLoad(int errorCode);

	void onAdOpened();

	void onAdClosed();

	void onAdClicked();
}
