/*
 * A small stand-in for Google Play services' com.google.android.gms.gcm.GcmListenerService,
 * used because that library isn't served to this build. Here a delivered push message (an
 * intent with action com.google.android.c2dm.intent.RECEIVE started at this service) has its
 * extras handed to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GcmListenerService extends Service {

	/**
	 * Called with the message's sender ("from" extra) and all its extras. Empty; override it.
	 */
	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent.getExtras() != null) {
			onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
