/*
 * Maps progress 0, 0.5, 1 to 0, 0.5, 1 along a tangent curve, slowest mid-way.
 */
package com.study.listenreading.bean;

import android.view.animation.Interpolator;

/**
 * 描述:先减速后加速的插值器
 */
public class DecelerateAccelerateInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return (float) Math.tan((input * 2 - 1) / 4 * Math.PI) / 2 + 0.5f;
	}

}
