/*
 * Edits the user's short introduction. The field is prefilled with the stored intro. A text
 * watcher keeps the submit button and the remaining-character hint in step with the trimmed input.
 * The button returns the trimmed text to the caller as the activity result and closes the screen.
 * The watcher and the click listener both read the same EditText, so they always act on what is on
 * screen at that moment.
 */
package com.study.listenreading.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.utils.UserUtils;

/**
 * 编辑简介信息
 * 
 */
public class EditIntroActivity extends BaseActivity {
	private EditText intro_edit;
	private TextView error_tip;
	private TextView enough_letter_size_tv;
	private Button intro_edit_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_intro);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_layout_title))
				.setText("编辑简介");
		((TextView) findViewById(R.id.title_layout_right)).setVisibility(View.GONE);
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.title_layout_back_black))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						((Activity) context).finish();
					}
				});

		intro_edit = (EditText) findViewById(R.id.intro_edit);
		error_tip  = (TextView) findViewById(R.id.error_tip);
		enough_letter_size_tv = (TextView) findViewById(R.id.enough_letter_size_tv);
		intro_edit_btn =(Button) findViewById(R.id.intro_edit_btn);
		
		error_tip.setVisibility(View.INVISIBLE);
		enough_letter_size_tv.setVisibility(View.INVISIBLE);
		// The watcher is attached before the stored intro is set, so that setText already enables
		// the button and shows the count; if no intro is stored the watcher does not fire here and
		// the button keeps the state the layout gives it.
		intro_edit.addTextChangedListener(watcher);
		intro_edit_btn.setOnClickListener(mOnClickListener);
		if(UserUtils.getUserIntro(context)!=null&& !UserUtils.getUserIntro(context).equals("")){
			intro_edit.setText(UserUtils.getUserIntro(context));
		}
	}

	TextWatcher watcher = new TextWatcher() {

		@SuppressLint("NewApi")
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			LogUtils.i(arg0+"-"+arg1+"-"+arg2+"-"+arg3+"-");
			// Only non-blank text counts: input of spaces alone disables the button and hides the
			// hint.
			if (intro_edit.getText().toString().trim().length() > 0) {
				intro_edit_btn.setBackground(getResources().getDrawable(R.drawable.login_btn_shape));
				intro_edit_btn.setEnabled(true);
				
				enough_letter_size_tv.setVisibility(View.VISIBLE);
				// The hint counts down from 300 using the trimmed length, e.g. 12 characters typed
				// shows "还能输入288字".
				enough_letter_size_tv.setText("还能输入"+( 300-intro_edit.getText().toString().trim().length())+"字");
			} else {
				intro_edit_btn.setBackground(getResources().getDrawable(R.drawable.not_clickable_shape));
				intro_edit_btn.setEnabled(false);
				enough_letter_size_tv.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
	
		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.intro_edit_btn:
				Intent intent = new Intent();
				// Leading and trailing spaces are dropped before the text is handed back under
				// "user_intro" with result code 1005.
				intent.putExtra("user_intro",intro_edit.getText().toString().trim());
				((Activity) context).setResult(
						1005, intent);
				((Activity) context).finish();
				break;
			default:
				break;
			}
		}
	};
}
