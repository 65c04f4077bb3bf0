/*
 * Drives the account screens as a user would: it fills fields, taps through the shared click
 * helper and follows each started activity, then checks the landing screen and what a fresh
 * SessionManager reports. Tests that create accounts take a new address from newEmail, so they
 * never clash with accounts made by earlier tests. A failing request comes from swapping a
 * screen's parser for FailingParser, and network loss from setOnline(false), which reaches the
 * screens' connectivity receivers.
 */
package com.velnovia.ibm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Register, sign in, forgot password and sign out, against the server stand-in. */
public class AccountTest extends AppTestSupport {

	/**
	 * Sets only the four text fields and leaves the spinner and gender radios as they were, so
	 * repeated calls keep earlier choices; idle() then runs the looper before anything is tapped.
	 */
	private void fillRegistration(Registeractivity screen, String name, String email, String country, String password) {
		((EditText) screen.findViewById(R.id.editName)).setText(name);
		((EditText) screen.findViewById(R.id.editemail)).setText(email);
		((EditText) screen.findViewById(R.id.editcountry)).setText(country);
		((EditText) screen.findViewById(R.id.editpwd)).setText(password);
		idle();
	}

	/**
	 * Spinner selection callbacks arrive through the main looper, not inside setSelection, so
	 * idle() must run before the form is submitted.
	 */
	private void chooseState(Registeractivity screen, int position) {
		((Spinner) screen.findViewById(R.id.editstate)).setSelection(position);
		idle();
	}

	/**
	 * click first waits out any progress dialog, so an earlier sign-in request has ended before
	 * this tap.
	 */
	private void signInWith(login screen, String email, String password) {
		((EditText) screen.findViewById(R.id.loginemail)).setText(email);
		((EditText) screen.findViewById(R.id.loginpassword)).setText(password);
		click(screen, R.id.btnlogin);
	}

	@Test
	public void registerFromTheIntroOpensMainActivityWithTheNewUser() {
		MainScreen intro = launch(MainScreen.class);
		click(intro, R.id.registerbutton);
		Registeractivity form = follow(intro, Registeractivity.class);
		fillRegistration(form, "Meera Nair", newEmail(), "India", "secret1");
		// The assertion below expects spinner position 18 to be Kerala.
		chooseState(form, 18);
		((RadioButton) form.findViewById(R.id.radiofemale)).setChecked(true);
		click(form, R.id.btnsubmit);

		// A separate SessionManager over the app context sees what the register screen stored, not
		// an object that screen holds.
		MainActivity main = follow(form, MainActivity.class);
		SessionManager sm = new SessionManager(app);
		assertTrue(sm.isLoggedIn());
		assertEquals("Meera Nair", sm.getUserName());
		assertEquals("Kerala", AppConstants.regstate);
		// A new registration is expected to be stored as a free account.
		assertEquals("free", sm.getUserCateog());
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		// getView with a null convertView builds a fresh first drawer row, which must show the new
		// user's name.
		assertEquals("Meera Nair", text(drawer.getAdapter().getView(0, null, drawer), R.id.drawerusername));
	}

	@Test
	public void registerRefusesIncompleteBadOfflineAndDuplicateForms() {
		String email = newEmail();
		Registeractivity form = launch(Registeractivity.class);
		fillRegistration(form, "Ravi Kumar", email, "India", "secret1");
		// No gender is checked yet, so the screen must refuse with the missing-parameter toast at
		// once; toast() reads it without waiting.
		chooseState(form, 5);
		click(form, R.id.btnsubmit);
		assertEquals("Required parameter missing", toast());

		((RadioButton) form.findViewById(R.id.radiomale)).setChecked(true);
		// Position 0 counts as no state chosen, even though every other field is filled.
		chooseState(form, 0);
		click(form, R.id.btnsubmit);
		assertEquals("Choose a state", toast());

		// For a non-Indian country the test fills the separate state text field, leaving the
		// malformed email as the only fault.
		fillRegistration(form, "Ravi Kumar", "ravi.example.com", "Nepal", "secret1");
		((EditText) form.findViewById(R.id.editstatenonindian)).setText("Bagmati");
		click(form, R.id.btnsubmit);
		assertEquals("Invalid Email! Entered email is not correct", toast());

		setOnline(false);
		fillRegistration(form, "Ravi Kumar", email, "Nepal", "secret1");
		click(form, R.id.btnsubmit);
		assertEquals("Network Connectivity Error! Check device connection then try login later", toast());

		// The same form contents are now valid, so this submit is expected to reach MainActivity.
		setOnline(true);
		click(form, R.id.btnsubmit);
		follow(form, MainActivity.class);

		Registeractivity again = launch(Registeractivity.class);
		fillRegistration(again, "Ravi K", email, "India", "other12");
		chooseState(again, 5);
		((RadioButton) again.findViewById(R.id.radiomale)).setChecked(true);
		// The duplicate address is refused in the server's reply, which arrives later, so
		// waitForToast is used; started() returning null shows nothing was launched.
		click(again, R.id.btnsubmit);
		waitForToast("Email ID already registered");
		assertNull(started(again));

		// Replacing the screen's parser makes the next request fail, and the screen must show the
		// generic problem toast and stay put.
		again.parser = new FailingParser();
		click(again, R.id.btnsubmit);
		waitForToast("Problem Occurred! try again later.");
		assertNull(started(again));
	}

	@Test
	public void signInStoresTheSessionAndOpensMainActivity() throws Exception {
		String email = newEmail();
		// The account is created directly on the server, so only the sign-in screen itself is
		// exercised.
		registerOnServer("Kiran Das", email, "pass123");
		MainScreen intro = launch(MainScreen.class);
		click(intro, R.id.btnsubmit12);
		login screen = follow(intro, login.class);
		signInWith(screen, email, "pass123");

		follow(screen, MainActivity.class);
		SessionManager sm = new SessionManager(app);
		assertTrue(sm.isLoggedIn());
		assertEquals("Kiran Das", sm.getUserName());
		assertEquals(email, sm.getLoadedEmail());
		assertEquals("free", sm.getUserCateog());
	}

	@Test
	public void signInRefusesWrongPasswordAndEmptyFieldsAndLinksToOtherScreens() throws Exception {
		String email = newEmail();
		registerOnServer("Kiran Das", email, "pass123");
		login screen = launch(login.class);
		// An empty password is rejected on the screen before any request, so the toast is already
		// there.
		signInWith(screen, email, "");
		assertEquals("Required parameter missing", toast());

		signInWith(screen, email, "wrong99");
		// A wrong password must leave the session signed out.
		waitForToast("Invalid Email ID or Password");
		assertFalse(new SessionManager(app).isLoggedIn());

		click(screen, R.id.loginregisterlink);
		follow(screen, Registeractivity.class);
		// A new sign-in screen is launched so that started() reports only what the forgot-password
		// link opens.
		login other = launch(login.class);
		click(other, R.id.loginforgotlink);
		follow(other, ForgotPassword.class);
	}

	@Test
	public void signedInUserGoesOnWithTheNotificationExtras() {
		// A stored session makes the sign-in screen forward at once, carrying the extras of the
		// incoming intent.
		new SessionManager(app).createLoginSession("Asha", "1", null, true);
		Intent tap = new Intent(app, login.class).putExtra("Scrno", "1").putExtra("ANSWER", "42").putExtra("PPID", "3")
				.putExtra("LEVEL", "Easy");
		Intent next = started(launch(login.class, tap));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("Scrno"));
		assertEquals("42", next.getStringExtra("ANSWER"));
		assertEquals("3", next.getStringExtra("PPID"));
		assertEquals("Easy", next.getStringExtra("LEVEL"));
	}

	@Test
	public void forgotPasswordAnswersForKnownUnknownAndEmptyEmails() throws Exception {
		String email = newEmail();
		registerOnServer("Lata", email, "pass123");
		ForgotPassword screen = launch(ForgotPassword.class);
		// An empty email is refused before any request is sent.
		click(screen, R.id.btngivepassword);
		assertEquals("Required parameter missing", toast());

		((EditText) screen.findViewById(R.id.forgotloginEmailid)).setText(email);
		click(screen, R.id.btngivepassword);
		waitForToast("Password sent to your EmailID");

		((EditText) screen.findViewById(R.id.forgotloginEmailid)).setText(newEmail());
		click(screen, R.id.btngivepassword);
		waitForToast("Email ID is not registered");

		// Swapping the parser makes this request fail even though the address is registered.
		screen.parser = new FailingParser();
		((EditText) screen.findViewById(R.id.forgotloginEmailid)).setText(email);
		click(screen, R.id.btngivepassword);
		waitForToast("Problem Occurred! try again later.");
	}

	@Test
	public void signOutClearsTheLoginAndShowsOnlyTheSignInScreen() throws Exception {
		// Signs in a free account without going through the sign-in screen.
		signedIn("9876543210");
		MainActivity main = launch(MainActivity.class);

		// Drawer entry 8 must raise a confirmation dialog; the negative button has to leave the
		// session as it was.
		drawerEntry(main, 8);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(new SessionManager(app).isLoggedIn());

		drawerEntry(main, 8);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Sign-out finishes asynchronously, so the test waits until the session is cleared and the
		// screen is finishing.
		waitUntil("sign-out", () -> !new SessionManager(app).isLoggedIn() && main.isFinishing());
		Intent next = started(main);
		assertEquals(login.class.getName(), next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK leaves the sign-in screen alone in the task, so Back cannot
		// return to the signed-out MainActivity.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(new SessionManager(app).getUserId());

		// After sign-out the splash screen must lead to the intro screen.
		follow(launch(Splash.class), MainScreen.class);
	}
}
