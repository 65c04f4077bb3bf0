/*
 * Shows a start screen before a mock test and passes the test key, null flag and level from the
 * launching intent on to MockupTestNewActivity. A connectivity receiver is registered in onCreate
 * and removed in onDestroy. It writes the current state into netinfo, which decides whether the
 * start button opens the exam. While offline, it hides the layout for users whose stored category
 * is "free". The back icon and the try-later button both just close the screen.
 */
package com.velnovia.ibm;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class StartScreenMockupActivity extends ActionBarActivity implements
		OnClickListener {

	RelativeLayout layoutstartscreen;
	Button startexam;
	Button trylaterview;
	int testkey;
	String level;
	boolean keybool;
	/**
	 * Filled in onCreate with the three forwarded values and handed whole to the exam screen, so
	 * only those keys reach it.
	 */
	Bundle extras=null;
	SessionManager sm;
	/**
	 * Stays false until the receiver first runs, so a press on start before any connectivity
	 * broadcast is refused with the toast.
	 */
	boolean netinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mockupexmstart);
		// Must follow setContentView, since initialize looks its views up in the inflated layout.
		initialize();
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the custom view is shown, so the title and back icon below come from
        // search_result_title rather than the default action bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.search_result_title);
        TextView title=(TextView)findViewById(R.id.srt_title);
        final ImageView iconback=(ImageView)findViewById(R.id.imgback);
	    
	    title.setText("Start Exam");
	    
	    
	    iconback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fade is started and the activity finishes at once, without waiting for the
				// animation's end.
				fadeOinAndviewImage(iconback);
				finish();
				
			}
		});
	    // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver is called with the current
	    // state soon after registering; that first call sets netinfo.
	    registerReceiver(mConnReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		 extras = new Bundle(); 
		
		// The intent must carry an extras bundle; the defaults only cover missing keys, so an
		// absent "Level" becomes "0" and an absent "Testkey" becomes 0.
		testkey=getIntent().getExtras().getInt("Testkey", 0);
		keybool=getIntent().getExtras().getBoolean("Keynull",false);
		level=getIntent().getExtras().getString("Level","0");
		
		extras.putInt("Testkey", testkey);
		extras.putBoolean("Keynull", keybool);
		extras.putString("Level", level);
		startexam.setOnClickListener(this);
		trylaterview.setOnClickListener(this);

	}
	
	 // fades the toolbar back icon in
			private void fadeOinAndviewImage(final ImageView imageView) {
				
		    	    // Alpha goes from 0 to 1 over 300 ms, speeding up. The end listener then sets
		    	    // VISIBLE, so the icon stays shown afterwards.
		    	    Animation fadeIn=new AlphaAnimation(0, 1);  
		    	    fadeIn.setInterpolator(new AccelerateInterpolator());  
		    	    fadeIn.setDuration(300);  
		    	  
		    	    fadeIn.setAnimationListener(new AnimationListener() {  
		    	      public void onAnimationEnd(Animation animation) {  
		    	        imageView.setVisibility(View.VISIBLE); 
		    	      }  
		    	      public void onAnimationRepeat(Animation animation) {}  
		    	      public void onAnimationStart(Animation animation) {}  
		    	    });  
		    	    imageView.startAnimation(fadeIn);  
		    	}
		

	public void initialize() {
		layoutstartscreen = (RelativeLayout) findViewById(R.id.centeredloginlayout);
		startexam = (Button) findViewById(R.id.btnstartexam);
		trylaterview = (Button) findViewById(R.id.trylaterview);
		sm = new SessionManager(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btnstartexam:
			
			
			// The flag is the last value the receiver stored; both connected and still-connecting
			// count as online.
			if (netinfo) {
				Intent i = new Intent(StartScreenMockupActivity.this,
						MockupTestNewActivity.class);
				i.putExtras(extras);
				startActivity(i);
				// Finishing here means Back from the exam does not return to this start screen.
				finish();
			} else
				Toast.makeText(StartScreenMockupActivity.this,
						"Needed to be online for taking exam",
						Toast.LENGTH_LONG).show();

			
			break;
		case R.id.trylaterview:
			
			finish();
			break;

		default:
			break;
		}

	}

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			NetworkInfo currentNetworkInfo = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Stored for onClick; the branch below then sets the layout's visibility.
			netinfo = currentNetworkInfo.isConnectedOrConnecting();
			if (currentNetworkInfo.isConnectedOrConnecting()) {
				
				try {
					layoutstartscreen.setVisibility(View.VISIBLE);
					

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Offline users in the "free" category lose the start layout and get a toast; any
				// other category keeps it visible.
				if (sm.getUserCateog().equalsIgnoreCase("free")) {
					
					layoutstartscreen.setVisibility(View.INVISIBLE);
					Toast.makeText(
							StartScreenMockupActivity.this,
							AppConstants.alertnetmesg,
							Toast.LENGTH_LONG).show();
				}else
				{
					layoutstartscreen.setVisibility(View.VISIBLE);
				}

			}

		}
	};
	
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate; the receiver would otherwise outlive the
		// activity.
		unregisterReceiver(mConnReceiver);
	}
	
	/**
	 * Builds a no-title, non-cancelable dialog, so only its two buttons close it; settings opens
	 * the system settings screen and then dismisses.
	 */
	public void internetDialog() {
		
		final Dialog dialog = new Dialog(StartScreenMockupActivity.this);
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

}
