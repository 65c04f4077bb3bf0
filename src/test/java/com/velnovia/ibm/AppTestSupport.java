package com.velnovia.ibm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * What the device does for the app under test: its id, the network broadcast, running the main
 * looper while background tasks talk to the server stand-in, and starting the activities the app
 * asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected Application app;
	protected String deviceId;

	@Before
	public void setUpDevice() {
		app = RuntimeEnvironment.getApplication();
		deviceId = "dev" + UUID.randomUUID().toString().replace("-", "").substring(0, 13);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		AppConstants.isAccess = false;
		AppConstants.listScrollPos = 0;
		told.clear();
		setOnline(true);
	}

	/**
	 * Sets the network state. Like a device's sticky broadcast, it reaches every registered
	 * receiver, and each receiver that registers later, on the main thread once the registering
	 * code has returned (Robolectric's own sticky broadcast calls the receiver inside
	 * registerReceiver, before the rest of onStart has run).
	 */
	protected void setOnline(boolean online) {
		network = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		network.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
		told.clear();
		idle();
	}

	private static Intent network;
	private static final Set<BroadcastReceiver> told = Collections.newSetFromMap(new IdentityHashMap<BroadcastReceiver, Boolean>());

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (network != null && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) && told.add(w.broadcastReceiver)) {
				w.broadcastReceiver.onReceive(w.context, network);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	/** A second broadcast of the same state, reaching every receiver at once, before the looper runs on. */
	protected static void broadcastAgain() {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
				told.add(w.broadcastReceiver);
				w.broadcastReceiver.onReceive(w.context, network);
			}
		}
	}

	/** Taps a drawer entry, and its screen then hears the network twice at once, before either answer is in. */
	protected static android.app.Fragment drawerEntryHeardTwice(MainActivity main, int position) {
		waitForTasks();
		AbsListView drawer = (AbsListView) main.findViewById(R.id.list_slidermenu);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		broadcastAgain();
		broadcastAgain();
		return main.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Each network receiver is registered once, as a screen that has stopped and started again must leave it. */
	protected static void assertEachReceiverRegisteredOnce() {
		Set<BroadcastReceiver> seen = Collections.newSetFromMap(new IdentityHashMap<BroadcastReceiver, Boolean>());
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
				assertTrue("registered twice: " + w.broadcastReceiver, seen.add(w.broadcastReceiver));
			}
		}
	}

	/** A parser whose requests reach no page of the stand-in, so each one fails as a lost connection does. */
	protected static class FailingParser extends JSONParser {
		@Override
		public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
			return super.makeHttpRequest(url + "-unreachable", method, params);
		}
	}

	/** Runs the main looper until the condition holds, as the device would while tasks run. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits while a progress dialog is up: on a device it holds the user's taps until its task ends. */
	protected static void waitForTasks() {
		waitUntil("the progress dialogs to close", () -> {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				if (shown instanceof ProgressDialog && shown.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** A test ends once its screens' tasks are done, so none of them runs on in the next test. */
	@After
	public void waitForBackgroundTasks() {
		waitForTasks();
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(app, type));
	}

	/** The next activity that the given one started, or null. */
	protected static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits for the activity to start another one, checks its class and starts it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		final Intent[] next = new Intent[1];
		waitUntil(expected.getSimpleName() + " to be started", () -> (next[0] = started(from)) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return launch(expected, next[0]);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		waitForTasks();
		View view = activity.findViewById(id);
		assertNotNull("view " + id, view);
		view.performClick();
		idle();
	}

	/** Taps one row or cell of a list or grid, once no progress dialog holds the screen. */
	protected static void tapItem(AbsListView list, int position) {
		waitForTasks();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Taps a drawer entry and returns what is then in the content frame. */
	protected static android.app.Fragment drawerEntry(MainActivity main, int position) {
		tapItem((AbsListView) main.findViewById(R.id.list_slidermenu), position);
		return main.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Registers a new account on the server stand-in, as the register screen sends it. */
	protected JSONObject registerOnServer(String name, String email, String password) throws Exception {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("fullname", name));
		param.add(new BasicNameValuePair("email", email));
		param.add(new BasicNameValuePair("state", "Kerala"));
		param.add(new BasicNameValuePair("country", "India"));
		param.add(new BasicNameValuePair("gender", "F"));
		param.add(new BasicNameValuePair("password", password));
		param.add(new BasicNameValuePair("DEVICE", deviceId));
		param.add(new BasicNameValuePair("APP", "IBM"));
		param.add(new BasicNameValuePair("GCMID", ""));
		return new JSONParser().makeHttpRequest("https://www.quizportal.example/app/android/registion", "POST", param);
	}

	protected static String newEmail() {
		return "user" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
	}

	/** A signed-in free account, stored as the sign-in screen stores it. */
	protected String signedIn(String mobile) throws Exception {
		JSONObject user = registerOnServer("Asha Rao", newEmail(), "secret1").getJSONObject("user");
		SessionManager sm = new SessionManager(app);
		sm.createLoginSession(user.getString("name"), user.getString("id"), null, true);
		sm.saveUserCredentials(user.getString("EMAIL"), user.getString("STATE"), mobile);
		sm.saveUserType(user.getString("PAYMENT"));
		return user.getString("id");
	}
}
