/*
 * Builds a dialog with an optional title and two optional buttons. The Builder collects the texts
 * and listeners, and create inflates create_plan_dialog into a new dialog styled
 * CustomAlertDialog. A title or button whose text is null is hidden. A button click calls its
 * DialogInterface listener with the built dialog and -1. Setters must be called before create,
 * because later changes do not reach a dialog that is already built.
 */
package com.study.listenreading.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.study.listenreading.R;

public class CreatePlanDialog extends Dialog {

    public CreatePlanDialog(Context context) {
        super(context);
    }

    public CreatePlanDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The Builder's fields are read only inside create; each call to create builds a new dialog
     * from their current values.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String musicListTv;
        private String studyPlanTv;
        DialogInterface.OnClickListener musicListButtonClickListener;
        DialogInterface.OnClickListener studyPlanButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets only the label. setButton1 sets the label as well, so whichever setter runs last
         * decides the text.
         */
        public Builder setButtonText1(String btnText1) {
            this.musicListTv = btnText1;
            return this;
        }

        public Builder setButtonText2(String btnText2) {
            this.studyPlanTv = btnText2;
            return this;
        }

        public Builder setButton1(String musicListTv, DialogInterface.OnClickListener listener) {
            this.musicListTv = musicListTv;
            this.musicListButtonClickListener = listener;
            return this;
        }

        public Builder setButton2(String studyPlanTv, DialogInterface.OnClickListener listener) {
            this.studyPlanTv = studyPlanTv;
            this.studyPlanButtonClickListener = listener;
            return this;
        }

        public CreatePlanDialog create() {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The anonymous listeners below capture this local, so they receive the same dialog
            // instance that is returned.
            final CreatePlanDialog Dialog = new CreatePlanDialog(context, R.style.CustomAlertDialog);
            View layout = inflater.inflate(R.layout.create_plan_dialog, null);
            Dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            // set the dialog title
            if (title != null) {
                ((TextView)layout.findViewById(R.id.title)).setText(title);
            } else {
                ((TextView)layout.findViewById(R.id.title)).setVisibility(View.GONE);
            }

            // A null label hides the first button. A label with no listener shows the button, but
            // this builder wires no click handling for it.
            if (musicListTv != null) {
                ((Button)layout.findViewById(R.id.create_music_list_btn)).setText(musicListTv);
                if (musicListButtonClickListener != null) {
                    ((Button)layout.findViewById(R.id.create_music_list_btn)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // -1 equals DialogInterface.BUTTON_POSITIVE. Both buttons pass it, so
                            // a listener shared by the two buttons cannot tell them apart by the
                            // which argument.
                            musicListButtonClickListener.onClick(Dialog, -1);
                        }
                    });
                }
            } else {
                ((Button)layout.findViewById(R.id.create_music_list_btn)).setVisibility(View.GONE);
            }
            // The second button follows the same rules: a null label hides it, and a listener is
            // attached only when both the label and the listener are set.
            if (studyPlanTv != null) {
                ((Button)layout.findViewById(R.id.create_study_plan_btn)).setText(studyPlanTv);
                if (studyPlanButtonClickListener != null) {
                    ((Button)layout.findViewById(R.id.create_study_plan_btn)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            studyPlanButtonClickListener.onClick(Dialog, -1);
                        }
                    });
                }
            } else {
                ((Button)layout.findViewById(R.id.create_study_plan_btn)).setVisibility(View.GONE);
            }
            Dialog.setContentView(layout);
            return Dialog;
        }
    }
}
