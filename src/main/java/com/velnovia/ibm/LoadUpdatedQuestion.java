/*
 * Checks a remote server for new questions and downloads them into the local SQLite table Quen.
 * Once the activity is created, a connectivity receiver starts LoadUpdateDevice on each connected
 * broadcast; it compares the server's counts with questionCount and decides whether to show the
 * update button. The update button starts LoadQuesnPapers, which inserts straight into Quen when
 * no rows exist. Otherwise it fills a fresh Quenbkp table, carries favorites across by ppid and
 * renames Quenbkp over Quen. Each task is paired with a thread running TimeoutWatcher, and both
 * tasks share pd, questionCount and parser.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnovia.ibm.database.QuestionDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadUpdatedQuestion extends Fragment implements View.OnClickListener {

	int noqupdated;
	QuestionDatabase data;
	ArrayList<String> dlist;
	Button btnupdate, btnpremium, btnnavigate;
	/**
	 * Besides driving the update check, this decides the download path: zero means direct inserts
	 * into Quen, above zero means the Quenbkp rebuild.
	 */
	int questionCount;
	/**
	 * Shared by both tasks: each onPreExecute replaces it, and onPostExecute or TimeoutWatcher
	 * dismisses whichever dialog is current.
	 */
	ProgressDialog pd;
	SQLiteDatabase db;

	/**
	 * Per-row scratch values for the download loop, overwritten on each JSON element on the
	 * background thread.
	 */
	private String puzzle, answer, company, topic, maintopic, crt_option,
			tot_option, ppid,levelquesn;
	private int totalopn, pid, coranss;

	LoadQuesnPapers loadpapers;
	/**
	 * Last connectivity state written by mConnReceiver; it stays false until the first broadcast
	 * arrives, which blocks the update button.
	 */
	boolean netinfo;
	JSONParser parser;
	SessionManager sm;
	/**
	 * Filled by the download; totalquenvar is parsed into the saved question limit only after a
	 * successful download.
	 */
	String status, totalquenvar;

	TextView updatealertview, beforeupdatedoc1, beforeupdatedoc2,
			beforeupdatedoc3, afterupdatestatementtview;
	Thread thread1;
	Thread thread2;
	/**
	 * Server question total from the update check, kept on the fragment so onPostExecute can
	 * compare it with questionCount.
	 */
	String totalvar;
	RelativeLayout centredlayout;

	LoadUpdateDevice taskupdate;
	LinearLayout middlelay2, middlelay3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.updatingquestn, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs before the receiver is registered, so the views and sm exist before any broadcast
		// or click uses them.
		initialize();
		getActivity().registerReceiver(this.mConnReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		parser = new JSONParser();
		data = new QuestionDatabase(getActivity());
		db = data.getReadableDatabase();
		// Snapshot of the local row count. The download and the update check compare against this
		// value, not a fresh count; each download counts again when it ends.
		questionCount = count();

		// A free user sees the upgrade text with the local count, a paid user has both promotional
		// layouts hidden, and any other category leaves the layout as inflated.
		if (sm.getUserCateog().equalsIgnoreCase("free")) {

			middlelay3.setVisibility(View.VISIBLE);
			beforeupdatedoc2.setText(Html.fromHtml("In <B>"
					+ sm.getUserCateog() + "</B> version you have access of only "
					+ questionCount + " questions."));

			beforeupdatedoc3.setText(Html.fromHtml("In <B>pro</B> version you can access all "+sm.getLimitVar()+" questions."));
		} else if (sm.getUserCateog().equalsIgnoreCase("paid")) {

			middlelay2.setVisibility(View.GONE);
			middlelay3.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated, so the receiver cannot outlive the
		// fragment.
		getActivity().unregisterReceiver(mConnReceiver);
	}

	public void initialize() {
		// Views are found through the activity, so this only works once the fragment's layout is
		// attached, which onActivityCreated guarantees.
		btnupdate = (Button) getActivity().findViewById(R.id.btnstartexam);
		btnpremium = (Button) getActivity().findViewById(R.id.GetPremiumview);
		btnnavigate = (Button) getActivity().findViewById(
				R.id.Gotoplacementbutton);
		updatealertview = (TextView) getActivity().findViewById(
				R.id.updatealert);

		beforeupdatedoc1 = (TextView) getActivity().findViewById(
				R.id.beforeupdatestatement1view);
		beforeupdatedoc2 = (TextView) getActivity().findViewById(
				R.id.beforeupdatestatement2view);
		beforeupdatedoc3 = (TextView) getActivity().findViewById(
				R.id.beforeupdatestatement3view);
		afterupdatestatementtview = (TextView) getActivity().findViewById(
				R.id.afterupdatestatement1view);
		centredlayout = (RelativeLayout) getActivity().findViewById(
				R.id.centeredloginlayout);

		middlelay3 = (LinearLayout) getActivity().findViewById(
				R.id.middle_layout3);
		middlelay2 = (LinearLayout) getActivity().findViewById(
				R.id.middle_layout2);

		sm = new SessionManager(getActivity());

		btnupdate.setOnClickListener(this);
		btnpremium.setOnClickListener(this);
		btnnavigate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnstartexam:
				// Example: with no broadcast received yet, netinfo is false and only the offline
				// toast appears.
				if (netinfo) {
					loadpapers=new LoadQuesnPapers();
					loadpapers.execute();
					// The watcher blocks on loadpapers, so it is started only after the task is
					// created and executed.
					thread1=new Thread(){
						@Override
						public void run() {
							TimeoutWatcher watcher=new TimeoutWatcher();
							watcher.timer();		
						}
					};
					thread1.start();
				} else {
					Toast.makeText(getActivity(),
							"Check for updates not available offline",
							Toast.LENGTH_LONG).show();
				}
			break;

		case R.id.GetPremiumview:
			Intent showpremium = new Intent(getActivity(), checkpay.class);
			startActivity(showpremium);
			break;

		case R.id.Gotoplacementbutton:
			Intent showplacement = new Intent(getActivity(), MainActivity.class);
			startActivity(showplacement);
			
			
			// Finishing removes this screen from the back stack once the main screen is opened.
			getActivity().finish();

			break;

		default:
			break;
		}
	}

	public int count() {
		// Loads every row only to read getCount, so the cost grows with the table size.
		Cursor c = db.rawQuery("SELECT * FROM Quen", null);
		int cnt = c.getCount();
		c.close();
		return cnt;
	}

	public void createBkp() {

		// Any Quenbkp left from an interrupted download is dropped before the table is recreated
		// empty.
		String dropTbl = "Drop table IF EXISTS Quenbkp";
		db.execSQL(dropTbl);

		// Same columns as Quen; because ppid is unique, a repeated ppid in the download makes
		// insert return -1 and that row is skipped without an exception.
		String strNew = "create table Quenbkp(_id integer primary key autoincrement,ppid integer unique,"
				+ " puzzle text,totalOption integer, correctAns integer, answer text,company text,topic text,maintopic text,favorites text,level text);";

		db.execSQL(strNew);

	}

	public void updateBkp() {

		// Correlated subquery: each Quenbkp row takes the favorites value of the Quen row with the
		// same ppid, and gets NULL when no such row exists. Example: ppid 7 marked "Yes" keeps
		// "Yes", while a new ppid 9 gets NULL.
		String strNew1 = "UPDATE Quenbkp  SET favorites = (SELECT favorites FROM Quen WHERE Quen.ppid = Quenbkp.ppid )";
		db.execSQL(strNew1);
		// Questions that are new in this download get NULL from the subquery and are reset to
		// "No".
		db.execSQL("UPDATE Quenbkp SET favorites = ? WHERE favorites IS NULL", new Object[] { "No" });

		// Dropped only after favorites are copied; questions no longer sent by the server
		// disappear with this table.
		String dropTbl = "Drop table Quen";
		db.execSQL(dropTbl);

		String renametbl = "ALTER TABLE Quenbkp RENAME TO Quen";
		db.execSQL(renametbl);
	}

	/**
	 * Inserts straight into Quen. The download uses this when no question was stored before.
	 */
	public void add(int ppid, String puz, int totopn, int corans, String ans,
			String cmp, String top, String subtopic, String favt,String level) {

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

	/**
	 * Same row layout as add but writes into Quenbkp, so createBkp must run first.
	 */
	public void addbkp(int ppid, String puz, int totopn, int corans,
			String ans, String cmp, String top, String subtopic, String favt,String level) {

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
	 * The dialog cannot be cancelled by back or by an outside touch, so only its button closes it;
	 * TimeoutWatcher reaches it through runOnUiThread.
	 */
	public void pendingAlert(){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.examalert);

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvcontent = (TextView) dialog
				.findViewById(R.id.tvtitlecontent);
		Button btncancel = (Button) dialog
				.findViewById(R.id.primary_buttonforcancel);

		tvcontent
				.setText("Your device network connection is too slow to load data");

		btncancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Runs on every connectivity broadcast, including the sticky one delivered at registration.
	 * Each connected broadcast starts a new check and a new watcher thread, unless a check or a
	 * download is still running: both share pd, and its dialog must stay with that task.
	 */
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			NetworkInfo currentNetworkInfo = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			netinfo = currentNetworkInfo.isConnectedOrConnecting();
			if (currentNetworkInfo.isConnectedOrConnecting()) {
				if ((taskupdate != null && taskupdate.getStatus() != AsyncTask.Status.FINISHED)
						|| (loadpapers != null && loadpapers.getStatus() != AsyncTask.Status.FINISHED)) {
					return;
				}

				taskupdate = new LoadUpdateDevice();
				taskupdate.execute();
				thread2 = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						TimeoutWatcher watcher = new TimeoutWatcher();
						watcher.timerDeviceUpdateCheck();
					}
				});
				thread2.start();

			} else {

				// Losing the connection only shows a toast; a task that is already running is left
				// to its watcher.
				Toast.makeText(
						getActivity(),
						AppConstants.alertnetmesg,
						Toast.LENGTH_LONG).show();
			}

		}
	};

	class LoadQuesnPapers extends AsyncTask<String, Void, String> {

		JSONObject arrobj, job;
		JSONArray jarray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is assigned each time, replacing any earlier one held in pd.
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Please wait...\nUpdating new questions");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> param = new ArrayList<>();
				param.add(new BasicNameValuePair("DEVICE", AppConstants.deviceid));
				param.add(new BasicNameValuePair("COMPANY", "IBM"));
				param.add(new BasicNameValuePair("GCMID",sm
						.getSavedRegId()));


				job = parser.makeHttpRequest(AppConstants.urlplacementquesn, "POST", param);
				// A missing key throws JSONException, which ends the whole download with "failed"
				// before any table swap.
				status = job.getString("status");
				totalquenvar = job.getString("total");
				// Written to shared state here but saved into the session only after a successful
				// download.
				AppConstants.usrCateogryafterlogin = job
						.getString("payment");
				jarray = job.getJSONArray("questons");

				// With existing questions, rebuild into a backup table so favorites can be carried over
				if (questionCount > 0) {
					createBkp();
				}
				for (int i = 0; i < jarray.length(); i++) {
					arrobj = jarray.getJSONObject(i);

					puzzle = arrobj.getString("PUZZLE");
					answer = arrobj.getString("ANSWER");
					company = arrobj.getString("COMPANY");
					topic = arrobj.getString("TOPIC");
					maintopic = arrobj.getString("MAIN_TOPIC");

					crt_option = arrobj.getString("CORRECTOPTION");
					levelquesn=arrobj.getString("LEVEL");
					// The numeric fields arrive as strings and are parsed for the integer columns.
					coranss = Integer.parseInt(crt_option);

					tot_option = arrobj.getString("TOTALOPTION");
					totalopn = Integer.parseInt(tot_option);

					ppid = arrobj.getString("PPID");
					pid = Integer.parseInt(ppid);

					// Every downloaded row starts as "No"; on the rebuild path updateBkp then
					// restores earlier favorites by ppid.
					String fav = "No";

					if (questionCount > 0) {
						addbkp(pid, puzzle, totalopn, coranss, answer, company,
								topic, maintopic, fav,levelquesn);
					} else {
						add(pid, puzzle, totalopn, coranss, answer, company,
								topic, maintopic, fav,levelquesn);
					}

				}
				// The swap runs only after the whole array is inserted. If parsing stops midway,
				// Quen is untouched and the partial Quenbkp is dropped by the next createBkp.
				if (questionCount > 0) {
					updateBkp();
				}
			}

			catch (JSONException e) {
				e.printStackTrace();
				// onPostExecute tells the user and keeps the saved category and limit.
				return "failed";
			}

			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog closes before the result is checked, so the failure and success paths
			// both end it.
			pd.dismiss();
			try {
				// Counted after the table swap, so it reflects the newly downloaded set. Later
				// checks and downloads compare against it.
				int k = count();
				questionCount = k;
				if (result != null) {
					Toast.makeText(getActivity(), "Problem Occurred! try again later.", Toast.LENGTH_LONG).show();
					return;
				}

				sm.saveUserType(AppConstants.usrCateogryafterlogin);
				sm.updatequesnlimit(Integer.parseInt(totalquenvar));
				// Copies the index numbers recorded by the last update check into the second saved
				// setting.
				sm.saveUpdatedQuesnIndexNumbsagain(sm.getUpdatedQuesnIndexNumbs());

				btnupdate.setVisibility(View.GONE);
				beforeupdatedoc1.setText("Questions synchronized successfully");

				if (sm.getUserCateog().equalsIgnoreCase("free")) {

					btnpremium.setVisibility(View.VISIBLE);
					beforeupdatedoc2.setText(Html.fromHtml("In <B>"
							+ sm.getUserCateog() + "</B> version you have access of only "
							+k+" questions."));
					// The upgrade text uses the session's saved limit from the downloaded total,
					// set a few lines above.
					beforeupdatedoc3.setText(Html.fromHtml(" Get Access to "
							+sm.getLimitVar() + " Questions. Get <B>"
							+ "Pro</B> Version"));

				} else if (sm.getUserCateog().equalsIgnoreCase("paid")) {
					btnpremium.setVisibility(View.GONE);
					beforeupdatedoc2.setVisibility(View.GONE);
					beforeupdatedoc3.setVisibility(View.GONE);
				}

				btnnavigate.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				Toast.makeText(getActivity(), "Problem Occurred! try again later.", Toast.LENGTH_LONG).show();
			}

		}

	}

	class LoadUpdateDevice extends AsyncTask<String, Void, String> {

		JSONObject rootobj;
		String strupdatedquestion;
		String accessvar;
		String updatecountvar, freevar, paidvar;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Checking for Updates....");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {

			List<NameValuePair> param = new ArrayList<>();
			dlist = new ArrayList<String>();

			

			param.add(new BasicNameValuePair("DEVICE", AppConstants.deviceid));
			 param.add(new BasicNameValuePair("COMPANY", "IBM"));
			param.add(new BasicNameValuePair("GCMID",sm
					.getSavedRegId()));


			rootobj = parser.makeHttpRequest(AppConstants.urlCheckUpdateDevice, "POST",
					param);

			try {

				strupdatedquestion = rootobj.getString("newQuestion");
				// Every count comes from this nested object; if any key is missing, the task ends
				// with "failed" and none of the UI below changes.
				JSONObject rootobj1 = rootobj.getJSONObject("newupdatescounts");

				accessvar = rootobj1.getString("access");
				updatecountvar = rootobj1.getString("updatecount");
				freevar = rootobj1.getString("free");
				paidvar = rootobj1.getString("pro");
				totalvar = rootobj1.getString("quecount");

			} catch (JSONException e) {
				e.printStackTrace();
				return "failed";
			}

			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				Toast.makeText(getActivity(), "Problem Occurred! try again later.", Toast.LENGTH_LONG).show();
				return;
			}

			// Example: a server quecount of 120 with 100 local rows gives 20. parseInt throws
			// NumberFormatException when totalvar is not numeric.
			int updaten = Integer.parseInt(totalvar) - questionCount;

			centredlayout.setVisibility(View.VISIBLE);

			// Branches on the server's access value, not on the locally saved category. Any other
			// value shows the centred layout and changes nothing else.
			if (accessvar.equalsIgnoreCase("free")) {

				// A non-zero free count means the server listed new questions. With zero, the
				// server total is compared with questionCount as text: "120" against 100 still
				// shows the update button.
				if (!freevar.equals("0")) {
					beforeupdatedoc1.setText(freevar
							+ " new updates for your device");
					// The question index list is saved only when the server reports a non-zero
					// count for this access level.
					sm.saveUpdatedQuesnIndexNumbs(strupdatedquestion);
					btnupdate.setVisibility(View.VISIBLE);
				} else {
					if (!totalvar.equalsIgnoreCase("" + questionCount)) {
						beforeupdatedoc1
								.setText(" new updates for your device");
						btnupdate.setVisibility(View.VISIBLE);
					} else {
						btnupdate.setVisibility(View.GONE);
						btnpremium.setVisibility(View.VISIBLE);
						btnnavigate.setVisibility(View.VISIBLE);
						beforeupdatedoc1
								.setText("No new updates for your device.Get pro now");
					}
				}

			} else if (accessvar.equalsIgnoreCase("paid")) {
				if (!paidvar.equalsIgnoreCase("0")) {
					beforeupdatedoc1.setText(paidvar
							+ " new updates for your device");
					sm.saveUpdatedQuesnIndexNumbs(strupdatedquestion);
					btnupdate.setVisibility(View.VISIBLE);
				} else {
					if (!totalvar.equalsIgnoreCase("" + questionCount)) {
						// Unlike the free branch, this message includes the difference computed
						// above, for example 20.
						beforeupdatedoc1.setText(updaten + " new updates for your device");
						btnupdate.setVisibility(View.VISIBLE);
					} else {
						btnupdate.setVisibility(View.GONE);
						btnnavigate.setVisibility(View.VISIBLE);
						middlelay3.setVisibility(View.GONE);
						middlelay2.setVisibility(View.GONE);
						beforeupdatedoc1.setText("No new updates for your device");
					}
				}
			}
		}
	}

	// Cancels a task that does not finish within three minutes and shows an alert
	class TimeoutWatcher
	{
		/**
		 * Blocks this worker thread for up to 180000 ms, or three minutes. Timeout, cancellation,
		 * interruption or an exception inside the task all reach the catch; a normal finish
		 * returns silently.
		 */
		public void timer()
		{
			try
			{
				loadpapers.get(180000, TimeUnit.MILLISECONDS);
			}
			catch(Exception e )
			{
				pd.dismiss();
				// Cancelling with interruption means AsyncTask skips onPostExecute for this task,
				// so the table swap and the session updates do not happen afterwards.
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
		 * Same timeout and recovery as timer, applied to the update check started by the
		 * connectivity receiver.
		 */
		public void timerDeviceUpdateCheck()
		{
			try
			{

				taskupdate.get(180000, TimeUnit.MILLISECONDS);
			}
			catch (Exception e)
			{
				pd.dismiss();
				taskupdate.cancel(true);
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
}
