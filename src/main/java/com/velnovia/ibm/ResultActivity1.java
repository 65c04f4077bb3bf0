/*
 * Shows the summary of a finished mock test: a fixed total of 10, the answered and unanswered
 * counts and the score, all read from the starting Intent's extras. It also has a button that
 * opens MockupResultDisplay for the same test ID. onCreate inflates the layout and calls
 * initialize before any label is written. The back icon in the custom action bar closes the
 * screen.
 */
package com.velnovia.ibm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnovia.ibm.checkbox.ButtonRectangle;
import com.velnovia.ibm.database.QuestionDatabase;

public class ResultActivity1 extends ActionBarActivity implements
		View.OnClickListener {
	// UI Listviews
	ListView showresultlist;

	// UI Labels
	TextView tot, ans, unans, score;

	// UI Linearlayout
	LinearLayout layout;

	// UI Buttons
	ButtonRectangle viewdetail;

	// sqliteDatabase
	QuestionDatabase data;

	// int variables
	int calcscore, answeredquestion, unanswered, testID;

	// Strings Variables
	String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		// Must run before the setText calls below, because it assigns tot, ans, unans and score,
		// which stay null until then.
		initialize();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.search_result_title);

		final TextView title = (TextView) findViewById(R.id.srt_title);
		final ImageView iconback = (ImageView) findViewById(R.id.imgback);

		title.setText("MockupExamScreen");

		iconback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The fade starts, but finish() follows at once without waiting for the 300 ms
				// animation to end.
				fadeOinAndviewImage(iconback);
				finish();

			}
		});

		data = new QuestionDatabase(this);
		// The screen must be started with extras, since getExtras() is used without a null check;
		// getInt returns 0 for a missing key such as testID or score.
		testID = getIntent().getExtras().getInt("testID");

		calcscore = getIntent().getExtras().getInt("score");
		answeredquestion = getIntent().getExtras().getInt("Quen");
		// Derived from the fixed total of 10: a Quen of 7 gives 3, and a Quen above 10, say 12,
		// gives -2, which is shown as is.
		unanswered = 10 - (answeredquestion);

		tot.setText("10");
		// Appending "" turns the int into text; TextView.setText(int) would instead treat the
		// number as a string resource id.
		ans.setText(answeredquestion + "");
		unans.setText(unanswered + "");
		score.setText(calcscore + "");
	}

	/**
	 * Fades the view from fully transparent to opaque over 300 ms with an accelerating curve, then
	 * marks it VISIBLE when the animation ends.
	 */
	private void fadeOinAndviewImage(final ImageView imageView) {
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		imageView.startAnimation(fadeIn);
	}

	public void initialize() {

		tot = (TextView) findViewById(R.id.totalquestions);
		ans = (TextView) findViewById(R.id.answeredquestions);
		unans = (TextView) findViewById(R.id.unansweredquestions);
		score = (TextView) findViewById(R.id.scoredans);
		viewdetail = (ButtonRectangle) findViewById(R.id.viewdetail);
		layout = (LinearLayout) findViewById(R.id.linearLayout1);
		showresultlist = (ListView) findViewById(R.id.listViewforfullresult);
		viewdetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// Only the detail button is matched; clicks from any other view fall through with no
		// effect.
		switch (view.getId()) {
		case R.id.viewdetail:
			intent = new Intent(this, MockupResultDisplay.class);
			// The test ID received in onCreate is passed on, so the detail screen opens the same
			// test.
			intent.putExtra("testID", testID);
			startActivity(intent);
			break;
		}
	}
}
