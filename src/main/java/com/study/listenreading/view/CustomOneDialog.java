/*
 * Dialog with a message and a single positive button, built from CustomDialog.DialogViews in the
 * same way as CustomDialog's Builder.
 */
package com.study.listenreading.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;

/**
 * 只有内容和一个按钮的提示框
 */
public class CustomOneDialog extends Dialog {

	public CustomOneDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CustomOneDialog create() {
			CustomOneDialog dialog = new CustomOneDialog(context);
			LinearLayout layout = CustomDialog.DialogViews.panel(context);
			// There is no title and no outside-touch option, so the dialog keeps Dialog's default
			// closing behaviour.
			layout.addView(CustomDialog.DialogViews.message(context, message));
			layout.addView(CustomDialog.DialogViews.line(context, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			// Added without layout params to the vertical panel, so the button spans the full
			// width. With no listener, a click only dismisses the dialog.
			layout.addView(CustomDialog.DialogViews.button(context, dialog, positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE, Color.parseColor("#e5493c")));
			CustomDialog.DialogViews.setContent(dialog, layout);
			return dialog;
		}
	}
}
