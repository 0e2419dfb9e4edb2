/*
 * Builds TranslateAnimation objects that slide a view in from, or out to, one of the four edges.
 * Every animation lasts durationMillis and speeds up through an AccelerateInterpolator. Offsets
 * are fractions of the parent's size: vertical moves travel 1.2 parent heights and horizontal ones
 * 1.0 parent widths. Each call returns a new instance, so two views can run their own copies at
 * once.
 */
package com.telvetia.mt.core.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideAnimations {
	/**
	 * Shared duration in milliseconds for all eight animations, so changing it changes every one.
	 */
	private static final int durationMillis = 300;

	/**
	 * The class has no instances, and callers use only the static factories.
	 */
	private SlideAnimations() {
	}

	// slide animation
	/**
	 * 위에서 수직으로 삽입
	 */
	public static Animation slideInFromTop() {
		// The four pairs of arguments are fromX, toX, fromY and toY, each relative to the parent.
		// Here Y runs from -1.2 to 0, so in a parent 1000 px tall the view starts 1200 px above
		// its place and ends in place.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.2f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		in.setDuration(durationMillis);
		// AccelerateInterpolator starts slowly and ends fast, so an incoming view moves quickest
		// just as it lands.
		in.setInterpolator(new AccelerateInterpolator());

		return in;
	}

	/**
	 * 왼쪽에서 수평으로 삽입
	 */
	public static Animation slideInFromLeft() {
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		in.setDuration(durationMillis);
		in.setInterpolator(new AccelerateInterpolator());

		return in;
	}

	/**
	 * 오른쪽에서 수평으로 삽입
	 */
	public static Animation slideInFromRight() {
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		in.setDuration(durationMillis);
		in.setInterpolator(new AccelerateInterpolator());

		return in;
	}

	/**
	 * 아래에서 수직으로 삽입
	 */
	public static Animation slideInFromBottom() {
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.2f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		in.setDuration(durationMillis);
		in.setInterpolator(new AccelerateInterpolator());

		return in;
	}

	/**
	 * 위 쪽으로 수직으로 퇴장
	 */
	public static Animation slideOutToTop() {
		// Outgoing animations reverse the pattern: they start at 0 and end at the edge offset,
		// here -1.2 parent heights.
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.2f);
		out.setDuration(durationMillis);
		out.setInterpolator(new AccelerateInterpolator());

		return out;
	}

	/**
	 * 왼쪽으로 수평 퇴장
	 */
	public static Animation slideOutToLeft() {
		// Ends one full parent width to the left, so a view as wide as its parent ends just
		// outside the left edge.
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		out.setDuration(durationMillis);
		out.setInterpolator(new AccelerateInterpolator());

		return out;
	}

	/**
	 * 오른쪽으로 수평 퇴장
	 */
	public static Animation slideOutToRight() {
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		out.setDuration(durationMillis);
		out.setInterpolator(new AccelerateInterpolator());

		return out;
	}

	/**
	 * 아래로 퇴장 슬라이딩
	 */
	public static Animation slideOutToBottom() {
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.2f);
		out.setDuration(durationMillis);
		out.setInterpolator(new AccelerateInterpolator());

		return out;
	}
}
