/*
 * Lists the stored result rows of one mockup test. The test number arrives in the testID extra (0
 * if missing), print queries that test's rows ordered by _id, and ResultCustom renders them from
 * the open cursor. initialize must run before print, because print uses the list and the database
 * helper that initialize creates. The cursor stays open while the list is shown and is closed in
 * onDestroy along with the helper.
 */
package com.velnovia.ibm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnovia.ibm.adapters.ResultCustom;
import com.velnovia.ibm.database.QuestionDatabase;

public class MockupResultDisplay extends ActionBarActivity {
	ListView showresultlist;
	QuestionDatabase data;
	int testid;
@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		setContentView(R.layout.resultinlistactivity);
		initialize();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// setDisplayOptions with a single flag replaces all display options, so the bar shows only
		// the custom search_result_title view, whose title text and back icon are set below.
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getSupportActionBar().setCustomView(R.layout.search_result_title);
		TextView title=(TextView)findViewById(R.id.srt_title);
		final ImageView iconback=(ImageView)findViewById(R.id.imgback);
		title.setText("Mockup Result");
		iconback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts a 300 ms fade-in of the icon and finishes the activity straight away.
				fadeOinAndviewImage(iconback);
				finish();
			}
		});
		testid=getIntent().getIntExtra("testID", 0);
		print();
	}
	 /**
	  * Fades the view from fully transparent to opaque over 300 ms on an accelerating curve, then
	  * sets it visible when the animation ends.
	  */
	 private void fadeOinAndviewImage(final ImageView textContainer2) {

	        Animation fadeIn = new AlphaAnimation(0, 1);
	        fadeIn.setInterpolator(new AccelerateInterpolator());
	        fadeIn.setDuration(300);

	        fadeIn.setAnimationListener(new Animation.AnimationListener() {

	            @Override
	            public void onAnimationEnd(Animation animation) {

	            	textContainer2.setVisibility(View.VISIBLE);

	            }

	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }

	            @Override
	            public void onAnimationStart(Animation animation) {

	            }
	        });
	        textContainer2.startAnimation(fadeIn);
	    }
		public void initialize(){
			showresultlist=(ListView)findViewById(R.id.showrresultinactivity);
			
			
			data= new QuestionDatabase(this);
		}
		public void print(){
			showresultlist.setVisibility(View.VISIBLE);
			 SQLiteDatabase db = data.getReadableDatabase();                                                                                     
			 // Testid is matched against the integer taken from the intent, so a missing extra
			 // selects any rows stored with Testid 0.
			 Cursor c = db.rawQuery("SELECT * from "+QuestionDatabase.Tablerandomfree+" where Testid="+testid+" ORDER BY _id asc ", null);
			 ResultCustom adap = new ResultCustom(this, c);
			 showresultlist.setAdapter(adap);
			 adap.notifyDataSetChanged();

		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Closes the cursor that print() handed to the adapter, then the helper.
			((ResultCustom) showresultlist.getAdapter()).getCursor().close();
			data.close();
		}
}
