package com.startapp.android.publish;

/**
 * Stand-in for StartApp's AdEventListener: told whether an ad loaded.
 */
public interface AdEventListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
