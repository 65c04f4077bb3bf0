/*
 * Collects registration details, checks them locally and posts them to a server. On success it
 * stores the returned user in the session and opens MainActivity. onCreate wires the form and
 * fills the state spinner from AppConstants.statess. It also decides, from the app version,
 * whether to reuse a saved push registration id or request a new one. Form values pass through
 * static AppConstants fields: onClick and onItemSelected write them, RegisterUser reads them on a
 * worker thread and writes back the server's answer. Submitting starts RegisterUser plus a watcher
 * thread that cancels it after a timeout, and netinfo, set by the connectivity receiver, gates
 * submission.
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Registeractivity extends Activity implements  View.OnClickListener,CompoundButton.OnCheckedChangeListener,View.OnTouchListener, AdapterView.OnItemSelectedListener
{

	EditText editname,editemail,editcountry;
	Spinner editstate;
	EditText editpwd,editstateother;
	Button btnsubmit;
	TextView redirectloginscr;
	RadioButton rmale,rfemale;
	RelativeLayout centeredlayout;
	LinearLayout layoutstateindia,layoutstateother;
	/**
	 * Set first thing in onCreate; the receiver, the toasts and the progress dialog all use it as
	 * their Context.
	 */
	private Registeractivity activity;
	RegisterUser loadregistertask;
	String bthday;
	ProgressDialog pd; 
	JSONParser parser;
	Thread thread1;
	boolean netinfo;
	FetchMetadata getdata;
	Typeface type;
	String regstate="";
	SessionManager session;
	/**
	 * App version reported by FetchMetadata, compared with the version saved in the session to
	 * decide whether the stored registration id can be reused.
	 */
	float verze=0;
	String link,temp;
	String regtoken="";
	/**
	 * True while the country field holds anything other than "India" in any case. Submit then
	 * reads the state from the free-text field instead of the spinner.
	 */
	boolean statecheck;
	ArrayAdapter<String>adapter;
	InputStream is=null;
	/**
	 * Stays empty until a gender radio button is checked, and an empty value makes submit report a
	 * missing parameter.
	 */
	String gender = "",status1;

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			// netinfo follows isConnectedOrConnecting, but the warning toast follows isConnected.
			// So while a link is still connecting, submission is allowed yet the toast still
			// appears.
			NetworkInfo currentNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			boolean hasConnectivity = currentNetworkInfo.isConnectedOrConnecting(); 
			netinfo=hasConnectivity;
			if(currentNetworkInfo.isConnected())
			{

			}
			else
			{
				Toast toast = Toast.makeText(activity,AppConstants.alertnetmesg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show(); 

			}
		}	   
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be set before anything that shows a toast or dialog, since those pass activity as
		// their Context.
		activity=this;
		AppConstants.deviceid= Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		setContentView(R.layout.registeractivity);
		// Loaded before initialize because initialize applies this typeface to the button and text
		// fields.
		type= Typeface.createFromAsset(getResources().getAssets(),"fonts/PrintBold_TT.ttf");
		initialize();
		adapter = new ArrayAdapter<String>(activity,android.R.layout.simple_list_item_1 ,
				AppConstants.statess);		
		editstate.setAdapter(adapter);

		editstate.setOnItemSelectedListener(this);

		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		btnsubmit.setOnClickListener(this);
		redirectloginscr.setOnClickListener(this);
		rmale.setOnCheckedChangeListener(this);
		rfemale.setOnCheckedChangeListener(this);
		centeredlayout.setOnTouchListener(this);
		session=new SessionManager(Registeractivity.this);
		getdata=new FetchMetadata(activity);
		verze=getdata.getVersion();


		// A saved version of 0 means none was stored. For example, with saved 3.0 and current 3.0
		// the stored id is reused; with current 3.1 a new token is requested and 3.1 is saved.
		if(session.getSavedAppVersion()!=0 && verze==session.getSavedAppVersion())
		{
			regtoken=session.getSavedRegId();
		}	
		else
		{
			getdata.getregisteredtoken(Registeractivity.this);
			session.addVersion(verze);
		}
		editcountry.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				// Runs on every keystroke. For example, typing "india" in any case shows the
				// spinner and sets statecheck false, while "Nepal" hides it, shows the text field
				// and sets statecheck true.
				if(!s.toString().equalsIgnoreCase("India"))
				{
					statecheck=true;
					layoutstateindia.setVisibility(View.GONE);
					layoutstateother.setVisibility(View.VISIBLE);
				}
				else if(s.toString().equalsIgnoreCase("India"))
				{
					statecheck=false;
					layoutstateindia.setVisibility(View.VISIBLE);
					layoutstateother.setVisibility(View.GONE);

				}

			}
			@Override
			public void afterTextChanged(Editable s) {

			}

		});	

	}

	/**
	 * Looks up every view used by the form and applies the loaded typeface and text sizes. It must
	 * run after setContentView and after type is loaded.
	 */
	public void initialize()
	{
		rmale=(RadioButton)findViewById(R.id.radiomale);
		rfemale=(RadioButton)findViewById(R.id.radiofemale);

		editname=(EditText)findViewById(R.id.editName);
		editemail=(EditText)findViewById(R.id.editemail);
		editstate=(Spinner)findViewById(R.id.editstate);
		editstateother=(EditText)findViewById(R.id.editstatenonindian);
		editcountry=(EditText)findViewById(R.id.editcountry);
		editpwd=(EditText)findViewById(R.id.editpwd);
		btnsubmit=(Button)findViewById(R.id.btnsubmit);		
		redirectloginscr=(TextView)findViewById(R.id.loginpageredirection);
		centeredlayout=(RelativeLayout)findViewById(R.id.centeredreglayout);
		layoutstateindia=(LinearLayout)findViewById(R.id.editstateforindialayout);
		layoutstateother=(LinearLayout)findViewById(R.id.editstatelayoutfornonindian);

		parser=new JSONParser();
		btnsubmit.setText("Register");		
		btnsubmit.setTypeface(type);

		editname.setTypeface(type);
		editname.setTextSize(20);
		editemail.setTypeface(type);
		editemail.setTextSize(22);
		editcountry.setTypeface(type);
		editcountry.setTextSize(22);
		editpwd.setTypeface(type);
		editpwd.setTextSize(22);

	}
	/**
	 * Both radio buttons share this listener; gender is taken from whichever one is checked, with
	 * male tested first.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (rmale.isChecked())		               
		{
			gender = "M";               
		} 
		else if (rfemale.isChecked())               
		{
			gender = "F";

		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	public void onPause() 
	{  

		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		unregisterReceiver(mConnReceiver);
	}

	/**
	 * Hides the soft keyboard when the background layout is touched. Returning false lets the
	 * touch event carry on to other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return false;
	}

	/**
	 * Shown by the registration watcher when the request fails or times out. The dialog can only
	 * be closed with its button, not by back or an outside tap.
	 */
	public void pendingAlertforResponse()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.examalert);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView tvcontent=(TextView)dialog.findViewById(R.id.tvtitlecontent);
		Button btncancel=(Button)dialog.findViewById(R.id.primary_buttonforcancel);
		tvcontent.setText("Your device network connection is too slow to load data");
		btncancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	public boolean isValidEmailAddress(String email) 
	{
		String ePattern = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";
		java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern, java.util.regex.Pattern.CASE_INSENSITIVE);
		java.util.regex.Matcher m = p.matcher(email);
		return m.matches();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnsubmit:

			// Only for countries other than India does the text field replace the value that
			// onItemSelected last stored from the spinner.
			if(statecheck)
			{
				AppConstants.regstate=editstateother.getText().toString();
			}
			AppConstants.regname=editname.getText().toString();
			AppConstants.regemail=editemail.getText().toString();
			AppConstants.regpwd=editpwd.getText().toString();
			AppConstants.regcountry=editcountry.getText().toString();
			AppConstants.regcateog=gender;
			boolean validcheck=isValidEmailAddress(AppConstants.regemail);

			// Checks run in this order: network, then every field non-empty, then email format,
			// then a real state choice; the first failing check decides the toast shown.
			if(netinfo)
			{
				if(AppConstants.regname.length()>0 && AppConstants.regemail.length()>0 && AppConstants.regstate.length()>0 && AppConstants.regpwd.length()>0 && AppConstants.regcountry.length()>0 &&AppConstants.regcateog.length()>0)
				{
					if(validcheck)
					{
						// A state of "Any", in any case, is rejected and the user is asked to
						// choose a state.
						if(!AppConstants.regstate.equalsIgnoreCase("Any"))
						{
							loadregistertask=new RegisterUser();
							loadregistertask.execute();
							// Started after execute so the watcher's get waits on the task just
							// launched; it runs on its own thread because get blocks.
							thread1= new Thread()
							{
								public void run()
								{
									RegistrationTimeoutWatcher a=new RegistrationTimeoutWatcher();
									a.timer();
								}
							};
							thread1.start();
						}
						else
						{
							Toast toast = Toast.makeText(activity,"Choose a state",Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
					else
					{
						Toast toast = Toast.makeText(activity,"Invalid Email! Entered email is not correct", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				}
				else
				{
					Toast toast = Toast.makeText(activity,"Required parameter missing", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
			else
			{
				Toast toast = Toast.makeText(activity,"Network Connectivity Error! Check device connection then try login later", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show(); 
			}
			break;

		// Goes to the login screen and finishes this activity so that back does not return to the
		// form.
		case R.id.loginpageredirection:

			Intent i=new Intent(Registeractivity.this,login.class);
			startActivity(i);
			finish();

		}

	}
	/**
	 * Posts the form values from AppConstants and, on success, copies the user record from the
	 * reply back into AppConstants for onPostExecute.
	 */
	class RegisterUser extends AsyncTask<String, Void, String>
	{
		JSONObject jobj;
		JSONObject job=null;String msg="";
		String urlregister="https://www.quizportal.example/app/android/registion";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(activity);
			pd.setMessage("loading");
			pd.setCancelable(false);
			pd.show();	
		}
		@Override
		protected String doInBackground(String... params)
		{
			try
			{

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("fullname", AppConstants.regname));
				param.add(new BasicNameValuePair("email", AppConstants.regemail));
				param.add(new BasicNameValuePair("state", AppConstants.regstate));
				param.add(new BasicNameValuePair("country",AppConstants.regcountry ));
				param.add(new BasicNameValuePair("gender", AppConstants.regcateog));
				param.add(new BasicNameValuePair("password",AppConstants.regpwd));
				param.add(new BasicNameValuePair("DEVICE", AppConstants.deviceid));
				param.add(new BasicNameValuePair("APP", "IBM"));
				// The push id is read from the session here rather than from regtoken.
				param.add(new BasicNameValuePair("GCMID", session.getSavedRegId()));
				
				job = parser.makeHttpRequest(urlregister,"POST", param);				
				// The status is kept in AppConstants so onPostExecute can read it. Any exception
				// sets it to "Failed" with a message, so no earlier outcome is reused.
				AppConstants.regstdstatus=job.getString("status");				
				
				msg=job.getString("msg");
				// Only a "Success" status carries a "user" object; a missing key throws and falls
				// to the catch below.
				if(AppConstants.regstdstatus.equalsIgnoreCase("Success"))
				{
					JSONObject job1=job.getJSONObject("user");
					AppConstants.regstdid=job1.getString("id");
					AppConstants.regstdusrname=job1.getString("name");
					AppConstants.usremail=job1.getString("EMAIL");
					AppConstants.usrstate=job1.getString("STATE");
					AppConstants.usrstrmobileno=job1.getString("MOBILE");
					AppConstants.usrCateogryafterlogin=job1.getString("PAYMENT");					
				}
			}									
			catch(Exception e)
			{
				AppConstants.regstdstatus="Failed";
				msg="Problem Occurred! try again later.";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			pd.dismiss();

			// On success the stored login fields are cleared before the new session and user
			// details are written, then MainActivity replaces this screen.
			if(AppConstants.regstdstatus.equalsIgnoreCase("Success"))
			{
				session.clearParticularfieldlogin();
				session.createLoginSession(AppConstants.regstdusrname, AppConstants.regstdid,null,true);
				session.saveUserCredentials(AppConstants.usremail, AppConstants.usrstate, AppConstants.usrstrmobileno);
				session.saveUserType(AppConstants.usrCateogryafterlogin);
				Intent i =new Intent(Registeractivity.this,MainActivity.class);
				startActivity(i);
				finish();
			}
			else if(AppConstants.regstdstatus.equalsIgnoreCase("Failed"))
			{
				Toast toast = Toast.makeText(activity,msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}		

	}
	// Cancels the registration and alerts the user if it does not finish within three minutes
	class RegistrationTimeoutWatcher
	{
		public void timer()
		{

			try
			{
				// Waits up to 180000 ms, or 3 minutes. A timeout, a failure inside the task or an
				// interruption all cancel the task and show the slow-connection alert.
				loadregistertask.get(180000, TimeUnit.MILLISECONDS);
			}
			catch (Exception e) 
			{				
				loadregistertask.cancel(true);
				pd.dismiss();
				Registeractivity.this.runOnUiThread(new Runnable() 
				{
					@SuppressLint("ShowToast")
					public void run() 
					{						
						// Posted to the UI thread because the alert is a Dialog and cannot be
						// built on this watcher thread.
						pendingAlertforResponse();
					}
				});

			}

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Stores the selected spinner item straight into AppConstants.regstate. For India that is
		// the state submit uses, and the selected item's text is turned white.
		AppConstants.regstate=parent.getItemAtPosition(position).toString();
		((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);

	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
