/*
 * Collects a nickname and either returns it to the caller or saves it on the server, depending on
 * the type extra of the launching intent. With type "2" the trimmed name goes back in the activity
 * result. Any other type posts the name with the phoneNum extra and calls
 * JumpUtils.startMainActivity on success. The complete button starts disabled, and the text
 * watcher enables it only while the trimmed text is non-empty. initDate prefills a logged-in
 * user's stored name, which also runs the watcher.
 */
package com.study.listenreading.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class SetNameActivity extends BaseActivity {

	private EditText setNameEdit;
	private ImageView clearBtn;
	private Button complete_btn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setname);
		inIt();
	}

	private void inIt() {
		inItView();
		initDate();
	}

	private void inItView() {
		// The launching intent must carry a type extra. "2" picks the edit title, and any other
		// value picks the first-time setting title.
		if (getIntent().getStringExtra("type").equals("2")) {
			setTitleLayout(mOnClickListener, R.string.edit_name, View.GONE);
		} else {
			setTitleLayout(mOnClickListener, R.string.setting_name, View.GONE);
		}
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		inItError(R.id.error_tip);
		setNameEdit = (EditText) findViewById(R.id.set_name_edit);
		clearBtn = (ImageView) findViewById(R.id.setname_clear_pwd_btn);
		complete_btn = (Button) findViewById(R.id.setname_next_step_btn);
		// The button stays disabled until the watcher sees non-blank text, so an empty name is
		// never sent.
		complete_btn.setEnabled(false);
		setNameEdit.addTextChangedListener(watcher);
		clearBtn.setOnClickListener(mOnClickListener);
		complete_btn.setOnClickListener(mOnClickListener);
	}

	private void initDate() {
		if (UserUtils.isLogin(context)) {
			// Prefilling runs the watcher, so a stored name already enables the button and shows
			// the clear icon. The cursor is then moved to the end.
			if (!UserUtils.getUserNameInNgsw(context, null).equals("")) {
				setNameEdit.setText(UserUtils.getUserNameInNgsw(context, null));
				setNameEdit.setSelection(setNameEdit.getText().length());
			}
		}
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_black:
				finish();
				break;
			case R.id.setname_clear_pwd_btn:
				// Clearing the text runs the watcher, which hides this icon and disables the
				// button again.
				setNameEdit.setText("");
				break;
			case R.id.setname_next_step_btn:
				if (getIntent().getStringExtra("type").equals("2")) {// 修改用户名称（不是注册）
					// Returns the trimmed name under user_name with result code 1004 and makes no
					// network call.
					Intent intent = new Intent();
					intent.putExtra("user_name", setNameEdit.getText()
							.toString().trim());
					((Activity) context).setResult(1004, intent);
					((Activity) context).finish();
				} else {
					// setUserName stops this progress dialog in both its response and error
					// callbacks.
					startProgress();
					setUserName();
				}
				break;

			default:
				break;
			}
		}
	};

	TextWatcher watcher = new TextWatcher() {

		@SuppressLint("NewApi")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only whitespace counts as empty. " a " enables the button, while "   " keeps it
			// disabled.
			if (setNameEdit.getText().toString().trim().length() > 0) {
				clearBtn.setVisibility(View.VISIBLE);
				complete_btn.setBackground(getResources().getDrawable(
						R.drawable.login_btn_shape));
				complete_btn.setEnabled(true);
			} else {
				clearBtn.setVisibility(View.GONE);
				complete_btn.setBackground(getResources().getDrawable(
						R.drawable.not_clickable_shape));
				complete_btn.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 设置用户名称
	 */
	private void setUserName() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", getIntent().getStringExtra("phoneNum"));
		map.put("nickname", setNameEdit.getText().toString().trim());
		HttpUtils.doPost(context, HttpUrl.SET_NICKNAME, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							ActionJSONResult jsonResult = gson.fromJson(result,
									ActionJSONResult.class);
							// A status other than success and a body that fails to parse both show
							// the same unstable-network tip. The dialog is stopped after every
							// path.
							if (jsonResult.getStatus().equals("success")) {
								JumpUtils.startMainActivity(context);// 设置name后进入首页
							} else {
								showTip(getString(R.string.net_instable));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showTip(getString(R.string.net_instable));
						}
						stopProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						showTip(getString(R.string.net_instable));
					}
				});
	}

}
