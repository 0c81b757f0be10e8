package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

/**
 * Stand-in for AdMob's CustomEventInterstitial: a custom event that AdMob asks for an
 * interstitial, shows and tells of the activity's life cycle.
 */
public interface CustomEventInterstitial {
	void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String label, MediationAdRequest request, Bundle customEventExtra);

	void showInterstitial();

	void onDestroy();

	void onPause();

	void onResume();
}
