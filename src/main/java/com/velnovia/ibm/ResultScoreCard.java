/*
 * Shows a leaderboard of up to 100 users, plus the logged-in user's rank and score and the total
 * user count, fetched by POST from AppConstants.urlOverAllResult. Loading is driven by a
 * connectivity receiver registered in onCreate. Each connected event may load an ad for "free"
 * users, then starts LoadAllRes and a thread in which LoadTimeoutWatcher waits up to three minutes
 * on that task. LoadAllRes shows a progress dialog, parses the response in the background and
 * fills the list and labels on the UI thread. The fields pd, dlist and the rank strings carry data
 * between these steps, and onDestroy unregisters the receiver and cancels any load.
 */
package com.velnovia.ibm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velnovia.ibm.adapters.ScoreCardAdapter;
import com.velnovia.ibm.library.TextviewStyle;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResultScoreCard extends ActionBarActivity {

	/**
	 * Holds the most recent load, so a later connected event can skip starting another while it
	 * runs and onDestroy can cancel it.
	 */
	LoadAllRes loadallrestask;
	// Insatnce Variables
	ProgressDialog pd;
	/**
	 * Created in initialize; supplies the user ID sent with each load and the category that
	 * decides whether ads are shown.
	 */
	SessionManager sm;
	JSONParser parser;
	JSONObject rootjobj;
	/**
	 * Written by LoadAllRes.doInBackground from the "myrank" object and read back in its
	 * onPostExecute.
	 */
	String userID, indivirank, indiviscore, totalusercount;
	SimpleDateFormat df;
	String date;
	Calendar cal;
	ArrayList<TestimonialCollect> dlist;

	// Declarations for ads
	AdView mAdView;
	/**
	 * Set on every connectivity broadcast: true while the network is connected or connecting.
	 */
	boolean netinfo;

	// UI Instance variables
	ListView showlisttestimony;
	TextviewStyle totaluser;
	TextView loggedusrscore, loggedusrrank;

	// Thread for timer
	Thread timerThread;
	String status;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_scorer);
		// Creates sm, parser, dlist and userID, which the receiver and the load task read, before
		// the receiver is registered at the end of onCreate.
		initialize();

		// Looked up before registration, because the receiver either hides this view or shows it
		// for an ad.
		mAdView = (AdView) findViewById(R.id.adView);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.scorer_toplayout);

		final TextView title = (TextView) findViewById(R.id.srt_title);
		// Lives in the custom action-bar layout, so it is found only after setCustomView inflates
		// that layout; onPostExecute writes the total user count into it.
		totaluser = (TextviewStyle) findViewById(R.id.total_user);
		final ImageView iconback = (ImageView) findViewById(R.id.imgback);
		title.setText("Top Scorer");
		iconback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				fadeOinAndviewImage(iconback);
				finish();

			}
		});

		// Register broadcastreceiver to track
		// connection changes.
		this.registerReceiver(this.mConnReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

	}

	/**
	 * CONNECTIVITY_ACTION is sticky, so this fires right after registration and again on every
	 * connectivity change. Each connected event starts a new load and a new timeout thread, unless
	 * a load is still running: its dialog in pd must stay with it.
	 */
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			NetworkInfo currentNetworkInfo = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			netinfo = currentNetworkInfo.isConnectedOrConnecting();

			// A missing category falls back to "usertype" in SessionManager, so the ad is hidden
			// unless "free" (any case) was saved and the network is up.
			if (sm.getUserCateog().equalsIgnoreCase("free") && netinfo) {

				LoadAdvertisement loadad = new LoadAdvertisement();
				loadad.execute();

			} else {
				mAdView.setVisibility(View.GONE);
			}

			if (currentNetworkInfo.isConnectedOrConnecting()) {

				try {

					if (loadallrestask != null && loadallrestask.getStatus() != AsyncTask.Status.FINISHED) {
						return;
					}
					loadallrestask = new LoadAllRes();
					loadallrestask.execute();

					// Runs the watcher on its own thread because its wait on the task blocks for
					// up to three minutes and would freeze the UI thread.
					timerThread = new Thread() {
						public void run() {
							LoadTimeoutWatcher watcher = new LoadTimeoutWatcher();
							watcher.timer();
						}
					};

					timerThread.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// With no connection, only a toast is shown and nothing is loaded.
				Toast.makeText(
						ResultScoreCard.this,
						AppConstants.alertnetmesg,
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private void fadeOinAndviewImage(final ImageView imageView) {
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		imageView.startAnimation(fadeIn);
	}

	public void initialize() {

		showlisttestimony = (ListView) findViewById(R.id.listresultuser);
		loggedusrscore = (TextView) findViewById(R.id.your_score);
		loggedusrrank = (TextView) findViewById(R.id.your_rank);
		sm = new SessionManager(this);
		userID = sm.getUserId();
		dlist = new ArrayList<TestimonialCollect>();
		parser = new JSONParser();
		cal = Calendar.getInstance();

		// "dd" gives the day of the month as two digits, for example "05".
		df = new SimpleDateFormat("dd");
		date = df.format(cal.getTime());

	}

	// De-register broadcast receiver to avoid leaks
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.mConnReceiver);
		// A load still running has no screen left: it is stopped and its dialog closed.
		if (loadallrestask != null) {
			loadallrestask.cancel(true);
			// pd is never null here: execute() runs onPreExecute, which creates pd, synchronously
			// on the UI thread before loadallrestask returns.
			pd.dismiss();
		}
	}

	// AsycnTask to load advertisement
	class LoadAdvertisement extends AsyncTask<String, Void, String> {

		/**
		 * Built in doInBackground and handed to mAdView in onPostExecute, which runs on the UI
		 * thread.
		 */
		AdRequest adRequest;

		@Override
		protected String doInBackground(String... arg0) {
			// Request for Ads
			adRequest = new AdRequest.Builder()
					.build();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The view is made visible before loadAd so the ad has space when it arrives.
			mAdView.setVisibility(View.VISIBLE);
			// Start loading the ad in the background.
			mAdView.loadAd(adRequest);
		}
	}

	class LoadAllRes extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each load replaces the shared pd. Because the dialog is not cancelable, it stays up
			// until onPostExecute, the watcher or onDestroy dismisses it.
			pd = new ProgressDialog(ResultScoreCard.this);
			pd.setMessage("Loading...");
			pd.setIndeterminate(false);
			pd.setCancelable(false);
			pd.show();
		}

		protected String doInBackground(String... args) {

			// A fresh list, so a later load does not append to the one the shown adapter holds.
			dlist = new ArrayList<TestimonialCollect>();
			try {

				// The request sends EXAM=IBM and the stored user ID as UID.
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("EXAM", "IBM"));
				param.add(new BasicNameValuePair("UID", userID));

				rootjobj = parser.makeHttpRequest(AppConstants.urlOverAllResult,
						"POST", param);

				// A missing "data" key throws a JSONException, which ends in the "failed" result
				// below.
				JSONArray jarray = rootjobj.getJSONArray("data");

				
				// Caps the list at 100: 250 entries fill 100 rows, and 40 entries fill all 40.
				for (int i = 0; i < 100 && i < jarray.length(); i++) {

					TestimonialCollect collect = new TestimonialCollect();

					JSONObject job1 = jarray.getJSONObject(i);

					collect.setName(job1.getString("NAME"));
					// The TOTSCORE value is stored through setComapany.
					collect.setComapany(job1.getString("TOTSCORE"));
					collect.setState(job1.getString("STATE"));
					collect.setPhoto(job1.getString("PHOTO"));

					dlist.add(collect);

				}

				// Only the first "myrank" entry is read; an empty array throws, and the load
				// reports "failed" even though dlist was already filled.
				JSONArray jrank = rootjobj.getJSONArray("myrank");
				JSONObject job2 = jrank.getJSONObject(0);
				indivirank = job2.getString("RANK");
				indiviscore = job2.getString("SCORE");
				totalusercount = job2.getString("TOTAL");

				// null means success; any exception in this block returns "failed".
				return null;

			} catch (Exception e) {
				e.printStackTrace();
				return "failed";
			}

		}

		/**
		 * After a failure only a message is shown, and the list and labels stay as they were.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// A non-null result can only be "failed", so the previous list and labels stay on
			// screen.
			if (result != null) {
				Toast.makeText(ResultScoreCard.this, "Problem Occurred! try again later.", Toast.LENGTH_LONG).show();
				return;
			}

			ScoreCardAdapter adapter = new ScoreCardAdapter(
					ResultScoreCard.this, dlist);

			SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
					adapter);
			// Links the animation adapter to the list before it is set, so rows animate in from
			// the bottom.
			animationAdapter.setAbsListView(showlisttestimony);

			showlisttestimony.setAdapter(animationAdapter);

			// The server's strings are shown as received, without formatting.
			totaluser.setText(totalusercount);

			loggedusrrank.setText(indivirank);
			loggedusrscore.setText(indiviscore);

		}
	}

	/**
	 * Bounds how long a load may run; timer() blocks its caller until the task ends or the time
	 * limit passes.
	 */
	class LoadTimeoutWatcher {
		public void timer() {

			try {

				// 3 × 60 × 1000 = 180000 ms, that is three minutes; returning normally means the
				// task finished in time.
				loadallrestask.get(3 * 60 * 1000, TimeUnit.MILLISECONDS);

			} catch (Exception e) {

				// Reached when the wait times out, the task was cancelled, or the waiting thread
				// is interrupted.
				pd.dismiss();
				// Cancelled in onDestroy: the screen is gone, so there is nothing to alert.
				if (loadallrestask.isCancelled()) {
					return;
				}
				// Cancelling stops onPostExecute from running, so a late response cannot fill the
				// list after the alert.
				loadallrestask.cancel(true);

				// The alert builds a Dialog, so it is posted to the UI thread instead of being
				// built on the watcher thread.
				runOnUiThread(new Runnable() {
					@SuppressLint("ShowToast")
					public void run() {

						pendingAlert();

					}
				});
			}
		}
	}

	/**
	 * Builds a non-cancelable no-internet dialog: Cancel closes it, and Settings opens the system
	 * settings screen, then closes it.
	 */
	public void internetDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.no_internet_doalogue);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView tvcontent = (TextView) dialog.findViewById(R.id.tvtitlecontent);
		Button btncancel = (Button) dialog
				.findViewById(R.id.primary_buttonforcancel),
				btnsettings = (Button) dialog.findViewById(R.id.primary_buttonforSettings);
		
		String datacontent = "Internet Connection not available.Check your connection for further access";

		tvcontent.setText(datacontent);
		btncancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();

			}

		});

		btnsettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(Settings.ACTION_SETTINGS);
				startActivity(i);

				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Shows the slow-network message after a timeout; because it is not cancelable, only its
	 * cancel button closes it.
	 */
	public void pendingAlert() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.examalert);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		final TextView tvcontent = (TextView) dialog.findViewById(R.id.tvtitlecontent);
		final Button btncancel = (Button) dialog.findViewById(R.id.primary_buttonforcancel);
		String datacontent = "Your device network connection is too slow to load data";
		tvcontent.setText(datacontent);

		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
