/*
 * A small stand-in for Google Play services' com.google.android.gms.plus.PlusOneButton, used
 * because that library isn't served to this build. Here it only keeps the url and request code
 * it is given and shows a "+1" label, so the view is visible; it does nothing when tapped.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlusOneButton extends FrameLayout {

	private String mUrl;
	private int mActivityRequestCode;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView label = new TextView(context);
		label.setText("+1");
		addView(label, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void initialize(String url, int activityRequestCode) {
		mUrl = url;
		mActivityRequestCode = activityRequestCode;
	}
}
