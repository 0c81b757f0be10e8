/*
 * Drives StartAppMediationEvent as AdMob's SDK would, with Mockito listeners, and checks which
 * callbacks reach AdMob and in what order. The banner reports its load through the main looper, so
 * those tests idle the looper explicitly. The interstitial loads within the request call. The
 * xhdpi qualifier sets the density to 2, which the pixel sizes in the banner test depend on.
 */
package com.gi.adslibrary.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.startapp.android.publish.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The StartApp adapter, called as AdMob's SDK calls a custom event. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class StartAppMediationEventTest {
	/**
	 * The label carries both of the ids that StartApp needs.
	 */
	private static final String LABEL = "{\"developerid\":\"dev-1\",\"appid\":\"app-1\"}";
	/**
	 * The three bad labels are one that is not JSON, one without appid, and one with an empty
	 * appid. checkParameters gives null for the first, and getParameterString gives null for an
	 * absent or empty value; each case is expected to fail as an invalid request.
	 */
	private static final String[] BAD_LABELS = {"not json", "{\"developerid\":\"dev-1\"}", "{\"developerid\":\"dev-1\",\"appid\":\"\"}"};

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit creates a new test instance for every test, so each test starts with a fresh event.
	 * Inside the bad-label loops, however, one event is reused.
	 */
	private final StartAppMediationEvent event = new StartAppMediationEvent();

	@Test
	public void bannerLoadsOnceWhenReceivedAtTheSizeInPixelsAndReportsClicks() {
		CustomEventBannerListener listener = mock(CustomEventBannerListener.class);
		event.requestBannerAd(context, listener, LABEL, new AdSize(320, 50), null, null);
		// Nothing may be reported yet, because the banner's load arrives only when the main looper
		// runs.
		verifyNoMoreInteractions(listener);
		shadowOf(Looper.getMainLooper()).idle();

		ArgumentCaptor<View> banner = ArgumentCaptor.forClass(View.class);
		verify(listener).onAdLoaded(banner.capture());
		assertTrue(banner.getValue() instanceof Banner);
		// 320x50 dp at xhdpi (density 2) gives 640x100 px.
		assertEquals(640, banner.getValue().getLayoutParams().width);
		assertEquals(100, banner.getValue().getLayoutParams().height);

		// The click goes through the banner's click listener. The final verifyNoMoreInteractions
		// also proves the load was reported only once.
		banner.getValue().performClick();
		verify(listener).onAdClicked();
		verifyNoMoreInteractions(listener);
	}

	@Test
	public void bannerWithBadLabelFailsAsInvalidRequest() {
		for (String label : BAD_LABELS) {
			CustomEventBannerListener listener = mock(CustomEventBannerListener.class);
			event.requestBannerAd(context, listener, label, new AdSize(320, 50), null, null);
			verify(listener).onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			verifyNoMoreInteractions(listener);
		}
	}

	@Test
	public void interstitialLoadsThenShows() {
		CustomEventInterstitialListener listener = mock(CustomEventInterstitialListener.class);
		event.requestInterstitialAd(context, listener, LABEL, null, null);
		// show is called directly after the request with no looper idle, so the load must already
		// be reported by then.
		event.showInterstitial();

		InOrder order = inOrder(listener);
		order.verify(listener).onAdLoaded();
		order.verify(listener).onAdOpened();
		verifyNoMoreInteractions(listener);
	}

	@Test
	public void interstitialWithBadLabelFailsAndShowsNothing() {
		// Showing before any request has been made must report nothing and must not throw.
		event.showInterstitial();
		for (String label : BAD_LABELS) {
			CustomEventInterstitialListener listener = mock(CustomEventInterstitialListener.class);
			event.requestInterstitialAd(context, listener, label, null, null);
			event.showInterstitial();
			verify(listener).onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			verifyNoMoreInteractions(listener);
		}
	}

	@Test
	public void startAppEventsReachAdmob() {
		CustomEventInterstitialListener listener = mock(CustomEventInterstitialListener.class);
		// An inner-class listener needs its enclosing event, hence event.new.
		StartAppMediationEvent.StartAppInterstitialListener startAppListener = event.new StartAppInterstitialListener(listener);

		startAppListener.onFailedToReceiveAd(null);
		startAppListener.onReceiveAd(null);
		// The test expects onReceiveAd with a null ad to be reported as no fill, the same as a
		// failure, which makes two calls in total.
		verify(listener, times(2)).onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		startAppListener.adHidden(null);
		verify(listener).onAdClosed();
		startAppListener.adDisplayed(null);
		verify(listener).onAdOpened();
		startAppListener.adClicked(null);
		verify(listener).onAdClicked();
		// adNotDisplayed must not reach AdMob at all.
		startAppListener.adNotDisplayed(null);
		verifyNoMoreInteractions(listener);
	}
}
