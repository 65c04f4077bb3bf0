/*
 * Lists mock tests from three parallel arrays indexed by position: a hidden label, a test id and a
 * title. Each getView inflates a new row and runs four local database queries for that test id:
 * score, answered count, status and finish time. Paid users see every test styled by status alone.
 * For other users, tests with id below 3 are open and unstarted higher ids show as locked. Only
 * finished rows get a click handler that opens the result screen with the test id.
 */
package com.velnovia.ibm.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnovia.ibm.MockupResultDisplay;
import com.velnovia.ibm.R;
import com.velnovia.ibm.SessionManager;
import com.velnovia.ibm.database.QuestionDatabase;
import com.velnovia.ibm.library.TextviewStyle;

public class CustomExamListAdapter extends BaseAdapter {
	Context con;
	LayoutInflater layoutInflater;
	/**
	 * getCount uses noarrayhidden's length, so testidarray and arraytitle must be at least as long
	 * or getView fails at that position.
	 */
	String[] arraytitle,noarrayhidden;
	int[] testidarray;
	QuestionDatabase data;
	SessionManager sm;
	Animation animation1;
	Typeface type ;
	int pos ;

	public CustomExamListAdapter(
			Activity activity,
			String[] noarrayhidden, int[] testidarray, String[] arraytitle) {
		this.con=activity;
		this.noarrayhidden=noarrayhidden;
		this.arraytitle=arraytitle;
		this.testidarray=testidarray;
		data=new QuestionDatabase(con);
		sm=new SessionManager(con);
		// Loaded from assets once and reused for every score view.
		type = Typeface.createFromAsset(con.getResources().getAssets(),"fonts/PrintBold_TT.ttf");
		
		
	}

	@Override
	public int getCount() {
		return noarrayhidden.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than an array element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int  score;
		final String sst,ftime ;
		int noqans;
		layoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated every time and convertView is ignored, so visibility and listeners
		// set for one test never carry over to another.
		View v = layoutInflater.inflate(R.layout.examlistscreenadapter1, parent, false);
		TextView textviewhidden = (TextView)v.findViewById(R.id.testview1);
		TextviewStyle mockstimer = (TextviewStyle)v.findViewById(R.id.mocktimer);
		TextviewStyle titlemock = (TextviewStyle)v.findViewById(R.id.mocktitle);
		TextviewStyle mocknoquesnview = (TextviewStyle)v.findViewById(R.id.mocknoquensn);
		TextView scoreview = (TextView)v.findViewById(R.id.textscoreview);
		
		RelativeLayout layout=(RelativeLayout)v.findViewById(R.id.examscreenbg);
		LinearLayout layout1=(LinearLayout)v.findViewById(R.id.layout_bg);
		LinearLayout layout2=(LinearLayout)v.findViewById(R.id.shll);
		LinearLayout hover=(LinearLayout)v.findViewById(R.id.mock_hover);
		 // Each lookup queries the readable database again, once per row build.
		 score=calcScore(testidarray[position]);
		 noqans=AnsweredQuestion(testidarray[position]);
		sst=checkStatus(testidarray[position]);
		 ftime=getFinishTimefromMock(testidarray[position]);
		
		animation1 = AnimationUtils.loadAnimation(con,
				R.anim.login_in);

		// Start animation.
		hover.startAnimation(animation1);
		
		if(sm.getUserCateog().equalsIgnoreCase("paid")) {
			
			// A null status means the test has no row in the status table yet, so it is shown as
			// unattempted.
			if(sst==null) {
				titlemock.setText(arraytitle[position]);
				layout.setBackgroundResource(R.drawable.unatempted);
				layout1.setBackgroundColor(Color.parseColor("#ecf8b6"));
				layout2.setBackgroundColor(Color.parseColor("#ecf8b6"));

			}
			else if(sst.equalsIgnoreCase("running")){
				titlemock.setText(arraytitle[position]);
				mockstimer.setText("Running..");
				layout.setBackgroundResource(R.drawable.unatempted);
				layout1.setBackgroundColor(Color.parseColor("#ecf8b6"));
				layout2.setBackgroundColor(Color.parseColor("#ecf8b6"));

			}
			else if(sst.equalsIgnoreCase("finish")){
				layout.setBackgroundResource(R.drawable.attempted);
				layout1.setBackgroundColor(Color.parseColor("#fcc1c1"));
				layout2.setBackgroundColor(Color.parseColor("#fcc1c1"));
				scoreview.setVisibility(View.VISIBLE);
                
				scoreview.setTypeface(type);
				scoreview.setText(score + "");

				titlemock.setText(arraytitle[position]);
				mockstimer.setText(""+ftime+" Minutes");
				mocknoquesnview.setText("Attempted:"+noqans);
				layout1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i=new Intent(con,MockupResultDisplay.class);
						i.putExtra("testID", testidarray[position]);
						con.startActivity(i);
						
					}
				});
			
			}
		}
		else{
			
		// Trial gate by test id: ids 1 and 2 are styled as open, while id 3 and above fall into
		// the locked branch.
		if(sst==null && testidarray[position]<3) {
			    titlemock.setText(arraytitle[position]);
				layout.setBackgroundResource(R.drawable.unatempted);
				layout1.setBackgroundColor(Color.parseColor("#ecf8b6"));
				layout2.setBackgroundColor(Color.parseColor("#ecf8b6"));

		}
		else if(sst==null && testidarray[position]>=3){
			
	
			titlemock.setText(arraytitle[position]);
			layout.setBackgroundResource(R.drawable.locked);
			layout1.setBackgroundColor(Color.parseColor("#c0cedd"));
			layout2.setBackgroundColor(Color.parseColor("#c0cedd"));
		}
		else if(sst.equalsIgnoreCase("running") && testidarray[position]<3){
			titlemock.setText(arraytitle[position]);
			mockstimer.setText("Running..");
			layout.setBackgroundResource(R.drawable.unatempted);
			layout1.setBackgroundColor(Color.parseColor("#ecf8b6"));
			layout2.setBackgroundColor(Color.parseColor("#ecf8b6"));

		}
		else if(sst.equalsIgnoreCase("finish") && testidarray[position]<3){
			layout.setBackgroundResource(R.drawable.attempted);
			layout1.setBackgroundColor(Color.parseColor("#fcc1c1"));
			layout2.setBackgroundColor(Color.parseColor("#fcc1c1"));
			scoreview.setVisibility(View.VISIBLE);
            
			scoreview.setTypeface(type);
			scoreview.setText(score + "");

			titlemock.setText(arraytitle[position]);
			mockstimer.setText(""+ftime+" Minutes");
			mocknoquesnview.setText("Attempted:"+noqans);
			layout1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i=new Intent(con,MockupResultDisplay.class);
					i.putExtra("testID", testidarray[position]);
					con.startActivity(i);
					
				}
			});
		
		}
		
	}
	// Set in every case, after the status styling.
	textviewhidden.setText(noarrayhidden[position]);
	
	return v;
	}
	
	/**
	 * Score is the number of answer rows for the test whose myAnswer equals correctAns; for
	 * example, 7 matching rows give 7.
	 */
	public int calcScore(int key){
		
		SQLiteDatabase db=data.getReadableDatabase();
	      int  cnt;
	    	  Cursor getData=db.rawQuery("Select * from  Tablerandomfree where  myAnswer = correctAns and Testid="+key, null);
		         cnt=getData.getCount();
		         getData.close();
		
		return  cnt;
	}
	
	public String checkStatus(int postt){
		SQLiteDatabase db=data.getReadableDatabase();
         String sttt = null;
		Cursor cr=db.rawQuery("Select * from Mocktesttabfree where Testid="+postt+" ", null);
		// Keeps overwriting, so if several rows exist for the test, the last one returned decides
		// the status; with none it stays null.
		while(cr.moveToNext()){
			
		    sttt=cr.getString(cr.getColumnIndex("Status"));
		}
		cr.close();
		
	return sttt;
}
	
	
	public String getFinishTimefromMock(int postt){
		String ftime = null;
		SQLiteDatabase db=data.getReadableDatabase();
		// Only a finished row is read, and at most one.
		Cursor   cr=db.rawQuery("Select * from Mocktesttabfree where Status='finish' and Testid="+postt+" limit 0,1 ", null);
		while(cr.moveToNext()){
			
		      // Read by column position, so it depends on the table's column order.
		      ftime=cr.getString(7);
		}
		cr.close();
		return ftime;
	}
	
	public int AnsweredQuestion(int postt){
		SQLiteDatabase db=data.getReadableDatabase();
	      int   noqs = 0;
		// Any answer value of 0 or below counts as unanswered.
		Cursor   cr=db.rawQuery("Select * from  Tablerandomfree where myAnswer>0 and Testid="+postt, null);
		noqs=cr.getCount();
		cr.close();
		return noqs;
	}
}
