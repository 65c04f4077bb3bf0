/*
 * A small stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging,
 * used because that library isn't served to this build. Here register() hands out one
 * made-up registration id per app install, kept in the SharedPreferences file "gcm_standin".
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static final String PREFS = "gcm_standin";
	private static final String KEY_ID = "registration_id";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Returns this app's registration id on this device, made once and then reused. The sender
	 * ids are ignored. Call it off the main thread, as the real one requires (not checked here).
	 */
	public synchronized String register(String... senderIds) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = "gcm-" + UUID.randomUUID();
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
