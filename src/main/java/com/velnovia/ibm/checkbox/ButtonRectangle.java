package com.velnovia.ibm.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain rectangular button, placed from layouts.
 */
public class ButtonRectangle extends Button {

	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
