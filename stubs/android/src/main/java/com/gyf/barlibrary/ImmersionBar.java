/*
 * Stand-in for ImmersionBar (com.gyf.barlibrary), written for this project: the chained calls the
 * app makes, applied to the activity window on init(): status-bar colour, transparent bars drawn
 * over by the content, and dark status-bar icons.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

	private Activity activity;
	private Fragment fragment;
	private int statusBarColorRes;
	private boolean transparentBar;
	private boolean darkFont;
	private float darkFontAlpha;

	private ImmersionBar(Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	public static ImmersionBar with(Activity activity) {
		return new ImmersionBar(activity, null);
	}

	/** The fragment's activity is looked up on init(). */
	public static ImmersionBar with(Fragment fragment) {
		return new ImmersionBar(null, fragment);
	}

	public ImmersionBar statusBarColor(int statusBarColorRes) {
		this.statusBarColorRes = statusBarColorRes;
		return this;
	}

	/**
	 * Dark status-bar icons. Where the system cannot show them (before API 23) the bar colour is
	 * darkened by statusAlpha instead, so light icons stay readable.
	 */
	public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
		this.darkFont = isDarkFont;
		this.darkFontAlpha = statusAlpha;
		return this;
	}

	/** Status and navigation bars transparent, with the content laid out behind them. */
	public ImmersionBar transparentBar() {
		this.transparentBar = true;
		return this;
	}

	public void init() {
		Activity host = activity != null ? activity : fragment.getActivity();
		Window window = host.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		View decor = window.getDecorView();
		int flags = decor.getSystemUiVisibility();
		int color = statusBarColorRes != 0 && !transparentBar ? host.getResources().getColor(statusBarColorRes)
				: Color.TRANSPARENT;
		if (transparentBar) {
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			if (darkFont) {
				color = blendBlack(color, darkFontAlpha);
			}
		}
		window.setStatusBarColor(color);
		decor.setSystemUiVisibility(flags);
	}

	/** Lets go of the activity or fragment. */
	public void destroy() {
		activity = null;
		fragment = null;
	}

	private static int blendBlack(int color, float alpha) {
		float keep = 1 - alpha;
		return Color.argb(Math.max(Color.alpha(color), (int) (alpha * 255)), (int) (Color.red(color) * keep),
				(int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
	}
}
