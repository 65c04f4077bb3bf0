/*
 * Turns each incoming GCM message into one system notification. onMessageReceived reads the notice
 * text, title, link and screen code, and reads answer, id and level only when the screen code is
 * "1". It then hands them to sendnotification, which picks what a tap opens. A non-empty link
 * opens through an ACTION_VIEW intent; otherwise checkpay opens for screen "0", or login opens
 * with extras. Because NOTIFICATION_ID is fixed, each new notice replaces the one shown before.
 */
package com.velnovia.ibm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMService extends GcmListenerService
{
	public static final int NOTIFICATION_ID = 1;
	/**
	 * These fields persist across messages handled by the same service instance. Keys absent from
	 * a message leave the earlier values in place, and the screen code starts at "1".
	 */
	String mess = "";
	String title = "";
	String link = "";
	String screenno = "1";
	String solution = "";
	String ppid = "1";
	String level = "";

	@Override
	public void onMessageReceived(String from, Bundle data)
	{
		super.onMessageReceived(from, data);
		mess = data.getString("Notice");
		title = data.getString("title");
		link = data.getString("href");
		if (data.get("Scrno") != null)
		{
			screenno = data.getString("Scrno");
		}
		// Only screen "1" reads the answer, id and level keys.
		if (screenno.equalsIgnoreCase("1"))
		{
			if (data.get("ANSWER") != null)
				solution = data.getString("ANSWER");
			if (data.get("PPID") != null)
				ppid = data.getString("PPID");
			if (data.get("LEVEL") != null)
				level = data.getString("LEVEL");
		}
		sendnotification(mess, title, link, screenno, solution, ppid, level);
	}

	public void sendnotification(String mess, String title, String link, String screen, String sol, String pzid, String lev)
	{
		NotificationManager mNotificationManager;
		mNotificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent contentIntent;

		if (link.equalsIgnoreCase(""))
		{
			if (screen.equalsIgnoreCase("0"))
			{
				Intent i = new Intent(getApplication(), checkpay.class);
				// NEW_TASK is required when starting an activity from a service context.
				// CLEAR_TASK makes the target the only activity in its task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				// With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent is reused
				// and its extras are replaced by the newest message's.
				contentIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			else if (sol != null && !sol.equalsIgnoreCase("") && screen.equalsIgnoreCase("1"))
			{
				// Reached for screen "1" with a non-empty answer; login receives all four extras.
				Intent i = new Intent(getApplication(), login.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.putExtra("Scrno", screen);
				i.putExtra("ANSWER", sol);
				i.putExtra("PPID", pzid);
				i.putExtra("LEVEL", lev);
				contentIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			else
			{
				// Fallback, for example screen "2", or screen "1" with an empty answer. It always
				// sends Scrno and ANSWER, adds PPID only for screen "1" and never adds LEVEL.
				Intent i = new Intent(getApplication(), login.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.putExtra("Scrno", screen);
				i.putExtra("ANSWER", sol);
				if (screen.equalsIgnoreCase("1"))
					i.putExtra("PPID", pzid);
				contentIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}
		else
		{
			contentIntent = PendingIntent.getActivity(getApplication(), 0,
					new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link)), 0);
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(title);
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mess));
		mBuilder.setContentText(mess);
		mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
