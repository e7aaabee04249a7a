/*
 * Builds a horizontal slide animation whose duration grows with the distance travelled, so one
 * full screen width of travel lasts four seconds.
 */
package com.study.listenreading.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.study.listenreading.bean.DecelerateAccelerateInterpolator;

public class AnimationHelper {

	public static Animation createTranslateAnim(Context context, int fromX, int toX) {
		Animation tlAnim = new TranslateAnimation(fromX, toX, 0.0f, 0.0f);
		// Example: moving 540 px on a 1080 px wide screen gives 0.5 × 4000 = 2000 ms. Equal fromX
		// and toX give a zero duration.
		long duration = (long) ((Math.abs(toX - fromX) * 1.0f / ScreenUtils.getScreenWidth(context)) * 4000);
		tlAnim.setDuration(duration);
		tlAnim.setInterpolator(new DecelerateAccelerateInterpolator());
		tlAnim.setFillAfter(true);
		return tlAnim;
	}

}
