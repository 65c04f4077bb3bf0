package com.velnovia.ibm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Splash extends Activity {
	Intent localIntent;

	ImageView iconsroll;
	SessionManager sm;

	boolean hasloggedin;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		iconsroll = (ImageView) findViewById(R.id.scentre_icons);
		sm = new SessionManager(this);

		// Login state is read once, before the wait, so changes made during the splash are not
		// seen.
		hasloggedin = sm.isLoggedIn();

		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.scale1);
		iconsroll.startAnimation(animation1);

		Thread logoTimer = new Thread() {
			public void run() {
				try {
					int logoTimer = 0;
					// Sleeps in 100 ms steps until 3000 ms, which is 30 steps or about three
					// seconds.
					while (logoTimer < 3000) {
						sleep(100);
						logoTimer = logoTimer + 100;
					}
					// Back during the wait has closed the splash, so no screen is started.
					if (isFinishing()) {
						return;
					}

					// after timer logic
					if (hasloggedin) {

						// If logged in load new Activity
						localIntent = new Intent(Splash.this,
								MainActivity.class);
						startActivity(localIntent);

						overridePendingTransition(R.anim.login_in,
								R.anim.login_out);

					} else {

						// If no logged in load MainScreen
						localIntent = new Intent(Splash.this, MainScreen.class);
						startActivity(localIntent);

						overridePendingTransition(R.anim.login_in,
								R.anim.login_out);

					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Runs even after an interruption. In that case the splash closes without
					// starting another screen.
					finish();
				}
			}
		};
		logoTimer.start();
	}

}
