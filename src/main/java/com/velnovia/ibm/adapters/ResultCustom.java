/*
 * Binds each cursor row of a puzzle result to a card. The stored puzzle text is split at "Options"
 * into a question and up to four option texts. The correct option is tinted green with a right
 * mark, and a different chosen option is tinted red with a wrong mark. newView inflates the row
 * layout and bindView refills it, resetting the option marks, tints and answer visibility each
 * time so recycled rows carry nothing over. A label under the card reveals the answer with a
 * circular reveal animation or hides it again.
 */
package com.velnovia.ibm.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovia.ibm.R;
import com.velnovia.ibm.reveal.SupportAnimator;
import com.velnovia.ibm.reveal.ViewAnimationUtils;

public class ResultCustom extends CursorAdapter {
	

	Animation anim,slideUp;
	/**
	 * Reveal centre and radius, rewritten on each "Show Answer" tap just before they are used, so
	 * rows sharing them cannot see stale values.
	 */
	int cx,cy,finalRadius;
	
	/**
	 * One helper per adapter; animator keeps the most recently started reveal.
	 */
	ViewAnimationUtils animUtils=new ViewAnimationUtils();
    SupportAnimator animator ;
	


	public ResultCustom(Context context,Cursor c) {
		super(context,c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {


		final LinearLayout layoutclick=(LinearLayout) view.findViewById(R.id.layoutclickresultcustom);



		final TextView questiontitle=(TextView)view.findViewById(R.id.textquesnname);
		final TextView questionOption1=(TextView)view.findViewById(R.id.textquesnOption1);
		final TextView questionOption2=(TextView)view.findViewById(R.id.textquesnOption2);
		final TextView questionOption3=(TextView)view.findViewById(R.id.textquesnOption3);
		final TextView questionOption4=(TextView)view.findViewById(R.id.textquesnOption4);


		final TextView textvv= (TextView) view.findViewById(R.id.textView2);

		final TextView answer=(TextView)view.findViewById(R.id.ansquestn);

		String puzzleQ=cursor.getString(cursor.getColumnIndex("puzzle"));
		// Option numbers 1 to 4; values outside that range tint and mark no option.
		Integer correctAns=cursor.getInt(cursor.getColumnIndex("correctAns"));
		Integer myAnswer=cursor.getInt(cursor.getColumnIndex("myAnswer"));


		String onlyQue=getQuestionOnly(puzzleQ);
		questiontitle.setText(onlyQue);

		String [] puzzleOpionArray=getQuestionOption(puzzleQ);

		// Text without "Options" gets the two-entry fallback array, and three options give four
		// entries; the option block is hidden for those rows.
		if(puzzleOpionArray.length>4){

			layoutclick.setVisibility(View.VISIBLE);

			questionOption1.setText(puzzleOpionArray[1]);
			questionOption2.setText(puzzleOpionArray[2]);
			questionOption3.setText(puzzleOpionArray[3]);
			questionOption4.setText(puzzleOpionArray[4]);

			// Drawables and tints are first set to their neutral defaults because the row may be a
			// recycled view that still shows the marks of another question.
			questionOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_one, 0, 0, 0);
			questionOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_two, 0, 0, 0);
			questionOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_three, 0, 0, 0);
			questionOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_four, 0, 0, 0);

			questionOption1.setBackgroundColor(Color.parseColor("#80ffffff"));
			questionOption2.setBackgroundColor(Color.parseColor("#80ffffff"));
			questionOption3.setBackgroundColor(Color.parseColor("#80ffffff"));
			questionOption4.setBackgroundColor(Color.parseColor("#80ffffff"));

			// The green tint and right mark go on the option whose number matches correctAns.
			if(correctAns>0){
				if(correctAns==1){

					questionOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_one, 0, R.drawable.right, 0);
					questionOption1.setBackgroundColor(Color.parseColor("#331db288"));

				}else if(correctAns==2){
					questionOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_two, 0, R.drawable.right, 0);
					questionOption2.setBackgroundColor(Color.parseColor("#331db288"));
				}else if(correctAns==3){
					questionOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_three, 0, R.drawable.right, 0);
					questionOption3.setBackgroundColor(Color.parseColor("#331db288"));
				}else if(correctAns==4){
					questionOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_four, 0, R.drawable.right, 0);
					questionOption4.setBackgroundColor(Color.parseColor("#331db288"));
				}
			}

			// When the chosen option equals the correct one, nothing is overwritten and the green
			// mark from above stands.
			if(myAnswer>0  && myAnswer!=correctAns){
				if(myAnswer==1){
					questionOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_one, 0, R.drawable.wrong, 0);
					questionOption1.setBackgroundColor(Color.parseColor("#33b03c26"));

				}else if(myAnswer==2){
					questionOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_two, 0, R.drawable.wrong, 0);
					questionOption2.setBackgroundColor(Color.parseColor("#33b03c26"));

				}else if(myAnswer==3){
					questionOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_three, 0, R.drawable.wrong, 0);
					questionOption3.setBackgroundColor(Color.parseColor("#33b03c26"));
				}else if(myAnswer==4){
					questionOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.numb_four, 0, R.drawable.wrong, 0);
					questionOption4.setBackgroundColor(Color.parseColor("#33b03c26"));
				}
			}else if(myAnswer==0){
				questionOption1.setBackgroundColor(Color.parseColor("#80ffffff"));
				questionOption2.setBackgroundColor(Color.parseColor("#80ffffff"));
				questionOption3.setBackgroundColor(Color.parseColor("#80ffffff"));
				questionOption4.setBackgroundColor(Color.parseColor("#80ffffff"));
			}


		}else{
			layoutclick.setVisibility(View.GONE);
		}
		
		answer.setText(cursor.getString(cursor.getColumnIndex("answer")));
		// A recycled row starts hidden again, whatever the previous question showed.
		answer.setVisibility(View.GONE);
		textvv.setText("Show Answer");

		// A new listener is installed on each bind, capturing this row's views, so the toggle
		// always acts on the answer of the question now shown.
		textvv.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {


				// The view is made visible before the reveal starts. The centre is the midpoint of
				// its bounds and the radius is its larger side, e.g. left 0, right 400, top 0,
				// bottom 100 gives cx 200, cy 50, finalRadius 400.
				if(answer.getVisibility() != View.VISIBLE){
					answer.setVisibility(View.VISIBLE);


						cx = (answer.getLeft() + answer.getRight()) / 2;
						cy = (answer.getTop() + answer.getBottom()) / 2;

						finalRadius = Math.max(answer.getWidth(), answer.getHeight());

						animator = animUtils.createCircularReveal(answer, cx, cy, 0,finalRadius);
						animator.setInterpolator(new AccelerateDecelerateInterpolator());
						animator.setDuration(500);
						animator.start();

					textvv.setText("Hide Answer");

				 }else{
					// Hiding is immediate, with no animation.
					answer.setVisibility(View.GONE);

					textvv.setText("Show Answer");
				}
			}
		});


	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		View  v = inflater.inflate(R.layout.other, null);
		return v;
	}
	
	public String  getQuestionOnly(String question){

		
		// Only text before the first "Options" is kept. Because split drops trailing empty
		// strings, "Q? Options" yields one piece and is returned whole, marker included.
		String [] puzzleQArray=question.split("Options");
		
		if(puzzleQArray.length>1){
			
			question=puzzleQArray[0];
			
		}
		
		return question;
	}

	// Splits the text after "Options" on the markers "1)".."4)"; entries 1..4 hold the option texts
	public String [] getQuestionOption(String question){
		
		String [] puzzleODArray= null;
		// Fallback for text without "Options". Its length of 2 makes bindView hide the option
		// block.
		String [] puzzleOAArray= {"",""};
		String puzzleOD="";
		
		String [] puzzleQArray=question.split("Options");
		
		if(puzzleQArray.length>1){

			// Only the piece after the first "Options" is used, so text after a second marker is
			// dropped. Newlines are removed first. Any "1)" to "4)" inside an option also becomes
			// a separator, so "f(2)" splits that option. Example: " 1) a 2) b 3) c 4) d" becomes "
			// | a | b | c | d".
			puzzleOD=puzzleQArray[1].replace("\n", "").replace("1)", "|").replace("2)","|").replace("3)", "|").replace("4)", "|");
			
			// The pipe is wrapped in a character class because a bare | is regex alternation. The
			// example above splits into [" ", " a ", " b ", " c ", " d"], and entry 0 is whatever
			// preceded "1)".
			puzzleODArray=puzzleOD.split("[|]");
			
			return puzzleODArray;
		}else{
			return puzzleOAArray;
		}
		
										
	}

}
