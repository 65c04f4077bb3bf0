/*
 * Hosts the app's main screen: a navigation drawer whose list decides which fragment fills
 * frame_container, plus rows that open the store, refresh questions or prompt for sign-out.
 * onCreate reads the launch extras Scrno, ANSWER, PPID and LEVEL into fields, and displayView
 * later reads them when it builds the arguments for the first row's fragment, so they must be set
 * before the first displayView call. The drawer toggle and setTitle share mTitle, so the bar shows
 * the current section again each time the drawer closes. Confirming sign-out runs fblogout, which
 * ends the Facebook session and then hands off to SessionManager.
 */
package com.velnovia.ibm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velnovia.ibm.adapters.drawerlistadapter;

public class MainActivity extends ActionBarActivity  {
	DrawerLayout drawerlayout;
	ActionBarDrawerToggle drawertoggle;
	ListView lv;
	drawerlistadapter listadap;
	CharSequence mTitle;
	/**
	 * Drawer labels indexed by list position; positions 0 and 9 hold blank labels, displayView has
	 * no case for 0, and it maps 9 to 1.
	 */
	String[] listarray;
	CharSequence mDrawerTitle;
	FetchMetadata getdata;
	GoogleCloudMessaging gcm;
	Thread thread1;
	/**
	 * Answer passed in through the ANSWER extra; when it is non-empty and Scrno is "1", it goes to
	 * the first row's fragment together with PPID and LEVEL.
	 */
	String sol="";
	String screen;
	String regtoken="";
	float verze=0;
	String ppidval;
	String levelval;
	 AlertDialog logOutAlertDialog;
	SessionManager sm;
	@Override
	@SuppressLint("SimpleDateFormat") 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The screen stays on while this activity is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2a2c3a")));
		mTitle =  mDrawerTitle =  getTitle();
		listarray=new String[]{"","IBM Placement Questions","Favourite Questions","Mockup Test","Testimonials", "More Apps","About","Get New Question","Sign Out"," "};
		drawerlayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		drawerlayout.setScrimColor(Color.TRANSPARENT);
		listadap=new drawerlistadapter(this, listarray);
		lv =(ListView)findViewById(R.id.list_slidermenu);
		getdata= new FetchMetadata(this);
		sm=new SessionManager(this);
		screen=getIntent().getStringExtra("Scrno");
		sol=getIntent().getStringExtra("ANSWER");
		// PPID and LEVEL are read only in this case; otherwise they stay null, and displayView
		// uses them only under the same condition.
		if(sol!=null&&!sol.equalsIgnoreCase("")&&"1".equalsIgnoreCase(screen))
		{
			ppidval=getIntent().getStringExtra("PPID");
			levelval=getIntent().getStringExtra("LEVEL");
		}
		String key=getIntent().getStringExtra("Contentkey");
		if(key!=null){
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if(key.equalsIgnoreCase("flagkey"))
			{
				PlacementQuestion placementquestion=new PlacementQuestion();
				fragmentTransaction.replace(R.id.frame_container, placementquestion);
			}
		}
		
		verze=getdata.getVersion();
		// A saved version of 0.0 means none has been stored yet. So on a first run, or when the
		// saved and current versions differ (say 1.0 against 1.1), a new registration token is
		// requested and the current version is stored; only an exact match reuses the saved
		// registration ID.
		if(sm.getSavedAppVersion()!=0.0f&&verze==sm.getSavedAppVersion())
		{
			regtoken=sm.getSavedRegId();
		}
		else
		{
		getdata.getregisteredtoken(this);
			 sm.addVersion(verze);
		}
		lv.setAdapter(listadap);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Recolours the tapped row's label before the content is switched.
						TextView vv=(TextView)(view.findViewById(R.id.textView1));
						vv.setTextColor(Color.parseColor("#d2d6e8"));
						displayView(position);
					
					}
				});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		drawertoggle=new ActionBarDrawerToggle(this,drawerlayout,R.drawable.ic_drawer, R.string.app_name, R.string.app_name)
		{

			@Override
			public void onDrawerClosed(View view) {
				// Reapplies the section title that setTitle stored; invalidating the menu makes
				// onPrepareOptionsMenu show the settings item again.
				getSupportActionBar().setTitle(Html.fromHtml("<font color='#EEFAFC'>"+ mTitle+"</font>"));
				supportInvalidateOptionsMenu();
			}

			/** Called when a drawer is opened */
			@Override
			public void onDrawerOpened(View drawerView) {
				// The drawer's own title is shown while it is open, and the menu refresh hides
				// settings.
				getSupportActionBar().setTitle(Html.fromHtml("<font color='#EEFAFC'>"+ mDrawerTitle+"</font>"));
				supportInvalidateOptionsMenu();
			}
		};
		drawerlayout.setDrawerListener(drawertoggle);

		// Content is chosen only on a fresh start; a recreated activity relies on its saved state
		// instead.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			if(sol!=null&&!sol.equalsIgnoreCase("")&&"1".equalsIgnoreCase(screen))
				displayView(1);
			else
			{
			// A Scrno other than empty or "1" selects that drawer position, e.g. "4" opens
			// TestiMonials; values above 8 fall back to 1 inside displayView.
			if(screen!=null&&!screen.equalsIgnoreCase("1")&&!screen.equalsIgnoreCase(""))
				displayView(Integer.parseInt(screen));
				else
					displayView(1);
			}
		}
	
	}
	/**
	 * Builds and shows a new dialog on each call; Ok starts fblogout in the background and Cancel
	 * only dismisses.
	 */
	protected void InitLogOutAlert() {
		logOutAlertDialog = new AlertDialog.Builder(this).create();
		logOutAlertDialog.setTitle("");

		String logout = getString(R.string.logoutalert);
		logOutAlertDialog.setMessage(logout);
		logOutAlertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new fblogout().execute();
			}
		});
		logOutAlertDialog.setButton2("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logOutAlertDialog.dismiss();
					}
				});
		logOutAlertDialog.show();
	}
	@Override
	protected void onStart(){
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onStop(){
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first chance to handle a home-icon tap, which opens or closes the
		// drawer.
		if (drawertoggle.onOptionsItemSelected(item)) {
          return true;
        }
		switch (item.getItemId()) {
		case R.id.action_settings:
			return true;
	
		}
		return super.onOptionsItemSelected(item);
	}
	
	/* Called whenever we call invalidateOptionsMenu() */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The settings item is visible only while the drawer list is closed.
		boolean drawerOpen = drawerlayout.isDrawerOpen(lv);
		menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		 getSupportActionBar().setTitle(mTitle);
	}

	/**
	 * Maps a drawer position to content: 1–4, 6 and 7 swap in a fragment, 5 opens an outside app,
	 * 8 shows the sign-out prompt, and 0 does nothing. Positions above 8 become 1, so the trailing
	 * blank row at 9 opens placement questions.
	 */
	private void displayView(int position) {
		// update the main content by replacing fragments
		Fragment fragment=null;
		Bundle data = null;
		if(position>8)
		{
			position=1;
		}
		switch (position) {
		case 1:
			fragment = new PlacementQuestion();
			data=new Bundle();
			data.putInt("checkFirst", 0);
			// The launch answer, level and PPID go into the arguments next to checkFirst 0, and
			// false is stored through SessionManager.
			if(sol!=null&&!sol.equalsIgnoreCase("")&&"1".equalsIgnoreCase(screen))
			{
				data.putString("LEVEL", levelval);
				data.putString("PPID", ppidval);
				data.putString("ANSWER", sol);
				sm.saveValue(false);
			}
			break;
		case 2:
			
			fragment=new PlacementQuestion();
			data=new Bundle();
			// Same fragment class as position 1; the cateogry argument set to favorite is what
			// sets this row apart.
			data.putString("cateogry", "favorite");
			break;
		case 3:
			fragment=new  Examlistscreen();
			break;
		case 4:
			fragment = new TestiMonials();
			break;
		case 5:
			// The market: URI needs a store app. Without one, the same search opens in WebPage.
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:SamplePublisher")));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(this, WebPage.class).putExtra("NO", "1").putExtra("LURL",
						"https://play.google.com/store/apps/developer?id=SamplePublisher"));
			}
			break;
		case 6:
			fragment = new About();
			break;
		case 7:
			fragment = new LoadUpdatedQuestion();

			break;
		case 8:
			InitLogOutAlert();
			break;
		}

		// Only positions that produce a fragment update the list selection and title and close the
		// drawer; positions 5 and 8 leave the drawer as it is.
		if (fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragment.setArguments(data);
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();

			lv.setItemChecked(position, true);
			lv.setSelection(position);
			// update selected item and title, then close the drawer
			setTitle(Html.fromHtml("<font color='#EEFAFC'>"+ listarray[position]+"</font>"));
			drawerlayout.closeDrawer(lv);
		}
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawertoggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		drawertoggle.onConfigurationChanged(newConfig);
	}
	/**
	 * Runs sign-out off the main thread: it closes any active Facebook session and clears its
	 * token, then calls SessionManager.logoutUser with this activity.
	 */
	class fblogout extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			if (Session.getActiveSession() != null) {
				Session.getActiveSession().closeAndClearTokenInformation();
			}
			// Clears the active session reference even when no session existed.
			Session.setActiveSession(null);
			sm.logoutUser(MainActivity.this);
			return null;
		}
	}

	
}
