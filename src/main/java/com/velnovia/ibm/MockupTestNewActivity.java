package com.velnovia.ibm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnovia.ibm.adapters.ResultCustom;
import com.velnovia.ibm.database.QuestionDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The timed mock test. A new test (extra Keynull true) downloads ten questions of its level into
 * Tablerandomfree with a running Mocktesttabfree row; otherwise the running test is resumed with
 * the time left that was saved when the screen was left.
 */
public class MockupTestNewActivity extends ActionBarActivity implements View.OnClickListener {

	// Time for one test: 20 minutes.
	public static final long TESTTIME = 20 * 60 * 1000;

	TextView countview, timerview, questionview;
	TextView[] optionviews;
	Button prev, next, finishbtn;
	int testkey, index;
	String level;
	boolean keynull, loaded, finished;
	long timeleft;
	CountDownTimer countdown;
	QuestionDatabase data;
	SessionManager sm;
	JSONParser parser;
	ProgressDialog pd;
	LoadMockTest loadtask;
	Thread thread1;
	ResultCustom splitter;
	// One entry per question of the test, in _id order.
	List<Integer> rowids = new ArrayList<Integer>();
	List<String> puzzles = new ArrayList<String>();
	List<Integer> answers = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mockuptestnew);
		countview = (TextView) findViewById(R.id.mocktestcount);
		timerview = (TextView) findViewById(R.id.mocktesttimer);
		questionview = (TextView) findViewById(R.id.mocktestquestion);
		optionviews = new TextView[] { (TextView) findViewById(R.id.mockoption1), (TextView) findViewById(R.id.mockoption2),
				(TextView) findViewById(R.id.mockoption3), (TextView) findViewById(R.id.mockoption4) };
		prev = (Button) findViewById(R.id.mockprev);
		next = (Button) findViewById(R.id.mocknext);
		finishbtn = (Button) findViewById(R.id.mockfinish);
		for (TextView option : optionviews) {
			option.setOnClickListener(this);
		}
		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		finishbtn.setOnClickListener(this);

		data = new QuestionDatabase(this);
		sm = new SessionManager(this);
		parser = new JSONParser();
		splitter = new ResultCustom(this, null);
		AppConstants.deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		testkey = getIntent().getIntExtra("Testkey", 0);
		level = getIntent().getStringExtra("Level");
		keynull = getIntent().getBooleanExtra("Keynull", false);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.search_result_title);
		TextView title = (TextView) findViewById(R.id.srt_title);
		ImageView iconback = (ImageView) findViewById(R.id.imgback);
		title.setText("Mockup Test No." + testkey);
		iconback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (keynull) {
			loadtask = new LoadMockTest();
			loadtask.execute();
			thread1 = new Thread() {
				public void run() {
					try {
						loadtask.get(180000, TimeUnit.MILLISECONDS);
					} catch (Exception e) {
						pd.dismiss();
						loadtask.cancel(true);
						runOnUiThread(new Runnable() {
							@SuppressLint("ShowToast")
							public void run() {
								pendingAlert();
							}
						});
					}
				}
			};
			thread1.start();
		} else {
			readQuestions();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTimer();
	}

	// Leaving the screen stops the clock and keeps the time left for the next resume.
	@Override
	protected void onPause() {
		super.onPause();
		if (countdown != null) {
			countdown.cancel();
			countdown = null;
		}
		if (loaded && !finished) {
			sm.saveMockTestTime(timeleft);
		}
	}

	public void startTimer() {
		if (!loaded || finished || countdown != null) {
			return;
		}
		countdown = new CountDownTimer(timeleft, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeleft = millisUntilFinished;
				showTime();
			}

			@Override
			public void onFinish() {
				timeleft = 0;
				showTime();
				finishTest();
			}
		};
		countdown.start();
	}

	public void showTime() {
		long seconds = timeleft / 1000;
		timerview.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
	}

	// Loads the rows of this test and the time left that was saved for it; the screen starts at
	// the first question.
	public void readQuestions() {
		timeleft = sm.getsavedMockTestTime();
		SQLiteDatabase db = data.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT _id, puzzle, myAnswer FROM Tablerandomfree WHERE Testid = ? ORDER BY _id ASC",
				new String[] { "" + testkey });
		while (c.moveToNext()) {
			rowids.add(c.getInt(0));
			puzzles.add(c.getString(1));
			answers.add(c.getInt(2));
		}
		c.close();
		loaded = rowids.size() > 0;
		if (!loaded) {
			Toast.makeText(this, "Problem Occurred! try again later.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		index = 0;
		showQuestion();
		showTime();
		startTimer();
	}

	public void showQuestion() {
		String puzzle = puzzles.get(index);
		String[] options = splitter.getQuestionOption(puzzle);
		questionview.setText(splitter.getQuestionOnly(puzzle).trim());
		for (int i = 0; i < optionviews.length; i++) {
			optionviews[i].setText(options.length > i + 1 ? options[i + 1].trim() : "");
			optionviews[i].setBackgroundColor(answers.get(index) == i + 1 ? Color.parseColor("#5540a0ff") : Color.TRANSPARENT);
		}
		countview.setText((index + 1) + " / " + rowids.size());
		prev.setEnabled(index > 0);
		next.setEnabled(index < rowids.size() - 1);
	}

	@Override
	public void onClick(View v) {
		if (!loaded || finished) {
			return;
		}
		for (int i = 0; i < optionviews.length; i++) {
			if (v == optionviews[i]) {
				// The choice is stored at once, so a resumed test keeps it.
				ContentValues cv = new ContentValues();
				cv.put(QuestionDatabase.myAnswer, i + 1);
				data.getWritableDatabase().update(QuestionDatabase.Tablerandomfree, cv, "_id = ?",
						new String[] { "" + rowids.get(index) });
				answers.set(index, i + 1);
				showQuestion();
				return;
			}
		}
		if (v == prev && index > 0) {
			index--;
			showQuestion();
		} else if (v == next && index < rowids.size() - 1) {
			index++;
			showQuestion();
		} else if (v == finishbtn) {
			finishTest();
		}
	}

	/**
	 * Scores the test from the stored rows, marks it finished with the minutes taken, posts the
	 * result and opens the result screen.
	 */
	public void finishTest() {
		if (finished) {
			return;
		}
		finished = true;
		if (countdown != null) {
			countdown.cancel();
			countdown = null;
		}
		SQLiteDatabase db = data.getWritableDatabase();
		String[] args = new String[] { "" + testkey };
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM Tablerandomfree WHERE Testid = ? AND myAnswer = correctAns", args);
		c.moveToFirst();
		int score = c.getInt(0);
		c.close();
		c = db.rawQuery("SELECT COUNT(*) FROM Tablerandomfree WHERE Testid = ? AND myAnswer > 0", args);
		c.moveToFirst();
		int answered = c.getInt(0);
		c.close();

		ContentValues cv = new ContentValues();
		cv.put(QuestionDatabase.Status, "finish");
		cv.put(QuestionDatabase.Score, score);
		cv.put(QuestionDatabase.Endtime, "" + (int) Math.ceil((TESTTIME - timeleft) / 60000.0));
		db.update(QuestionDatabase.Mocktesttabfree, cv, "Testid = ?", args);

		new SendResult(score, answered).execute();
	}

	/**
	 * Downloads ten questions of the test's level and stores them with a running test row.
	 */
	class LoadMockTest extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(MockupTestNewActivity.this);
			pd.setMessage("Loading test...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("DEVICE", AppConstants.deviceid));
			param.add(new BasicNameValuePair("COMPANY", "IBM"));
			param.add(new BasicNameValuePair("LEVEL", level));
			param.add(new BasicNameValuePair("TEST", "" + testkey));
			try {
				JSONObject job = parser.makeHttpRequest(AppConstants.urlMockupTest, "POST", param);
				JSONArray jarray = job.getJSONArray("questons");
				if (!job.getString("status").equalsIgnoreCase("Success") || jarray.length() == 0) {
					return false;
				}
				SQLiteDatabase db = data.getWritableDatabase();
				String[] args = new String[] { "" + testkey };
				db.beginTransaction();
				try {
					db.delete(QuestionDatabase.Tablerandomfree, "Testid = ?", args);
					db.delete(QuestionDatabase.Mocktesttabfree, "Testid = ?", args);
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject arrobj = jarray.getJSONObject(i);
						ContentValues cv = new ContentValues();
						cv.put(QuestionDatabase.Testid, testkey);
						cv.put(QuestionDatabase.Qid, i + 1);
						cv.put(QuestionDatabase.ppid, Integer.parseInt(arrobj.getString("PPID")));
						cv.put(QuestionDatabase.puzzle, arrobj.getString("PUZZLE"));
						cv.put(QuestionDatabase.totalOption, Integer.parseInt(arrobj.getString("TOTALOPTION")));
						cv.put(QuestionDatabase.correctAns, Integer.parseInt(arrobj.getString("CORRECTOPTION")));
						cv.put(QuestionDatabase.answer, arrobj.getString("ANSWER"));
						cv.put(QuestionDatabase.myAnswer, 0);
						cv.put(QuestionDatabase.Strcheck, arrobj.getString("LEVEL"));
						db.insert(QuestionDatabase.Tablerandomfree, null, cv);
					}
					ContentValues cv = new ContentValues();
					cv.put(QuestionDatabase.Testid, testkey);
					cv.put(QuestionDatabase.Status, "running");
					cv.put(QuestionDatabase.Strdate, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
					cv.put(QuestionDatabase.Totalqn, 10);
					cv.put(QuestionDatabase.Score, 0);
					cv.put(QuestionDatabase.StartTime, System.currentTimeMillis());
					db.insert(QuestionDatabase.Mocktesttabfree, null, cv);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				sm.saveMockTestTime(TESTTIME);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pd.dismiss();
			// readQuestions tells the user and closes the screen when nothing was stored.
			readQuestions();
		}
	}

	/**
	 * Posts the score, then shows the result whatever the answer.
	 */
	class SendResult extends AsyncTask<String, Void, String> {
		int score, answered;

		SendResult(int score, int answered) {
			this.score = score;
			this.answered = answered;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(MockupTestNewActivity.this);
			pd.setMessage("Submitting...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("UID", sm.getUserId()));
			param.add(new BasicNameValuePair("TESTID", "" + testkey));
			param.add(new BasicNameValuePair("SCORE", "" + score));
			param.add(new BasicNameValuePair("EXAM", "IBM"));
			parser.makeHttpRequest(AppConstants.urlMockupTestResult, "POST", param);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			Intent i = new Intent(MockupTestNewActivity.this, ResultActivity1.class);
			i.putExtra("testID", testkey);
			i.putExtra("score", score);
			i.putExtra("Quen", answered);
			startActivity(i);
			finish();
		}
	}

	public void pendingAlert() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.examalert);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView tvcontent = (TextView) dialog.findViewById(R.id.tvtitlecontent);
		Button btncancel = (Button) dialog.findViewById(R.id.primary_buttonforcancel);
		tvcontent.setText("Your device network connection is too slow to load data");
		btncancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
}
