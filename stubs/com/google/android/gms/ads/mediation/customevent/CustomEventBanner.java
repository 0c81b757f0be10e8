package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;

/**
 * Stand-in for AdMob's CustomEventBanner: a custom event that AdMob asks for a banner.
 */
public interface CustomEventBanner {
	/**
	 * Lacks CustomEvent's onDestroy, onPause and onResume, unlike AdMob's interface.
	 */
	void requestBannerAd(Context context, CustomEventBannerListener listener, String label, AdSize size, MediationAdRequest request, Bundle customEventExtra);
}
