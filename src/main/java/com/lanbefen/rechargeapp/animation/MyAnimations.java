/*
 * Creates horizontal slide animations for views: each public method passes a start and an end
 * offset to one private builder, which gives every animation a half-second duration and an
 * accelerating curve.
 */
package com.lanbefen.rechargeapp.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in from, or out to, either side of the screen.
 */
public class MyAnimations {

	public Animation inFromRightAnimation() {
		return slide(+1.0f, 0.0f);
	}

	public Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public Animation outToRightAnimation() {
		return slide(0.0f, +1.0f);
	}

	private Animation slide(float fromX, float toX) {
		// Offsets are fractions of the parent's width, so +1.0 starts the view one full parent
		// width to the right and -1.0 one width to the left; Y stays at 0.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
