/*
 * Runs a phone-number login screen with two modes, password and SMS code, chosen by two tab labels
 * that move an underline indicator and swap the visible inputs. Every click goes through one
 * shared listener. login() validates the number and then, in either mode, first posts it to the
 * registration endpoint. The reply decides whether to open registration or password setup, or to
 * continue to the real login request. The flag account_login holds the current mode. The field
 * smsTel ties a code login to the number whose SMS request succeeded. A successful login stores
 * the user and opens the main screen.
 */
package com.study.listenreading.login;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.ActionResult;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.utils.UserUtils;
import com.study.listenreading.utils.WinWHUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

	private EditText PhoneEdit;
	private EditText PwdEdit;

	private TextView pwd_login_text;
	private TextView quick_login_text;

	/**
	 * True means password mode, false means code mode. Only ModeSwitching changes it, and login()
	 * branches on it.
	 */
	private boolean account_login = true;
	private TextView GetCode_btn;
	private ImageView clear_phone_btn;

	private ImageView clear_pwd_btn;
	private EditText Code_edit;
	private TextView indicator;

	private LinearLayout.LayoutParams indicateParams;
	private TextView mRegister_btn;
	private TextView forgot_pwd;
	private Button login_btn;

	private int mScreenWidth = 0;

	/**
	 * Set only when the SMS reply carries a non-empty result. It stays null if no request
	 * succeeded, and login() then rejects every code login.
	 */
	private String smsTel; // 已发送验证码的手机号；验证码只发到手机，由服务器核对

	/**
	 * Built with a 60000 ms total and a 1000 ms step, and started by getCode().
	 */
	private BaseActivity.TimeCount time;

	/**
	 * Set to the newest instance in onCreate so other code can reach this activity statically.
	 */
	public static LoginActivity instance = null;

	/**
	 * Created in registToWX during onCreate, so WXLogin can rely on it being non-null.
	 */
	public IWXAPI WXapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		inIt();
		registToWX();
		time = new BaseActivity.TimeCount(60000L, 1000);
		// Watches the SMS provider and its descendants with the inherited observer content;
		// onDestroy must unregister the same object.
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
	}

	private void inIt() {
		inItView();
		InitTabColumn();
	}

	private void inItView() {
		setTitleLayout(mOnClickListener, R.string.login, 0);
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		inItError(R.id.error_tip);
		inItCodeEdit(R.id.validation_code_edit);
		inItGetCodeBtn(R.id.get_validation_code);
		indicator = (TextView) findViewById(R.id.indicator);
		forgot_pwd = (TextView) findViewById(R.id.forgot_pwd);
		pwd_login_text = (TextView) findViewById(R.id.pwd_login_text);
		mRegister_btn = (TextView) findViewById(R.id.title_layout_right);
		GetCode_btn = (TextView) findViewById(R.id.get_validation_code);
		quick_login_text = (TextView) findViewById(R.id.quick_login_text);
		clear_phone_btn = (ImageView) findViewById(R.id.clear_phone_btn);
		clear_pwd_btn = (ImageView) findViewById(R.id.clear_pwd_btn);
		Code_edit = (EditText) findViewById(R.id.validation_code_edit);
		PhoneEdit = (EditText) findViewById(R.id.account_edit);
		PwdEdit = (EditText) findViewById(R.id.pwd_edit);
		login_btn = (Button) findViewById(R.id.login_btn);

		login_btn.setOnClickListener(mOnClickListener);

		forgot_pwd.setOnClickListener(mOnClickListener);
		GetCode_btn.setOnClickListener(mOnClickListener);
		mRegister_btn.setOnClickListener(mOnClickListener);
		clear_pwd_btn.setOnClickListener(mOnClickListener);
		pwd_login_text.setOnClickListener(mOnClickListener);
		clear_phone_btn.setOnClickListener(mOnClickListener);
		quick_login_text.setOnClickListener(mOnClickListener);

		findViewById(R.id.wechat_login).setOnClickListener(mOnClickListener);

		PwdEdit.setOnFocusChangeListener(mOnFocusChangeListener);
		PhoneEdit.setOnFocusChangeListener(mOnFocusChangeListener);
		PhoneEdit.addTextChangedListener(new MyTextWatcher(PhoneEdit));
		PwdEdit.addTextChangedListener(new MyTextWatcher(PwdEdit));
		Code_edit.addTextChangedListener(new MyTextWatcher(Code_edit));
	}

	/**
	 * Sizes the indicator to the measured width of the password tab text and centres it in the
	 * left half of the screen. For example, with a 1080 px screen and 120 px text, the margin is
	 * (540 - 120) / 2 = 210.
	 */
	private void InitTabColumn() {
		TextPaint paint = pwd_login_text.getPaint();
		mScreenWidth = WinWHUtils.getWindowsWidth(LoginActivity.this);
		indicateParams = (LinearLayout.LayoutParams) indicator
				.getLayoutParams();
		indicateParams.width = (int) paint.measureText(pwd_login_text.getText()
				.toString());
		indicateParams.leftMargin = (mScreenWidth / 2 - indicateParams.width) / 2;
		indicator.setLayoutParams(indicateParams);
	}

	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocuse) {
			switch (view.getId()) {
			// Checks run only when the phone field loses focus. After spaces are removed, 1 to 10
			// characters gives the length tip. Anything else, including empty or longer input,
			// goes to ToolUtils.isMobile for the format tip.
			case R.id.account_edit:
				if (!hasFocuse) {
					if (PhoneEdit.getText().toString()
							.replaceAll(" ", "").trim().length() > 0
							&& PhoneEdit.getText().toString()
									.replaceAll(" ", "").trim().length() < 11) {
						showTip(getString(R.string.phone_length_error));
					} else if (!ToolUtils.isMobile(PhoneEdit.getText()
							.toString().replaceAll(" ", "").trim())) {
						showTip(getString(R.string.phone_number_format_error));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The password must pass the ToolUtils length bounds before any request is made. A valid
	 * password still goes through the registration probe, not straight to PostLogin.
	 */
	private void mLogin(final String tel, final String password) {
		if (ToolUtils.checkStringLength(password, ToolUtils.pass_min_length, ToolUtils.pass_max_length)) {
			startProgress();
			postloginIsRegist(tel, password);
		} else {
			showTip(getString(R.string.please_from6_to_16_pwd));
		}
	}

	/**
	 * Final step of password login, reached only from postloginIsRegist. On success it saves the
	 * phone and password along with the user info, then finishes this activity so back does not
	 * return here.
	 */
	private void PostLogin(final String tel, final String pass) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tel", tel);
		map.put("password", pass);
		HttpUtils.doPost(context, HttpUrl.URL_LOGIN, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("asd", "登录：" + response);
						try {
							if (response != null) {
								ActionJSONResult ajr = new Gson().fromJson(
										response, ActionJSONResult.class);
								if (ajr != null
										&& "success".equals(ajr.getStatus())) {
									UserInfoVo vo = new Gson().fromJson(ajr
											.getResults(), UserInfoVo.class);
									if (vo != null) {
										UserUtils.saveLoginUser(context, tel,
												pass);
										UserUtils.saveUserInfo(context, vo);
										JumpUtils.startMainActivity(context);
										LoginActivity.this.finish();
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
						stopProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showTip(getString(R.string.net_connect_fail));
						stopProgressDialog();
					}
				});
	}

	/**
	 * Posts only the phone number to the registration URL. A "success" status is read as "not yet
	 * registered" and opens registration. Any other parsed status falls through to PostLogin.
	 */
	private void postloginIsRegist(final String tel, final String pass) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", tel);

		HttpUtils.doPost(context, HttpUrl.URL_REGISTER, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("asd", "注册：" + response);
						try {
							if (response != null) {
								ActionJSONResult ajr = new Gson().fromJson(
										response, ActionJSONResult.class);
								if (ajr != null
										&& "success".equals(ajr.getStatus())) {
									ToastUtils.show(context, "账号未注册");
									JumpUtils.startRegisterActivity(context,
											tel);
								} else {
									PostLogin(tel, pass);
								}

							} else {
								showTip(getString(R.string.net_instable));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showTip(getString(R.string.get_accout_info_fail));
						}
						// This runs even when PostLogin was just chained, so the progress dialog
						// closes before the login reply arrives. PostLogin's own callback then
						// calls stopProgressDialog again.
						stopProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showTip(getString(R.string.net_connect_fail));
						stopProgressDialog();
					}
				});
	}

	/**
	 * Same registration probe as postloginIsRegist, but for code login. "Success" means a first
	 * login, so the user is sent to set a password with the phone and code. Otherwise the code is
	 * submitted through postUserInfo.
	 */
	private void PostIsRegist(final String tel, final String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", tel);
		HttpUtils.doPost(context, HttpUrl.URL_REGISTER, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("asd", "注册：" + response);
						try {
							if (response != null) {
								ActionJSONResult ajr = new Gson().fromJson(
										response, ActionJSONResult.class);
								if (ajr != null
										&& "success".equals(ajr.getStatus())) {
									ToastUtils.show(context, "第一次登录需要设置密码");
									JumpUtils.startSetPwdActivity(context, tel, code);
								} else {
									postUserInfo(tel, code);
								}

							} else {
								showTip(getString(R.string.net_instable));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showTip(getString(R.string.get_accout_info_fail));
						}
						stopProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showTip(getString(R.string.net_connect_fail));
						stopProgressDialog();
					}
				});
	}

	/**
	 * Submits the phone as userno. The status is read from the inherited gson instance. Unlike
	 * PostLogin, it saves no credentials and does not finish this activity.
	 */
	private void postUserInfo(String tel, String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userno", tel);
		map.put("code", code); // 服务器核对短信验证码
		HttpUtils.doPost(context, HttpUrl.URL_SELECTOR_USERINFO, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								Log.i("asd", "获取用户信息：" + response);
								ActionJSONResult jsonResult = gson.fromJson(
										response, ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									UserInfoVo vo = new Gson().fromJson(
											jsonResult.getResults(),
											UserInfoVo.class);
									if (vo != null) {
										UserUtils.saveUserInfo(context, vo);
										JumpUtils.startMainActivity(context);
									} else {
										showTip(getString(R.string.quick_login_error));
									}

								} else if (jsonResult != null && getString(R.string.validation_code_error).equals(jsonResult.getMsg())) {
									showTip(getString(R.string.validation_code_error));
								} else {
									showTip(getString(R.string.quick_login_error));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						stopProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						showTip(getString(R.string.net_connect_fail));
					}
				});
	}

	/**
	 * Shared by all clickable views and also passed to setTitleLayout, which is why the title back
	 * id is handled here.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_black:
				finish();
				break;
			case R.id.get_validation_code:
				getCode();
				break;
			case R.id.pwd_login_text:
				ModeSwitching(v.getId());
				break;
			case R.id.quick_login_text:
				ModeSwitching(v.getId());
				break;
			case R.id.clear_phone_btn:
				PhoneEdit.setText("");
				break;
			case R.id.clear_pwd_btn:
				PwdEdit.setText("");
				break;
			case R.id.login_btn:
				login();
				break;
			case R.id.forgot_pwd:
				JumpUtils.startFindPwdActivity(context);
				break;
			case R.id.wechat_login:
				WXLogin();
				break;
			case R.id.title_layout_right:
				// Opens registration with the phone field stripped of spaces, which may be empty.
				JumpUtils.startRegisterActivity(context, PhoneEdit.getText()
						.toString().replaceAll(" ", "").trim());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Spaces are removed before every check. The password is stripped the same way, so spaces
	 * typed inside it are dropped. The code is only trimmed.
	 */
	private void login() {
		if (PhoneEdit.getText().toString().replaceAll(" ", "").trim().length() < 11) {
			showTip(getString(R.string.phone_length_error));
		} else if (!ToolUtils.isMobile(PhoneEdit.getText().toString()
				.replaceAll(" ", "").trim())) {
			showTip(getString(R.string.phone_number_format_error));
		} else {
			if (account_login) {
				mLogin(PhoneEdit.getText().toString().replaceAll(" ", "")
						.trim(), PwdEdit.getText().toString()
						.replaceAll(" ", "").trim());
			} else {
				// Code mode needs a non-empty code, a successful earlier SMS request, and the same
				// phone number that request used. Changing the number after requesting a code
				// shows the code-error tip without contacting the server.
				if (Code_edit.getText().toString().replaceAll(" ", "").trim()
						.equals("")) {
					showTip(getString(R.string.please_enter_verification_code));
				} else if (smsTel != null) {
					if (PhoneEdit.getText().toString()
							.replaceAll(" ", "").trim()
							.equals(smsTel.trim())) {
						startProgress();
						PostIsRegist(PhoneEdit.getText().toString()
								.replaceAll(" ", "").trim(), Code_edit.getText().toString().trim());
					} else {
						showTip(getString(R.string.validation_code_error));
					}
				} else {
					showTip(getString(R.string.validation_code_error));
				}
			}
		}
	}

	private void getCode() {
		// The length tip appears only when the field is empty, because an empty string always has
		// length other than 11. Non-empty input of any length is judged by isMobile.
		if (TextUtils.isEmpty(PhoneEdit.getText().toString()
				.replaceAll(" ", ""))
				&& PhoneEdit.getText().toString().replaceAll(" ", "").trim()
						.length() != 11) {
			showTip(getString(R.string.phone_length_error));
		} else if (!ToolUtils.isMobile(PhoneEdit.getText().toString()
				.replaceAll(" ", "").trim())) {
			showTip(getString(R.string.phone_number_format_error));
		} else {
			sendSMS(PhoneEdit.getText().toString().replaceAll(" ", "").trim());
			// The countdown starts as soon as the request is sent, whatever the reply later says.
			time.start();
		}
	}

	private void ModeSwitching(int id) {
		switch (id) {
		case R.id.pwd_login_text:
			pwd_login_text.setTextColor(getResources().getColor(
					R.color.login_error_tip_color));
			quick_login_text.setTextColor(getResources().getColor(
					R.color.login_slide_text_color));

			// Moves the indicator back under the left tab using the same centring as
			// InitTabColumn. The password clear button is shown again only if text remains.
			indicateParams.leftMargin = (mScreenWidth / 2 - indicateParams.width) / 2;
			Code_edit.setVisibility(View.GONE);
			PwdEdit.setVisibility(View.VISIBLE);
			GetCode_btn.setVisibility(View.GONE);
			account_login = true;
			if (PwdEdit.getText().length() > 0) {
				clear_pwd_btn.setVisibility(View.VISIBLE);
			} else {
				clear_pwd_btn.setVisibility(View.GONE);
			}
			break;
		case R.id.quick_login_text:
			quick_login_text.setTextColor(getResources().getColor(
					R.color.login_error_tip_color));
			pwd_login_text.setTextColor(getResources().getColor(
					R.color.login_slide_text_color));

			// Centres the indicator in the right half. With the 1080/120 example this is 540 + 210
			// = 750.
			indicateParams.leftMargin = mScreenWidth / 2
					+ (mScreenWidth / 2 - indicateParams.width) / 2;
			Code_edit.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the password field's space in the layout, while password mode hides
			// the code field with GONE.
			PwdEdit.setVisibility(View.INVISIBLE);
			GetCode_btn.setVisibility(View.VISIBLE);
			account_login = false;
			clear_pwd_btn.setVisibility(View.GONE);
			break;
		}
		// Reassigning the params applies the changed margin. The empty tip clears any error left
		// from the previous mode.
		indicator.setLayoutParams(indicateParams);
		showTip("");
	}

	/**
	 * No progress dialog is started for this request, so its callbacks do not stop one. Failure
	 * paths only show tips and leave smsTel unchanged.
	 */
	private void sendSMS(final String tel) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", tel);
		HttpUtils.doPost(context, HttpUrl.URL_CLIENT_SENDSMS, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							if (response != null) {
								Log.i("asd", "获取验证码");
								ActionResult ar = gson.fromJson(response,
										ActionResult.class);

								if (ar != null && ar.getResult() != null
										&& !ar.getResult().equals("")) {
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

	private void registToWX() {
		WXapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		// The app must be registered with the API object before WXLogin can send requests through
		// it.
		WXapi.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long fristClick;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondClick = System.currentTimeMillis();
			// Presses 2000 ms or more apart only show the hint. For example, presses at 5000 and
			// 6500 ms are 1500 apart, so the second one finishes. The first press returns false
			// without calling super, which skips the default back handling.
			if (secondClick - fristClick >= 2000) {
				fristClick = secondClick;
				ToastUtils.show(context, "再按一次退出");
				return false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void WXLogin() {
		if (!WXapi.isWXAppInstalled()) {
			ToastUtils.show(context, "您还未安装微信客户端");
			return;
		} else {
			// Starts the progress dialog, then sends an auth request with user-info scope and a
			// fixed state string.
			startProgress();
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "diandi_wx_login";
			WXapi.sendReq(req);
		}
	}

	/**
	 * One watcher per field, dispatching on the field's id to toggle its clear button. The code
	 * field has no case but still clears the tip.
	 */
	private class MyTextWatcher implements TextWatcher {
		private EditText editText;

		public MyTextWatcher(EditText ed) {
			editText = ed;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			switch (editText.getId()) {
			case R.id.account_edit:
				if (PhoneEdit.getText().toString().length() > 0) {
					clear_phone_btn.setVisibility(View.VISIBLE);
				} else {
					clear_phone_btn.setVisibility(View.GONE);
				}
				break;

			case R.id.pwd_edit:
				if (PwdEdit.getText().toString().length() > 0) {
					clear_pwd_btn.setVisibility(View.VISIBLE);
				} else {
					clear_pwd_btn.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			showTip("");
		}

		@Override
		public void afterTextChanged(Editable edit) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the observer does not outlive the activity.
		getContentResolver().unregisterContentObserver(content);
	}
}
