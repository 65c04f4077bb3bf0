/*
 * Binds each row of a database cursor to an inflated question row, filling the topic, puzzle,
 * answer and main-topic columns into their text views. Each bind hides the answer and attaches a
 * listener to the toggle label. Showing the answer runs a circular reveal from its centre; hiding
 * it is immediate. The reveal fields are shared by all rows, and each click overwrites them.
 */
package com.velnovia.ibm.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.TextView;

import com.velnovia.ibm.R;
import com.velnovia.ibm.reveal.SupportAnimator;
import com.velnovia.ibm.reveal.ViewAnimationUtils;

public class Custom extends CursorAdapter{

	Animation anim,slideUp;
	/**
	 * Shared across every row; each click recomputes them just before starting its own reveal.
	 */
	int cx,cy;
	int finalRadius;
	SupportAnimator animator;
	ViewAnimationUtils animr = new  ViewAnimationUtils();
	public Custom(Context context, Cursor c) {
		super(context, c);
		
	}
	@Override
	public void bindView(View view, Context arg1, Cursor cursor) {
		
		TextView question = (TextView) view.findViewById(R.id.textquesnname);
		final TextView textvv = (TextView) view.findViewById(R.id.textView2);
		final TextView answer = (TextView) view.findViewById(R.id.ansquestn);
		TextView topic = (TextView) view.findViewById(R.id.placequestntopic);
		TextView maintopic = (TextView) view.findViewById(R.id.textcompanymaintopic);
		
		topic.setText(cursor.getString(cursor.getColumnIndex("topic")));
		question.setText(cursor.getString(cursor.getColumnIndex("puzzle")));
		
		answer.setText(cursor.getString(cursor.getColumnIndex("answer")));
		maintopic.setText(cursor.getString(cursor.getColumnIndex("maintopic")));
		// A recycled row starts hidden again, whatever the previous question showed.
		answer.setVisibility(View.GONE);
		textvv.setText("Show Answer");

		// A fresh listener replaces the recycled view's old one, so the captured answer and label
		// always belong to the row just bound.
		textvv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the view's visibility instead of keeping a flag, because recycled rows are
				// reset to GONE on bind.
				if(answer.getVisibility() != View.VISIBLE){
				
					   answer.setVisibility(View.VISIBLE);
		                // Centre of the answer in its parent's coordinates, e.g. left 0 and right
		                // 400 give cx 200.
		                cx = (answer.getLeft() + answer.getRight()) / 2;
		                cy = (answer.getTop() + answer.getBottom()) / 2;
		                // A 400x120 answer gives radius 400, which exceeds the roughly 209 px
		                // half-diagonal, so the circle covers every corner.
		                finalRadius = Math.max(answer.getWidth(), answer.getHeight());

		                animator =
		                        animr.createCircularReveal(answer, cx, cy, 0, finalRadius);
		                animator.setInterpolator(new AccelerateDecelerateInterpolator());
		                animator.setDuration(500);
		                animator.start();
					textvv.setText("Hide Answer");
				}
				else
				{
					// No reverse animation; the answer just disappears and the label flips back.
					answer.setVisibility(View.GONE);
					textvv.setText("Show Answer");
				}
			
			}
		});
	}

	@Override
	public View newView(Context arg0, Cursor cursor, ViewGroup arg2) {
		LayoutInflater inflater=(LayoutInflater)arg0.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; bindView fills in the content afterwards.
        View v=inflater.inflate(R.layout.placementpaperadapter, null);
		
		return v;
	}

	

	
	}
