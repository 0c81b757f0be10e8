/*
 * Schedules and cancels a delayed local notification for the Unity game. ScheduleNotification
 * takes the application context of UnityPlayer.currentActivity and hands everything to
 * createIntentAndSchedule. That method packs the title, text, drawable names, text color and
 * launch target as extras on a broadcast Intent aimed at AndroidNotificationBroadcaster, then
 * registers it with AlarmManager. CancelNotification rebuilds an intent with the same target
 * class, category and request code 2323, so the system matches the same pending intent and drops
 * its alarm.
 */
package com.lannora.brixcandyblockblast.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class AndroidMessagesController {

	/**
	 * Key of the extra that carries the notification type; the extra is only added when the caller
	 * gives a non-empty type.
	 */
	protected static final String EXTRA_NOTIFICATION_TYPE = "com.lannora.unityPlugins.utils.notificationType";
	
	private static final String LAUNCHER_CLASS = "launcherClass";
			
	public static void ScheduleNotification(String title, String text, long delay, String normalIconID,
			String collapsedIconID, String collapsedBackgroundID, boolean bSound, String category, int[] color, String unityCurrentActivity, String notificationType)
	{
		// The delay is in seconds and is narrowed to int. The expanded icon and background are
		// passed as empty strings, so this entry point never sets the expanded extras.
		createIntentAndSchedule(title, text, (int)delay, normalIconID, collapsedIconID, collapsedBackgroundID, "","", category, bSound,  
				UnityPlayer.currentActivity.getApplicationContext(), color, unityCurrentActivity, notificationType);
	}
	
	private static void createIntentAndSchedule(String title, String text, int delay, String normalIconID, 
			String collapsedIconID, String collapsedBackgroundID, String expandedIconID, String expandedBackgroundID, 
			String category, boolean bSound, Context context, int[] color, String unityCurrentActivity, String notificationType)
	{
		// A fixed request code means scheduling again with the same category matches the existing
		// pending intent. FLAG_UPDATE_CURRENT then swaps in the new extras and the earlier alarm
		// is replaced instead of a second one being added.
		int notificationId = 2323;
		Intent notificationIntent = new Intent(context, AndroidNotificationBroadcaster.class);
		// The category is part of the intent identity, so different categories give independent
		// alarms; CancelNotification must be given the same category to find this one.
		notificationIntent.addCategory(category);
		notificationIntent.putExtra("notifContentTitle", title);
		notificationIntent.putExtra("notifContentText", text);
		notificationIntent.putExtra("notifContentIconName", normalIconID);
		
		// Icon and background names are only sent as a pair, because the receiver only builds a
		// banner layout when both of them resolve.
		if(expandedIconID != null && !expandedIconID.equals("") && expandedBackgroundID != null && !expandedBackgroundID.equals(""))
		{	
			notificationIntent.putExtra("notifContentIconNameExpanded", expandedIconID);
			notificationIntent.putExtra("notifContentBackgroundNameExpanded", expandedBackgroundID);
		}
		
		if(collapsedIconID != null && !collapsedIconID.equals("") && collapsedBackgroundID != null && !collapsedBackgroundID.equals(""))
		{
			notificationIntent.putExtra("notifContentIconNameCollapsed", collapsedIconID);
			notificationIntent.putExtra("notifContentBackgroundNameCollapsed", collapsedBackgroundID);
		}
		
		// Only 3 entries (RGB) or 4 entries (ARGB) are forwarded; any other length is dropped
		// without notice.
		if(color != null && color.length >= 3 && color.length <= 4)
		{
			notificationIntent.putExtra("notifTextColor", color);
		}
		
		if(unityCurrentActivity != null && !unityCurrentActivity.equals(""))
		{
			notificationIntent.putExtra(LAUNCHER_CLASS, unityCurrentActivity);
		}

		if(notificationType != null && !notificationType.equals(""))
		{
			notificationIntent.putExtra(EXTRA_NOTIFICATION_TYPE, notificationType);
		}

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		// For example, a delay of 3600 puts the alarm one hour from now; RTC uses wall-clock time
		// and does not wake a sleeping device.
		calendar.add(Calendar.SECOND, delay);
		long futureInMillis = calendar.getTimeInMillis();
		
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC,
				futureInMillis, pendingIntent);
	}
	
	public static void CancelNotification(String category)
	{
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		Intent intent = new Intent(context, AndroidNotificationBroadcaster.class);
		intent.addCategory(category);
		// Request code, target class and category must equal the ones used when scheduling, or no
		// pending intent matches and nothing is cancelled.
		PendingIntent sender = PendingIntent.getBroadcast(context, 2323, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Get the AlarmManager service
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(sender);
	}
}
