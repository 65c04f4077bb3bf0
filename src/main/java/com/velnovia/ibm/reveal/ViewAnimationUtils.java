package com.velnovia.ibm.reveal;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Circular reveal through the platform animator, wrapped as a SupportAnimator.
 */
public class ViewAnimationUtils {

	public ViewAnimationUtils() {
	}

	/**
	 * The view must be attached when start() is called, or the platform animator throws.
	 */
	public SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
		return new NativeAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
	}

	/**
	 * Hands every call on to the platform Animator.
	 */
	static class NativeAnimator extends SupportAnimator {

		final Animator animator;

		NativeAnimator(Animator animator) {
			this.animator = animator;
		}

		@Override
		public void setInterpolator(Interpolator value) {
			animator.setInterpolator(value);
		}

		@Override
		public void setDuration(int value) {
			animator.setDuration(value);
		}

		@Override
		public void start() {
			animator.start();
		}

		@Override
		public boolean isRunning() {
			return animator.isRunning();
		}

		@Override
		public Object get() {
			return animator;
		}

		@Override
		public boolean isNativeAnimator() {
			return true;
		}
	}
}
