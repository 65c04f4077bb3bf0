package com.velnovia.ibm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView placed from layouts; callers set the font themselves.
 */
public class TextviewStyle extends TextView {

	public TextviewStyle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
