/*
 * Compares the Pro and Trial feature lists and starts payment. onCreate binds the views and shows
 * the Pro list by default. The two tab labels switch the four statement lines between the lists.
 * The pay button opens the Premium activity with a URL built from the device id. A connectivity
 * receiver lives from onCreate to onDestroy and warns with a toast when the network drops.
 */
package com.velnovia.ibm;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class checkpay extends ActionBarActivity implements OnClickListener{

	/**
	 * Fires on every connectivity broadcast, but shows the toast only when the reported network is
	 * neither connected nor connecting.
	 */
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            NetworkInfo currentNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(!currentNetworkInfo.isConnectedOrConnecting()) {
                Toast.makeText(checkpay.this,"Internet Connection Not Available.Please check your Connection and Try later", Toast.LENGTH_LONG).show();

            }
        }

	};
	
	TextView statement1,statement2,statement3,statement4,textlinkfree,textlinkpaid,featuretitle;
	Button paybtn,checkpaybtn;
	String status,paymentvar,url;
	Thread thread1;
	JSONParser parser;
	JSONObject rootjsonobj;
	SessionManager sm;
	ProgressDialog pd ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activationscreenalyout);
		// Must run before premiumViewUpdate and before the listeners are set, since it assigns the
		// views and the session those calls use.
		initialize();
		premiumViewUpdate();
		// Paired with the unregister in onDestroy, so the receiver lives as long as the activity.
		this.registerReceiver(mConnReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// This call replaces the whole option mask, so only the custom view flag remains; going
		// back is handled by the imgback icon instead.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.search_result_title);
		TextView title = (TextView) findViewById(R.id.srt_title);
		final ImageView  icon;
		icon = (ImageView) findViewById(R.id.imgback);
		title.setText("IBM Pro");

		icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fade starts, but finish is called right away, so the activity closes without
				// waiting for it.
				fadeOinAndviewImage(icon);
				finish();
			}});
		
		textlinkfree.setOnClickListener(this);
		textlinkpaid.setOnClickListener(this);
		paybtn.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		this.unregisterReceiver(mConnReceiver);
	}
	public void initialize()
	{
		statement1=(TextView)findViewById(R.id.statement1view);
		statement2=(TextView)findViewById(R.id.statement2view);
		statement3=(TextView)findViewById(R.id.statement3view);
		statement4=(TextView)findViewById(R.id.statement4view);
		textlinkfree=(TextView)findViewById(R.id.free_user);
		textlinkpaid=(TextView)findViewById(R.id.premium_user);
		featuretitle=(TextView)findViewById(R.id.textfeature);
		paybtn=(Button)findViewById(R.id.btnforpayment);
		// Kept in the shared AppConstants so the payment URL can include this device's id.
		AppConstants.deviceid = Secure.getString(getContentResolver(), Secure.ANDROID_ID); 
		parser = new JSONParser();
		 sm=new SessionManager(this);
	}
	
	public void premiumViewUpdate()
	{
		// The darker colour marks the selected tab; freeViewUpdate swaps the two colours.
		textlinkpaid.setBackgroundColor(Color.parseColor("#404356"));
		textlinkfree.setBackgroundColor(Color.parseColor("#65687d"));
		featuretitle.setText("Pro Features");
		statement1.setText(sm.getLimitVar()+" Questions of all level and automatic update of new questions");
		statement2.setText("No Advertisement.");
		statement3.setText("Offline access. View questions without internet.");
		statement4.setText("10 Mockup Test.");
	}
	public void freeViewUpdate()
	{
		textlinkpaid.setBackgroundColor(Color.parseColor("#65687d"));
		textlinkfree.setBackgroundColor(Color.parseColor("#404356"));
		featuretitle.setText("Trial Features");
		// Trial count is a quarter of the Pro limit by integer division, e.g. 200 gives 50 and 203
		// also gives 50.
		int k =sm.getLimitVar()/4;
		statement1.setText(k+" Questions. Only easy and moderate level questions.");
		statement2.setText("Advertisement");
		statement3.setText("Online access. You can't access app without internet.");
		statement4.setText("2 Mockup Test.Only Easy level");
	}
	
	private void fadeOinAndviewImage(ImageView textContainer2) {
			// Fades the given image in.
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new AccelerateInterpolator());
			fadeIn.setDuration(300);

			fadeIn.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					textContainer2.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			textContainer2.startAnimation(fadeIn);
		}


	
	

	@Override
	public void onClick(View v) {
		// This activity is the listener for both tab labels and the pay button, and the view id
		// picks the action.
		switch(v.getId())
		{
		case R.id.premium_user:
			premiumViewUpdate();
			break;
		case R.id.free_user:
			freeViewUpdate();
			break;
		case R.id.btnforpayment:
			// The device id and app tag are passed as query parameters, and the full URL reaches
			// Premium through the LURL extra.
			url="http://www.quizpay.example/pay/index.php?AK="+AppConstants.deviceid+"&APP=IBM";
			Intent intentpay2 =new Intent(this,Premium.class);
			intentpay2.putExtra("LURL", url);
			
			startActivity(intentpay2);
			break;
		}
	}

}
