package com.velnovia.ibm;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * App facts the screens need at start: the version name and the push registration id.
 */
public class FetchMetadata {

	Activity activity;

	public FetchMetadata(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The manifest's versionName as a number, e.g. "1.0" gives 1.0f; 0 when it cannot be read.
	 */
	public float getVersion() {
		try {
			return Float.parseFloat(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Registers with GCM on a worker thread, because register blocks, and stores the id where
	 * SessionManager.getSavedRegId reads it.
	 */
	public void getregisteredtoken(final Activity activity) {
		new Thread() {
			public void run() {
				try {
					String regid = GoogleCloudMessaging.getInstance(activity).register(AppConstants.SenderId);
					new SessionManager(activity).add(regid);
				} catch (Exception e) {
					Log.e(AppConstants.TAG, "Registration failed: " + e);
				}
			}
		}.start();
	}
}
