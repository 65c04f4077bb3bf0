/*
 * Drives the question screens of MainActivity end to end under Robolectric. Each test signs a user
 * in, opens the activity and waits for the first question. It then clicks buttons, swipes and taps
 * grid cells in dialogs, and checks texts, background colours and rows of the local Quen table.
 * The column helper reads a stored row straight from QuestionDatabase, so tests can confirm what
 * the screens wrote. Several tests swap a fragment's parser for a FailingParser to force the error
 * toast, then restore a JSONParser so later server calls succeed again.
 */
package com.velnovia.ibm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.velnovia.ibm.database.QuestionDatabase;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The question screens (PlacementQuestion, LoadUpdatedQuestion) against the stand-in's bank. */
public class QuestionTest extends AppTestSupport {

	/**
	 * Blocks until the counter reads "N Out Of M", which appears only once the question list has
	 * loaded, so later clicks act on a shown question.
	 */
	private MainActivity openQuestions() {
		MainActivity main = launch(MainActivity.class);
		waitUntil("the first question", () -> text(main, R.id.numquen).contains("Out Of"));
		return main;
	}

	/**
	 * Positions are zero-based, so position 14 is the fifteenth question and 3 is question 4.
	 */
	private static void tapCell(Dialog dialog, int position) {
		tapItem((GridView) dialog.findViewById(R.id.gridviewnolist), position);
	}

	/**
	 * The cast assumes the option's background is a ColorDrawable; any other drawable throws
	 * ClassCastException.
	 */
	private static int background(MainActivity main, int id) {
		return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
	}

	/**
	 * Feeds down, move and up events straight to the view's own touch listener, all at y 100 and
	 * over 100 ms. When fromX is greater than toX the swipe goes left: 400 to 50 passes through
	 * 225. idle() then runs posted work so the screen has changed before the caller asserts.
	 */
	private static void swipe(View view, float fromX, float toX) {
		View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		listener.onTouch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		listener.onTouch(view, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
		idle();
	}

	/**
	 * Returns null when no row has this ppid. The column name is concatenated into the SQL and
	 * only the ppid is bound, so callers pass literal column names.
	 */
	private String column(String column, int ppid) {
		Cursor c = new QuestionDatabase(app).getReadableDatabase().rawQuery("SELECT " + column + " FROM Quen WHERE ppid = ?",
				new String[] { "" + ppid });
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	@Test
	public void firstOpenDownloadsTheFreeShareAndShowsQuestionOneThenTheProPrompt() throws Exception {
		signedIn("9876543210");
		MainActivity main = openQuestions();
		assertEquals("1 Out Of 15", text(main, R.id.numquen));
		assertEquals("What is 20% of 150?", text(main, R.id.textcntainer));
		assertEquals("Percentages", text(main, R.id.texttopic));
		assertEquals("Easy", text(main, R.id.textlevelquesn));
		assertEquals("25", text(main, R.id.textquesnOption1).trim());
		assertEquals("40", text(main, R.id.textquesnOption4).trim());
		assertEquals(60, new SessionManager(app).getLimitVar());
		assertEquals(5, new SessionManager(app).getAdno());

		// The Get Pro prompt is already showing after question 1 loads, without any click.
		Dialog pro = dialog();
		assertEquals("Get Pro", text(pro, R.id.tvtitle));
		pro.findViewById(R.id.primary_buttonforpay).performClick();
		assertEquals(checkpay.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void answeringMarksTheChoiceAndTheRightOptionAndLocksTheOptions() throws Exception {
		signedIn("9876543210");
		MainActivity main = openQuestions();
		click(main, R.id.optionlayout1);
		// Picking option 1 gives it the wrong-choice tint and gives option 2 the correct-answer
		// tint, showing option 2 is right for question 1. Every option is then disabled.
		assertEquals(Color.parseColor("#33b03c26"), background(main, R.id.textquesnOption1));
		assertEquals(Color.parseColor("#331db288"), background(main, R.id.textquesnOption2));
		assertFalse(main.findViewById(R.id.optionlayout3).isEnabled());

		click(main, R.id.imageView2);
		click(main, R.id.optionlayout3);
		// On question 2 option 3 is correct, so it gets the correct tint alone, and option 1's
		// tint from the last question is cleared to transparent.
		assertEquals(Color.parseColor("#331db288"), background(main, R.id.textquesnOption3));
		assertEquals(Color.TRANSPARENT, background(main, R.id.textquesnOption1));
	}

	@Test
	public void buttonsAndSwipesMoveOneQuestionAndPastTheLastAFreeUserGetsThePrompt() throws Exception {
		signedIn("9876543210");
		MainActivity main = openQuestions();
		ContentValues three = new ContentValues();
		// Rewrites question 2's puzzle as Base64 text with an "Options" section. The screen then
		// shows only the text before that section and hides the option layout.
		three.put("puzzle", Base64.getEncoder().encodeToString("Which is prime?\nOptions\n1) 4\n2) 6\n3) 7".getBytes("UTF-8")));
		new QuestionDatabase(app).getWritableDatabase().update("Quen", three, "ppid = ?", new String[] { "2" });
		click(main, R.id.imageView2);
		assertEquals("2 Out Of 15", text(main, R.id.numquen));
		assertEquals("Which is prime?", text(main, R.id.textcntainer));
		assertEquals(View.GONE, main.findViewById(R.id.optionlayout).getVisibility());
		click(main, R.id.imageView1);
		assertEquals("1 Out Of 15", text(main, R.id.numquen));
		// A leftward swipe on the question text moves forward, and a rightward swipe on
		// touch_swipe moves back.
		swipe(main.findViewById(R.id.textcntainer), 400, 50);
		assertEquals("2 Out Of 15", text(main, R.id.numquen));
		swipe(main.findViewById(R.id.touch_swipe), 50, 400);
		assertEquals("1 Out Of 15", text(main, R.id.numquen));

		click(main, R.id.imagebuttongoto);
		tapCell(dialog(), 14);
		assertEquals("15 Out Of 15", text(main, R.id.numquen));
		// Keeps the current dialog so the check below can tell a newly opened Get Pro prompt from
		// this one.
		Dialog before = dialog();
		// Next on the last free question stays at 15 and opens the prompt instead of moving on.
		click(main, R.id.imageView2);
		assertEquals("15 Out Of 15", text(main, R.id.numquen));
		assertTrue(dialog() != before && "Get Pro".equals(text(dialog(), R.id.tvtitle)));
	}

	@Test
	public void answerViewShowsTheStoredAnswerAndQuestionViewGoesBack() throws Exception {
		signedIn("9876543210");
		MainActivity main = openQuestions();
		click(main, R.id.imagebuttonAns);
		assertEquals("20% of 150 = 0.20 x 150 = 30.", text(main, R.id.textcntainer));
		// The answer view swaps in the stored answer and shows the recheck layout. The question
		// button restores the question text.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutidrecheck).getVisibility());
		click(main, R.id.imagebuttonQuesn);
		assertEquals("What is 20% of 150?", text(main, R.id.textcntainer));
	}

	@Test
	public void theHeartTogglesAFavouriteAndTheFavouriteScreenListsOnlyFavourites() throws Exception {
		signedIn("9876543210");
		MainActivity main = openQuestions();
		// Drawer entry 2 is the favourites list; with nothing marked it shows only the empty
		// message.
		drawerEntry(main, 2);
		assertEquals("No Favorites Found", text(main, R.id.textcntainer));

		drawerEntry(main, 1);
		waitUntil("the list", () -> text(main, R.id.numquen).equals("1 Out Of 15"));
		click(main, R.id.imageView2);
		// One tap on the heart of question 2 stores "yes". On question 3 two taps toggle it on and
		// back off, leaving "No".
		click(main, R.id.imagebuttonFavt);
		assertEquals("yes", column("favorites", 2));
		click(main, R.id.imageView2);
		click(main, R.id.imagebuttonFavt);
		click(main, R.id.imagebuttonFavt);
		assertEquals("No", column("favorites", 3));

		drawerEntry(main, 2);
		// Only question 2 remains a favourite, so the favourites list holds one question.
		waitUntil("the favourites", () -> text(main, R.id.numquen).equals("1 Out Of 1"));
		assertTrue(text(main, R.id.textcntainer).startsWith("A car covers 180 km"));
	}

	@Test
	public void theGoToGridJumpsAndMarksNewQuestionsUntilTapped() throws Exception {
		signedIn("9876543210");
		SessionManager sm = new SessionManager(app);
		MainActivity main = openQuestions();
		// Indexes saved here are shown in the grid with a star, e.g. "4*", while other cells show
		// the bare number.
		sm.saveUpdatedQuesnIndexNumbsagain("4,20");
		click(main, R.id.imagebuttongoto);
		Dialog grid = dialog();
		GridView cells = (GridView) grid.findViewById(R.id.gridviewnolist);
		// The grid has 60 cells, matching the stored limit, though a free user can open only 15.
		assertEquals(60, cells.getAdapter().getCount());
		assertEquals("4*", text(cells.getAdapter().getView(3, null, cells), R.id.textViewforgrid));
		assertEquals("3", text(cells.getAdapter().getView(2, null, cells), R.id.textViewforgrid));
		// Tapping cell 3 opens question 4 and drops 4 from the saved list, leaving "20".
		tapCell(grid, 3);
		assertEquals("4 Out Of 15", text(main, R.id.numquen));
		assertEquals("20", sm.getUpdatedQuesnIndexNumbsagain());

		click(main, R.id.imagebuttongoto);
		// Cell 19 is question 20, past the free 15. It raises the prompt and stays on question 4,
		// but it still drops 20, leaving the list empty.
		tapCell(dialog(), 19);
		assertEquals("Get Pro", text(dialog(), R.id.tvtitle));
		assertEquals("4 Out Of 15", text(main, R.id.numquen));
		assertEquals("", sm.getUpdatedQuesnIndexNumbsagain());

		sm.saveUpdatedQuesnIndexNumbsagain("5");
		click(main, R.id.imagebuttongoto);
		GridView again = (GridView) dialog().findViewById(R.id.gridviewnolist);
		assertEquals("5*", text(again.getAdapter().getView(4, null, again), R.id.textViewforgrid));
	}

	@Test
	public void aTopicRestrictsBrowsingAndTheCountAndARecheckAppliesAnApprovedCorrection() throws Exception {
		signedIn("9876543210");
		MainActivity main = openQuestions();
		click(main, R.id.imagefilter);
		GridView topics = (GridView) dialog().findViewById(R.id.gridviewnolist);
		assertEquals("All", text(topics.getAdapter().getView(0, null, topics), R.id.textcateogryname));
		// Position 0 is All and the cell at count minus 2 is Verbal. Choosing it limits browsing
		// to that topic's 2 questions.
		int last = topics.getCount() - 2;
		assertEquals("Verbal", text(topics.getAdapter().getView(last, null, topics), R.id.textcateogryname));
		tapCell(dialog(), last);
		assertEquals("1 Out Of 2", text(main, R.id.numquen));
		assertTrue(text(main, R.id.textcntainer).startsWith("Choose the word closest in meaning to ABUNDANT"));

		click(main, R.id.imagefilter);
		topics = (GridView) dialog().findViewById(R.id.gridviewnolist);
		assertEquals("6", text(topics.getAdapter().getView(1, null, topics), R.id.texttotalquesn));
		tapCell(dialog(), 1);
		assertEquals("1 Out Of 6", text(main, R.id.numquen));
		// Six clicks from 1 of 6 end at 6 of 6, so next does not move past the topic's last
		// question.
		for (int i = 0; i < 6; i++) {
			click(main, R.id.imageView2);
		}
		assertEquals("6 Out Of 6", text(main, R.id.numquen));
		assertEquals("Aptitude", column("maintopic", 14));

		// Three steps back from question 6 land on an Averages question, stored as ppid 9.
		click(main, R.id.imageView1);
		click(main, R.id.imageView1);
		click(main, R.id.imageView1);
		assertEquals("Averages", text(main, R.id.texttopic));
		click(main, R.id.imagebuttonAns);
		// The server returns a correction for ppid 9. The success toast shows, and the stored
		// answer and the shown text both become the corrected one.
		click(main, R.id.btnrecheck);
		waitForToast("Report sent. We will recheck this question");
		assertTrue(column("answer", 9).startsWith("The five numbers add up to"));
		assertEquals(column("answer", 9), text(main, R.id.textcntainer));

		click(main, R.id.imageView1);
		String answer = column("answer", 2);
		click(main, R.id.imagebuttonAns);
		click(main, R.id.btnrecheck);
		// For ppid 2 the report comes back without a change: the recheck layout hides and the
		// stored answer stays the same.
		waitUntil("the report", () -> !text(main, R.id.textcntainer).isEmpty() && main.findViewById(R.id.layoutidrecheck).getVisibility() == View.GONE);
		assertEquals(answer, column("answer", 2));

		((PlacementQuestion) main.getFragmentManager().findFragmentById(R.id.frame_container)).parser = new FailingParser();
		// The fragment now holds a FailingParser, so this recheck shows the error toast.
		click(main, R.id.imagebuttonAns);
		click(main, R.id.btnrecheck);
		waitForToast("Problem Occurred! try again later.");
	}

	@Test
	public void withoutAMobileNumberTheDialogAsksForOneAndUpdatesItOnTheServer() throws Exception {
		String email = newEmail();
		JSONObject user = registerOnServer("Nila", email, "pass123").getJSONObject("user");
		SessionManager sm = new SessionManager(app);
		// The session is created without a mobile number, so opening the questions shows the
		// mobile dialog.
		sm.createLoginSession("Nila", user.getString("id"), null, true);
		sm.saveUserCredentials(email, "Kerala", "");
		sm.saveUserType("free");
		MainActivity main = openQuestions();
		Dialog mobile = dialog();
		((EditText) mobile.findViewById(R.id.editmobno)).setText("12345");
		mobile.findViewById(R.id.btnbasicupdate).performClick();
		waitForToast("Invalid mobile number");
		PlacementQuestion question = (PlacementQuestion) main.getFragmentManager().findFragmentById(R.id.frame_container);
		// With a failing parser the update shows the error toast and the dialog stays open for
		// another try.
		question.parser = new FailingParser();
		mobile.findViewById(R.id.btnbasicupdate).performClick();
		waitForToast("Problem Occurred! try again later.");
		assertTrue(mobile.isShowing());
		question.parser = new JSONParser();
		((EditText) mobile.findViewById(R.id.editmobno)).setText("9123456780");
		mobile.findViewById(R.id.btnbasicupdate).performClick();
		waitUntil("the dialog to close", () -> !mobile.isShowing());

		// Logging in again on the server confirms it stored the new number.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("email", email));
		param.add(new BasicNameValuePair("password", "pass123"));
		JSONObject again = new JSONParser().makeHttpRequest("https://www.quizportal.example/app/android/login", "POST", param);
		assertEquals("9123456780", again.getJSONObject("user").getString("MOBILE"));
	}

	@Test
	public void offlineAFreeUserIsAskedToComeOnlineAndAPaidUserReadsStoredQuestions() throws Exception {
		signedIn("9876543210");
		// A first run while online fills the local bank; the activity is then fully torn down
		// before going offline.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil("the download", () -> text(first.get(), R.id.numquen).contains("Out Of"));
		first.pause().stop().destroy();
		setOnline(false);

		MainActivity offline = launch(MainActivity.class);
		// Offline, a free user gets only the come-online message and the next button is disabled.
		assertEquals("For access please come online", text(offline, R.id.textcntainer));
		assertFalse(offline.findViewById(R.id.imageView2).isEnabled());

		new SessionManager(app).saveUserType("paid");
		// Offline, a paid user reads the stored questions from question 1.
		MainActivity paid = launch(MainActivity.class);
		assertEquals("1 Out Of 15", text(paid, R.id.numquen));
		assertEquals("What is 20% of 150?", text(paid, R.id.textcntainer));
	}

	@Test
	public void getNewQuestionReportsTheNewOnesAndDownloadingKeepsFavourites() throws Exception {
		signedIn("9876543210");
		// Seeds three placeholder rows, with only ppid 2 marked as a favourite, before any
		// download.
		SQLiteDatabase db = new QuestionDatabase(app).getWritableDatabase();
		for (int ppid = 1; ppid <= 3; ppid++) {
			ContentValues cv = new ContentValues();
			cv.put("ppid", ppid);
			cv.put("puzzle", "old");
			cv.put("correctAns", 0);
			cv.put("maintopic", "Aptitude");
			cv.put("favorites", ppid == 2 ? "yes" : "No");
			db.insert("Quen", null, cv);
		}
		new SessionManager(app).afterLoginDataVar(true);
		MainActivity main = launch(MainActivity.class);
		LoadUpdatedQuestion update = (LoadUpdatedQuestion) drawerEntryHeardTwice(main, 7);
		waitUntil("the check", () -> main.findViewById(R.id.centeredloginlayout).getVisibility() == View.VISIBLE);
		// The check still reports 15 new updates while these three rows exist.
		assertEquals("15 new updates for your device", text(main, R.id.beforeupdatestatement1view));

		// With a failing parser, both a repeated broadcast and the start button show the error
		// toast. The user type stays free and the update message is unchanged.
		update.parser = new FailingParser();
		broadcastAgain();
		waitForToast("Problem Occurred! try again later.");
		ShadowToast.reset();
		click(main, R.id.btnstartexam);
		waitForToast("Problem Occurred! try again later.");
		assertEquals("free", new SessionManager(app).getUserCateog());
		assertEquals("15 new updates for your device", text(main, R.id.beforeupdatestatement1view));
		update.parser = new JSONParser();
		click(main, R.id.btnstartexam);
		// The download replaces the bank with 15 rows, keeps ppid 2's favourite and leaves the
		// other rows as "No".
		waitUntil("the download", () -> text(main, R.id.beforeupdatestatement1view).equals("Questions synchronized successfully"));
		assertEquals("yes", column("favorites", 2));
		assertEquals("No", column("favorites", 3));
		assertEquals("No", column("favorites", 4));
		Cursor c = db.rawQuery("SELECT * FROM Quen", null);
		assertEquals(15, c.getCount());
		c.close();
		assertEquals(View.VISIBLE, main.findViewById(R.id.Gotoplacementbutton).getVisibility());
		click(main, R.id.Gotoplacementbutton);
		MainActivity questions = follow(main, MainActivity.class);
		waitUntil("the questions", () -> text(questions, R.id.numquen).equals("1 Out Of 15"));
		// Three next clicks reach question 4, whose heart then marks ppid 4, so downloaded rows
		// accept favourites.
		for (int i = 1; i < 4; i++) {
			click(questions, R.id.imageView2);
		}
		click(questions, R.id.imagebuttonFavt);
		assertEquals("yes", column("favorites", 4));
	}
}
