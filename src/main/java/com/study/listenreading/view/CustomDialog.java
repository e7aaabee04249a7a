/*
 * Dialogs built entirely in code. Builder collects the title, message, button texts, listeners and
 * an outside-touch flag. create() then assembles a rounded panel with an optional title, the
 * message, a divider and a row of two equal-width buttons. DialogViews holds the view factories
 * and the window setup, and CustomOneDialog reuses them. Nothing is built until create() runs, so
 * setters called later do not change a dialog that already exists.
 */
package com.study.listenreading.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题、内容和确定/取消两个按钮的提示框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText, negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		/**
		 * Stays 0 unless setVisible is called, which keeps Dialog's default of closing on an
		 * outside touch.
		 */
		private int visible;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** 为1时点击对话框外部不关闭（需要用户明确选择） */
		public Builder setVisible(int visible) {
			this.visible = visible;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// The dialog is created first because each button's click handler needs a reference to
			// it.
			final CustomDialog dialog = new CustomDialog(context);
			LinearLayout layout = DialogViews.panel(context);
			if (title != null) {
				layout.addView(DialogViews.title(context, title));
			}
			layout.addView(DialogViews.message(context, message));
			// Full-width divider, 1 px high, between the message and the buttons.
			layout.addView(DialogViews.line(context, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// Both buttons are always added, negative on the left and positive on the right. A
			// button whose text was never set shows no text but still reacts to clicks.
			buttons.addView(DialogViews.button(context, dialog, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE, Color.parseColor("#666666")), DialogViews.weight());
			// Vertical divider, 1 px wide, stretched to the row height between the two buttons.
			buttons.addView(DialogViews.line(context, 1, LinearLayout.LayoutParams.MATCH_PARENT));
			buttons.addView(DialogViews.button(context, dialog, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE, Color.parseColor("#e5493c")), DialogViews.weight());
			layout.addView(buttons);
			DialogViews.setContent(dialog, layout);
			if (visible == 1) {
				dialog.setCanceledOnTouchOutside(false);
			}
			return dialog;
		}
	}

	/** 用代码搭建提示框界面（CustomOneDialog共用） */
	static class DialogViews {

		static int dp(Context context, float dp) {
			// Converts dp to pixels and truncates the result. Example: 8 dp at density 2.0 gives
			// 16 px, and 0.5 dp at density 1.0 gives 0.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
					context.getResources().getDisplayMetrics());
		}

		/** 白色圆角的竖直面板 */
		static LinearLayout panel(Context context) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(dp(context, 8));
			layout.setBackground(bg);
			layout.setMinimumWidth(dp(context, 280));
			return layout;
		}

		static TextView title(Context context, String text) {
			TextView title = new TextView(context);
			title.setText(text);
			title.setTextColor(Color.parseColor("#333333"));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, dp(context, 18), 0, 0);
			return title;
		}

		static TextView message(Context context, String text) {
			TextView message = new TextView(context);
			message.setText(text);
			message.setTextColor(Color.parseColor("#666666"));
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			message.setGravity(Gravity.CENTER);
			int padding = dp(context, 20);
			message.setPadding(padding, padding, padding, padding);
			return message;
		}

		static View line(Context context, int width, int height) {
			View line = new View(context);
			line.setBackgroundColor(Color.parseColor("#dddddd"));
			line.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			return line;
		}

		static LinearLayout.LayoutParams weight() {
			// Zero width with weight 1 makes the row split its width evenly between the two
			// buttons.
			return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		}

		/** 按钮：点击时回调监听，监听为空则直接关闭 */
		static TextView button(Context context, final Dialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which, int color) {
			TextView button = new TextView(context);
			button.setText(text);
			button.setTextColor(color);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			button.setGravity(Gravity.CENTER);
			int padding = dp(context, 13);
			button.setPadding(0, padding, 0, padding);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener replaces the default dismissal, so the listener must call dismiss
					// itself if the dialog should close.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}

		static void setContent(Dialog dialog, View layout) {
			// The no-title feature must be requested before setContentView, or Android throws. The
			// transparent window background leaves only the rounded panel visible.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(layout);
		}
	}
}
