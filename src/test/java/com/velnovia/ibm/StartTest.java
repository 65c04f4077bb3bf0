/*
 * Signed out, Splash leads to MainScreen with a four-page pager and register and sign-in buttons;
 * with a saved login session, it starts MainActivity instead.
 */
package com.velnovia.ibm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;

public class StartTest extends AppTestSupport {

	@Test
	public void splashOpensIntroWhenSignedOutAndMainScreenWhenSignedIn() {
		MainScreen intro = follow(launch(Splash.class), MainScreen.class);
		assertEquals(4, ((ViewPager) intro.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("New User?", text(intro, R.id.registerbutton));
		assertEquals("Sign IN", text(intro, R.id.btnsubmit12));

		new SessionManager(app).createLoginSession("Asha", "1", null, true);
		Splash splash = launch(Splash.class);
		// A one-slot array lets the lambda keep the intent it finds, since a captured local must
		// be effectively final.
		final Intent[] next = new Intent[1];
		waitUntil("the next screen", () -> (next[0] = started(splash)) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
