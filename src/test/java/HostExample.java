/*
 * Runs the three plug-ins under Robolectric the way their hosts would, and prints what happens
 * rather than asserting it. First, a notification is scheduled through AndroidMessagesController,
 * its alarm is fired and the posted notifications are printed. Next, the StartApp custom event is
 * asked for a banner and an interstitial through AdMob's interfaces, with listeners that print
 * every callback. Last, when a url property is set, that address is read through each UrlPlusAds
 * method. notifications() has to run before ads(), because ads() takes its context from the
 * UnityPlayer.currentActivity that notifications() sets.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gi.adslibrary.util.UrlPlusAds;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.lannora.brixcandyblockblast.utils.AndroidMessagesController;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The hosts' part, run under Robolectric: what Unity does with the notification plug-in, what
 * AdMob's SDK does with the StartApp custom event, and what an app does with UrlPlusAds.
 * Input: -Dtitle, -Dtext, -Ddelay, -Dcategory, -Dlabel and -Durl.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		notifications();
		ads();
		// The URL step has no default address, so it runs only when -Durl is given, since it needs
		// a server that answers.
		if (System.getProperty("url") != null) {
			urls(System.getProperty("url"));
		}
	}

	private void notifications() throws Exception {
		String category = System.getProperty("category", "gift");
		// This sets the game's activity the way Unity does before it calls the plug-in; setup()
		// takes the activity through create, start and resume.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

		// The delay is in seconds; the test expects 60 to give a trigger 60000 ms ahead. A null
		// icon together with empty collapsed names is the case the test expects to post a plain
		// notification with the fallback icon and no custom layout.
		AndroidMessagesController.ScheduleNotification(System.getProperty("title", "Daily gift"),
				System.getProperty("text", "Come back to play"), Long.parseLong(System.getProperty("delay", "60")), null, "", "",
				true, category, null, Activity.class.getName(), "daily");
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// The time left is printed in whole seconds by integer division, so a 60 s delay can print
		// 59 once a few milliseconds have passed.
		System.out.println("alarm: type " + (alarm.getType() == AlarmManager.RTC ? "RTC" : alarm.getType()) + ", in "
				+ (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000 + " s, " + intent + " "
				+ intent.getExtras());

		// Sending the PendingIntent stands in for the alarm going off. The broadcast reaches the
		// receiver only when the main looper is idled on the next line.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		for (Notification notification : shadowOf(
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// A non-null contentView means a custom collapsed layout was used, which the test
			// expects only when both collapsed images resolve.
			System.out.println("notification: title " + notification.extras.getString(Notification.EXTRA_TITLE) + ", text "
					+ notification.extras.getString(Notification.EXTRA_TEXT) + ", channel " + notification.getChannelId()
					+ ", custom layout " + (notification.contentView != null));
		}

		// An empty launcher class and an empty last argument are passed here. A second alarm in
		// the same category gives the cancel something to remove, and the two counts show how many
		// alarms it removed.
		AndroidMessagesController.ScheduleNotification("again", "again", 60, null, "", "", true, category, null, "", "");
		System.out.println("alarms before cancel: " + alarms.getScheduledAlarms().size());
		AndroidMessagesController.CancelNotification(category);
		System.out.println("alarms left after cancel: " + alarms.getScheduledAlarms().size());
	}

	private void ads() throws Exception {
		// The default label carries both ids, the same as the test's LABEL; a label without them
		// is expected to fail as an invalid request.
		String label = System.getProperty("label", "{\"developerid\":\"dev-1\",\"appid\":\"app-1\"}");
		Context context = UnityPlayer.currentActivity;
		// The event is loaded by name and then cast to both the banner and the interstitial
		// interfaces, so it has to implement both.
		Object event = Class.forName("com.gi.adslibrary.mediation.StartAppMediationEvent").getDeclaredConstructor().newInstance();

		((CustomEventBanner) event).requestBannerAd(context, printing(CustomEventBannerListener.class), label,
				new AdSize(320, 50), null, null);
		// The banner reports its load through the main looper, so onAdLoaded prints only after
		// this idle. The printed pixel size depends on the display density; for example, 320x50 dp
		// gives 640x100 at xhdpi.
		shadowOf(Looper.getMainLooper()).idle();
		CustomEventInterstitial interstitial = (CustomEventInterstitial) event;
		interstitial.requestInterstitialAd(context, printing(CustomEventInterstitialListener.class), label, null, null);
		// No looper idle is needed between request and show, because the test expects onAdLoaded
		// and then onAdOpened from these two calls alone.
		interstitial.showInterstitial();
	}

	/** A listener that prints each call with its arguments. */
	@SuppressWarnings("unchecked")
	private static <T> T printing(Class<T> type) {
		// A dynamic proxy implements the one listener interface. Returning null works because
		// every listener method it stands in for returns void.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			StringBuilder line = new StringBuilder(type.getSimpleName() + "." + method.getName() + "(");
			// Proxy passes null rather than an empty array when the method has no parameters,
			// which is why args is checked for null.
			for (int i = 0; args != null && i < args.length; i++) {
				Object arg = args[i];
				// A View is printed as its class and its layout size in pixels, so the banner's
				// size shows up in the output.
				if (arg instanceof View) {
					View view = (View) arg;
					arg = view.getClass().getName() + " " + view.getLayoutParams().width + "x"
							+ view.getLayoutParams().height + " px";
				}
				line.append(i > 0 ? ", " : "").append(arg);
			}
			System.out.println(line.append(")"));
			return null;
		});
	}

	/**
	 * Each read goes through print(), so a failing address does not stop the calls after it.
	 */
	private void urls(String url) {
		print("readContentUrl", () -> UrlPlusAds.readContentUrl(url));
		// The two-argument form is the gzip mode, which the test expects to read both gzip and
		// plain bodies; the next line asks for the same read with gzip set to false.
		print("readUrlInJson", () -> UrlPlusAds.readUrlInJson(url, UrlPlusAds.ENCODING_UTF8));
		print("readUrlInJson gzip false", () -> UrlPlusAds.readUrlInJson(url, UrlPlusAds.ENCODING_UTF8, false));
		print("readUrlInJsonRequest", () -> UrlPlusAds.readUrlInJsonRequest(url, UrlPlusAds.ENCODING_UTF8, false));
		print("existsUrl", () -> UrlPlusAds.existsUrl(new URL(url)));
	}

	/**
	 * Any exception is printed in place of a result. For example, a port with nothing listening
	 * prints the ConnectException that the test expects from readUrlInJsonRequest.
	 */
	private static void print(String call, Callable<Object> read) {
		try {
			System.out.println(call + ": " + read.call());
		} catch (Exception e) {
			System.out.println(call + ": " + e);
		}
	}
}
