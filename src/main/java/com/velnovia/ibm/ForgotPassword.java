/*
 * Lets a user request a password email for an entered address and shows the outcome as a toast.
 * mConnReceiver keeps the netinfo flag current. The submit click checks that flag and a non-empty
 * address, stores the address in AppConstants.rememberid and starts the ForgotPassWord task. That
 * task posts the address and writes the server's two fields into AppConstants, which onPostExecute
 * reads to pick a toast. A separate thread waits on the same task and, if the wait ends in an
 * exception, dismisses the progress dialog, cancels the task and shows a slow-network dialog.
 */
package com.velnovia.ibm;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPassword extends Activity implements OnClickListener, OnTouchListener
{

	Button btnpass;
	EditText forgotmail;
	TextView login, register;
	RelativeLayout centeredpwdlayout;
	/**
	 * Shared with the timer thread, which waits on it and may cancel it; each submit replaces it
	 * with a new task.
	 */
	ForgotPassWord task1;
	JSONParser parser;
	/**
	 * Created in onPreExecute and dismissed either by onPostExecute or by the timer thread's catch
	 * block.
	 */
	ProgressDialog pd;
	Thread thread1;
	/**
	 * Written only by mConnReceiver, so it stays false, and submit shows the network error, until
	 * a connectivity broadcast has arrived.
	 */
	boolean netinfo;
	ForgotPassword activity;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		initialize();
		// The receiver's toasts use activity as their context, so it is assigned before the
		// receiver is registered.
		activity = this;
		// Paired with the unregisterReceiver call in onDestroy; removing either side unbalances
		// registration.
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		btnpass.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		centeredpwdlayout.setOnTouchListener(this);
	}

	public void initialize()
	{
		forgotmail = (EditText) findViewById(R.id.forgotloginEmailid);
		login = (TextView) findViewById(R.id.forgotlogin);
		btnpass = (Button) findViewById(R.id.btngivepassword);
		register = (TextView) findViewById(R.id.forgottestregisterlink);
		centeredpwdlayout = (RelativeLayout) findViewById(R.id.centerdforgotpwdlayout);
		parser = new JSONParser();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mConnReceiver);
	}

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			NetworkInfo currentNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// A network that is still connecting counts as usable for submit, yet the toast below
			// still fires because the network is not fully connected.
			netinfo = currentNetworkInfo.isConnectedOrConnecting();
			if (!currentNetworkInfo.isConnected())
			{
				Toast toast = Toast.makeText(activity, AppConstants.alertnetmesg,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.btngivepassword:

			if (netinfo)
			{

				// The address travels through AppConstants.rememberid because execute() passes no
				// arguments and doInBackground reads it from there.
				AppConstants.rememberid = forgotmail.getText().toString();

				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(forgotmail.getWindowToken(), 0);

				// Only emptiness is checked; an input of two spaces has length 2 and is sent as
				// typed.
				if (AppConstants.rememberid.length() > 0)
				{
					task1 = new ForgotPassWord();
					task1.execute();

					// Watches the request and shows an alert if it takes too long.
					thread1 = new Thread()
					{
						@Override
						public void run()
						{
							// timer() blocks this extra thread, not the UI thread, for as long as
							// it waits on task1.
							ResponseTimeoutTimer timer = new ResponseTimeoutTimer();
							timer.timer();
						}
					};
					thread1.start();

				}

				else
				{
					Toast toast = Toast.makeText(activity, "Required parameter missing", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}

			else
			{
				Toast toast = Toast.makeText(activity, "Network Connectivity Error! Check device connection then try login later", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			break;

		case R.id.forgottestregisterlink:

			Intent registerintent = new Intent(this, Registeractivity.class);
			startActivity(registerintent);
			finish();

			break;

		case R.id.forgotlogin:

			Intent loginactivity = new Intent(this, login.class);
			startActivity(loginactivity);
			finish();
		}

	}

	class ForgotPassWord extends AsyncTask<String, Void, String>
	{

		/**
		 * Receives a form POST with a single "email" field.
		 */
		String urlSubmit = "https://www.quizapp.example/app/android/forgotepassword";
		JSONObject jobj;
		JSONObject job = null;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pd = new ProgressDialog(ForgotPassword.this);
			pd.setMessage("Loading..");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0)
		{
			try
			{

				List<NameValuePair> param = new ArrayList<NameValuePair>();

				param.add(new BasicNameValuePair("email", AppConstants.rememberid));

				// If the request or either getString call throws, the catch below overwrites both
				// AppConstants fields. onPostExecute compares errormesg with "0", "1" and "2" and,
				// for "0" and "2", shows errorstatus as the toast text.
				job = parser.makeHttpRequest(urlSubmit, "POST", param);
				AppConstants.errormesg = job.getString("msg"); // For checking
																// the response status.
				AppConstants.errorstatus = job.getString("status"); // For checking
																	// the response
																	// message.

			}
			catch (Exception e)
			{
				// Told through the "0" path with its own text, so no earlier answer is shown.
				AppConstants.errormesg = "0";
				AppConstants.errorstatus = "Problem Occurred! try again later.";
			}
			// The result is always null; every outcome reaches onPostExecute through AppConstants.
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			pd.dismiss();

			// Any other errormesg, for example "3", only dismisses the dialog, leaving the field
			// filled and showing no toast.
			if (AppConstants.errormesg.equals("2"))
			{
				forgotmail.setText("");
				Toast toast = Toast.makeText(activity, AppConstants.errorstatus, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else if (AppConstants.errormesg.equals("0"))
			{
				forgotmail.setText("");
				Toast toast = Toast.makeText(activity, AppConstants.errorstatus, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			else if (AppConstants.errormesg.equals("1"))
			{
				forgotmail.setText("");
				// Success uses a fixed text instead of the server's errorstatus.
				Toast toast = Toast.makeText(activity, "Password sent to your EmailID", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	class ResponseTimeoutTimer
	{
		public void timer()
		{
			try
			{
				// Waits up to 180000 ms, which is three minutes. A timeout, a cancellation or an
				// exception inside the task all end up in the catch.
				task1.get(180000, TimeUnit.MILLISECONDS);
			}
			catch (Exception e)
			{
				pd.dismiss();
				// After cancel, AsyncTask skips onPostExecute, so the progress dialog has to be
				// dismissed here. The slow-network dialog is built through runOnUiThread because
				// this code runs off the UI thread.
				task1.cancel(true);
				ForgotPassword.this.runOnUiThread(new Runnable()
				{
					@SuppressLint("ShowToast")
					public void run()
					{
						pendingAlertforResponse();
					}
				});
			}
		}
	}

	public void pendingAlertforResponse()
	{
		// This local dialog shadows the field of the same name, and the button listener below
		// dismisses this local one.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.examalert);
		// Back and outside taps are both disabled, so the cancel button is the only way to close
		// the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvcontent = (TextView) dialog.findViewById(R.id.tvtitlecontent);
		Button btncancel = (Button) dialog.findViewById(R.id.primary_buttonforcancel);
		tvcontent.setText("Your device network connection is too slow to load data");

		btncancel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		// Returning false lets the touch go on to the layout's normal handling after the keyboard
		// is hidden.
		return false;
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed finishes this activity, and the login screen is then started with a
		// fade transition.
		super.onBackPressed();
		Intent localIntent = new Intent(ForgotPassword.this, login.class);
		startActivity(localIntent);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

}
