/*
 * Tests the notification plug-in as Unity calls it. Each test sets UnityPlayer.currentActivity,
 * schedules through AndroidMessagesController, and inspects the AlarmManager shadow. fire() sends
 * the alarm's PendingIntent and idles the main looper so AndroidNotificationBroadcaster can post,
 * after which NotificationManager's shadow lists what was posted. Scheduling is checked through
 * the intent extras, cancelling by category, and posting for a plain notification, a custom
 * collapsed layout and a colour out of range.
 */
package com.lannora.brixcandyblockblast.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lannora.brixcandyblockblast.R;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The game's notifications, scheduled and cancelled as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class AndroidMessagesControllerTest {
	private Context context;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		// This is set before any plug-in call, as Unity does.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		context = UnityPlayer.currentActivity.getApplicationContext();
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * The collapsed name is passed both as the collapsed icon and as the collapsed background,
	 * which is why both extras equal "big". The delay is 60 s, and Activity is the launcher class
	 * the tap should open.
	 */
	private void schedule(String normalIcon, String collapsedIcon, String category, int[] color) {
		AndroidMessagesController.ScheduleNotification("Daily gift", "Come back to play", 60, normalIcon, collapsedIcon,
				collapsedIcon, true, category, color, Activity.class.getName(), "daily");
	}

	private List<Notification> fire() throws Exception {
		// getNextScheduledAlarm removes the alarm from the shadow's list. The broadcast runs only
		// on the idle that follows.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void scheduleSetsOneRtcAlarmAtTheReceiverWithTheExtras() {
		long now = System.currentTimeMillis();
		schedule("icon", "big", "gift", new int[] {1, 2, 3});

		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// 60 s gives now + 60000 ms, with 1000 ms allowed for the time between reading now and
		// scheduling.
		assertEquals(now + 60000, alarm.getTriggerAtMs(), 1000);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AndroidNotificationBroadcaster.class.getName(), intent.getComponent().getClassName());
		assertEquals("Daily gift", intent.getStringExtra("notifContentTitle"));
		assertEquals("Come back to play", intent.getStringExtra("notifContentText"));
		assertEquals("icon", intent.getStringExtra("notifContentIconName"));
		assertEquals("big", intent.getStringExtra("notifContentIconNameCollapsed"));
		assertEquals("big", intent.getStringExtra("notifContentBackgroundNameCollapsed"));
		assertArrayEquals(new int[] {1, 2, 3}, intent.getIntArrayExtra("notifTextColor"));
		assertEquals(Activity.class.getName(), intent.getStringExtra("launcherClass"));
	}

	@Test
	public void cancelRemovesOnlyThatCategorysAlarm() {
		// The category is what tells the alarms apart: cancelling "gift" must leave only the alarm
		// whose intent has the category "lives".
		schedule("icon", "", "gift", null);
		schedule("icon", "", "lives", null);

		AndroidMessagesController.CancelNotification("gift");

		assertEquals(1, alarms.getScheduledAlarms().size());
		assertTrue(shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().hasCategory("lives"));
	}

	@Test
	public void alarmPostsPlainNotificationWithFallbackIconAndLauncherTarget() throws Exception {
		// A null icon name is expected to fall back to R.drawable.notification_icon, and an empty
		// collapsed name to give no custom layout.
		schedule(null, "", "gift", null);

		List<Notification> posted = fire();

		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("Daily gift", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back to play", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
		assertNull(notification.contentView);
		assertEquals(Activity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void alarmPostsCollapsedLayoutWhenBothCollapsedImagesResolve() throws Exception {
		// notification_icon exists as a drawable, so both collapsed images resolve and the custom
		// collapsed layout is used, with no big view.
		schedule("notification_icon", "notification_icon", "gift", new int[] {255, 0, 0, 255});

		Notification notification = fire().get(0);

		assertEquals(R.layout.collapsed_notification, notification.contentView.getLayoutId());
		assertNull(notification.bigContentView);
	}

	@Test
	public void colourComponentOutOfRangePostsNothing() throws Exception {
		// 256 is outside the range 0 to 255, so the test expects nothing to be posted.
		schedule("notification_icon", "notification_icon", "gift", new int[] {0, 256, 0});

		assertEquals(0, fire().size());
	}
}
