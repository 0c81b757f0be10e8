package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for StartApp's interstitial: no ad service is reached; loadAd receives an ad at once,
 * and showAd tells the given listener that the ad was displayed.
 */
public class StartAppAd extends Ad {
	private AdEventListener listener;

	public StartAppAd(Context context) {
	}

	public static void init(Context context, String developerId, String appId) {
	}

	/**
	 * Reports receipt synchronously; StartApp's loadAd loads from the network and reports later.
	 */
	public void loadAd(AdEventListener listener) {
		this.listener = listener;
		listener.onReceiveAd(this);
	}

	public boolean isReady() {
		return listener != null;
	}

	public void showAd(AdDisplayListener displayListener) {
		displayListener.adDisplayed(this);
	}
}
