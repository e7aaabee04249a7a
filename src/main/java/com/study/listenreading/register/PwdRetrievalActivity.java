/*
 * Resets the password for the phone number passed in the "phoneNum" extra. On open it sends an SMS
 * code, or only resumes the countdown if the same number was used last time and codeTimel is still
 * positive. The next-step button turns on once both the code and new password fields hold
 * non-space text. A click checks the password's minimum length and that the shown number matches
 * smsTel, then posts number, code and password. On success the form gives way to a success layout
 * and, two seconds later, the login screen opens; onStop saves the number under "mobnum" for the
 * next visit.
 */
package com.study.listenreading.register;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.ActionResult;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码找回
 * 
 */
public class PwdRetrievalActivity extends BaseActivity {

	private EditText retrievalPwdEdit;
	private EditText codeEdit;
	private ImageView pwdClearBtn;
	private TextView userNumView; // 用户电话号码
	private TextView getCodeBtn; // 获取验证码按钮
	private Button nextStepBtn; // 下一步
	private RelativeLayout resetSuccessLayout; //重置成功提示布局
	private LinearLayout thisLayout; //主布局
	
	/**
	 * Static, so it outlives this activity instance; it is set only after a send gets a non-empty
	 * result, and the next step proceeds only when the displayed number equals it, so no reset is
	 * posted for a number no code went to in this process.
	 */
	private static String smsTel; // 短信验证码发送电话（验证码只发到手机，重置时由服务器核对）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_retrieval);
		inItCodeTime();
		inIt();
		// The observer named content watches the SMS provider and all its descendants; onDestroy
		// unregisters it.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}

	private void inIt() {
		inItView();
	}

	private void inItView() {
		setTitleLayout(mOnClickListener, R.string.password_retrieval, View.GONE);
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		inItCodeEdit(R.id.validation_code_edit);
		inItGetCodeBtn(R.id.get_validation_code);
		inItError(R.id.retrieval_error_tip); // 初始化错误提示

		thisLayout = (LinearLayout) findViewById(R.id.pwd_retrieval_layout);
		resetSuccessLayout = (RelativeLayout) findViewById(R.id.reset_success_layout);
		nextStepBtn = (Button) findViewById(R.id.pwd_retrieval_next_step_btn);
		getCodeBtn = (TextView) findViewById(R.id.get_validation_code);
		userNumView = (TextView) findViewById(R.id.user_phoneum);
		retrievalPwdEdit = (EditText) findViewById(R.id.retrieval_pwd_edit);
		codeEdit = (EditText) findViewById(R.id.validation_code_edit);
		pwdClearBtn = (ImageView) findViewById(R.id.retrieval_pwd_clear_btn);

		// This number from the "phoneNum" extra is the one both the SMS request and the next-step
		// comparison against smsTel read.
		userNumView.setText(getIntent().getStringExtra("phoneNum"));
		codeEdit.addTextChangedListener(mTextWatcher);
		retrievalPwdEdit.addTextChangedListener(mTextWatcher);
		nextStepBtn.setOnClickListener(mOnClickListener);
		getCodeBtn.setOnClickListener(mOnClickListener);
		pwdClearBtn.setOnClickListener(mOnClickListener);

	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@SuppressLint("NewApi")
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Spaces are stripped before measuring, so a field holding only "  " becomes "" with
			// length 0 and keeps the button disabled.
			if (codeEdit.getText().toString().replaceAll(" ", "").trim().length() > 0
					&&
				retrievalPwdEdit.getText().toString().replaceAll(" ", "").trim().length() > 0) {
				nextStepBtn.setBackground(getResources().getDrawable(R.drawable.login_btn_shape));
				nextStepBtn.setEnabled(true);
			} else {
				nextStepBtn.setBackground(getResources().getDrawable(R.drawable.not_clickable_shape));
				nextStepBtn.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_black: // 返回按钮
				finish();
				break;
			case R.id.get_validation_code: // 重新获取验证码
				// The countdown starts before the request and regardless of its outcome.
				time.start();
				sendSMS(getIntent().getStringExtra("phoneNum"));	//发送验证码
				break;
			case R.id.retrieval_pwd_clear_btn: //清空输入框
				retrievalPwdEdit.setText("");
				break;
			case R.id.pwd_retrieval_next_step_btn: // 下一步按钮
				// Only the lower bound from ToolUtils.pass_min_length is enforced here, on the
				// trimmed password.
				if (retrievalPwdEdit.getText().toString().trim().length() < ToolUtils.pass_min_length) {
					showTip(getString(R.string.please_from6_to_16_pwd));
					break;
				}
				// If no send has succeeded yet, smsTel is null, equals returns false and the
				// code-error tip is shown.
				if (userNumView.getText().toString().replaceAll(" ", "").trim().equals(smsTel)) {
					resetPassWord(userNumView.getText().toString().replaceAll(" ", "").trim(), codeEdit.getText().toString().replaceAll(" ", "").trim(), retrievalPwdEdit.getText().toString().trim()); //重置密码
				} else {
					showTip(getString(R.string.validation_code_error));
				}
				break;
			}
		}
	};
	
	private void inItCodeTime () {
		// The phoneNum extra must be present, since equals is called on it.
		if (getIntent().getStringExtra("phoneNum").equals(preferences.getString("mobnum", ""))) {
			if (codeTimel > 0) {
				// This TimeCount takes codeTimel with a 1000 step, and no new SMS is sent on this
				// path.
				time = new TimeCount(codeTimel, 1000);
				time.start();
				// time is then replaced by a fresh 60 * 1000 instance, so a later tap on the
				// get-code button runs a full minute instead of the leftover time.
				time = new TimeCount(60 * 1000, 1000);
			} else {
				time.start();
				sendSMS(getIntent().getStringExtra("phoneNum"));	//发送验证码
			}
		} else {
			time.start();
			sendSMS(getIntent().getStringExtra("phoneNum"));	//发送验证码
		}
	}
	
	/**
	 * 获取短信验证码
	 * @param tel
	 */
	private void sendSMS (final String tel) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", tel);
		HttpUtils.doPost(context, HttpUrl.URL_CLIENT_SENDSMS, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				try {
					if (json != null) {
						ActionResult ar = gson.fromJson(json, ActionResult.class);
						// Any non-empty result field counts as a successful send; a null body, an
						// empty result or a parse failure only shows a tip and leaves smsTel
						// unchanged.
						if (ar != null && ar.getResult() != null && !ar.getResult().equals("")) {
							smsTel = tel;
						} else {
							showTip(getString(R.string.validation_send_out_fail));
						}
					} else {
						showTip(getString(R.string.validation_send_out_fail));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showTip(getString(R.string.get_validation_code_fail));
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
	 * 重置登录密码
	 * @param tel
	 * @param code 用户输入的验证码，由服务器核对
	 * @param pwd
	 */
	private void resetPassWord (String tel, String code, String pwd) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", tel);
		map.put("code", code);
		map.put("password", pwd);
		HttpUtils.doPost(context, HttpUrl.URL_RESETPWD, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				try {
					ActionJSONResult ajr = gson.fromJson(json, ActionJSONResult.class);
					// Success hides the form, shows the reset-success layout and schedules message
					// 1001 to the handler after 2000 ms.
					if (ajr != null && ajr.getStatus().equals("success")) {
						thisLayout.setVisibility(View.GONE);
						resetSuccessLayout.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(1001, 2000);
					} else if (ajr != null && getString(R.string.validation_code_error).equals(ajr.getMsg())) {
						showTip(getString(R.string.validation_code_error));
					} else {
						showTip(getString(R.string.net_instable));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showTip(getString(R.string.net_instable));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showTip(getString(R.string.net_connect_fail));
			}
		});
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Reached 2000 ms after a successful reset.
				case 1001: //跳转到登录界面
					JumpUtils.startLoginActivity(context);
					break;
			}
		}
	};
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Saved on every stop so a later inItCodeTime can tell whether the same number is being
		// reused.
		editor.putString("mobnum", getIntent().getStringExtra("phoneNum")).commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(content);
	}
}
