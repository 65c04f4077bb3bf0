/*
 * Shows downloaded practice questions one at a time from the local SQLite table Quen, paging with
 * a 1-based index that print turns into a LIMIT offset under the current favorites and topic
 * filters. onStart must call initialize first, since every view, the session manager and the
 * database handle come from it; it then registers a connectivity receiver, and that receiver is
 * what leads to the first print or download. A download runs LoadQuesnPapers, which writes rows
 * straight into Quen or rebuilds the table through Quenbkp, and then chains UpdateSettingVar,
 * which stores limits, recounts and prints. Answer taps, favorite toggles, answer reports and the
 * jump grid all act on the question print last loaded, held in shared fields such as pplid,
 * puzzleid and correctansint.
 */
package com.velnovia.ibm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velnovia.ibm.adapters.GridvAdapter;
import com.velnovia.ibm.adapters.SpinnerAdapterBaseInside;
import com.velnovia.ibm.database.QuestionDatabase;
import com.velnovia.ibm.library.OnSwipeTouchListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every view wired in onStart, and onClick tells them apart by
 * view id.
 */
public class PlacementQuestion extends Fragment implements OnClickListener,
		OnScrollListener {
	JSONParser parser;
	ProgressDialog pd;
	String status;
	JSONObject job, finaljob, arrobj, settingjob;
	JSONArray jarray;
	StringBuilder sb;
	BufferedReader br;
	Dialog dialog;
	LoadQuesnPapers loadpapers;
	LinearLayout layoutclick, options_flay, centeredlayout,
			layoutclick1, layoutclick2, layoutclick3, layoutclick4,
			layoutcheck;
	TextView textContainer, numquenbox, questionOption1, questionOption2,
			questionOption3, questionOption4, palette1, palette2, palette3,
			palette4, ptopic, levelview;
	String temp;
	ImageButton imagebtn1, imagebtn2, imagebtn3, imagebtn4;
	LinearLayout swipelayout;
	OnSwipeTouchListener swipe;
	ImageView next, prev, image1;
	/**
	 * PPID of the row last parsed in the download loop, written on the background thread and
	 * passed straight to add or addbkp.
	 */
	int pid;
	SessionManager sm;
	String questionpuzzle, answerpuzzle, topicpuzzle, levelpuzzle;
	/**
	 * index is the 1-based position of the shown question among rows matching the current filter.
	 * print queries with offset index - 1, so a row is found only while index stays between 1 and
	 * questionCount.
	 */
	int index = 1, j;
	/**
	 * isFavrate becomes "yes" when the fragment opens with the favorite category, and that limits
	 * every query to favorite rows. isCateog becomes "Yes" once a topic is picked, and strnew then
	 * holds that topic's name, with "All" meaning no topic filter. count and print read strnew
	 * whenever isCateog is "Yes", so the two are always set together.
	 */
	String isFavrate = "", isCateog = "", strnew, alertmsg;
	String answer, company, companyname, topic, maintopic, crt_option, tot_option,
			levelquesn, puzzle, ppid, favq, date1, date,
			selectedValue, puzzleid, correctans;
	/**
	 * correctansint is the 1-to-4 number of the right option for the shown question, and 0 or less
	 * makes print show plain text without option rows. moveCount starts at 1 and grows with each
	 * move, and print uses it to pace interstitial ads. questionCount is the number of rows under
	 * the current filter, taken from count().
	 */
	int totalopn, coranss, ppidint, pplid, correctansint, questionCount,
			adslimit, moveCount = 1, fbloginvar;
	String ppidval, stradslimit, strfbloginvar;
	InputStream is = null;
	ArrayAdapter<String> adap;
	GridView gv1;
	Button recheckbtn;
	int ans;
	CheckBox ch1, ch2, ch3, ch4;
	Animation animation1;
	QuestionCheck checkquesn;
	Thread thread1, thread2;
	String levelval, soln = "";
	ArrayList<String> listspin;
	String totalquenvar, totalqn, totqn, cateogrys, mobno;
	AdView mAdView;
	InterstitialAd mInterestialad;
	String[] testarray;
	/**
	 * netinfo holds the state from the last connectivity broadcast. print reads it before showing
	 * an interstitial, and the recheck button reads it before sending a report.
	 */
	boolean netinfo, show = true;
	/**
	 * db is the readable handle opened in initialize and shared by print, count, getnumrows,
	 * createBkp and updateBkp; other helpers open their own handle from data.
	 */
	QuestionDatabase data;
	SQLiteDatabase db;
	Typeface type;
	Calendar cal;
	SimpleDateFormat df;
	Dialog profileDialog, netdialog;

	/**
	 * Only inflates the layout. initialize later finds the views through the activity, so they
	 * must be in the activity's hierarchy before onStart runs.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.secondaryplacementlayout,
				container, false);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// initialize has to run before anything else here, because typeface, the animation, the
		// listeners and count all use fields it sets.
		initialize();
		typeface();
		
			animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.login_in);
			options_flay.startAnimation(animation1);
		
		// The receiver registered here decides the first screen: when it fires, it prints from the
		// local table, starts a download or blocks access while offline. onStart itself never
		// calls print.
		getActivity().registerReceiver(mConnReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		mInterestialad = new InterstitialAd(getActivity());
		mInterestialad.setAdUnitId(getString(R.string.full_Screen_ad_unit_id));
		// The device id must be set before any question is printed. getMyQuestion removes it from
		// stored text before decoding, and every request sends it as DEVICE.
		AppConstants.deviceid = Settings.Secure.getString(getActivity()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		// df formats only the day of the month as two digits, so the 7th gives "07".
		date = df.format(cal.getTime());
		imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
		imagebtn1.setImageResource(R.drawable.ic_question_field);
		// The category is read before count at the next step so that questionCount already
		// reflects the favorites filter. A missing argument gives "0", which leaves all rows
		// visible.
		cateogrys = getArguments().getString("cateogry", "0");
		if (cateogrys.equalsIgnoreCase("favorite")) {
			isFavrate = "yes";
		}
		questionCount = count();
		// A question handed in through the ANSWER, PPID and LEVEL arguments is applied only while
		// the session's saved flag is false. Setting that flag to true afterwards stops a later
		// onStart from applying it again. An ANSWER of "." only jumps to the question; any other
		// non-empty text first replaces that row's answer and level.
		if (sm.getSaveValue() == false) {
			soln = getArguments().getString("ANSWER");
			if (soln != null && soln.equalsIgnoreCase("") == false) {
				ppidval = getArguments().getString("PPID");
				levelval = getArguments().getString("LEVEL");
				// A null or empty PPID falls back to 1. Any other text must be an integer, or
				// parseInt throws out of onStart.
				if (ppidval != null && ppidval != "") {
					ppidint = Integer.parseInt(ppidval);
				} else {
					ppidint = 1;
				}
				if (ppidint > 0) {
					if (soln.equalsIgnoreCase(".") == false) {
						updateQuenIfApproved(soln, levelval, ppidint);
					}
					// getIndexNo gives the row's _id, or 150 when the PPID is not stored. With 100
					// stored rows, an unknown PPID gives 150, which is past questionCount, so the
					// premium dialog opens and index returns to 1.
					index = getIndexNo(ppidint);
					sm.saveValue(true);
					if (index > questionCount) {
						showDialogPremium();
						index = 1;
					}
				}
			}
		}
		recheckbtn.setOnClickListener(this);
		next.setOnClickListener(this);
		prev.setOnClickListener(this);
		imagebtn1.setOnClickListener(this);
		imagebtn2.setOnClickListener(this);
		imagebtn3.setOnClickListener(this);
		imagebtn4.setOnClickListener(this);
		layoutclick1.setOnClickListener(this);
		layoutclick2.setOnClickListener(this);
		layoutclick3.setOnClickListener(this);
		layoutclick4.setOnClickListener(this);
		image1.setOnClickListener(this);
		layoutclick.setOnClickListener(this);
		// Swiping right steps back while index is above 1. Swiping left steps forward while index
		// is below questionCount. At the last question a left swipe does nothing in favorites
		// mode; otherwise it opens the premium dialog for a free user who has not picked a topic.
		// Each move bumps moveCount and resets the question and answer buttons to the question
		// state.
		swipelayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

			public void onSwipeRight() {
				layoutcheck.setVisibility(View.GONE);
				if (index > 1) {
					moveCount++;
					index--;
					print();
					fadeOinAndviewImage(textContainer);
					imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
					imagebtn1.setImageResource(R.drawable.ic_question_field);
				}
			}

			public void onSwipeLeft() {
				layoutcheck.setVisibility(View.GONE);
				if (isFavrate == "yes") {
					if (index < questionCount) {
						moveCount++;
						index++;
						print();
						fadeOinAndviewImage(textContainer);
						imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
						imagebtn1.setImageResource(R.drawable.ic_question_field);

					}
				}
				else {
					if (index < questionCount) {
						index++;
						moveCount++;
						print();
						fadeOinAndviewImage(textContainer);
						imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
						imagebtn1.setImageResource(R.drawable.ic_question_field);

					} else {
						if (sm.getUserCateog().equalsIgnoreCase("free")) {
							if (isCateog != "Yes") {
								showDialogPremium();
							}
						}
					}
				}
				

			}

			
		});
		// The same handlers sit on the question text, so a swipe that lands on the text also
		// pages.
		textContainer.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

			public void onSwipeRight() {
				layoutcheck.setVisibility(View.GONE);
				if (index > 1) {
					moveCount++;
					index--;
					print();
					fadeOinAndviewImage(textContainer);
					imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
					imagebtn1.setImageResource(R.drawable.ic_question_field);
				}
			}

			public void onSwipeLeft() {
				layoutcheck.setVisibility(View.GONE);
				if (isFavrate == "yes") {
					if (index < questionCount) {
						moveCount++;
						index++;
						print();
						fadeOinAndviewImage(textContainer);
						imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
						imagebtn1.setImageResource(R.drawable.ic_question_field);

					}
				}

				else if (index < questionCount) {
					moveCount++;
					index++;
					print();
					fadeOinAndviewImage(textContainer);
					imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
					imagebtn1.setImageResource(R.drawable.ic_question_field);

				} else {
					if (sm.getUserCateog().equalsIgnoreCase("free")) {
						if (isCateog != "Yes") {
							showDialogPremium();
						}
					}
				}
			}

			

			});
		optint();
		// After an interstitial closes, a fresh request is built and loaded so the next
		// showInterestial call has an ad ready.
		mInterestialad.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				new LoadAdvertisement().execute();
			}
		});
	}

	/**
	 * Returns the _id of the last row with the given ppid, or 150 when none matches. The caller
	 * uses that _id as a position for print. It matches the row's place in _id order only when _id
	 * values run 1, 2, 3 without gaps.
	 */
	public int getIndexNo(int no) {
		int val = 1;
		SQLiteDatabase db = data.getReadableDatabase();
		Cursor cursor = db.rawQuery("Select _id from Quen where ppid=" + no,
				null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				val = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			cursor.close();
			return val;
		} else {
			cursor.close();
			return 150;
		}
	}

	/**
	 * Builds a cancelable dialog whose settings button opens the system settings screen; both
	 * buttons close the dialog.
	 */
	public void internetDialog() {
		netdialog = new Dialog(getActivity());
		netdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		netdialog.setContentView(R.layout.no_internet_doalogue);
		netdialog.setCancelable(true);
		TextView tvcontent = (TextView) netdialog
				.findViewById(R.id.tvtitlecontent);
		Button btncancel = (Button) netdialog
				.findViewById(R.id.primary_buttonforcancel);
		Button btnsettings = (Button) netdialog
				.findViewById(R.id.primary_buttonforSettings);
		tvcontent
				.setText("Internet Connection not available.Check your connection for further access");
		btncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				netdialog.dismiss();
			}
		});
		btnsettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent settings = new Intent(Settings.ACTION_SETTINGS);
				startActivity(settings);
				netdialog.dismiss();
			}
		});
		netdialog.show();
	}

	/**
	 * Shows the interstitial only when one has finished loading. Otherwise the call does nothing,
	 * even though print has already moved moveCount on.
	 */
	public void showInterestial() {
		if (mInterestialad != null) {
			if (mInterestialad.isLoaded()) {
				mInterestialad.show();
			}
		}
	}

	/**
	 * Clears the background tint and all compound drawables from the four option texts so marks
	 * from a previous answer do not carry over. print calls it before drawing a question.
	 */
	public void changebg() {
		questionOption1.setBackgroundColor(Color.TRANSPARENT);
		questionOption2.setBackgroundColor(Color.TRANSPARENT );
		questionOption3.setBackgroundColor(Color.TRANSPARENT );
		questionOption4.setBackgroundColor(Color.TRANSPARENT );
		questionOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		questionOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		questionOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		questionOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

	}

	  
	/**
	 * Views are found through the activity rather than the fragment's own view. Every call
	 * replaces the session manager, parser, database helper and handle, and reloads the font from
	 * assets.
	 */
	public void initialize() {
		sm = new SessionManager(getActivity());
		layoutcheck = (LinearLayout) getActivity().findViewById(R.id.layoutidrecheck);
		recheckbtn = (Button) getActivity().findViewById(R.id.btnrecheck);
		centeredlayout = (LinearLayout) getActivity().findViewById(R.id.secondaryplacementview);
		mAdView = (AdView) getActivity().findViewById(R.id.adView);
		parser = new JSONParser();
		textContainer = (TextView) getActivity().findViewById(R.id.textcntainer);
		image1 = (ImageView) getActivity().findViewById(R.id.imagefilter);
		type = Typeface.createFromAsset(getActivity().getResources()
				.getAssets(), "fonts/PrintBold_TT.ttf");
		numquenbox = (TextView) getActivity().findViewById(R.id.numquen);
		prev = (ImageView) getActivity().findViewById(R.id.imageView1);
		next = (ImageView) getActivity().findViewById(R.id.imageView2);
		questionOption1 = (TextView) getActivity().findViewById(R.id.textquesnOption1);
		questionOption2 = (TextView) getActivity().findViewById(R.id.textquesnOption2);
		questionOption3 = (TextView) getActivity().findViewById(R.id.textquesnOption3);
		questionOption4 = (TextView) getActivity().findViewById(R.id.textquesnOption4);
		swipelayout = (LinearLayout) getActivity().findViewById(R.id.touch_swipe);

		imagebtn1 = (ImageButton) getActivity().findViewById(R.id.imagebuttonQuesn);
		imagebtn2 = (ImageButton) getActivity().findViewById(R.id.imagebuttonAns);
		imagebtn3 = (ImageButton) getActivity().findViewById(R.id.imagebuttonFavt);
		imagebtn4 = (ImageButton) getActivity().findViewById(R.id.imagebuttongoto);
		palette1 = (TextView) getActivity().findViewById(R.id.que1);
		palette2 = (TextView) getActivity().findViewById(R.id.que2);
		palette3 = (TextView) getActivity().findViewById(R.id.que3);
		palette4 = (TextView) getActivity().findViewById(R.id.que4);
		layoutclick1 = (LinearLayout) getActivity().findViewById(R.id.optionlayout1);
		layoutclick2 = (LinearLayout) getActivity().findViewById(R.id.optionlayout2);
		layoutclick3 = (LinearLayout) getActivity().findViewById(R.id.optionlayout3);
		layoutclick4 = (LinearLayout) getActivity().findViewById(R.id.optionlayout4);
		layoutclick = (LinearLayout) getActivity().findViewById(R.id.optionlayout);
		ptopic = (TextView) getActivity().findViewById(R.id.texttopic);
		levelview = (TextView) getActivity().findViewById(R.id.textlevelquesn);
		ch1 = (CheckBox) getActivity().findViewById(R.id.checkBox1);
		ch2 = (CheckBox) getActivity().findViewById(R.id.checkBox2);
		ch3 = (CheckBox) getActivity().findViewById(R.id.checkBox3);
		ch4 = (CheckBox) getActivity().findViewById(R.id.checkBox4);
		options_flay = (LinearLayout)getActivity().findViewById(R.id.options_layout);
		data = new QuestionDatabase(getActivity());
		db = data.getReadableDatabase();
		cal = Calendar.getInstance();
		df = new SimpleDateFormat("dd");
	}

	/**
	 * setTextSize with a bare number uses scaled pixels, so these sizes follow the user's font
	 * scale setting.
	 */
	public void typeface() {
		palette1.setTypeface(type);
		palette1.setTextSize(17);
		palette2.setTypeface(type);
		palette2.setTextSize(17);
		palette3.setTypeface(type);
		palette3.setTextSize(17);
		palette4.setTypeface(type);
		palette4.setTextSize(17);
		ptopic.setTypeface(type);
		ptopic.setTextSize(20);
		levelview.setTypeface(type);
		levelview.setTextSize(13);
	}

	/**
	 * Free users browsing all questions, meaning neither favorites nor a specific topic, get a
	 * grid as long as the session limit. Everyone else gets one cell per matching row.
	 */
	public void infoDialog() {
		if (sm.getUserCateog().equalsIgnoreCase("free") == true
				&& ((isFavrate != "yes" && isCateog != "Yes")
						|| (isCateog == "Yes" && strnew.equalsIgnoreCase("All") && isFavrate != "yes"))) {
			testarray = new String[sm.getLimitVar()];
		} else {
			testarray = new String[questionCount];
		}

		// The numbers marked as updated come from the session as a comma list. getIndexOption
		// returns its placeholder pair when that list is empty, so no cell matches.
		final String[] indexarray = getIndexOption(sm.getUpdatedQuesnIndexNumbsagain());

		// Cells past questionCount show a bold number in a dark colour, or in the highlight colour
		// when marked. Cells within it show the plain number, or the highlight colour with a
		// trailing star when marked. With a limit of 200, 50 stored rows and marks "3,13", cells 3
		// and 13 become 3* and 13*, and cells 51 to 200 are bold.
		for (int i = 0; i < testarray.length; i++) {
			if (i >= questionCount && isFavrate != "yes") {
				testarray[i] = "<font color='#000000'><B>" + (i + 1)
						+ "</B></font>";
				if (indexarray.length > 0
						&& Arrays.asList(indexarray).contains("" + (i + 1)) == true) {
					testarray[i] = "<font color='#ff0f00'><B>" + (i + 1)
							+ "</B></font>";
				}
			} else {
				testarray[i] = "" + (i + 1);
				if (indexarray.length > 0
						&& Arrays.asList(indexarray).contains(testarray[i]) == true) {
					testarray[i] = "<font color='#ff0f00'><B>" + (i + 1)
							+ "*</B></font>";
				}
			}

		}
		final Dialog d1 = new Dialog(getActivity());
		d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d1.setContentView(R.layout.custon);
		gv1 = (GridView) d1.findViewById(R.id.gridviewnolist);

		GridvAdapter adap = new GridvAdapter(getActivity(), testarray);
		gv1.setAdapter(adap);
		// Reopens the grid where the last pick left it, because the click handler stores the
		// position in AppConstants.listScrollPos.
		gv1.setSelection(AppConstants.listScrollPos);
		ImageView dismissd = (ImageView) d1.findViewById(R.id.cross);
		dismissd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d1.dismiss();

			}
		});
		// Picking a marked number clears its mark in the session. Paid users jump to any number.
		// Free users jump only up to questionCount and get the premium dialog beyond it.
		gv1.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedValue = parent.getItemAtPosition(position + 1)
						.toString();
				AppConstants.listScrollPos = position;
				AppConstants.fromGrid = true;
				if (indexarray.length > 0
						&& Arrays.asList(indexarray).contains(selectedValue) == true) {
					sm.clearUpdateField(selectedValue);
				}
				if (sm.getUserCateog().equalsIgnoreCase("paid")) {
					index = Integer.parseInt(selectedValue);
					print();
					imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
					imagebtn1.setImageResource(R.drawable.ic_question_field);
				} else {
					int k = Integer.parseInt(selectedValue);
					if (k <= questionCount) {
						index = k;
						print();
						imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
						imagebtn1.setImageResource(R.drawable.ic_question_field);
					} else {
						showDialogPremium();
					}
				}
				d1.dismiss();
			}
		});
		d1.show();
	}

	/**
	 * Lists topics from getnumrows and applies the tapped one as the topic filter. The handler
	 * sets the filter, resets index to 1 and recounts before print, because print builds its
	 * offset and its "Out Of" label from index and questionCount.
	 */
	public void infoCateogry() {
		final Dialog d1 = new Dialog(getActivity());
		d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d1.setContentView(R.layout.customcateogry);
		ImageView dismissd = (ImageView) d1.findViewById(R.id.cross);
		dismissd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d1.dismiss();
			}
		});
		gv1 = (GridView) d1.findViewById(R.id.gridviewnolist);
		listspin = new ArrayList<String>();
		listspin = getnumrows();
		SpinnerAdapterBaseInside adap = new SpinnerAdapterBaseInside(
				getActivity(), listspin);
		gv1.setAdapter(adap);
		gv1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking "All" still sets isCateog, but count and print skip the topic condition
				// for that name.
				isCateog = "Yes";
				TextView contentname = (TextView) view
						.findViewById(R.id.textcateogryname);
				strnew = contentname.getText().toString();
				index = 1;
				questionCount = count();
				print();
				d1.dismiss();
			}
		});
		d1.show();
	}

	private void optint() {
	}

	/**
	 * Neither the back button nor an outside touch closes this dialog; only its two buttons do.
	 * The message quotes questionCount as the free allowance and the session limit as the full
	 * count. The pay button opens the checkpay activity.
	 */
	public void showDialogPremium() {
		final Dialog d2 = new Dialog(getActivity());
		d2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d2.setContentView(R.layout.showdialogpremkumlayout);
		d2.setCancelable(false);
		d2.setCanceledOnTouchOutside(false);
		TextView tvtitle = (TextView) d2.findViewById(R.id.tvtitle);
		TextView tvcontent1 = (TextView) d2.findViewById(R.id.statement1view);
		TextView tvcontent2 = (TextView) d2.findViewById(R.id.statement2view);
		TextView tvcontent3 = (TextView) d2.findViewById(R.id.statement3view);
		Button btncancel = (Button) d2.findViewById(R.id.primary_buttonforcancel);
		Button btnpay = (Button) d2.findViewById(R.id.primary_buttonforpay);
		tvtitle.setText("Get Pro");
		tvcontent1.setText(Html.fromHtml("You have IBM <B>free</B> version"));
		tvcontent2.setText(Html.fromHtml("In <B>free</B> version you have access of only "
						+ questionCount + " questions."));
		tvcontent3.setText(Html.fromHtml(" Get Access to all " + sm.getLimitVar()
						+ " Questions and all <b>10 Mockup Tests</b>.Be <B>Pro</B> Member"));
		btncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d2.dismiss();
			}
		});
		btnpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent showprem = new Intent(getActivity(), checkpay.class);
				getActivity().startActivity(showprem);
				d2.dismiss();
			}
		});
		d2.show();
	}

	/**
	 * The update button hides the keyboard and stores the entered number in
	 * AppConstants.editedmobno for updateProfileUser to send. The dialog stays open, and that task
	 * closes it only after a Success status.
	 */
	public void updateProfileDialog() {
		profileDialog = new Dialog(getActivity());
		profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		profileDialog.setContentView(R.layout.change_details);
		Button btnupdate = (Button) profileDialog
				.findViewById(R.id.btnbasicupdate);
		btnupdate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				EditText editmob = (EditText) profileDialog
						.findViewById(R.id.editmobno);
				AppConstants.editedmobno = editmob.getText().toString();
				new updateProfileUser().execute();

			}
		});
		profileDialog.show();
	}

	/**
	 * Fades the view from transparent to opaque over 300 ms and leaves it visible. Each page
	 * change runs this on the question text.
	 */
	private void fadeOinAndviewImage(final TextView target) {
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				target.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {

			}
		});
		target.startAnimation(fadeIn);
	}
	/**
	 * Same fade on the back arrow. It shows the pressed icon while the fade runs and the normal
	 * icon at the end.
	 */
	private void fadeOinAndviewImageimage(final ImageView target) {
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				target.setVisibility(View.VISIBLE);
				prev.setImageResource(R.drawable.ic_backward_icon);
			}
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				prev.setImageResource(R.drawable.ic_backward_icon_pressed);
			}
		});
		target.startAnimation(fadeIn);
	}

	/**
	 * Despite its name, this also fades in from transparent over 300 ms. It swaps the forward
	 * arrow's icon to pressed and back whichever view it animates, so the call from the jump
	 * button also flips the forward arrow.
	 */
	private void fadeOutAndHideImage(final ImageView target) {
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				target.setVisibility(View.VISIBLE);
				next.setImageResource(R.drawable.ic_forward_icon);
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
				next.setImageResource(R.drawable.ic_forward_icon_pressed);
			}
		});
		target.startAnimation(fadeIn);
	}
	// network broadcast BroadcastReceiver 
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		// For free users who are online, ads are loaded. The banner's visibility here follows
		// isAccess, which is still false on the first online broadcast, but LoadAdvertisement
		// makes the banner visible once its request is built.
		@Override
		public void onReceive(Context c, Intent arg1) {
			NetworkInfo currentNetworkInfo = (NetworkInfo) arg1
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			netinfo = currentNetworkInfo.isConnectedOrConnecting();
			if (sm.getUserCateog().equalsIgnoreCase("free")
					&& netinfo == true) {
				if (AppConstants.isAccess == true) {
					mAdView.setVisibility(View.VISIBLE);
				} else {
					mAdView.setVisibility(View.GONE);
				}

				new LoadAdvertisement().execute();
			}
			
			// When online, access is granted and navigation enabled. Questions are printed from
			// the local table only when rows exist, or favorites mode is on, and the session says
			// the post-download settings were stored. Otherwise the full download starts with a
			// watchdog thread.
			if (currentNetworkInfo.isConnectedOrConnecting() == true) {
					AppConstants.isAccess = true;
					next.setEnabled(true);
					prev.setEnabled(true);
					options_flay.setVisibility(View.VISIBLE);
					layoutclick.setVisibility(View.VISIBLE);
					try {   
						if (questionCount != 0 || isFavrate == "yes") {
							if (sm.getLoginDatavar() == true) {
								print();
							} else {
								loadpapers = new LoadQuesnPapers();
								loadpapers.execute();
								// The watchdog blocks its own thread on the task for up to 180000
								// ms, three minutes, and shows the slow-network alert if the task
								// fails or times out.
								thread1 = new Thread() {
									public void run() {
										TimeoutWatcher watcher = new TimeoutWatcher();
										watcher.timer();
									}
								};
								thread1.start();
							}
						} else {
							loadpapers = new LoadQuesnPapers();
							loadpapers.execute();
							thread1 = new Thread() {
								public void run() {
									TimeoutWatcher watcher = new TimeoutWatcher();
									watcher.timer();
								}
							};
							thread1.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
			} else {
				
				// When offline, paid users always read the local table. A free user reads it only
				// if an online broadcast already set isAccess during this start. Otherwise
				// navigation and options are hidden and the text asks the user to come online.
				if (sm.getUserCateog().equalsIgnoreCase("paid")) {
					print();
					
				} else {
					if (AppConstants.isAccess == true) {
						print();
					} else {
						next.setEnabled(false);
						prev.setEnabled(false);
						options_flay.setVisibility(View.GONE);
						layoutclick.setVisibility(View.GONE);
						
						textContainer.setText("For access please come online");
						Toast.makeText(	
								getActivity(),
								AppConstants.alertnetmesg,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};


	/**
	 * Both teardown callbacks clear isAccess, so after leaving this screen a free user needs a
	 * fresh online broadcast before browsing offline again.
	 */
	public void onDestroy() {
		super.onDestroy();
		
			AppConstants.isAccess = false;
	}

	public void onStop() {
		super.onStop();
		// Paired with the registration in onStart, so a return registers the receiver only once.
		getActivity().unregisterReceiver(mConnReceiver);
		AppConstants.isAccess = false;
	}

	/**
	 * Loads the row at position index under the current filters and renders it. It also re-enables
	 * the option rows that an earlier answer tap disabled. A null value anywhere below lands in
	 * the NullPointerException handler at the end.
	 */
	public void print() {
		centeredlayout.setVisibility(View.VISIBLE);
		changebg();

		next.setEnabled(true);
		options_flay.setVisibility(View.VISIBLE);
		layoutclick1.setEnabled(true);
		layoutclick2.setEnabled(true);
		layoutclick3.setEnabled(true);
		layoutclick4.setEnabled(true);
		
		try {
			if (sm.getUserCateog().equalsIgnoreCase("free") == true
					&& netinfo == true) {
				// Shows an interstitial every getAdno moves for free users who are online. With
				// getAdno 5, moveCount reaching 5 shows one and bumps the count to 6, so the next
				// chance comes at 10. A zero from getAdno throws ArithmeticException, which the
				// handler here does not catch.
				if (moveCount % sm.getAdno() == 0 && moveCount > 0) {
					showInterestial();
					moveCount++;
				}
			}
			Cursor c;
			// cond is the always-true " 1 " unless favorites mode narrows it. The topic name is
			// bound as a query argument, while the offset is built from index: index 3 gives
			// "LIMIT 2 , 1", the third matching row in _id order.
			String cond = " 1 ";
			if (isFavrate == "yes") {
				cond = " favorites = 'yes' ";
			}
			
				if (isCateog == "Yes" && strnew.equalsIgnoreCase("All") == false) {
					c = db.rawQuery("SELECT * FROM Quen where  maintopic=? AND "
							+ cond
							+ " ORDER BY _id Asc  LIMIT " + (index - 1)
							+ " , 1", new String[] { strnew });
				} else {
					c = db.rawQuery("SELECT * FROM Quen where " + cond
							+ " ORDER BY _id Asc  LIMIT " + (index - 1)
							+ " , 1", null);
				}
		
			// The query returns at most one row. With no row, the fields keep the previous
			// question's values; on a first load they stay null or 0.
			while (c.moveToNext()) {
				questionpuzzle = c.getString(c.getColumnIndex("puzzle"));
				answerpuzzle = c.getString(c.getColumnIndex("answer"));
				topicpuzzle = c.getString(c.getColumnIndex("topic"));
				puzzleid = c.getString(c.getColumnIndex("ppid"));
				pplid = Integer.parseInt(puzzleid);
				correctans = c.getString(c.getColumnIndex("correctAns"));
				levelpuzzle = c.getString(c.getColumnIndex("level"));
				correctansint = Integer.parseInt(correctans);
				questionpuzzle = getMyQuestion(questionpuzzle);  // Decoding
			}
			c.close();
			
			// A positive correct-answer number means the decoded text has an options part. The
			// question text before "Options" goes in the container, and the options fill the four
			// rows.
			if (correctansint > 0) {
				
				String onlyQue = getQuestionOnly(questionpuzzle);
				textContainer.setText(onlyQue);
				String[] puzzleOpionArray = getQuestionOption(questionpuzzle);
				
				// Four options give five elements, with the text before "1)" at index 0, so the
				// options sit at 1 to 4. Fewer elements, such as the two-element fallback or three
				// options, hide the option rows.
				if (puzzleOpionArray.length > 4) {
					layoutclick.setVisibility(View.VISIBLE);
					questionOption1.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.numb_one, 0, 0, 0);
					questionOption2.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.numb_two, 0, 0, 0);
					questionOption3.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.numb_three, 0, 0, 0);
					questionOption4.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.numb_four, 0, 0, 0);
					questionOption1.setText(puzzleOpionArray[1]);
					questionOption2.setText(puzzleOpionArray[2]);
					questionOption3.setText(puzzleOpionArray[3]);
					questionOption4.setText(puzzleOpionArray[4]);
				} else {
					layoutclick.setVisibility(View.GONE);
				}
			} else {
				textContainer.setText(questionpuzzle);
				layoutclick.setVisibility(View.GONE);
			}
			// Gives text such as "3 Out Of 50".
			numquenbox.setText(index + " Out Of " + questionCount);
			levelview.setText(levelpuzzle);
			ptopic.setText(topicpuzzle);
			// The favorite icon follows the stored flag. A missing row gives null, and
			// equalsIgnoreCase on it raises the NullPointerException handled below.
			String statnow = getDataFromTable(pplid);
			if (statnow.equalsIgnoreCase("yes")) {
				imagebtn3.setImageResource(R.drawable.ic_like_field);
			} else if (statnow.equalsIgnoreCase("No")) {
				imagebtn3.setImageResource(R.drawable.ic_like_field_un);
			}
		} catch (NullPointerException nee) {
			if(isFavrate == "yes"){
			layoutclick.setVisibility(View.GONE);
			textContainer.setText("No Favorites Found");
			textContainer.setTextSize(18);
			textContainer.setGravity(Gravity.CENTER);
			textContainer.setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * Counts rows of Quen whose maintopic equals the given name, bound as a query argument.
	 */
	public int getCountfunctionforcateogry(String category) {
		Cursor crv = db.rawQuery("SELECT * FROM Quen where  maintopic=?",
				new String[] { category });
		int crvcount = crv.getCount();
		crv.close();
		return crvcount;
	}

	/**
	 * Returns the trimmed text before the first "Options", or the whole trimmed text when the word
	 * is absent. For "What is 2+2? Options 1) 3 2) 4 3) 5 4) 6" it returns "What is 2+2?".
	 */
	public String getQuestionOnly(String question) {
		String[] puzzleQArray = question.split("Options");
		String puzzleQ;
		if (puzzleQArray.length > 1) {
			puzzleQ = puzzleQArray[0].trim();
		} else {
			puzzleQ = question.trim();
		}
		return puzzleQ;
	}

	/**
	 * Shown by TimeoutWatcher when a download or report fails or takes longer than its limit. Only
	 * its button closes it.
	 */
	public void pendingAlert() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.examalert);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView tvcontent = (TextView) dialog.findViewById(R.id.tvtitlecontent);
		Button btncancel = (Button) dialog.findViewById(R.id.primary_buttonforcancel);
		tvcontent.setText("Your device network connection is too slow to load data");
		btncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Removes every occurrence of the device id from the stored text, then decodes the rest from
	 * Base64 as UTF-8. A null device id makes replace throw NullPointerException, and malformed
	 * Base64 makes decode throw IllegalArgumentException.
	 */
	public String getMyQuestion(String question) {
		String mydeviceid = AppConstants.deviceid;
		String deCodeQ = question.replace(mydeviceid, "");
		byte[] data = Base64.decode(deCodeQ, Base64.DEFAULT);
		String text = null;
		try {
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Takes the part after the first "Options", drops line breaks and turns each "1)" to "4)" into
	 * a bar before splitting. "Options\n1) a\n2) b\n3) c\n4) d" becomes "| a| b| c| d", which
	 * splits into "", " a", " b", " c", " d". The same markers inside option text also split, and
	 * trailing empty pieces are dropped. Without "Options" the two-element placeholder is
	 * returned.
	 */
	public String[] getQuestionOption(String question) {
		String[] puzzleQArray = question.split("Options");
		String[] puzzleOpionArray;
		String puzzleQ;
		if (puzzleQArray.length > 1) {
			puzzleQ = puzzleQArray[1];
			String puzzleStr1 = puzzleQ.replace("\n", "");
			String puzzleStr = puzzleStr1.replace("1)", "|")
					.replace("2)", "|").replace("3)", "|").replace("4)", "|");
			puzzleOpionArray = puzzleStr.split("[|]");
		} else {
			puzzleOpionArray = new String[] { "", "" };
		}
		return puzzleOpionArray;
	}

	/**
	 * Parses a comma-separated index list, e.g. "5" or "3,13". An empty string gives the
	 * placeholder {"", ""}, which matches no label.
	 */
	public String[] getIndexOption(String newupdateString) {
		String[] newupdateArray;
		if (newupdateString.length() > 0) {
			newupdateArray = newupdateString.split("[,]");
		} else {
			newupdateArray = new String[] { "", "" };
		}
		return newupdateArray;
	}

	/**
	 * Back and forward follow the same rules as the swipes. The forward arrow animates even when
	 * there is nowhere to move.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			layoutcheck.setVisibility(View.GONE);
			if (index > 1) {
				moveCount++;
				index--;
				fadeOinAndviewImageimage(prev);
				print();
				fadeOinAndviewImage(textContainer);
				imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
				imagebtn1.setImageResource(R.drawable.ic_question_field);
			}
			break;
		case R.id.imageView2:
			layoutcheck.setVisibility(View.GONE);
			fadeOutAndHideImage(next);
			if (isFavrate == "yes") {
				if (index < questionCount) {
					moveCount++;
					index++;
					print();
					fadeOinAndviewImage(textContainer);
					imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
					imagebtn1.setImageResource(R.drawable.ic_question_field);

				}
			}

			else if (index < questionCount) {
				moveCount++;
				index++;
				print();
				fadeOinAndviewImage(textContainer);
				imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
				imagebtn1.setImageResource(R.drawable.ic_question_field);

			} else {
				if (sm.getUserCateog().equalsIgnoreCase("free")) {
					if (isCateog != "Yes") {
						showDialogPremium();
					}
				}
			}
			break;
		case R.id.imagefilter:
			fadeOinAndviewImageimagefilter(image1);
			infoCateogry();
			break;
			
		// Each option row marks the choice right or wrong, also marks the right option when the
		// choice was wrong, and then disables all four rows. One answer therefore counts until
		// print re-enables them.
		case R.id.optionlayout1:
			if (correctansint == 1) {
				questionOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_one, 0,
						R.drawable.right, 0);
				questionOption1.setBackgroundColor(Color.parseColor("#331db288"));
			} else {
				questionOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_one, 0,
						R.drawable.wrong, 0);
				questionOption1.setBackgroundColor(Color.parseColor("#33b03c26"));
				if (correctansint == 2) {
					questionOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_two,
							0, R.drawable.right, 0);
					questionOption2.setBackgroundColor(Color.parseColor("#331db288"));
				} else if (correctansint == 3) {
					questionOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_three,
							0, R.drawable.right, 0);
					questionOption3.setBackgroundColor(Color.parseColor("#331db288"));
				} else if (correctansint == 4) {
					questionOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_four,
							0, R.drawable.right, 0);
					questionOption4.setBackgroundColor(Color.parseColor("#331db288"));
				}
			}
			layoutclick1.setEnabled(false);
			layoutclick2.setEnabled(false);
			layoutclick3.setEnabled(false);
			layoutclick4.setEnabled(false);
			break;
		case R.id.optionlayout2:
			if (correctansint == 2) {
				questionOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_two, 0,
						R.drawable.right, 0);
				questionOption2.setBackgroundColor(Color.parseColor("#331db288"));
			} else {
				questionOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_two, 0,
						R.drawable.wrong, 0);
				questionOption2.setBackgroundColor(Color.parseColor("#33b03c26"));
				if (correctansint == 1) {
					questionOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_one,
							0, R.drawable.right, 0);
					questionOption1.setBackgroundColor(Color.parseColor("#331db288"));
				} else if (correctansint == 3) {
					questionOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_three,
							0, R.drawable.right, 0);
					questionOption3.setBackgroundColor(Color.parseColor("#331db288"));
				} else if (correctansint == 4) {
					questionOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_four,
							0, R.drawable.right, 0);
					questionOption4.setBackgroundColor(Color.parseColor("#331db288"));
				}
			}
			layoutclick1.setEnabled(false);
			layoutclick2.setEnabled(false);
			layoutclick3.setEnabled(false);
			layoutclick4.setEnabled(false);
			break;
		case R.id.optionlayout3:
			if (correctansint == 3) {
				questionOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_three, 0,
						R.drawable.right, 0);
				questionOption3.setBackgroundColor(Color.parseColor("#331db288"));
			} else {
				questionOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_three, 0,
						R.drawable.wrong, 0);
				questionOption3.setBackgroundColor(Color.parseColor("#33b03c26"));
				if (correctansint == 1) {
					questionOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_one,
							0, R.drawable.right, 0);
					questionOption1.setBackgroundColor(Color.parseColor("#331db288"));
				} else if (correctansint == 2) {
					questionOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_two,
							0, R.drawable.right, 0);
					questionOption2.setBackgroundColor(Color.parseColor("#331db288"));
				} else if (correctansint == 4) {
					questionOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_four,
							0, R.drawable.right, 0);
					questionOption4.setBackgroundColor(Color.parseColor("#331db288"));
				}
			}
			layoutclick1.setEnabled(false);
			layoutclick2.setEnabled(false);
			layoutclick3.setEnabled(false);
			layoutclick4.setEnabled(false);
			break;
		case R.id.optionlayout4:
			if (correctansint == 4) {
				questionOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_four, 0,
						R.drawable.right, 0);
				questionOption4.setBackgroundColor(Color.parseColor("#331db288"));
			} else {
				questionOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_four, 0,
						R.drawable.wrong, 0);
				questionOption4.setBackgroundColor(Color.parseColor("#33b03c26"));
				if (correctansint == 1) {
					questionOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_one,
							0, R.drawable.right, 0);
					questionOption1.setBackgroundColor(Color.parseColor("#331db288"));
				} else if (correctansint == 2) {
					questionOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_two,
							0, R.drawable.right, 0);
					questionOption2.setBackgroundColor(Color.parseColor("#331db288"));
				} else if (correctansint == 3) {
					questionOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_three,
							0, R.drawable.right, 0);
					questionOption3.setBackgroundColor(Color.parseColor("#331db288"));
				}
			}
			layoutclick1.setEnabled(false);
			layoutclick2.setEnabled(false);
			layoutclick3.setEnabled(false);
			layoutclick4.setEnabled(false);
			break;
		// Sends a report for the shown question only when the last broadcast said the device was
		// online, with a watchdog on a separate thread.
		case R.id.btnrecheck:
			if (netinfo==true) {
				checkquesn = new QuestionCheck();
				checkquesn.execute();
				thread2 = new Thread(new Runnable() {
					public void run() {
						TimeoutWatcher watcher = new TimeoutWatcher();
						watcher.timerforExecution();
					}
				});
				thread2.start();
			} else {
				Toast.makeText(getActivity(),
						"For Sending Request needs to be online", 100).show();

			}
			break;
		// Re-renders the current question, which also clears any answer marks.
		case R.id.imagebuttonQuesn:
			layoutcheck.setVisibility(View.GONE);
			print();
			imagebtn1.setImageResource(R.drawable.ic_question_field);
			imagebtn2.setImageResource(R.drawable.ic_ans_field_un);
			break;
		// Replaces the question text with the stored answer and shows the recheck row; the option
		// rows stay as they were.
		case R.id.imagebuttonAns:
			layoutcheck.setVisibility(View.VISIBLE);
			imagebtn2.setImageResource(R.drawable.ic_ans_field);
			imagebtn1.setImageResource(R.drawable.ic_question_field_un);
			textContainer.setText(answerpuzzle);
			break;
		// Toggles the stored flag between "No" and "yes" for the shown ppid. A null flag means no
		// stored row has that ppid.
		case R.id.imagebuttonFavt:
			layoutcheck.setVisibility(View.GONE);
			String statnow = getDataFromTable(pplid);
			if (statnow == null) {
				Toast.makeText(getActivity(),
						"No Questions Available to make favourite", Toast.LENGTH_LONG).show();

			} else if (statnow.equalsIgnoreCase("No")) {
				favq = "yes";
				updateQuen(favq, pplid);
				imagebtn3.setImageResource(R.drawable.ic_like_field);
			} else if (statnow.equalsIgnoreCase("yes")) {
				favq = "No";
				updateQuen(favq, pplid);
				imagebtn3.setImageResource(R.drawable.ic_like_field_un);
			}
			break;
		// The jump grid opens only when the current filter has rows; with none, a toast explains.
		case R.id.imagebuttongoto:
			layoutcheck.setVisibility(View.GONE);
			if (questionCount > 0) {
				infoDialog();
				fadeOutAndHideImage(imagebtn4);
			} else {
				Toast.makeText(getActivity(),
						"Please Favorite Question to be shown in Dialog", 100)
						.show();
			}
			break;
		}
	}

	/**
	 * Same fade on the filter icon, showing its pressed image while the fade runs.
	 */
	private void fadeOinAndviewImageimagefilter(final ImageView target) {
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				target.setVisibility(View.VISIBLE);
				image1.setImageResource(R.drawable.filter);
			}
			public void onAnimationRepeat(Animation animation) {

			}
			public void onAnimationStart(Animation animation) {
				image1.setImageResource(R.drawable.filter_pressed);
				
			}
		});
		target.startAnimation(fadeIn);
	}
	
	
	/**
	 * Downloads the full question list, stores it, then chains UpdateSettingVar.
	 */
	class LoadQuesnPapers extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is kept in the shared pd field, which TimeoutWatcher also
			// dismisses on a timeout.
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Please wait...\nloading questions");
			pd.setCancelable(false);
			pd.show();
		}

		/**
		 * Posts DEVICE and COMPANY and reads status, total and the "questons" array. Only
		 * JSONException is caught here.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("DEVICE",
						AppConstants.deviceid));
				param.add(new BasicNameValuePair("COMPANY","IBM"));
				job = parser.makeHttpRequest(AppConstants.urlplacementquesn,
						"POST", param);
				status = job.getString("status");
				totalquenvar = job.getString("total");
				jarray = job.getJSONArray("questons");
				// reload only when the server list differs from the stored one
				if (jarray.length() != questionCount && jarray.length() > 1) {
					// When rows already exist, a fresh Quenbkp is filled instead so that updateBkp
					// can carry favorites over; on an empty table the rows go straight into Quen.
					// Every downloaded row starts with favorites "No". A list of one item or none
					// never replaces stored data.
					if (questionCount > 0) {
						createBkp();
					}
					int i;
					for (i = 0; i < jarray.length(); i++) {
						arrobj = jarray.getJSONObject(i);
						puzzle = arrobj.getString("PUZZLE");
						answer = arrobj.getString("ANSWER");
						company = arrobj.getString("COMPANY");
						topic = arrobj.getString("TOPIC");
						maintopic = arrobj.getString("MAIN_TOPIC");
						crt_option = arrobj.getString("CORRECTOPTION");
						levelquesn = arrobj.getString("LEVEL");
						coranss = Integer.parseInt(crt_option);
						tot_option = arrobj.getString("TOTALOPTION");
						totalopn = Integer.parseInt(tot_option);
						ppid = arrobj.getString("PPID");
						pid = Integer.parseInt(ppid);
						String fav = "No";
						if (questionCount > 0) {
							// Quenbkp declares ppid unique, so a repeated PPID is not added there.
							// SQLiteDatabase.insert reports that with -1 rather than throwing.
							addbkp(pid, puzzle, totalopn, coranss, answer,
									company, topic, maintopic, fav, levelquesn);
						} else {
							add(pid, puzzle, totalopn, coranss, answer,
									company, topic, maintopic, fav, levelquesn);
						}
					}
					if (questionCount > 0) {
						updateBkp();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs UpdateSettingVar even when the download stored nothing. That task does the recount,
		 * the print and the session flag that later broadcasts check.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				new UpdateSettingVar().execute();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reports the shown question by its puzzleid and, when the server returns an approved answer,
	 * stores it locally. Its job and status fields hide the fragment's fields of the same names.
	 */
	class QuestionCheck extends AsyncTask<String, Void, String> {
		JSONObject job,injob;
		String status,approvedans,msg,ppid,level;
		int pidno;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Sending Report..");
			pd.setCancelable(false);
			pd.show();
		}

		/**
		 * Returns "failed" when any expected key is missing; null means every key was read.
		 */
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("PPID", puzzleid));
			param.add(new BasicNameValuePair("APP", "IBM"));
			param.add(new BasicNameValuePair("DEVICE", AppConstants.deviceid));
			job = parser.makeHttpRequest(AppConstants.urlSendReport, "POST", param);
			try {
				status = job.getString("status");
				msg = job.getString("msg");
				injob= job.getJSONObject("user");
				ppid = injob.getString("PPID");
				pidno = Integer.parseInt(ppid);
				approvedans=injob.getString("ANSWER");         
				level = injob.getString("LEVEL");
			} catch (JSONException e) {
				e.printStackTrace();
				return "failed";
			}
			return null;
		}

		/**
		 * A Success with an empty ANSWER only shows the server message. A non-empty ANSWER updates
		 * the answer and level of the row whose ppid the server returned and shows that answer in
		 * place of the question.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				Toast.makeText(getActivity(), "Problem Occurred! try again later.", Toast.LENGTH_LONG).show();
				return;
			}
			if (status.equalsIgnoreCase("Success")) {
				if (approvedans.equalsIgnoreCase("")) {
					layoutcheck
					.setVisibility(View.GONE);
					Toast.makeText(getActivity(),
							msg, 100).show();
				} else {
					layoutcheck
					.setVisibility(View.GONE);
					updateQuenIfApproved(approvedans, level, pidno);
					textContainer.setText(approvedans);
					Toast.makeText(getActivity(),
							msg, 1000).show();
				}
			}
		}
	}

	/**
	 * Returns the favorites flag of the last row with that ppid, or null when none exists. print
	 * and the favorite button both rely on that null.
	 */
	public String getDataFromTable(int plid) {
		SQLiteDatabase db = data.getReadableDatabase();
		Cursor cr = db.rawQuery("Select * from Quen where ppid= " + plid, null);
		String statusfav = null;
		while (cr.moveToNext()) {
			statusfav = cr.getString(cr.getColumnIndex("favorites"));
		}
		cr.close();
		return statusfav;
	}

	/**
	 * Inserts one downloaded question into Quen; addbkp writes the same columns into Quenbkp.
	 */
	public void add(int ppid, String puz, int totopn, int corans, String ans,
			String cmp, String top, String subtopic, String favt, String level) {
		SQLiteDatabase db = data.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("ppid", ppid);
		cv.put("puzzle", puz);
		cv.put("totalOption", totopn);
		cv.put("correctAns", corans);
		cv.put("answer", ans);
		cv.put("company", cmp);
		cv.put("topic", top);
		cv.put("maintopic", subtopic);
		cv.put("favorites", favt);
		cv.put("level", level);
		db.insert("Quen", null, cv);
	}

	public void addbkp(int ppid, String puz, int totopn, int corans, String ans,
			String cmp, String top, String subtopic, String favt, String level) {
		SQLiteDatabase db = data.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("ppid", ppid);
		cv.put("puzzle", puz);
		cv.put("totalOption", totopn);
		cv.put("correctAns", corans);
		cv.put("answer", ans);
		cv.put("company", cmp);
		cv.put("topic", top);
		cv.put("maintopic", subtopic);
		cv.put("favorites", favt);
		cv.put("level", level);
		db.insert("Quenbkp", null, cv);
	}

	/**
	 * Writes the favorite flag to every Quen row with that ppid. print and the favorite button
	 * read it back through getDataFromTable.
	 */
	public void updateQuen(String favtquote, int ppid) {
		SQLiteDatabase db = data.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("favorites", favtquote);
		db.update("Quen", cv, "ppid = ?", new String[] { "" + ppid });
	}

	/**
	 * Overwrites answer and level for the given ppid. It is called for an ANSWER argument in
	 * onStart and for an approved report.
	 */
	public void updateQuenIfApproved(String ans, String level, int ppid) {
		SQLiteDatabase db = data.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("answer", ans);
		cv.put("level", level);
		db.update("Quen", cv, "ppid = ?", new String[] { "" + ppid });
	}

	/**
	 * Removes every row from Quen but keeps the table itself.
	 */
	public void deletetab() {
		SQLiteDatabase db = data.getWritableDatabase();
		String deleteSql = "Delete from Quen";
		db.execSQL(deleteSql);
	}

	/**
	 * Dropping first means no rows from an earlier refresh survive. The new table has the columns
	 * add writes, with ppid unique.
	 */
	public void createBkp() {
		String dropTbl = "Drop table IF EXISTS Quenbkp";
		db.execSQL(dropTbl);
		String strNew = "create table Quenbkp(_id integer primary key autoincrement,ppid integer unique, puzzle text,totalOption integer, correctAns integer, answer text,company text,topic text,maintopic text,favorites text,level text);";
		db.execSQL(strNew);
	}

	/**
	 * Order matters here. Favorites are copied from the old Quen by ppid before that table is
	 * dropped, and then the copy takes its name. A ppid absent from the old table gets NULL
	 * from the copy and is then set back to "No", as every downloaded row starts.
	 */
	public void updateBkp() {
		String strNew1 = "UPDATE Quenbkp  SET favorites = (SELECT favorites FROM Quen WHERE Quen.ppid = Quenbkp.ppid )";
		db.execSQL(strNew1);
		db.execSQL("UPDATE Quenbkp SET favorites = ? WHERE favorites IS NULL", new Object[] { "No" });
		String dropTbl = "Drop table Quen";
		db.execSQL(dropTbl);
		String renametbl = "ALTER TABLE Quenbkp RENAME TO Quen";
		db.execSQL(renametbl);
	}

	/**
	 * Fetches app settings and finishes the load: it stores limits in the session, recounts,
	 * prints and marks the post-download step done.
	 */
	class UpdateSettingVar extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Updating...");
			pd.setCancelable(false);
			pd.show();
		}

		/**
		 * Posts with no parameters. adslimit and fblogin are read only on Success, so on any other
		 * status they keep their old values, which are null on a first run.
		 */
		@Override
		protected String doInBackground(String... params) {
			job = parser.makeHttpRequest(AppConstants.urlUpdateSetting, "POST",
					null);
			try {
				status = job.getString("status");
				if (status.equalsIgnoreCase("Success")) {
					JSONObject settingJob = job.getJSONObject("setting");
					stradslimit = settingJob.getString("adslimit");
					strfbloginvar = settingJob.getString("fblogin");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * With null settings strings, parseInt throws NumberFormatException, caught below, so the
		 * recount, the print and the session flag are skipped and a toast shows. totalquenvar
		 * comes from LoadQuesnPapers and sets the session's question limit.
		 * afterLoginDataVar(true) lets later online broadcasts print from the table instead of
		 * downloading again. An empty stored mobile number opens the profile dialog; otherwise
		 * free users see the premium offer.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				adslimit = Integer.parseInt(stradslimit);
				fbloginvar = Integer.parseInt(strfbloginvar);
				sm.updateVariable(adslimit, fbloginvar);
				sm.updatequesnlimit(Integer.parseInt(totalquenvar));
				questionCount = count();
				sm.afterLoginDataVar(true);
				print();
				if (sm.getLoadedMobNo().equalsIgnoreCase("")) {
					updateProfileDialog();
				} else if (sm.getUserCateog().equalsIgnoreCase("free")) {
					showDialogPremium();
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(),
						"Problem Occurred! try again later.", 1000).show();
			}
		}
	}

	/**
	 * Counts rows under the same conditions print uses, so index and questionCount stay in step.
	 * Favorites plus a topic gives " favorites = 'yes'  and maintopic = ?" with the topic bound as
	 * the argument.
	 */
	public int count() {
		String cond = " 1 ";
		if (isFavrate == "yes") {
			cond = " favorites = 'yes' ";
		}
		String cond2 = "";
		String[] args = null;
		if (isCateog == "Yes" && strnew.equalsIgnoreCase("All") == false) {
			cond2 = " and maintopic = ?";
			args = new String[] { strnew };
		}
		Cursor c;
		c = db.rawQuery("SELECT * FROM Quen where " + cond + cond2, args);
		int cnt = c.getCount();
		c.close();
		return cnt;
	}

	/**
	 * Returns a flat list: "All", then each topic followed by its row count, such as "All", "A",
	 * "12", "B", "7". In favorites mode only favorite rows are counted.
	 */
	public ArrayList<String> getnumrows() {
		ArrayList<String> listarrayspinner = new ArrayList<String>();
		String cond = " 1 ";
		if (isFavrate == "yes") {
			cond = " favorites = 'yes' ";
		}
		Cursor c = db.rawQuery("Select maintopic,COUNT(*) as totQue from Quen where "
				+ cond + " GROUP By maintopic", null);
		listarrayspinner.add("All");
		while (c.moveToNext()) {
			listarrayspinner.add(c.getString(c.getColumnIndex("maintopic")));
			listarrayspinner.add(c.getString(c.getColumnIndex("totQue")));
		}
		c.close();
		return listarrayspinner;
	}

	/**
	 * Runs on a plain thread and blocks it while waiting on an AsyncTask. get throws on a timeout
	 * after 180000 ms, on a failure inside the task or on cancellation. In each of these cases it
	 * dismisses the shared progress dialog, cancels the task and shows pendingAlert on the UI
	 * thread.
	 */
	class TimeoutWatcher {
		public void timer() {
			try {
				loadpapers.get(180000, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				pd.dismiss();
				loadpapers.cancel(true);
				getActivity().runOnUiThread(new Runnable() {
					@SuppressLint("ShowToast")
					@Override
					public void run() {
						pendingAlert();
					}
				});
			}
		}

		/**
		 * Same watchdog for the report task started by the recheck button.
		 */
		public void timerforExecution() {
			try {
				checkquesn.get(180000, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				pd.dismiss();
				checkquesn.cancel(true);
				getActivity().runOnUiThread(new Runnable() {
					@SuppressLint("ShowToast")
					@Override
					public void run() {
						pendingAlert();
					}
				});
			}
		}
	}

	/**
	 * Builds a request off the UI thread, then shows the banner and loads both the banner and the
	 * interstitial with that same request.
	 */
	class LoadAdvertisement extends AsyncTask<String, Void, String> {
		AdRequest adRequest;
		@Override
		protected String doInBackground(String... params) {
			adRequest = new AdRequest.Builder().build();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mAdView.setVisibility(View.VISIBLE);//Show Ads
			mAdView.loadAd(adRequest);		    //Load Ads
			mInterestialad.loadAd(adRequest);
		}
	}
@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	/**
	 * Sends the mobile number typed in updateProfileDialog along with DEVICE and APP. Only a
	 * Success status closes that dialog; any other status is shown as a toast.
	 */
	class updateProfileUser extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Updating profile..");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("DEVICE", AppConstants.deviceid));
			param.add(new BasicNameValuePair("APP", "IBM"));
			param.add(new BasicNameValuePair("MOBILE", AppConstants.editedmobno));
			job = parser.makeHttpRequest(AppConstants.urlUpdateMobNo, "POST",
					param);
			try {
				status = job.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
				return "failed";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				Toast.makeText(getActivity(), "Problem Occurred! try again later.", Toast.LENGTH_LONG).show();
				return;
			}
			if (status.equalsIgnoreCase("Success")) {
				profileDialog.dismiss();
			} else {
				Toast.makeText(getActivity(), status, 100).show();
			}
		}
	}
	}
