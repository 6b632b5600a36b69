/*
 * A Scroller that multiplies every startScroll duration by a settable factor. Other scroller
 * behaviour is left unchanged.
 */
package com.zm.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.RestrictTo;

// 按系数调整滚动动画时长；
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ScrollerCustomDuration extends Scroller {
	/**
	 * The default of 1 keeps the durations the caller asked for.
	 */
	public double mScrollFactor = 1;

	public ScrollerCustomDuration(Context context) {
		super(context);
	}

	public ScrollerCustomDuration(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@SuppressLint("NewApi")
	public ScrollerCustomDuration(Context context, Interpolator interpolator,
			boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	public void setScrollDurationFactor(double scrollFactor) {
		mScrollFactor = scrollFactor;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy,
			int duration) {
		// The product is truncated to an int. A duration of 250 with factor 2 becomes 500, and
		// with factor 0.3 it becomes 75.
		super.startScroll(startX, startY, dx, dy,
				(int) (duration * mScrollFactor));
	}

}
