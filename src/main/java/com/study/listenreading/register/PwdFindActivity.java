/*
 * First step of password recovery. It reuses the registration layout with the agreement views
 * hidden and takes a phone number. After checking the number, it opens the next recovery screen
 * with it. The text watcher keeps the next button and the clear button in step with the input,
 * ignoring spaces. The click listener runs the length and format checks only when next is tapped.
 */
package com.study.listenreading.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToolUtils;

/**
 * 找回密码中手机号的填写
 */
public class PwdFindActivity extends BaseActivity {
	private EditText mPhoneEdit;
	private Button nextStep_btn;
	private ImageView clearBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		inIt();
	}
	private void inIt(){
		inItView();
	}
	private void inItView(){
		setTitleLayout(mOnClickListener,R.string.password_retrieval , View.GONE);/**加载标题栏*/
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		
		inItError(R.id.register_error_tip);
		/**初使化注册界面*/
		((TextView)findViewById(R.id.register_protocol)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.registration_protocol)).setVisibility(View.GONE);
		clearBtn =(ImageView)findViewById(R.id.clear_phone_btn);
		mPhoneEdit = (EditText) findViewById(R.id.register_account_edit);
		nextStep_btn = (Button) findViewById(R.id.register_next_step_btn);

		nextStep_btn.setEnabled(false);
		mPhoneEdit.addTextChangedListener(mWatcher);
		nextStep_btn.setOnClickListener(mOnClickListener);
		clearBtn.setOnClickListener(mOnClickListener);
	}
	/**
	 * 文本输入监听接口
	 */
	TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Runs on every change, including the one caused by the clear button, so emptying the
			// field disables next again.
			refreshNextStepBtn();
			if(mPhoneEdit.getText().toString().replaceAll(" ", "").trim().length()>0){
				clearBtn.setVisibility(View.VISIBLE);
			}else{
				clearBtn.setVisibility(View.GONE);
			}
			/**只要一输入内容就隐藏错误提示*/
			showTip("");
		}
		@Override
		public void afterTextChanged(Editable edit) {}
	};
	@SuppressWarnings("deprecation")
	private void refreshNextStepBtn(){
		// Spaces are stripped before measuring, so a field holding only spaces counts as empty.
		if(mPhoneEdit.getText().toString().replaceAll(" ", "").trim().length()>0){
			drawable = getResources().getDrawable(R.drawable.login_btn_shape);
			nextStep_btn.setBackgroundDrawable(drawable);
			nextStep_btn.setEnabled(true);
		}else{
			drawable = getResources().getDrawable(R.drawable.not_clickable_shape);
			nextStep_btn.setBackgroundDrawable(drawable);
			nextStep_btn.setEnabled(false);
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.title_layout_back_black:
			finish();
			break;

			case R.id.register_next_step_btn:/**下一步获取验证码结果*/
				 // Fewer than 11 characters gets the length message before ToolUtils.isMobile is
				 // consulted, e.g. "138 0013" is 7 characters once the space goes and stops here.
				 if(mPhoneEdit.getText().toString().replaceAll(" ", "").trim().length()<11){
					showTip(getString(R.string.phone_length_error));
					return;
				}else if(!ToolUtils.isMobile(mPhoneEdit.getText().toString().replaceAll(" ", "").trim())){
					showTip(getString(R.string.phone_number_format_error));
					return;
				}else{
					/**开始获取验证码*/
					JumpUtils.startPwdRetrievalActivity(context,mPhoneEdit.getText().toString().trim());
				}
			break;
			case R.id.clear_phone_btn:
			// Emptying the field fires the watcher, which hides this button and disables next.
			mPhoneEdit.setText("");
			
			default:break;
			}
		}
	};
}
