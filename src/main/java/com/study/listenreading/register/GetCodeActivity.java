/*
 * Second registration step: shows the phone number passed in as "phoneNum", requests an SMS code
 * for it, and lets the user type the code before moving on to set a password. A request is sent on
 * entry unless this number was the last one used here and its countdown still has time left.
 * onStop stores the number under "mobnum" so that the next visit can make that choice. The static
 * smsTel is set only after a confirmed send and gates the next step. The SMS content observer
 * registered in onCreate is removed in onDestroy.
 */
package com.study.listenreading.register;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionResult;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码
 */
public class GetCodeActivity extends BaseActivity {
	private TextView PhoneNum;
	private EditText mCodeEdit;
	private Button nextStep_btn;
	/**
	 * Static, so it outlives this screen and a later visit still sees the number a code was last
	 * confirmed for.
	 */
	private static String smsTel;//已发送验证码的手机号码（验证码只发到手机，注册时由服务器核对）
	private TextView getCodeBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getcode);
		
		inItCodeTime();
		inIt();
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}
	/**
	 *<p>初始化Code事件<p>
	 */
	private void inItCodeTime(){
		/**
		 * 1、获取验证码的时间分别为第一次发送(不重发)、重发
		 * 2、timel若不大于0的时候且电话号码一致，界面加载后启动获取验证码的时间
		 * 	getIntent().getStringExtra("phoneNum")传过来的是当前设置好的手机号
		 * 	preferences.getString("mobnum","")/其实这就是phoneNum，主要看timel是否为0
		 * 3、电话号码不一致的情况下设置电话号码后立刻发送验证码
		 * 
		 */
		if(!getIntent().getStringExtra("phoneNum").equals(preferences.getString("mobnum",""))){
			 time.start();/**先让ui开始计时，不需要等短信到达后才开始计时*/
			 sendSMS(getIntent().getStringExtra("phoneNum"));/**发送验证码给当前手机*/
		}else{
			// Same number as last time: if codeTimel is above zero, a TimeCount built from that
			// remaining time is started without sending a new code, and time is then replaced by a
			// fresh 60000 ms one for later resend taps.
			if(codeTimel>0){
				time = new TimeCount(codeTimel, 1000);
				time.start();
				time = new TimeCount(60000, 1000);
			}else{
				 time.start();/**先让ui开始计时，不需要等短信到达后才开始计时*/
				 sendSMS(getIntent().getStringExtra("phoneNum"));/**发送验证码给当前手机*/
			}
		}
	}
	private void inIt(){
		inItView();
	}
	private void inItView(){
		setTitleLayout(mOnClickListener, R.string.mobile_registration, View.GONE);/**加载标题栏*/
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		
		/**初使化验证码输入框*/
		inItCodeEdit(R.id.validation_code_edit);
		inItGetCodeBtn(R.id.get_validation_code);
		inItError(R.id.error_tip);
		
		PhoneNum = (TextView) findViewById(R.id.phonenum_tip);
		nextStep_btn = (Button) findViewById(R.id.getcode_next_btn);
		getCodeBtn = (TextView) findViewById(R.id.get_validation_code);
		mCodeEdit = (EditText) findViewById(R.id.validation_code_edit);
		
		nextStep_btn.setEnabled(false);
		PhoneNum.setText(getString(R.string.your_mobile_phone_num)+getIntent().getStringExtra("phoneNum"));
		getCodeBtn.setOnClickListener(mOnClickListener);
		nextStep_btn.setOnClickListener(mOnClickListener);
		mCodeEdit.addTextChangedListener(mTextWatcher);
	}
	/**
	 * 为手机号码tel发送确认短信
	 * @param tel
	 */
	private void sendSMS(final String tel) {
		Map<String, String> map = new HashMap<String, String>();
		// The server receives the number under the key "phoneNumber".
		map.put("phoneNumber", tel);

		HttpUtils.doPost(context,HttpUrl.URL_CLIENT_SENDSMS, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				try {
					if (json != null) {
						Log.i("asd", "获取验证码");
						ActionResult ar =  gson.fromJson(json,
										ActionResult.class);
							// A null reply object or a null or empty result is shown as a send
							// failure and leaves smsTel unchanged; a parse exception lands in the
							// catch below with its own message.
							if(ar==null || ar.getResult()==null || ar.getResult().equals("")){
								showTip(getString(R.string.validation_send_out_fail));
							}else{
								// Recorded only here, so the next button can succeed only after
								// the server confirmed a send for this number.
								smsTel = tel;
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
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@SuppressLint("NewApi")
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Any non-blank input enables next; the minimum length of four characters is checked
			// only on the click.
			if(mCodeEdit.getText().toString().trim().length()>0){
				nextStep_btn.setBackground(getResources().getDrawable(R.drawable.login_btn_shape));
				nextStep_btn.setEnabled(true);
			}else{
				nextStep_btn.setBackground(getResources().getDrawable(R.drawable.not_clickable_shape));
				nextStep_btn.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.title_layout_back_black:
				finish();
				break;
			case R.id.get_validation_code:/**再次获取验证码*/
				// A resend restarts the countdown and sends again for the same number.
				time.start();
				sendSMS(getIntent().getStringExtra("phoneNum"));
				break;
			case R.id.getcode_next_btn:
				// The checks run in order: at least four characters, a confirmed send, and that
				// send being for this screen's number. Any failure shows the same error tip, e.g.
				// a code confirmed earlier for another number leaves smsTel different, so the user
				// must resend.
				if(mCodeEdit.getText().toString().trim().length()<4){
					showTip(getString(R.string.validation_code_error));
					return;
				}
				if(smsTel==null){/**网络异常，未被初始化*/
					showTip(getString(R.string.validation_code_error));
					return;
				}
				if(smsTel.equals(getIntent().getStringExtra("phoneNum"))){
					/**设置密码，登录；验证码随注册请求交服务器核对*/
					JumpUtils.startSetPwdActivity(context,getIntent().getStringExtra("phoneNum"),mCodeEdit.getText().toString().trim());
				}else{
					showTip(getString(R.string.validation_code_error));
					return;
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onStop() {
		super.onStop();
		// Saving the number here lets inItCodeTime tell, on the next visit, whether it is the same
		// number.
		editor.putString("mobnum",getIntent().getStringExtra("phoneNum")).commit();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the observer is dropped together with the
		// activity.
		getContentResolver().unregisterContentObserver(content);
	}
	

}
