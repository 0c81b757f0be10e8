/*
 * Adapts StartApp ads to AdMob custom events for both banners and interstitials. Each request
 * parses the server label with checkParameters, needs both a developer id and an app id, calls
 * StartAppAd.init, and then relays StartApp callbacks to the AdMob listener. A missing map or id
 * is reported at once as ERROR_CODE_INVALID_REQUEST. The interstitial path keeps its StartAppAd
 * and listener in fields, so showInterstitial only works after requestInterstitialAd has started a
 * load.
 */
package com.gi.adslibrary.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.gi.adslibrary.manager.AdmobMediationAdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

import java.util.Map;

public class StartAppMediationEvent extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial {
	public static final String CONFIG_TAG = "StartApp";

	/**
	 * Keys looked up in the map that checkParameters builds from the AdMob label.
	 */
	private static final String DEVELOPER_ID = "developerid";
	private static final String APP_ID = "appid";

	private StartAppAd startAppAd;
	/**
	 * The same instance handles both loading and display, so every interstitial event reaches the
	 * one AdMob listener passed to the request.
	 */
	private StartAppInterstitialListener startAppInterstitialListener;
	private Banner startAppBanner;

	@Override
	public void requestInterstitialAd(final Context context, CustomEventInterstitialListener listener, String label, MediationAdRequest request, Bundle customEventExtra) {
		Log.d(AdmobMediationAdManager.TAG, "START_APP -> Se pide interstitial");

		final Map<String, String> paramsMap = checkParameters(label);

		if (paramsMap != null) {
			// Create the interstitial.
			startAppAd = new StartAppAd(context);

			// startAppAd is replaced before the ids are checked, so a request that fails here
			// still drops any earlier interstitial.
			String developerId = getParameterString(paramsMap, DEVELOPER_ID);
			String appId = getParameterString(paramsMap, APP_ID);

			if (developerId != null && appId != null) {
				StartAppAd.init(context, developerId, appId);
				startAppInterstitialListener = new StartAppInterstitialListener(listener);
				startAppAd.loadAd(startAppInterstitialListener);
			} else {
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}

		} else {

			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		}

	}

	@Override
	public void showInterstitial() {
		// The isReady check turns a show call made before the load finishes, or after a failed
		// load, into a no-op.
		if (startAppAd != null && startAppAd.isReady()){
			startAppAd.showAd(startAppInterstitialListener);
		}
	}

	@Override
	public boolean cleanAds() {
		return false;
	}

	@Override
	public String getPublisher() {
		return null;
	}

	@Override
	public void requestBannerAd(final Context context, final CustomEventBannerListener listener, String label, AdSize size, MediationAdRequest request, Bundle customEventExtra) {
		Log.d(AdmobMediationAdManager.TAG, "STARTAPP -> Se pide banner");

		final Map<String, String> paramsMap = checkParameters(label);

		if (paramsMap != null) {
			String developerId = getParameterString(paramsMap, DEVELOPER_ID);
			String appId = getParameterString(paramsMap, APP_ID);

			if (developerId != null && appId != null) {
				StartAppAd.init(context, developerId, appId);
				// The received view itself is handed to AdMob in onAdLoaded; AdMob then places it,
				// not this class.
				Banner startAppBanner = new Banner(context, new BannerListener() {

					@Override
					public void onReceiveAd(View receivedBanner) {
						listener.onAdLoaded(receivedBanner);
					}

					@Override
					public void onFailedToReceiveAd(View ad) {
						// Banner load failures are reported as an invalid request, whereas
						// interstitial failures below are reported as no fill.
						listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					}

					@Override
					public void onClick(View ad) {
						// Send a callback to Admob:
						listener.onAdClicked();
					}
				});

				// Sizes the view to AdMob's requested slot in pixels; for example, a 320x50 dp
				// size on a density-2 screen gives 640x100 px, centered horizontally in a
				// LinearLayout parent.
				final LinearLayout.LayoutParams bannerParameters = new LinearLayout.LayoutParams(size.getWidthInPixels(context), size.getHeightInPixels(context));
				bannerParameters.gravity = Gravity.CENTER_HORIZONTAL;
				startAppBanner.setLayoutParams(bannerParameters);
			} else {
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}

		} else {

			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		}

	}


	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * Para controlar los eventos de intersticial
	 */
	public class StartAppInterstitialListener implements AdEventListener, AdDisplayListener {
		private CustomEventInterstitialListener listener;

		/**
		 * Wraps the AdMob listener so StartApp load and display events can be translated one to
		 * one.
		 */
		public StartAppInterstitialListener(CustomEventInterstitialListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void onReceiveAd(Ad ad) {
			// A null ad, even on the success callback, is treated as no fill rather than a load.
			if (ad != null) {
				Log.d(AdmobMediationAdManager.TAG, "STARTAPP -> Listener Interstital - Se llama a onReceiveAd Success");
				listener.onAdLoaded();
			} else {
				Log.d(AdmobMediationAdManager.TAG, "STARTAPP -> Listener Interstital - Se llama a onReceiveAd Failure");
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		}

		@Override
		public void onFailedToReceiveAd(Ad ad) {
			Log.d(AdmobMediationAdManager.TAG, "STARTAPP -> Listener Banner - Se llama a onReceiveAd Failure");
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}

		@Override
		public void adHidden(Ad ad) {
			listener.onAdClosed();
		}

		@Override
		public void adDisplayed(Ad ad) {
			listener.onAdOpened();
		}

		@Override
		public void adClicked(Ad ad) {
			listener.onAdClicked();
		}

		/**
		 * No AdMob callback is sent when StartApp fails to display, so AdMob only hears about a
		 * shown interstitial through adDisplayed.
		 */
		@Override
		public void adNotDisplayed(Ad ad) {
		}
	}
}
