/*
 * Covers the mock test flow: the grid of tests in MainActivity opened with Scrno "3", the start
 * screen, the timed question screen, the result with its per-question detail, and the leaderboard.
 * Results are checked on screen through the shared view helpers and in the local QuestionDatabase,
 * where Tablerandomfree holds the questions drawn for a test and Mocktesttabfree holds the test's
 * status, score and end time. startTestOne returns the ActivityController rather than the
 * activity, so a test can pause, stop and destroy the question screen and check what was saved.
 */
package com.velnovia.ibm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnovia.ibm.database.QuestionDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The mock test list, a test itself, its result and the leaderboard, against the stand-in. */
public class MockTest extends AppTestSupport {

	/**
	 * Holds the per-test device id, which makes the name unique, so the leaderboard test can find
	 * this user's row.
	 */
	private String userName;

	/**
	 * Registers a fresh account, stores it as a signed-in free user, then opens the test grid and
	 * waits until its adapter is set, because the list fills asynchronously.
	 */
	private MainActivity mockList() throws Exception {
		userName = "Tara " + deviceId;
		JSONObject user = registerOnServer(userName, newEmail(), "pass123").getJSONObject("user");
		SessionManager sm = new SessionManager(app);
		sm.createLoginSession(userName, user.getString("id"), null, true);
		sm.saveUserCredentials("t@example.com", "Kerala", "9876543210");
		sm.saveUserType("free");
		sm.afterLoginDataVar(true);
		Intent intent = new Intent(app, MainActivity.class).putExtra("Scrno", "3");
		MainActivity main = launch(MainActivity.class, intent);
		waitUntil("the list", () -> grid(main).getAdapter() != null);
		return main;
	}

	private static GridView grid(Activity main) {
		return (GridView) main.findViewById(R.id.gridlayoutexamlist);
	}

	/**
	 * Test numbers start at 1 and grid positions at 0, so test 1 is position 0.
	 */
	private static void tapTest(MainActivity main, int test) {
		tapItem(grid(main), test - 1);
	}

	/** Starts test 1 from the list through its start screen. */
	private ActivityController<MockupTestNewActivity> startTestOne(MainActivity main) {
		tapTest(main, 1);
		StartScreenMockupActivity start = follow(main, StartScreenMockupActivity.class);
		click(start, R.id.btnstartexam);
		// The question screen is built with buildActivity rather than follow, so the controller
		// survives and can drive its lifecycle later.
		Intent intent = started(start);
		assertEquals(MockupTestNewActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MockupTestNewActivity> test = Robolectric.buildActivity(MockupTestNewActivity.class, intent).setup();
		// "1 / 10" shows that the questions are loaded and the first one is shown.
		waitUntil("the questions", () -> text(test.get(), R.id.mocktestcount).equals("1 / 10"));
		return test;
	}

	/**
	 * Reads the answers in _id order, which is the order the screen presents them; each value is
	 * an option number from 1 to 4, used as OPTIONS[value - 1].
	 */
	private int[] correctAnswers() {
		Cursor c = new QuestionDatabase(app).getReadableDatabase()
				.rawQuery("SELECT correctAns FROM Tablerandomfree WHERE Testid = ? ORDER BY _id", new String[] { "1" });
		int[] answers = new int[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			answers[i] = c.getInt(0);
		}
		c.close();
		return answers;
	}

	/**
	 * Indexed by option number minus one.
	 */
	private static final int[] OPTIONS = { R.id.mockoption1, R.id.mockoption2, R.id.mockoption3, R.id.mockoption4 };

	/**
	 * Returns the first Mocktesttabfree value for test 1, or null if that test has no row; the
	 * column name is joined into the SQL, so callers pass constant names only.
	 */
	private String mockRow(String column) {
		Cursor c = new QuestionDatabase(app).getReadableDatabase().rawQuery("SELECT " + column + " FROM Mocktesttabfree WHERE Testid = ?", new String[] { "1" });
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	@Test
	public void theListShowsTenTestsWithTwoOpenForAFreeUserAndALockedOneShowsThePrompt() throws Exception {
		MainActivity main = mockList();
		GridView grid = grid(main);
		assertEquals(10, grid.getAdapter().getCount());
		// getCreatedFromResId names the drawable each cell was built from: position 1 (test 2)
		// must be open and position 2 (test 3) locked.
		int open = shadowOf(grid.getAdapter().getView(1, null, grid).findViewById(R.id.examscreenbg).getBackground()).getCreatedFromResId();
		int locked = shadowOf(grid.getAdapter().getView(2, null, grid).findViewById(R.id.examscreenbg).getBackground()).getCreatedFromResId();
		assertEquals(R.drawable.unatempted, open);
		assertEquals(R.drawable.locked, locked);
		// A locked test must show the upgrade dialog and start nothing.
		tapTest(main, 3);
		assertEquals("Get Pro", text(dialog(), R.id.tvtitle));
		assertEquals(null, started(main));
	}

	@Test
	public void startOpensTenQuestionsOfTheLevelAndTryLaterReturns() throws Exception {
		MainActivity main = mockList();
		tapTest(main, 1);
		StartScreenMockupActivity start = follow(main, StartScreenMockupActivity.class);
		// "Try later" must close the start screen without starting the test.
		click(start, R.id.trylaterview);
		assertTrue(start.isFinishing());

		MockupTestNewActivity test = startTestOne(main).get();
		assertEquals(10, correctAnswers().length);
		assertEquals("running", mockRow("Status"));
		// All ten drawn questions must be of the Easy level.
		Cursor easy = new QuestionDatabase(app).getReadableDatabase().rawQuery("SELECT * FROM Tablerandomfree WHERE Strcheck = ?", new String[] { "Easy" });
		assertEquals(10, easy.getCount());
		easy.close();
		assertTrue(text(test, R.id.mocktestquestion).length() > 0);
		assertTrue(text(test, R.id.mockoption4).length() > 0);
	}

	@Test
	public void choicesMovingAndTheClockAreKeptWhenTheTestIsLeftAndResumed() throws Exception {
		MainActivity main = mockList();
		ActivityController<MockupTestNewActivity> running = startTestOne(main);
		MockupTestNewActivity test = running.get();
		click(test, R.id.mockoption2);
		click(test, R.id.mocknext);
		assertEquals("2 / 10", text(test, R.id.mocktestcount));
		click(test, R.id.mockoption3);
		// Advancing the looper 65 seconds from a 20-minute limit leaves 18:55, so the clock must
		// read 18:5x.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		String clock = text(test, R.id.mocktesttimer);
		assertTrue(clock.startsWith("18:5"));

		// Leaving the screen saves the remaining time in milliseconds: 18:55 is 1,135,000, and the
		// lower bound allows for looper drift.
		running.pause().stop().destroy();
		long saved = new SessionManager(app).getsavedMockTestTime();
		assertTrue(saved <= 1135000 && saved > 1100000);

		MainActivity list = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("Scrno", "3"));
		waitUntil("the list", () -> grid(list).getAdapter() != null);
		// While test 1 runs, tapping another test must raise the already-running dialog instead of
		// starting it.
		tapTest(list, 2);
		assertTrue(text(dialog(), R.id.tvtitlecontent).startsWith("Already Running Mockup Test No.1"));
		// Test 1 resumes straight into its question screen at question 1, with the earlier choices
		// highlighted and the clock unchanged.
		tapTest(list, 1);
		MockupTestNewActivity resumed = follow(list, MockupTestNewActivity.class);
		assertEquals("1 / 10", text(resumed, R.id.mocktestcount));
		assertEquals(Color.parseColor("#5540a0ff"), ((ColorDrawable) resumed.findViewById(R.id.mockoption2).getBackground()).getColor());
		click(resumed, R.id.mocknext);
		assertEquals(Color.parseColor("#5540a0ff"), ((ColorDrawable) resumed.findViewById(R.id.mockoption3).getBackground()).getColor());
		assertEquals(clock, text(resumed, R.id.mocktesttimer));
	}

	@Test
	public void finishingScoresTheAnswersPostsThemAndShowsTheResultAndItsDetail() throws Exception {
		MainActivity main = mockList();
		MockupTestNewActivity test = startTestOne(main).get();
		int[] right = correctAnswers();
		// The first three answers are right; the fourth takes the next option round, right % 4 +
		// 1, so an answer of 4 gives 1 and an answer of 2 gives 3.
		for (int i = 0; i < 4; i++) {
			int choice = i < 3 ? right[i] : right[i] % 4 + 1;
			click(test, OPTIONS[choice - 1]);
			click(test, R.id.mocknext);
		}
		click(test, R.id.mockfinish);
		ResultActivity1 result = follow(test, ResultActivity1.class);
		// Ten questions, four answered, six unanswered, and three scored.
		assertEquals("10", text(result, R.id.totalquestions));
		assertEquals("4", text(result, R.id.answeredquestions));
		assertEquals("6", text(result, R.id.unansweredquestions));
		assertEquals("3", text(result, R.id.scoredans));
		assertEquals("finish", mockRow("Status"));
		assertEquals("3", mockRow("Score"));
		// The list later shows this end time as "1 Minutes".
		assertEquals("1", mockRow("Endtime"));

		// Rewrites question 2 with three options, so its detail row must show the text before
		// "Options" and hide the option layout.
		ContentValues three = new ContentValues();
		three.put("puzzle", "Which is prime?\nOptions\n1) 4\n2) 6\n3) 7");
		new QuestionDatabase(app).getWritableDatabase().update("Tablerandomfree", three, "Testid = ? AND Qid = ?", new String[] { "1", "2" });
		click(result, R.id.viewdetail);
		MockupResultDisplay detail = follow(result, MockupResultDisplay.class);
		ListView rows = (ListView) detail.findViewById(R.id.showrresultinactivity);
		ListAdapter adapter = rows.getAdapter();
		assertEquals(10, adapter.getCount());
		View threeOptions = adapter.getView(1, null, rows);
		assertEquals("Which is prime?", text(threeOptions, R.id.textquesnname).trim());
		assertEquals(View.GONE, threeOptions.findViewById(R.id.layoutclickresultcustom).getVisibility());
		// getChildAt returns a row the list has laid out, whose click handler is live, unlike the
		// detached rows from getView.
		View shown = rows.getChildAt(0);
		shown.findViewById(R.id.textView2).performClick();
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ansquestn).getVisibility());
		assertEquals("Hide Answer", text(shown, R.id.textView2));
		View wrong = adapter.getView(3, null, rows);
		int[] options = { R.id.textquesnOption1, R.id.textquesnOption2, R.id.textquesnOption3, R.id.textquesnOption4 };
		// The right option turns green and the chosen one red; the chosen index choice - 1 equals
		// right % 4, so an answer of 2 marks index 2.
		assertEquals(Color.parseColor("#331db288"), ((ColorDrawable) wrong.findViewById(options[right[3] - 1]).getBackground()).getColor());
		assertEquals(Color.parseColor("#33b03c26"), ((ColorDrawable) wrong.findViewById(options[right[3] % 4]).getBackground()).getColor());

		MainActivity list = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("Scrno", "3"));
		waitUntil("the list", () -> grid(list).getAdapter() != null);
		View row = grid(list).getAdapter().getView(0, null, grid(list));
		assertEquals("3", text(row, R.id.textscoreview));
		assertEquals("1 Minutes", text(row, R.id.mocktimer));
		assertEquals("Attempted:4", text(row, R.id.mocknoquensn));
		// Tapping a finished test's row must open its detail.
		row.findViewById(R.id.layout_bg).performClick();
		assertEquals(MockupResultDisplay.class.getName(), started(list).getComponent().getClassName());
	}

	@Test
	public void whenTheTimeRunsOutTheTestFinishesByItself() throws Exception {
		MainActivity main = mockList();
		MockupTestNewActivity test = startTestOne(main).get();
		click(test, OPTIONS[correctAnswers()[0] - 1]);
		// Advancing 21 minutes passes the 20-minute limit, so the test must finish by itself with
		// one right answer and an end time of 20.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
		ResultActivity1 result = follow(test, ResultActivity1.class);
		assertEquals("1", text(result, R.id.scoredans));
		assertEquals("20", mockRow("Endtime"));
	}

	@Test
	public void theLeaderboardRunsOneLoadAtATimeListsEachPlayerOnceAndStopsWithItsScreen() throws Exception {
		// Posts a score for a new user directly to the server, so the leaderboard has at least one
		// player.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("UID", signedIn("9876543210")));
		param.add(new BasicNameValuePair("TESTID", "1"));
		param.add(new BasicNameValuePair("SCORE", "7"));
		param.add(new BasicNameValuePair("EXAM", "IBM"));
		new JSONParser().makeHttpRequest(AppConstants.urlMockupTestResult, "POST", param);
		ActivityController<ResultScoreCard> shown = Robolectric.buildActivity(ResultScoreCard.class).setup();
		// Two broadcasts at once must start only one load, and a third after the load must not add
		// rows.
		broadcastAgain();
		broadcastAgain();
		waitForTasks();
		ListView rows = (ListView) shown.get().findViewById(R.id.listresultuser);
		int players = rows.getAdapter().getCount();
		assertTrue(players > 0);
		broadcastAgain();
		waitForTasks();
		assertEquals(players, rows.getAdapter().getCount());

		shown.pause().stop().destroy();
		ActivityController<ResultScoreCard> left = Robolectric.buildActivity(ResultScoreCard.class).setup();
		// Starts a load, then destroys the screen while its dialog is showing; the dialog must
		// close.
		broadcastAgain();
		Dialog loading = dialog();
		left.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// Waits for the screen's background thread to end, then checks that no new dialog appeared
		// for the destroyed screen.
		left.get().timerThread.join(10000);
		idle();
		assertSame(loading, dialog());
	}

	@Test
	public void theMenuOpensTheLeaderboardBestFirstWithTheUsersRank() throws Exception {
		MainActivity main = mockList();
		MockupTestNewActivity test = startTestOne(main).get();
		// One right answer and then finish, so the user's score is 1.
		click(test, OPTIONS[correctAnswers()[0] - 1]);
		click(test, R.id.mockfinish);
		follow(test, ResultActivity1.class);

		shadowOf(main).clickMenuItem(R.id.actionid);
		ResultScoreCard board = follow(main, ResultScoreCard.class);
		waitUntil("the ranking", () -> text(board, R.id.your_score).equals("1"));
		ListView rows = (ListView) board.findViewById(R.id.listresultuser);
		int rank = Integer.parseInt(text(board, R.id.your_rank));
		assertTrue(rank >= 1);
		assertTrue(Integer.parseInt(text(board, R.id.total_user)) >= rank);
		ListAdapter adapter = rows.getAdapter();
		// Scores must not increase down the list.
		int previous = Integer.MAX_VALUE;
		for (int i = 0; i < adapter.getCount(); i++) {
			int score = Integer.parseInt(text(adapter.getView(i, null, rows), R.id.userpoint));
			assertTrue(score <= previous);
			previous = score;
		}
		// The user's row is checked only when the rank falls within the rows shown; names are
		// compared case-insensitively.
		if (rank <= adapter.getCount()) {
			assertEquals(userName.toLowerCase(), text(adapter.getView(rank - 1, null, rows), R.id.username).toLowerCase());
		}
	}
}
