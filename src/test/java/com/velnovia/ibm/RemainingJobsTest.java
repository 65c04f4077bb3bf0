/*
 * Exercises MainActivity's remaining screens and GCMService under Robolectric: the intro pager,
 * drawer rows and footer, testimonials, the Pro and payment screens, store links, the web page and
 * push notifications. Drawer rows and list items are built by asking each ListView's adapter for a
 * view, and links and screen changes are checked through the intents the activity starts. The
 * notification helper hands a message to the service and returns the intent saved in the posted
 * notification. Tests launch that intent through login to reach MainActivity. onlyBrowserFor has
 * to run before the action it affects, because it turns on activity checking for the rest of the
 * test.
 */
package com.velnovia.ibm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnovia.ibm.database.QuestionDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

/** Issue 7: intro, drawer, testimonials, Pro screen, store links, web page and push notifications. */
public class RemainingJobsTest extends AppTestSupport {

	/**
	 * The app's store web page. The footer's share text ends with it, and five stars open it when
	 * no store app handles market links.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=com.velnovia.ibm";
	/**
	 * The publisher page WebPage loads for More Apps when no store app is present.
	 */
	static final String PUB = "https://play.google.com/store/apps/developer?id=SamplePublisher";

	private static ListView drawer(MainActivity main) {
		return (ListView) main.findViewById(R.id.list_slidermenu);
	}

	/**
	 * Builds the row straight from the adapter, so rows that are not laid out on screen, such as
	 * the footer at position 9, can still be tapped.
	 */
	private static View row(MainActivity main, int position) {
		ListView drawer = drawer(main);
		return drawer.getAdapter().getView(position, null, drawer);
	}

	private static void tap(View row, int id) {
		row.findViewById(id).performClick();
		idle();
	}

	/**
	 * Waits until the adapter exists and holds exactly the given number of rows, so a partly
	 * filled list keeps the wait going.
	 */
	private static ListView testimonials(MainActivity main, int rows) {
		ListView list = (ListView) main.findViewById(R.id.listresultuser);
		waitUntil(rows + " testimonials", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	/** Lets a browser, but no store app, handle the given links. */
	private void onlyBrowserFor(String... links) {
		// With activity checking on, starting an intent that nothing resolves fails. A browser is
		// registered only for VIEW intents of these exact links, so market: links stay unresolved
		// and the app falls back to the web pages.
		shadowOf(app).checkActivities(true);
		for (String link : links) {
			ResolveInfo browser = new ResolveInfo();
			browser.activityInfo = new ActivityInfo();
			browser.activityInfo.packageName = "com.example.browser";
			browser.activityInfo.name = "Browser";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
		}
	}

	private String storedAnswer(int ppid) {
		Cursor row = new QuestionDatabase(app).getReadableDatabase().rawQuery("select answer from Quen where ppid = ?", new String[] { "" + ppid });
		// Fails the test when no row has this ppid.
		assertTrue(row.moveToFirst());
		return row.getString(0);
	}

	/** Delivers a push message to GCMService and returns what a tap on its one notification opens. */
	private Intent notificationTap(String... extras) {
		// Every message carries a notice and a title. The extras are key and value pairs taken two
		// at a time, so an odd count throws ArrayIndexOutOfBoundsException.
		Intent message = new Intent(app, GCMService.class).putExtra("Notice", "Notice text").putExtra("title", "Quiz news");
		for (int i = 0; i < extras.length; i += 2) {
			message.putExtra(extras[i], extras[i + 1]);
		}
		Robolectric.buildService(GCMService.class, message).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted, and it is looked up by the service's fixed id.
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(GCMService.NOTIFICATION_ID);
		assertEquals("Quiz news", notification.extras.getString(Notification.EXTRA_TITLE));
		// The intent saved in the content PendingIntent is what a tap on the notification would
		// start.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void introPagesHaveTheirFontAndIconsAndTheDotFollowsThePage() {
		MainScreen intro = launch(MainScreen.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
		int[] dots = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 };
		int[] texts = { R.id.textcomp, R.id.textplacement, R.id.dailypuzzletext, R.id.prize_text };
		Class<?>[] pages = { LayoutOne.class, LayoutTwo.class, LayoutThree.class, LayoutFour.class };
		// Ends back on page 0, so the dot check also covers moving backwards.
		for (int page : new int[] { 0, 1, 2, 3, 0 }) {
			pager.setCurrentItem(page);
			idle();
			for (int d = 0; d < 4; d++) {
				Drawable dot = intro.findViewById(dots[d]).getBackground();
				// Only the dot for the current page uses the large selector; the other three use
				// the small one.
				assertEquals("dot " + d + " on page " + page, d == page ? R.drawable.seclector_dot : R.drawable.seclector_dot_lil,
						shadowOf(dot).getCreatedFromResId());
			}
			// A FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>",
			// which finds the fragment shown for that page.
			android.support.v4.app.Fragment shown = intro.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
			assertEquals(pages[page], shown.getClass());
			TextView text = (TextView) shown.getView().findViewById(texts[page]);
			assertEquals("fonts/PrintBold_TT.ttf", ((ShadowTypeface) Shadow.extract(text.getTypeface())).getFontDescription().getFamilyName());
		}
		for (int icon : new int[] { R.id.dailypuzzle, R.id.placementpaper, R.id.rewardimg }) {
			ImageView image = (ImageView) intro.findViewById(icon);
			assertTrue(image.getDrawable() != null && image.getAnimation() != null);
		}
		assertTrue(((ImageView) intro.findViewById(R.id.placementimage)).getDrawable() != null);
	}

	@Test
	public void drawerShowsTheFreeUserOpensEveryEntryWithItsTitleAndSharesFromTheFooter() throws Exception {
		signedIn("9876543210");
		MainActivity main = launch(MainActivity.class);
		// Row 0 is the header with the user's name and a Get Pro label that starts checkpay.
		View header = row(main, 0);
		assertEquals("Asha Rao", text(header, R.id.drawerusername));
		assertEquals("Get Pro", text(header, R.id.drawerusercateog));
		tap(header, R.id.drawerusercateog);
		assertEquals(checkpay.class.getName(), started(main).getComponent().getClassName());

		// Both arrays are indexed by drawer position. Positions 0 and 5 are not fragment entries,
		// so the loop skips them.
		String[] titles = { "", "IBM Placement Questions", "Favourite Questions", "Mockup Test", "Testimonials", "",
				"About", "Get New Question" };
		Class<?>[] screens = { null, PlacementQuestion.class, PlacementQuestion.class, Examlistscreen.class,
				TestiMonials.class, null, About.class, LoadUpdatedQuestion.class };
		for (int entry : new int[] { 1, 2, 3, 4, 6, 7 }) {
			Fragment screen = drawerEntry(main, entry);
			assertEquals(screens[entry], screen.getClass());
			assertEquals(titles[entry], main.getSupportActionBar().getTitle().toString());
			if (entry == 2) {
				// Favourites reuse PlacementQuestion, told apart by the "favorite" value of the
				// cateogry argument.
				assertEquals("favorite", screen.getArguments().getString("cateogry"));
			}
			if (entry == 6) {
				assertEquals(app.getString(R.string.about_text), text(screen.getView(), R.id.abouttext));
			}
		}

		// Row 9 is the footer. Its share icon sends a text ending in the store link to one named
		// messaging package.
		View footer = row(main, 9);
		tap(footer, R.id.whatsapplink);
		Intent share = started(main);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.whatsapp", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
	}

	@Test
	public void moreAppsAndTopStarsOpenTheStoreAppOrElseTheStoreWebPage() throws Exception {
		signedIn("9876543210");
		MainActivity main = launch(MainActivity.class);
		// With a store app present, entry 5 opens the publisher search.
		drawerEntry(main, 5);
		assertEquals("market://search?q=pub:SamplePublisher", started(main).getDataString());
		View footer = row(main, 9);
		tap(footer, R.id.star3);
		// Three stars start nothing, while four or five open the app's store page.
		assertNull(started(main));
		for (int star : new int[] { R.id.star4, R.id.star5 }) {
			tap(footer, star);
			assertEquals("market://details?id=com.velnovia.ibm", started(main).getDataString());
		}

		// Once only a browser handles these links, More Apps opens WebPage on the publisher page
		// and five stars open the store web page.
		onlyBrowserFor(STORE, PUB);
		drawerEntry(main, 5);
		WebPage web = follow(main, WebPage.class);
		assertEquals("MoreApps", text(web, R.id.srt_title));
		assertEquals(PUB, shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
		tap(footer, R.id.star5);
		assertEquals(STORE, started(main).getDataString());
	}

	@Test
	public void testimonialsComeFromTheServerWithNameCompanyTextAndPhoto() throws Exception {
		signedIn("9876543210");
		ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		MainActivity main = shown.get();
		assertEquals(TestiMonials.class, drawerEntryHeardTwice(main, 4).getClass());
		ListView list = testimonials(main, 5);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ananya Rao", text(row, R.id.testimonyname));
		assertEquals("IBM, Bengaluru", text(row, R.id.testimonycompany));
		assertTrue(text(row, R.id.testimonycontent).startsWith("The aptitude and reasoning sets"));
		ImageView photo = (ImageView) row.findViewById(R.id.testimonyimage);
		// Each row starts with the launcher icon, and the wait ends once the downloaded photo
		// replaces it.
		waitUntil("the photo", () -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);
		// The load date is kept as the two-digit day of the month only.
		assertEquals(new SimpleDateFormat("dd").format(new Date()), new SessionManager(app).getLoadedTestimonyDate());
		// A pause and resume cycle must leave each receiver registered once, not twice.
		shown.pause().stop().start().resume();
		idle();
		assertEachReceiverRegisteredOnce();
	}

	@Test
	public void testimonialsAreDrawnFromTheSavedAnswerOnTheSameDayAndFetchedAgainOnAnother() throws Exception {
		signedIn("9876543210");
		SessionManager sm = new SessionManager(app);
		// Only the day of month is compared, so a saved day equal to today reuses the saved JSON
		// instead of fetching.
		String today = new SimpleDateFormat("dd").format(new Date());
		String saved = "{\"status\":\"Success\",\"data\":[{\"NAME\":\"Saved Name\",\"COMPANY\":\"IBM\",\"TESTIMONIAL\":\"Saved\",\"PHOTO\":\"default.png\"}]}";
		sm.saveJsonResponse(saved);
		sm.saveLoadedTestimonial(today);
		ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		MainActivity main = shown.get();
		drawerEntry(main, 4);
		ListView list = testimonials(main, 1);
		assertEquals("Saved Name", text(list.getAdapter().getView(0, null, list), R.id.testimonyname));

		// "00" never matches a real day, which forces a fetch; the fetch saves today's day and the
		// 5 server rows.
		sm.saveLoadedTestimonial("00");
		drawerEntry(main, 4);
		testimonials(main, 5);
		assertEquals(today, sm.getLoadedTestimonyDate());
		assertEquals(5, new JSONObject(sm.getLoadedJsonResponse()).getJSONArray("data").length());

		sm.saveLoadedTestimonial("00");
		// Starts another fetch and destroys the activity while it loads. The loading dialog must
		// close and no new dialog may appear.
		broadcastAgain();
		Dialog loading = dialog();
		shown.pause().stop().destroy();
		waitUntil("the load to stop", () -> !loading.isShowing());
		assertSame(loading, dialog());
	}

	@Test
	public void proScreenSwitchesProAndTrialFeaturesAndPremiumChecksThePayment() {
		SessionManager sm = new SessionManager(app);
		// The Pro feature text repeats this limit.
		sm.updatequesnlimit(60);
		checkpay pro = launch(checkpay.class);
		assertEquals("IBM Pro", text(pro, R.id.srt_title));
		assertEquals("Pro Features", text(pro, R.id.textfeature));
		assertEquals("60 Questions of all level and automatic update of new questions", text(pro, R.id.statement1view));
		click(pro, R.id.free_user);
		assertEquals("Trial Features", text(pro, R.id.textfeature));
		assertEquals("15 Questions. Only easy and moderate level questions.", text(pro, R.id.statement1view));
		assertEquals("2 Mockup Test.Only Easy level", text(pro, R.id.statement4view));
		click(pro, R.id.premium_user);
		assertEquals("Pro Features", text(pro, R.id.textfeature));

		click(pro, R.id.btnforpayment);
		Premium premium = follow(pro, Premium.class);
		// The payment link carries the device id and is both passed as LURL and loaded in the web
		// view.
		String url = "http://www.quizpay.example/pay/index.php?AK=" + deviceId + "&APP=IBM";
		assertEquals(url, premium.getIntent().getStringExtra("LURL"));
		assertEquals(url, shadowOf((WebView) premium.findViewById(R.id.webView1)).getLastLoadedUrl());
		click(premium, R.id.iconcheckpayment);
		// With no payment recorded, the check reports a free user and the session stays free.
		waitForToast("You are a free user");
		assertEquals("free", sm.getUserCateog());
	}

	@Test
	public void webPageIsTitledWebLinkForAnyOtherCaller() {
		String link = "http://www.quizsite.example/apps";
		// With NO set to "0" the page is titled WebLink and loads the given link.
		WebPage web = launch(WebPage.class, new Intent(app, WebPage.class).putExtra("LURL", link).putExtra("NO", "0"));
		assertEquals("WebLink", text(web, R.id.srt_title));
		assertEquals(link, shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void approvedAnswerNotificationOpensThatQuestionWithTheAnswerForASignedInUser() throws Exception {
		signedIn("9876543210");
		SessionManager sm = new SessionManager(app);
		launch(MainActivity.class);
		// A fresh version registers for push messages (FetchMetadata).
		waitUntil("the registration id", () -> !sm.getSavedRegId().isEmpty());
		// The question bank must be loaded before the notification can change an answer in it.
		waitUntil("the question bank", sm::getLoginDatavar);
		String approved = "The five numbers add up to 10 + 20 + 30 + 40 + 50 = 150; dividing by 5 gives the average 30.";
		// Precondition: the stored answer differs from the approved one, so the final check proves
		// the notification changed it.
		assertNotEquals(approved, storedAnswer(9));

		// An ANSWER and PPID notification opens login, which forwards to MainActivity. The
		// question screen shows ppid 9 and the stored answer becomes the approved one.
		Intent tap = notificationTap("href", "", "Scrno", "1", "ANSWER", approved, "PPID", "9", "LEVEL", "Easy");
		assertEquals(login.class.getName(), tap.getComponent().getClassName());
		MainActivity main = follow(launch(login.class, tap), MainActivity.class);
		PlacementQuestion question = (PlacementQuestion) main.getFragmentManager().findFragmentById(R.id.frame_container);
		waitUntil("question 9", () -> "9".equals(question.puzzleid));
		assertEquals(approved, storedAnswer(9));
	}

	@Test
	public void notificationOpensItsLinkTheProScreenOrTheScreenItNames() throws Exception {
		// A non-empty href opens that link with a VIEW intent.
		Intent link = notificationTap("href", "http://www.quizsite.example/news", "Scrno", "0");
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.quizsite.example/news", link.getDataString());

		// With no link and Scrno 0 the tap opens checkpay in a cleared task. No user is signed in
		// at this point.
		Intent pro = notificationTap("href", "", "Scrno", "0");
		assertEquals(checkpay.class.getName(), pro.getComponent().getClassName());
		assertTrue((pro.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		signedIn("9876543210");
		// After sign-in, Scrno 4 goes through login to MainActivity showing the testimonials
		// fragment.
		Intent screen = notificationTap("href", "", "Scrno", "4");
		assertEquals(login.class.getName(), screen.getComponent().getClassName());
		MainActivity main = follow(launch(login.class, screen), MainActivity.class);
		assertEquals(TestiMonials.class, main.getFragmentManager().findFragmentById(R.id.frame_container).getClass());

		// An ANSWER extra without Scrno falls back to the question screen.
		MainActivity noScreen = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("ANSWER", "An answer"));
		assertEquals(PlacementQuestion.class, noScreen.getFragmentManager().findFragmentById(R.id.frame_container).getClass());
	}
}
