/*
 * Takes a phone number for registration and checks with the server whether it can still be used.
 * The next-step button is enabled only while the field holds non-space text and the agreement
 * toggle is on, and refreshNextStepBtn re-evaluates this after each edit or toggle. A click
 * rejects numbers shorter than 11 characters or failing ToolUtils.isMobile, then posts the number.
 * A "success" status opens the code screen with that number; any other status is shown as already
 * registered.
 */
package com.study.listenreading.register;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {

	private EditText mRegisEdit; // 电话号码输入框
	private TextView protocol_btn; // 是否同意协议
	private Button nextStep_btn; // 下一步
	private TextView registration_protocol; // 注册协议
	private ImageView clearBtn; //清空手机号码输入框

	/**
	 * Starts true, so a prefilled number alone is enough to enable the next-step button.
	 */
	private boolean isAgree = true; // 初始化是同意协议的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		inIt();
	}

	private void inIt() {
		initView();
	}

	private void initView() {
		setTitleLayout(mOnClickListener, R.string.mobile_registration,
				View.GONE);
		inItError(R.id.register_error_tip); // 初始化错误提示框
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		mRegisEdit = (EditText) findViewById(R.id.register_account_edit);
		// Prefilled from the "tel" extra.
		mRegisEdit.setText(getIntent().getStringExtra("tel"));
		protocol_btn = (TextView) findViewById(R.id.register_protocol);
		nextStep_btn = (Button) findViewById(R.id.register_next_step_btn);
		registration_protocol = (TextView) findViewById(R.id.registration_protocol);
		clearBtn = (ImageView) findViewById(R.id.clear_phone_btn);
		nextStep_btn.setEnabled(false);
		mRegisEdit.addTextChangedListener(mWatcher);
		nextStep_btn.setOnClickListener(mOnClickListener);
		protocol_btn.setOnClickListener(mOnClickListener);
		registration_protocol.setOnClickListener(mOnClickListener);
		clearBtn.setOnClickListener(mOnClickListener);

		// Called once after setup so the button reflects the prefilled text.
		refreshNextStepBtn();
	}

	// 监听文本框中是否输入内容
	TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			refreshNextStepBtn();
			if (mRegisEdit.getText().length() > 0) {
				clearBtn.setVisibility(View.VISIBLE);
			} else {
				clearBtn.setVisibility(View.GONE);
			}
			// An empty tip hides the error box, so any edit clears a previous error.
			showTip("");	// 文本消息框已改变就隐藏错误提示框
		}

		@Override
		public void afterTextChanged(Editable edit) {
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			Drawable rightDrawable;
			switch (v.getId()) {
			case R.id.title_layout_back_black: // 返回按钮
				finish();
				break;
			case R.id.clear_phone_btn:	//清空号码输入框
				mRegisEdit.setText("");
				break;
			case R.id.register_next_step_btn: // 下一步按钮
				// The length check runs before the format check, so "1380013" (7 characters) gets
				// the length error, not the format error.
				if (mRegisEdit.getText().toString().trim().length() < 11) {
					showTip(getString(R.string.phone_length_error));
					break;
				}
				if (!ToolUtils.isMobile(mRegisEdit.getText().toString().trim())) {
					showTip(getString(R.string.phone_number_format_error));
					break;
				}
				PostIsRegist(mRegisEdit.getText().toString().trim()); // 判断该号码是否注册
				break;
			case R.id.register_protocol: // 协议按钮
				// The icon set shows the state after this click: an agreed toggle is drawn as
				// disagreed before isAgree flips below.
				if (isAgree) { // 为选中状态
					rightDrawable = getResources().getDrawable(R.drawable.disagree_agreement);
					rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
					protocol_btn.setCompoundDrawables(rightDrawable, null, null, null);
				} else { // 未达到选中状态
					rightDrawable = getResources().getDrawable(R.drawable.agree_agreement);
					rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
					protocol_btn.setCompoundDrawables(rightDrawable, null, null, null);
				}
				// Flips isAgree; the refresh after it disables the button while the agreement is
				// off.
				isAgree = !isAgree ? true : false;
				refreshNextStepBtn();
				break;
			case R.id.registration_protocol: // 注册协议
				JumpUtils.startProtocolActivity(context);
				break;
			}
		}
	};

	// 是否符合点击条件
	private void refreshNextStepBtn() {
		// Only trimmed length is tested here; the 11-character and format rules wait for the
		// click.
		if (mRegisEdit.getText().toString().trim().length() > 0 && isAgree) {
			drawable = getResources().getDrawable(R.drawable.login_btn_shape);
			nextStep_btn.setBackgroundDrawable(drawable);
			nextStep_btn.setEnabled(true);
		} else {
			drawable = getResources().getDrawable(R.drawable.not_clickable_shape);
			nextStep_btn.setBackgroundDrawable(drawable);
			nextStep_btn.setEnabled(false);
		}
	}

	/**
	 * 判断该号码是否注册
	 * 
	 * @param tel
	 */
	private void PostIsRegist(final String tel) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", tel);
		HttpUtils.doPost(context, HttpUrl.URL_REGISTER, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						Log.i("asd", "注册：" + json);
						try {
							if (json != null) {
								ActionJSONResult ajr = new Gson().fromJson(json, ActionJSONResult.class);
								// "success" is on the left so a null status falls to the else
								// branch instead of throwing.
								if (ajr != null && "success".equals(ajr.getStatus())) { // 该号码可以注册
									JumpUtils.startGetCodeActivity(context, tel);
								} else {
									showTip(getString(R.string.the_phone_has_been_registered));
								}
							} else {
								// A null body counts as an unstable network, while a parse
								// exception shows the account-info failure tip.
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
						showTip(getString(R.string.net_connect_fail));
					}
				});
	}

}
