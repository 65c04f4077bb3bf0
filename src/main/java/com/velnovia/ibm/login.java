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
import android.provider.Settings;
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

/**
 * Sign-in screen. A signed-in user goes straight on to MainActivity. The Scrno, ANSWER, PPID and
 * LEVEL extras of a notification tap are handed on to MainActivity either way.
 */
public class login extends Activity implements OnClickListener, OnTouchListener
{

	EditText loginemail, loginpassword;
	Button btnlogin;
	TextView register, forgot;
	RelativeLayout centeredlayout;
	LoginUser task1;
	JSONParser parser;
	ProgressDialog pd;
	Thread thread1;
	SessionManager session;
	/**
	 * Written only by mConnReceiver. The sign-in button sends nothing while this is false.
	 */
	boolean netinfo;
	login activity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		session = new SessionManager(this);
		if (session.isLoggedIn())
		{
			openMain();
			return;
		}
		AppConstants.deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		setContentView(R.layout.login);
		initialize();
		// Unregistered in onDestroy.
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		btnlogin.setOnClickListener(this);
		register.setOnClickListener(this);
		forgot.setOnClickListener(this);
		centeredlayout.setOnTouchListener(this);
	}

	public void initialize()
	{
		loginemail = (EditText) findViewById(R.id.loginemail);
		loginpassword = (EditText) findViewById(R.id.loginpassword);
		btnlogin = (Button) findViewById(R.id.btnlogin);
		register = (TextView) findViewById(R.id.loginregisterlink);
		forgot = (TextView) findViewById(R.id.loginforgotlink);
		centeredlayout = (RelativeLayout) findViewById(R.id.centeredlogin);
		parser = new JSONParser();
	}

	// Opens the main screen with the notification's extras, if any, and closes this one.
	public void openMain()
	{
		Intent i = new Intent(this, MainActivity.class);
		for (String key : new String[] { "Scrno", "ANSWER", "PPID", "LEVEL" })
		{
			i.putExtra(key, getIntent().getStringExtra(key));
		}
		startActivity(i);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Only a screen that was shown registered the receiver.
		if (parser != null)
		{
			unregisterReceiver(mConnReceiver);
		}
	}

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			NetworkInfo currentNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			netinfo = currentNetworkInfo.isConnectedOrConnecting();
			if (!currentNetworkInfo.isConnected())
			{
				Toast toast = Toast.makeText(activity, AppConstants.alertnetmesg, Toast.LENGTH_SHORT);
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
		case R.id.btnlogin:
			if (netinfo)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(loginemail.getWindowToken(), 0);

				if (loginemail.getText().length() > 0 && loginpassword.getText().length() > 0)
				{
					task1 = new LoginUser();
					task1.execute(loginemail.getText().toString(), loginpassword.getText().toString());

					// Watches the request and shows an alert if it takes too long.
					thread1 = new Thread()
					{
						@Override
						public void run()
						{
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

		case R.id.loginregisterlink:
			startActivity(new Intent(this, Registeractivity.class));
			finish();
			break;

		case R.id.loginforgotlink:
			startActivity(new Intent(this, ForgotPassword.class));
			finish();
			break;
		}
	}

	/**
	 * Posts email and password. The answer has the shape of the registration answer.
	 */
	class LoginUser extends AsyncTask<String, Void, String>
	{
		String urllogin = "https://www.quizportal.example/app/android/login";
		String status = "", msg = "", id, name, email, state, mobile, payment;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pd = new ProgressDialog(activity);
			pd.setMessage("loading");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... args)
		{
			try
			{
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("email", args[0]));
				param.add(new BasicNameValuePair("password", args[1]));
				param.add(new BasicNameValuePair("DEVICE", AppConstants.deviceid));
				param.add(new BasicNameValuePair("APP", "IBM"));
				param.add(new BasicNameValuePair("GCMID", session.getSavedRegId()));

				JSONObject job = parser.makeHttpRequest(urllogin, "POST", param);
				status = job.getString("status");
				msg = job.getString("msg");
				if (status.equalsIgnoreCase("Success"))
				{
					JSONObject user = job.getJSONObject("user");
					id = user.getString("id");
					name = user.getString("name");
					email = user.getString("EMAIL");
					state = user.getString("STATE");
					mobile = user.getString("MOBILE");
					payment = user.getString("PAYMENT");
				}
			}
			catch (Exception e)
			{

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			pd.dismiss();

			// Stored as Registeractivity stores a new account's session.
			if (status.equalsIgnoreCase("Success"))
			{
				session.clearParticularfieldlogin();
				session.createLoginSession(name, id, null, true);
				session.saveUserCredentials(email, state, mobile);
				session.saveUserType(payment);
				openMain();
			}
			else if (status.equalsIgnoreCase("Failed"))
			{
				Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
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
				// Up to 180000 ms (3 minutes). Any exception takes the branch below.
				task1.get(180000, TimeUnit.MILLISECONDS);
			}
			catch (Exception e)
			{
				pd.dismiss();
				task1.cancel(true);
				login.this.runOnUiThread(new Runnable()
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
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.examalert);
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
		return false;
	}
}
