/*
 * Lists testimonials in a fragment. They are fetched from a server at most once per day of month
 * and cached through SessionManager. onStart sets up state and registers a connectivity receiver,
 * and onStop removes it. On each broadcast the receiver shows an ad for online "free" users and
 * hides it otherwise. When online with a stale day, it starts LoadTestimonial together with a
 * watcher thread that cancels the load after three minutes; with a current day, it rebuilds the
 * list from the cached JSON. The UI thread, the task's background thread and the watcher share
 * dlist, pd and testimonialtask.
 */
package com.velnovia.ibm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velnovia.ibm.adapters.TestimonyAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestiMonials extends Fragment {
	ListView showlisttestimony;
	JSONObject rootjobjtestimony;
	ProgressDialog pd;
	JSONParser parser;
	SessionManager sm;
/**
 * Replaced on each parse. The adapter gets whichever list exists when it is built.
 */
ArrayList<TestimonialCollect> dlist;
	Calendar cal;
	/**
	 * Formats only the two-digit day of month, for example "07"; that string is what is compared
	 * with the stored load date.
	 */
	SimpleDateFormat df;
	String date, status;
	boolean netinfo;
	LoadTestimonial testimonialtask;
	Thread timeoutThread;
	AdView mAdView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.testimonial, container, false);

		return v;

	}

	@Override
	public void onStart() {
		super.onStart();
		initialize();
		// Looked up in the activity's view hierarchy, not the fragment's own view.
		mAdView=(AdView)getActivity().findViewById(R.id.adView);
		getActivity().registerReceiver(mConnReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

	}

	/**
	 * Runs on every onStart, so date is recomputed and a return to the fragment on a later day
	 * makes the next broadcast start a fresh load.
	 */
	public void initialize() {
		
		showlisttestimony = (ListView) getActivity().findViewById(
				R.id.listresultuser);
		sm = new SessionManager(getActivity());
		dlist = new ArrayList<TestimonialCollect>();
		parser = new JSONParser();
		cal = Calendar.getInstance();
		df = new SimpleDateFormat("dd");
		date = df.format(cal.getTime());
		
			
	}

	@Override
	public void onStop() {
		super.onStop();
		// Paired with the registration in onStart, so a return registers the receiver only once.
		getActivity().unregisterReceiver(mConnReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A load still running has no screen left: it is stopped and its dialog closed, and its
		// watcher then shows no alert.
		if (testimonialtask != null) {
			testimonialtask.cancel(true);
			pd.dismiss();
		}
	}

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			NetworkInfo currentNetworkInfo = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			netinfo = currentNetworkInfo.isConnectedOrConnecting();
			// Only an online "free" user gets an ad; every other case hides the ad view.
			if(sm.getUserCateog().equalsIgnoreCase("free") && netinfo)
			{
				
				new LoadAdvertisement().execute();
				
			}else
			{
				mAdView.setVisibility(View.GONE);
			}
			if (currentNetworkInfo.isConnectedOrConnecting()) {
				try {
					// A stored day that differs from today, for example "06" against "07", means
					// the cache is stale and a network load starts.
					if (!date.equalsIgnoreCase(sm
							.getLoadedTestimonyDate())) {
						// A load still running keeps its dialog in pd and fills the list alone.
						if (testimonialtask != null && testimonialtask.getStatus() != AsyncTask.Status.FINISHED) {
							return;
						}
						testimonialtask = new LoadTestimonial();
						testimonialtask.execute();

						// The watcher blocks in get(), so it runs on its own thread rather than
						// the receiver's UI thread.
						timeoutThread = new Thread() {

							public void run() {
								LoadTimeoutWatcher watcher = new LoadTimeoutWatcher();
								watcher.timer();
							}

						};

						timeoutThread.start();
					} else {
						// Same day: the cached response is parsed again and no request is made.
						if (sm.getLoadedJsonResponse() != null)
							setTestimonial(sm.getLoadedJsonResponse());

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				// Offline just shows the message; any list already on screen is left as it is.
				Toast.makeText(
						getActivity(),
						AppConstants.alertnetmesg,
						Toast.LENGTH_LONG).show();

			}

		}
	};

	/**
	 * Expects {"status":…, "data":[{"NAME","COMPANY","TESTIMONIAL","PHOTO"},…]}. A missing key
	 * throws JSONException, which is logged, and the list view then keeps its previous adapter.
	 */
	public void setTestimonial(String responseJson) {
		if (responseJson != null) {
			JSONObject job;
			try {
				job = new JSONObject(responseJson);

				 dlist = new ArrayList<TestimonialCollect>();
				 status = job.getString("status");
				JSONArray jarray1 = job.getJSONArray("data");
				for (int i = 0; i < jarray1.length(); i++) {

					TestimonialCollect collect = new TestimonialCollect();
					JSONObject job1 = jarray1.getJSONObject(i);

					collect.setName(job1.getString("NAME"));

					collect.setComapany(job1.getString("COMPANY"));
					collect.setContent(job1.getString("TESTIMONIAL"));
					collect.setPhoto(job1.getString("PHOTO"));
					dlist.add(collect);
				}
				
				
				final TestimonyAdapter adapter = new TestimonyAdapter(
						getActivity(), dlist);

				// The wrapper gives rows a swing-in animation from the bottom; it needs
				// setAbsListView before it becomes the list's adapter.
				SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
						adapter);
				animationAdapter.setAbsListView(showlisttestimony);
				showlisttestimony.setAdapter(animationAdapter);		
				
				adapter.notifyDataSetChanged();

			} catch (JSONException e) {

				e.printStackTrace();
			}

			

		} else {
			// With null it loads from the network directly, without the timeout watcher.
			new LoadTestimonial().execute();

		}
	}

	public void internetDialog() {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.no_internet_doalogue);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvcontent = (TextView) dialog
				.findViewById(R.id.tvtitlecontent);

		Button btncancel = (Button) dialog
				.findViewById(R.id.primary_buttonforcancel);
		Button btnsettings = (Button) dialog
				.findViewById(R.id.primary_buttonforSettings);

		tvcontent
				.setText("Internet Connection not available.Check your connection for further access");

		btncancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		btnsettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent settings = new Intent(Settings.ACTION_SETTINGS);
				startActivity(settings);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	class LoadTestimonial extends AsyncTask<String, Void, String> {
		JSONObject job = null;
		BufferedReader br;
		HttpEntity httpEntity;
		HttpGet httpGet;
		HttpPost httpPost;
		InputStream is = null;
		HttpResponse httpResponse;
		String temp;
		StringBuilder sb;JSONObject jobj;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Created on the UI thread before the background work; the watcher and onDestroy
			// dismiss this same instance.
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Loading...");
			pd.setIndeterminate(false);
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {
			
			// A fresh list, so a later load does not append to the entries of an earlier one.
			dlist = new ArrayList<TestimonialCollect>();
			try {
				
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("TYPE", "IBM"));
				
				// Posts TYPE=IBM to the testimonial URL.
				rootjobjtestimony=parser.makeHttpRequest(AppConstants.urltestimonial, "POST",
			param);
			
			// The raw response is cached before parsing, so the cache is filled even if a later
			// entry fails to parse.
			sm.saveJsonResponse(rootjobjtestimony.toString());
			
			
			JSONArray jarray = rootjobjtestimony.getJSONArray("data");
						
		for (int i = 0; i < jarray.length(); i++) {

			TestimonialCollect collect = new TestimonialCollect();
			JSONObject job1 = jarray.getJSONObject(i);

			collect.setName(job1.getString("NAME"));

			collect.setComapany(job1.getString("COMPANY"));
			collect.setContent(job1.getString("TESTIMONIAL"));
			collect.setPhoto(job1.getString("PHOTO"));
			dlist.add(collect);
		}
				
				
				
				}catch (Exception e ) {
					// Any failure, including a cancelled or failed request, leaves dlist with the
					// entries parsed so far, possibly none.
					e.printStackTrace();

				}

			// The result is carried in dlist, not in the return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			pd.dismiss();

			// The day is saved even when the request failed, so later broadcasts that day take the
			// cached branch.
			sm.saveLoadedTestimonial(date);
			
			final TestimonyAdapter adapter = new TestimonyAdapter(
					getActivity(), dlist);

			SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
					adapter);
			animationAdapter.setAbsListView(showlisttestimony);
			showlisttestimony.setAdapter(animationAdapter);

		
		}

	}

	// waits up to three minutes for the testimonial load, then cancels it and shows an alert
	class LoadTimeoutWatcher {
		public void timer() {
			try {
				// Waits at most 180000 ms, that is three minutes. A finished task returns
				// normally; a timeout, a cancellation or an error in the task throws and lands in
				// the catch.
				testimonialtask.get(180000, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				pd.dismiss();
				// Cancelled in onDestroy: the user has left, and there may be no activity to alert.
				if (testimonialtask.isCancelled()) {
					return;
				}
				// cancel(true) interrupts the background thread.
				testimonialtask.cancel(true);

				// Dialogs must be built on the UI thread, and this code runs on the watcher
				// thread.
				getActivity().runOnUiThread(new Runnable() {
					@SuppressLint("ShowToast")
					public void run() {

						
						pendingAlert();

					}
				});

			}
		}
	}

	/**
	 * Non-cancelable dialog reporting a slow network; only its cancel button closes it.
	 */
	public void pendingAlert() {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.examalert);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvcontent = (TextView) dialog
				.findViewById(R.id.tvtitlecontent);

		Button btncancel = (Button) dialog
				.findViewById(R.id.primary_buttonforcancel);

		tvcontent.setText("Your device network connection is too slow to load data");

		btncancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();
	}
	
	class LoadAdvertisement extends AsyncTask<String,Void,String>
	{
		/**
		 * Built in doInBackground and read in onPostExecute, which runs on the UI thread and both
		 * shows the ad view and loads the ad.
		 */
		AdRequest adRequest;
		@Override
		protected String doInBackground(String... params) {
			// Create an ad request.
			 adRequest = new AdRequest.Builder()
		        .build();
			return null;
			

		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			mAdView.setVisibility(View.VISIBLE);
			mAdView.loadAd(adRequest);
		}
		
	}
}
