/*
 * Declares an animator wrapper with interpolator, duration, start and running queries;
 * AnimatorListener is an empty hook subclasses may override.
 */
package com.velnovia.ibm.reveal;

import android.view.animation.Interpolator;

import com.velnovia.ibm.adapters.Custom;

public abstract class SupportAnimator {
	public abstract void setInterpolator(Interpolator value);

	public abstract void setDuration(int value);
	
	public void AnimatorListener(Custom ani){
		
	}
	public abstract void start();
	public abstract boolean isRunning();
	public abstract Object get();
	public abstract boolean isNativeAnimator();
}
