/*
 * Builds a dialog with an optional title and up to three clickable text rows from
 * custom_three_layout, styled CustomAlertDialog. The Builder stores the title, the three labels
 * and their listeners. create first hides every element whose text is null, then makes another
 * pass that attaches listeners to the rows that have a label. Each click calls its DialogInterface
 * listener with the built dialog and -1.
 */
package com.study.listenreading.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.study.listenreading.R;

public class CustomThreeDialog extends Dialog {

	public CustomThreeDialog(Context context) {
		super(context);
	}

	public CustomThreeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		/**
		 * A null label means that row is hidden and never gets a click listener.
		 */
		private String buttonText1, buttonText2, buttonText3;

		/**
		 * These listeners are package-private and are set only through the setPositiveButton
		 * methods.
		 */
		DialogInterface.OnClickListener buttonClickListener1, buttonClickListener2, buttonClickListener3;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * The setButtonText methods change only a label. The matching setPositiveButton method
		 * also sets the label, so the later call wins.
		 */
		public Builder setButtonText1(String buttonText1) {
			this.buttonText1 = buttonText1;
			return this;
		}

		public Builder setButtonText2(String buttonText2) {
			this.buttonText2 = buttonText2;
			return this;
		}

		public Builder setButtonText3(String buttonText3) {
			this.buttonText3 = buttonText3;
			return this;
		}

		public Builder setPositiveButton1(String buttonText1, DialogInterface.OnClickListener listener) {
			this.buttonText1 = buttonText1;
			this.buttonClickListener1 = listener;
			return this;
		}

		public Builder setPositiveButton2(String buttonText2, DialogInterface.OnClickListener listener) {
			this.buttonText2 = buttonText2;
			this.buttonClickListener2 = listener;
			return this;
		}

		public Builder setPositiveButton3(String buttonText3, DialogInterface.OnClickListener listener) {
			this.buttonText3 = buttonText3;
			this.buttonClickListener3 = listener;
			return this;
		}

		public CustomThreeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The click handlers capture this local, so they receive the same dialog instance that
			// is returned.
			final CustomThreeDialog Dialog = new CustomThreeDialog(context, R.style.CustomAlertDialog);
			View layout = inflater.inflate(R.layout.custom_three_layout, null);
			Dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// set the dialog title
			if (title != null) {
				((TextView) layout.findViewById(R.id.title)).setText(title);
			} else {
				((TextView) layout.findViewById(R.id.title)).setVisibility(View.GONE);
			}
			// First pass: show or hide each row, depending only on whether its label is null.
			if (buttonText1 != null) {
				((TextView) layout.findViewById(R.id.title_1)).setText(buttonText1);
			} else {
				((TextView) layout.findViewById(R.id.title_1)).setVisibility(View.GONE);
			}
			if (buttonText2 != null) {
				((TextView) layout.findViewById(R.id.title_2)).setText(buttonText2);
			} else {
				((TextView) layout.findViewById(R.id.title_2)).setVisibility(View.GONE);
			}
			if (buttonText3 != null) {
				((TextView) layout.findViewById(R.id.title_3)).setText(buttonText3);
			} else {
				((TextView) layout.findViewById(R.id.title_3)).setVisibility(View.GONE);
			}
			// Second pass: sets the same text again and attaches a click listener only when the
			// row has both a label and a listener.
			if (buttonText1 != null) {
				((TextView) layout.findViewById(R.id.title_1)).setText(buttonText1);
				if (buttonClickListener1 != null) {
					((TextView) layout.findViewById(R.id.title_1)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// -1 equals DialogInterface.BUTTON_POSITIVE, and all three rows pass
							// it, so a shared listener cannot tell the rows apart by the which
							// argument.
							buttonClickListener1.onClick(Dialog, -1);
						}
					});
				}
			}
			if (buttonText2 != null) {
				((TextView) layout.findViewById(R.id.title_2)).setText(buttonText2);
				if (buttonClickListener2 != null) {
					((TextView) layout.findViewById(R.id.title_2)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							buttonClickListener2.onClick(Dialog, -1);
						}
					});
				}
			}
			if (buttonText3 != null) {
				((TextView) layout.findViewById(R.id.title_3)).setText(buttonText3);
				if (buttonClickListener3 != null) {
					((TextView) layout.findViewById(R.id.title_3)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							buttonClickListener3.onClick(Dialog, -1);
						}
					});
				}
			}
			Dialog.setContentView(layout);
			return Dialog;
		}
	}

}
