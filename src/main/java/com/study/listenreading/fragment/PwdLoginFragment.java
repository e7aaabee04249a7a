/*
 * Runs a phone-and-password login form. Text watchers toggle each field's clear button and hide
 * the error tip as the user types, and moving focus off the phone field warns about a number that
 * is too short. The login button checks the password length before posting the credentials. A
 * success response whose results parse into a UserInfoVo stores both the credentials and the user
 * info through UserUtils, while the other outcomes each show their own error text. Every message
 * passes through showTip into the single error_tip view.
 */
package com.study.listenreading.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class PwdLoginFragment extends BaseFragment{

	private View view;
	private EditText PhoneEdit,PwdEdit;
	private ImageView clear_phone_btn,clear_pwd_btn;
	private TextView error_tip;
	private Button login_btn;
	
	/**
	 * Message codes posted to handler around a login attempt: start when the button is tapped,
	 * stop once a response or error arrives.
	 */
	private final int STARTPROGRESSBAR = 1002;
	private final int STOPPROGRESSBAR = 1003;
	
	
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v){
    		switch (v.getId()) {
				case R.id.clear_phone_btn:
					PhoneEdit.setText("");
					break;
				case R.id.clear_pwd_btn:
					PwdEdit.setText("");
					break;
				case R.id.login_btn:
					handler.sendEmptyMessage(STARTPROGRESSBAR);
					mLogin(PhoneEdit.getText().toString(),PwdEdit.getText().toString());
					break;
			default:
				break;
			}
    	}
    };
    
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocuse) {
			switch (v.getId()) {
			case R.id.account_edit:
				if(!hasFocuse){
					// A tip appears only for a non-empty number shorter than 11 characters; with
					// 10 digits it shows, while an empty field or 11 digits shows nothing.
					if(PhoneEdit.getText().length() > 0 && PhoneEdit.getText().length() < 11){
						showTip(getString(R.string.phone_length_error));
					}
				}
				break;
			default:
				break;
			}
		}
    };
    
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STARTPROGRESSBAR:
				break;
			case STOPPROGRESSBAR:
				break;
			}
		}

	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pwd_login, null);
		clear_phone_btn = (ImageView)view.findViewById(R.id.clear_phone_btn);
		clear_pwd_btn = (ImageView)view.findViewById(R.id.clear_pwd_btn);
		error_tip = (TextView)view.findViewById(R.id.error_tip);
		PhoneEdit = (EditText)view.findViewById(R.id.account_edit);
		PwdEdit = (EditText)view.findViewById(R.id.pwd_edit);
		login_btn = (Button)view.findViewById(R.id.login_btn);

		// Each watcher holds its own EditText, so onTextChanged can tell the two fields apart by
		// id.
		PhoneEdit.addTextChangedListener(new MyTextWatcher(PhoneEdit));
		PwdEdit.addTextChangedListener(new MyTextWatcher(PwdEdit));
		clear_phone_btn.setOnClickListener(mOnClickListener);
		clear_pwd_btn.setOnClickListener(mOnClickListener);
		login_btn.setOnClickListener(mOnClickListener);
		PhoneEdit.setOnFocusChangeListener(mOnFocusChangeListener);
		PwdEdit.setOnFocusChangeListener(mOnFocusChangeListener);
		return view;
	}

	private void mLogin(String name ,String pass){
		// Only the password length is checked, against the ToolUtils minimum and maximum; the
		// phone number is posted as typed.
		if(ToolUtils.checkStringLength(pass, ToolUtils.pass_min_length, ToolUtils.pass_max_length)){
			PostLogin(name, pass);
		}else {
			showTip(getString(R.string.please_from6_to_16_pwd));
		}
	}
	
	
	private void PostLogin(final String tel , final String pass){
		Map<String, String> map = new HashMap<String, String>();
		// Credentials go out as the form fields tel and password.
		map.put("tel", tel);
		map.put("password",pass);
		HttpUtils.doPost(context, HttpUrl.URL_LOGIN, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				try {
					if(json != null){
						// The envelope is parsed first and its results second. Comparing with
						// "success".equals makes a null status count as a failed login instead of
						// throwing.
						ActionJSONResult ajr = new Gson().fromJson(json, ActionJSONResult.class);
						if(ajr != null && "success".equals(ajr.getStatus())){
							UserInfoVo vo = new Gson().fromJson(ajr.getResults(), UserInfoVo.class);
							if(vo != null){
								showTip(null);
								// Credentials are stored only after the server accepts them and
								// the user info parses.
								UserUtils.saveLoginUser(context, tel, pass);
								UserUtils.saveUserInfo(context, vo);
								showTip("登录成功");
							}else {
								showTip(context.getString(R.string.accout_pwd_error));
							}
						}else {
							showTip(context.getString(R.string.accout_pwd_error));
						}
					}else {
						showTip(context.getString(R.string.net_instable));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showTip(context.getString(R.string.get_accout_info_fail));
				}
				handler.sendEmptyMessage(STOPPROGRESSBAR);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// 回复到达时碎片可能已离开界面，用保存的context取字符串
				showTip(context.getString(R.string.net_connect_fail));
				handler.sendEmptyMessage(STOPPROGRESSBAR);
			}
		});
	}
	
	
	
	private void showTip(String tip){
		// Null or empty hides the view with INVISIBLE, so it keeps its space in the layout;
		// onTextChanged passes the empty string to clear the tip on each edit.
		if(tip == null || tip.equals("")){
			error_tip.setVisibility(View.INVISIBLE);
		}else {
			error_tip.setVisibility(View.VISIBLE);
			error_tip.setText(tip);
		}
	} 
	
	private class MyTextWatcher implements TextWatcher{
		private EditText editText;
		public MyTextWatcher(EditText ed){
			editText = ed;
		}
		
		@Override
		public void afterTextChanged(Editable edit) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			switch (editText.getId()) {
			case R.id.account_edit:
				// The clear button shows only while the field has text; GONE also removes its
				// space when the field is empty.
				if (PhoneEdit.getText().toString().length() > 0) {
					clear_phone_btn.setVisibility(View.VISIBLE);
				}else {
					clear_phone_btn.setVisibility(View.GONE);
				}
				showTip("");
				break;
			case R.id.pwd_edit:
				if (PwdEdit.getText().toString().length() > 0) {
					clear_pwd_btn.setVisibility(View.VISIBLE);
				}else {
					clear_pwd_btn.setVisibility(View.GONE);
				}
				showTip("");
				break;
			}
		}
	}

	@Override
	public void fetchData() {
		
	}
}
