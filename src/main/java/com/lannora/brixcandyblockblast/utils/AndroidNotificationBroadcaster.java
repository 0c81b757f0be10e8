/*
 * Posts a notification when a scheduled alarm broadcast arrives. It reads the extras written by
 * AndroidMessagesController and turns drawable names into resource IDs. When both the collapsed
 * icon and the collapsed background resolve, it builds a custom banner from RemoteViews, with an
 * optional expanded layout; otherwise it posts a plain title-and-text notification. Tapping the
 * notification starts the activity named by the launcherClass extra. Any exception is caught and
 * printed, so a bad broadcast produces no notification and does not crash the receiver.
 */
package com.lannora.brixcandyblockblast.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lannora.brixcandyblockblast.R;

public class AndroidNotificationBroadcaster extends BroadcastReceiver {
	public static final String PUSH_TYPE = "pushType";

	/**
	 * Channel ID and name registered on Android 8+; the builder must carry the same ID for the
	 * notification to be shown there.
	 */
	private static final String ANDROID_CHANNEL_ID = "Android_Disney";
	private static final String CHANNEL_NAME = "Brix";
	/**
	 * Fallback drawable names, tried in order, when the main icon name does not resolve.
	 */
	private static final String[] notificationIcons = {"notification_icon", "app_icon"};
	private static final String LAUNCHER_CLASS = "launcherClass";

	@Override
	public void onReceive(Context context, Intent intent) {
		try
		{
			String packageName = context.getPackageName();

			// get resources to read images from
			Resources res = context.getResources();

			Intent notificationIntent = new Intent();
			//when clicking notification from shade, bring the game up in a new task or reuse the top instance
			//use a launcherClass extra on the intent to launch someting different
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

			if (intent != null && intent.getExtras() != null) {
				// Reading with a default of "" means a missing extra leaves the intent without a
				// target class.
				String launcherClassString = intent.getExtras().getString(LAUNCHER_CLASS, "");
				if (launcherClassString != null && !launcherClassString.equals("")) {
					try {
						// Needs a fully qualified class name; an unknown name is ignored and the
						// intent keeps no target class.
						Class launcherClass = Class.forName(launcherClassString);
						notificationIntent.setClass(context, launcherClass);
					} catch (ClassNotFoundException e) {
					}
				}
			}

			// set main icon
			int id = 0; // reusable resource id

			// main small expanded notification icon
			String mainIconId = intent.getStringExtra("notifContentIconName");
			if (mainIconId != null && mainIconId != "") {
				// getIdentifier returns 0 when no drawable of that name exists, so id stays 0 and
				// the fallback loop below takes over.
				id = res.getIdentifier(mainIconId, "drawable", packageName);
			}

			// collapsed ("fat banner") layout icon
			String collapsedIconId = intent.getStringExtra("notifContentIconNameCollapsed"); // big icon
			int collapsedIconResource = 0;
			if(collapsedIconId != null && collapsedIconId != "")
			{
				collapsedIconResource = res.getIdentifier(collapsedIconId, "drawable", packageName);
			}

			// collapsed layout background (graphic) identifier
			String collapsedBannerIdstr = intent.getStringExtra("notifContentBackgroundNameCollapsed");
			int collapsedBannerIdint = 0;
			if(collapsedBannerIdstr != null && collapsedBannerIdstr != "")
			{
				collapsedBannerIdint = res.getIdentifier(collapsedBannerIdstr, "drawable", packageName);
			}

			// set up expanded big icon
			String expandedIconId = intent.getStringExtra("notifContentIconNameExpanded");
			int expandedIconResource = 0;
			if(expandedIconId != null && expandedIconId != "")
			{
				expandedIconResource = res.getIdentifier(expandedIconId, "drawable", packageName);
			}

			// expanded notification background
			String expandedBannerIdstr = intent.getStringExtra("notifContentBackgroundNameExpanded");
			int expandedBannerIdint = 0;
			if(expandedBannerIdstr != null && expandedBannerIdstr != "")
			{
				expandedBannerIdint = res.getIdentifier(expandedBannerIdstr, "drawable", packageName);
			}
			int[] colorComponents = intent.getIntArrayExtra("notifTextColor");
			boolean bInvalidColor = false;

			// Each component must lie in 0..255, and a single bad value returns before anything is
			// posted. A wrong length only sets bInvalidColor, so the notification is still posted
			// without color.
			if (colorComponents != null)
			{
				// an out-of-range component suppresses the notification entirely
				for (int i = 0; i < colorComponents.length; i++)
				{
					if (colorComponents[i] < 0 || colorComponents[i] > 255){
						return;
					}
				}
				if (colorComponents.length > 4 || colorComponents.length < 3)
					bInvalidColor = true;
			}

			//double check that we have a main icon, if all else has failed. Something has gone wrong
			for (int i = 0; id == 0 && i < notificationIcons.length; ++i) {
				id = res.getIdentifier(notificationIcons[i], "drawable", packageName);
			}

			//create remote views regardless of which we are using as we use a text view regardless
			RemoteViews expandedViews = new RemoteViews(context.getPackageName(), R.layout.expanded_notification);
			RemoteViews collapsedViews = new RemoteViews(context.getPackageName(), R.layout.collapsed_notification);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			//android 8+ (Oreo "O")
			NotificationChannel channel = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				channel = new NotificationChannel(ANDROID_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
				channel.enableLights(true);
				channel.enableVibration(true);
			}

			//special case for custom banner style notifications
			if(collapsedIconResource != 0 && collapsedBannerIdint != 0)
			{
				//create collapsed notification layout
				collapsedViews.setImageViewResource(R.id.big_icon, collapsedIconResource);
				collapsedViews.setInt(R.id.collapsed_notification_container, "setBackgroundResource", collapsedBannerIdint);
				collapsedViews.setCharSequence(R.id.content_title, "setText", intent.getStringExtra("notifContentTitle"));
				collapsedViews.setCharSequence(R.id.content_text, "setText", intent.getStringExtra("notifContentText"));

				NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(id)
				.setCustomContentView(collapsedViews)
				.setContentTitle(intent.getStringExtra("notifContentTitle"))
				.setContentText(intent.getStringExtra("notifContentText"))
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setAutoCancel(true);

				// Notification ID 0 is fixed, so each new notification replaces one still showing
				// from this receiver.
				final int notificationId = 0;
				PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, 0);

				//special case for colorizing
				if(colorComponents != null && !bInvalidColor)
				{
					//check if we have an alpha value specified
					if(colorComponents.length == 4) {
						collapsedViews.setTextColor(R.id.content_title, Color.argb(colorComponents[0], colorComponents[1], colorComponents[2], colorComponents[3]));
						collapsedViews.setTextColor(R.id.content_text, Color.argb(colorComponents[0], colorComponents[1], colorComponents[2], colorComponents[3]));
					}
					else {
						collapsedViews.setTextColor(R.id.content_title, Color.argb(255, colorComponents[0], colorComponents[1], colorComponents[2]));
						collapsedViews.setTextColor(R.id.content_text, Color.argb(255, colorComponents[0], colorComponents[1], colorComponents[2]));
					}
				}

				//check if we have expanded values set
				if(expandedIconResource != 0 && expandedBannerIdint != 0)
				{
					// Apply the layouts to the notification
					expandedViews.setImageViewResource(R.id.notification_img, expandedIconResource);
					expandedViews.setInt(R.id.notification_info, "setBackgroundResource", expandedBannerIdint);
					expandedViews.setCharSequence(R.id.notification_message, "setText", intent.getStringExtra("notifContentText"));

					builder.setCustomBigContentView(expandedViews);
				}
				if (colorComponents != null && !bInvalidColor){
					//check if we have an alpha value specified
					if(colorComponents.length == 4)
						expandedViews.setTextColor(R.id.notification_message, Color.argb(colorComponents[0], colorComponents[1], colorComponents[2], colorComponents[3]));
					else
						expandedViews.setTextColor(R.id.notification_message, Color.argb(255, colorComponents[0], colorComponents[1], colorComponents[2]));
				}
				// On Android 8+ a notification without a registered channel is not shown, so the
				// channel is created and its ID set before build.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					if (channel != null){
						notificationManager.createNotificationChannel(channel);
						builder.setChannelId(ANDROID_CHANNEL_ID);
					}
				}
				builder.setContentIntent(contentIntent);
				Notification notification = builder.build();
				// Posted under the same ID as the content intent's request code; a later alarm
				// overwrites this notification.
				notificationManager.notify(notificationId, notification);
			}
			else
			{
				// The plain path ignores the color and all custom layout resources; only the
				// title, text and small icon are used.
				final int notificationId = 0;
				PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, 0);
				//single icon notification
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(id)
				.setContentIntent(contentIntent)
				.setContentTitle(intent.getStringExtra("notifContentTitle"))
				.setContentText(intent.getStringExtra("notifContentText"))
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setAutoCancel(true);

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					if (channel != null){
						notificationManager.createNotificationChannel(channel);
						builder.setChannelId(ANDROID_CHANNEL_ID);
					}
				}
				Notification notification = builder.build();
				notificationManager.notify(notificationId, notification);
			}

		}
		catch(Exception ex)
		{
			// Failures are only printed here, so nothing is posted and the broadcast ends quietly.
			ex.printStackTrace();
		}
	}

}
