package com.velnovia.ibm.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that fills from the left as its progress (0 to 100) grows.
 */
public class ProcessButton extends Button {

	private int mProgress;
	private final Paint mProgressPaint = new Paint();

	public ProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProcessButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Translucent white, so the text stays readable over the bar.
		mProgressPaint.setColor(0x55FFFFFF);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Values past 100 draw a full bar.
		int width = getWidth() * Math.min(mProgress, 100) / 100;
		if (width > 0) {
			canvas.drawRect(0, 0, width, getHeight(), mProgressPaint);
		}
		super.onDraw(canvas);
	}
}
