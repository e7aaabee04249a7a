/*
 * Registers a phone number with a chosen password, then logs in with the same credentials and
 * moves on to naming. PostIsRegist sends the phoneNum and code extras with the password, and only
 * a success status leads to PostLogin. A successful login saves the credentials and user info
 * through UserUtils before calling JumpUtils.startSetNameActivity. The next button depends on
 * refreshNextStepBtn, which runs on every text change and enables the button once the space-free
 * password reaches ToolUtils.pass_min_length.
 */
package com.study.listenreading.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class SetPwdActivity extends BaseActivity {

	private EditText pwdEdit;
	private ImageView clear_btn;
	private Button next_step_btn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpwd);
		inIt();
	}

	private void inIt() {
		inItView();
	}

	private void inItView() {
		setTitleLayout(mOnClickListener, R.string.setting_pwd, View.GONE);
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		inItError(R.id.setpwd_error_tip);
		pwdEdit = (EditText) findViewById(R.id.setpwd_pwd_edit);
		clear_btn = (ImageView) findViewById(R.id.setpwd_clear_pwd_btn);
		next_step_btn = (Button) findViewById(R.id.setpwd_next_step_btn);
		// refreshNextStepBtn is the only place that enables this button.
		next_step_btn.setEnabled(false);
		pwdEdit.addTextChangedListener(watcher);
		clear_btn.setOnClickListener(mOnClickListener);
		next_step_btn.setOnClickListener(mOnClickListener);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_black:
				finish();
				break;
			case R.id.setpwd_clear_pwd_btn:
				pwdEdit.setText("");
				break;

			case R.id.setpwd_next_step_btn:

				// All spaces are stripped before sending, which is the same form
				// refreshNextStepBtn measures. The length checked is therefore the length sent.
				PostIsRegist(getIntent().getStringExtra("phoneNum"), pwdEdit
						.getText().toString().replaceAll(" ", ""));

				break;

			default:
				break;
			}
		}

	};

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear icon shows for any non-blank text, but the button needs the space-free
			// length to reach the minimum.
			refreshNextStepBtn();
			if (pwdEdit.getText().toString().trim().length() > 0) {
				clear_btn.setVisibility(View.VISIBLE);
			} else {
				clear_btn.setVisibility(View.GONE);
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

	@SuppressLint("NewApi")
	private void refreshNextStepBtn() {
		// Spaces are stripped before measuring, so "ab cd" counts as 4. The trim then only removes
		// other edge whitespace, such as tabs.
		if (pwdEdit.getText().toString().replaceAll(" ", "").trim().length() >= ToolUtils.pass_min_length) {
			next_step_btn.setBackground(getResources().getDrawable(
					R.drawable.login_btn_shape));
			next_step_btn.setEnabled(true);
		} else {
			next_step_btn.setBackground(getResources().getDrawable(
					R.drawable.not_clickable_shape));
			next_step_btn.setEnabled(false);
		}
	}

	/**
	 * 注册
	 * 
	 * @param tel
	 * @param pwd
	 */

	private void PostIsRegist(final String tel, final String pwd) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", tel);
		map.put("password", pwd);
		map.put("code", getIntent().getStringExtra("code")); // 服务器核对短信验证码

		HttpUtils.doPost(context, HttpUrl.URL_REGISTER, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("asd", "注册：" + response);
						// 处理json数据
						try {
							if (response != null) {
								ActionJSONResult ajr = new Gson().fromJson(
										response, ActionJSONResult.class);
								// A null result, as Gson gives for an empty body, shows the
								// overtime tip. A msg equal to the validation-code-error string
								// shows that string instead.
								if (ajr != null
										&& "success".equals(ajr.getStatus())) {
									// Success chains straight into a login with the same phone
									// number and space-free password, so the user never logs in by
									// hand.
									PostLogin(tel, pwd);
								} else if (ajr != null && getString(R.string.validation_code_error).equals(ajr.getMsg())) {
									showTip(getString(R.string.validation_code_error));
								} else {
									showTip(getString(R.string.register_overtime));
								}
							} else {
								showTip(getString(R.string.net_instable));
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Parse failures show the account-info tip, not the network tip.
							showTip(getString(R.string.get_accout_info_fail));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showTip(getString(R.string.net_connect_fail));
					}
				});
	}

	/**
	 * 登录
	 * 
	 * @param tel
	 * @param pass
	 */
	private void PostLogin(final String tel, final String pass) {

		Map<String, String> map = new HashMap<String, String>();
		// The login request names the phone field tel, while registration used phoneNumber.
		map.put("tel", tel);
		map.put("password", pass);

		HttpUtils.doPost(context, HttpUrl.URL_LOGIN, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("asd", "登录：" + response);
						// 处理json数据
						try {
							if (response != null) {
								ActionJSONResult ajr = new Gson().fromJson(
										response, ActionJSONResult.class);
								if (ajr != null
										&& "success".equals(ajr.getStatus())) {

									// The results field is parsed again into UserInfoVo, and the
									// credentials and info are saved only when that yields an
									// object.
									UserInfoVo vo = new Gson().fromJson(
											ajr.getResults(), UserInfoVo.class);
									if (vo != null) {
										UserUtils.saveLoginUser(context, tel,
												pass);
										UserUtils.saveUserInfo(context, vo);
										// The session is saved before this jump, and the phoneNum
										// extra and 1 are passed along.
										JumpUtils.startSetNameActivity(context,
												getIntent().getStringExtra(
														"phoneNum"), 1);
									} else {
										showTip(getString(R.string.accout_pwd_error));
									}
								} else {
									showTip(getString(R.string.accout_pwd_error));
								}
							} else {
								showTip(getString(R.string.net_instable));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showTip(getString(R.string.get_accout_info_fail));
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error in either request only shows a tip, and the user stays
						// on this screen to try again.
						showTip(getString(R.string.net_connect_fail));
					}
				});
	}

}
