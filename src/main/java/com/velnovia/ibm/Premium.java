/*
 * Shows a web page inside the app and lets the user ask a server whether this device has paid. The
 * page address comes from the "LURL" intent extra and loads in a WebView. That WebView's client
 * keeps a progress dialog up while pages load. Tapping the check icon starts an AsyncTask that
 * posts the device id and reads back a status and a payment type. A second thread waits on that
 * task and cancels it after a timeout. A connectivity receiver keeps netinfo current, and the
 * check only starts while netinfo is true.
 */
package com.velnovia.ibm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Premium extends ActionBarActivity {

	WebView webview;
	String geturl=null;
	SessionManager sm;
	JSONParser parser;
	JSONObject rootjsonobj;
	/**
	 * Written by checkpayment on its worker thread and read in onPostExecute. They keep their last
	 * values between checks, so a JSONException while reading them leaves the previous result in
	 * place.
	 */
	String status,paymentvar;
	/**
	 * Created in checkpayment.onPreExecute and dismissed either in onPostExecute or by the timeout
	 * watcher, whichever runs.
	 */
	ProgressDialog pd;
	Thread thread1;
	checkpayment paidstatus;
	/**
	 * Only mConnReceiver sets this, so it stays false until the receiver has run once, and until
	 * then the check icon just shows a toast.
	 */
	boolean netinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premiumscreen);
		webview=(WebView)findViewById(R.id.webView1);
		// Paired with the unregisterReceiver call in onDestroy, so the receiver lives exactly as
		// long as the activity.
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		geturl=getIntent().getStringExtra("LURL");
		parser=new JSONParser();
		sm=new SessionManager(Premium.this);
		// Stored in the shared AppConstants because checkpayment reads it from there when it
		// builds the request.
		AppConstants.deviceid= Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.paidscreentoplayout);
		final TextView title=(TextView)findViewById(R.id.srt_title);
		final ImageView iconback=(ImageView)findViewById(R.id.imgback);
		final ImageView iconcheck=(ImageView)findViewById(R.id.iconcheckpayment);
		title.setText("Premium");		
		iconback.setOnClickListener(new View.OnClickListener() 
		{ 
			   public void onClick(View v) 
			   { 
				   fadeOinAndviewImage(iconback);
				   // finish is called right after the fade starts, so the 300 ms animation is not
				   // waited for.
				   Premium.this.finish();
			   }
		});
		iconcheck.setOnClickListener(new View.OnClickListener() 
		{ 
			   public void onClick(View v) 
			   { 
				   fadeOinAndviewImage(iconcheck);
				   if(netinfo)
				   {
					   // A new task is made for every tap because an AsyncTask instance can be
					   // executed only once.
					   paidstatus=new checkpayment();
					   paidstatus.execute();				
					   
					   // The watcher blocks on get, so it runs on its own thread rather than the
					   // UI thread. It is started after execute so that paidstatus already refers
					   // to this tap's task.
					   thread1= new Thread()
					   {
						   public void run()
						   {
							   PaymentTimeoutWatcher a=new PaymentTimeoutWatcher();
							   a.timer();
						   }
					   };
					   thread1.start();
				   }
				   else
				   {					   
					   Toast.makeText(Premium.this,"Internet Connection Not Available.Please check your Connection and Try later", 100).show();
				   }
			   }
		});
		// The client is set before openURL so that the first page load already shows the loading
		// dialog.
		webview.setWebViewClient(new MyWebViewClient());
		webview.getSettings().setJavaScriptEnabled(true); 
		webview.getSettings().setDomStorageEnabled(true);
		
		openURL();
	}	

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	    	
	      // Reads the network state carried by the connectivity broadcast; isConnectedOrConnecting
	      // counts a connection still being set up as available.
	      NetworkInfo currentNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
	      boolean hasConnectivity = currentNetworkInfo.isConnectedOrConnecting(); 
	      netinfo=hasConnectivity;
	   

			if(hasConnectivity)
			{
				
			}
			else
			{				
				Toast.makeText(Premium.this,"Internet Connection Not Available.Please check your Connection and Try later",Toast.LENGTH_LONG).show();
			}
	    }	   
	  };
	  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mConnReceiver);
		
	}

	private void openURL()
	{ 
		webview.loadUrl(geturl);
		webview.requestFocus();
	 }

	/**
	 * Fades the given image from alpha 0 to 1 over 300 ms with an accelerating curve, then makes
	 * it visible when the animation ends.
	 */
	private void fadeOinAndviewImage(final ImageView textContainer2) 
		{
		final Animation fadeIn = new AlphaAnimation(0,1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(300);
		
		fadeIn.setAnimationListener
		(new Animation.AnimationListener() 
		    {
				public void onAnimationEnd(Animation animation) 
				{
					textContainer2.setVisibility(View.VISIBLE);
				}
		
		public void onAnimationRepeat(Animation animation){}
		public void onAnimationStart(Animation animation){}	
		});
		
		textContainer2.startAnimation(fadeIn);
		
		
	}
	public class MyWebViewClient extends WebViewClient 
	{
		/**
		 * One dialog per client, reused for every page load in this WebView.
		 */
		ProgressDialog dialog = new ProgressDialog(Premium.this);

		    @Override
		    public void onPageStarted(WebView view, String url,Bitmap favicon) {
		    	super.onPageStarted(view, url, favicon);
	            dialog.setMessage("Loading page...");
	            dialog.setCancelable(false);
	            dialog.show();
		    }

			@Override
		    public boolean shouldOverrideUrlLoading(WebView webview, String url) { 
				dialog.setCancelable(false);
	            dialog.show();
	            webview.loadUrl(url);		    
	            return true;

			}
			@Override
			public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
	         // Guards against dismissing a dialog that is not showing, for example when a load
	         // finishes without a matching start.
	         if (dialog.isShowing()) {
	            dialog.dismiss();
	        }
			}

		}
	// Cancels the payment check and alerts the user if it does not finish within two minutes
	class PaymentTimeoutWatcher
	{
		public void timer()
		{
			
			try
			{
			     // Blocks this worker thread for up to 120000 ms, or 120 s. A timeout, a failure
			     // inside the task or an interruption all land in the catch below, not only the
			     // timeout.
			     paidstatus.get(120000, TimeUnit.MILLISECONDS);
			}
			catch (Exception e) 
			{				
				pd.dismiss();
				paidstatus.cancel(true);
				// The alert is a Dialog, so it is built and shown on the UI thread rather than on
				// this watcher thread.
				Premium.this.runOnUiThread(new Runnable() 
				{
					@SuppressLint("ShowToast")
					public void run() 
					{						
						pendingAlert();
					}
				});
							
		    }
			
		}
	}

	public void pendingAlert()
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
	class checkpayment extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(Premium.this);
			pd.setMessage("Checking..");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("DEVICE", AppConstants.deviceid));
			param.add(new BasicNameValuePair("COMPANY", "IBM"));
			// Posts the device id and a fixed company value to the payment status URL and keeps
			// the parsed JSON reply in rootjsonobj.
			rootjsonobj = parser.makeHttpRequest(AppConstants.urlPaymentStatus, "POST", param);					
			
			try {
				status=rootjsonobj.getString("status");
				paymentvar=rootjsonobj.getString("payment");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Only a "Success" status, compared case-insensitively, shows the payment type and
			// saves it through SessionManager; any other status just closes the progress dialog.
			if(status.equalsIgnoreCase("Success"))
			{				
				Toast.makeText(Premium.this,"You are a "+paymentvar+" user", 100).show();
				sm.saveUserType(paymentvar);
				
			}
			
		}
		
	}
}
