/*
 * Shows the logged-in user's profile (avatar, nickname, intro, sex, birthday, region) and lets
 * each part be edited. Tapping a row opens an editor screen or a dialog. The new value comes back
 * through onActivityResult, or through the sex listener, which updates the row and posts that
 * single field to the server through PostUpdateData. A new avatar is picked or shot, then cropped,
 * then uploaded as a multipart file; the URL in the reply is shown, kept in head_url and posted as
 * headImg. A main-thread Handler runs the progress dialog and starts uploads, and each pause
 * copies the visible row texts back into the stored user info.
 */
package com.study.listenreading.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.imgloader.SystemBitmapLoader;
import com.study.listenreading.imgloader.TilmImageLoadingListener;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.inter.ResultEditListener;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.PictureZoomUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.utils.UserUtils;
import com.study.listenreading.view.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
	private RelativeLayout user_head_layout, user_name_layout, user_intro_layout,
	user_sex_layout, user_birthday_layout, user_area_layout;

	private CircleImageView user_icon;		/**头像*/
	private TextView user_name, user_intro, user_sex, user_birthday, user_area;/**昵称，简介，性别，生日，地区*/

	/**
	 * Handler message code whose obj is the RequestParams passed to uploadMethod; only this class
	 * posts it.
	 */
	private static final int VALLOY_POST_FILEUPLOAD   = 1002;

	/**
	 * 1000 and 1001 are Handler message codes; 1004 to 1008 are request codes that the click
	 * listener hands to JumpUtils, and they come back as requestCode in onActivityResult.
	 */
	public static final int STARTPROGRESSBAR   		  = 1000;
	public static final int STOPPROGRESSBAR   		  = 1001;
	public static final int SELECT_PHOTO_RESULR_CODE  = 1003;
	public static final int EDIT_NEW_NAME 	  	      = 1004;
	public static final int EDIT_NEW_INTRO    	      = 1005;
	public static final int EDIT_NEW_SEX      	      = 1006;
	public static final int EDIT_NEW_BIRTHDAY 	      = 1007;
	public static final int EDIT_NEW_AREA             = 1008;
	/**
	 * Request codes for gallery, camera and crop; onActivityResult also matches the literal codes
	 * 3 and 4, where 3 is the crop screen started by startPhotoZoom1.
	 */
	private static final int CAMERA_REQUEST_CODE 	  = 1;
	private static final int IMAGE_REQUEST_CODE  	  = 0;
	private static final int RESULT_REQUEST_CODE 	  = 2;

	/**
	 * Static, so the path is shared by all instances in the process and outlives any single
	 * instance; the crop, upload and preview steps all read the local image path from here.
	 */
	private static String IMAGE_FILE_NAME             = null;    //暂存头像文件名
	/**
	 * Once an upload on this screen returns a URL, PutCurUserInfoVo writes it into the saved user
	 * info on every later pause.
	 */
	private String head_url 					  = null;    //暂存头像服务器地址

	/**
	 * Loaded in initDate; it stays null when the user is not logged in, so PutCurUserInfoVo
	 * returns null and onPause saves nothing.
	 */
	private UserInfoVo userInfo;
	/**
	 * Created during construction with no Looper argument, so it binds to the main looper and runs
	 * messages in posting order; getImageToView posts STARTPROGRESSBAR before the upload message,
	 * so the dialog appears before uploadMethod starts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STARTPROGRESSBAR:
				startProgress();
				break;
			case STOPPROGRESSBAR:
				stopProgressDialog();
				break;
			case VALLOY_POST_FILEUPLOAD: {
				uploadMethod((RequestParams) msg.obj, HttpUrl.URL_FILE_UPLOAD);
			}
			break;
			default:
				break;
			}
		}

	};

	/**
	 * Display options for the local preview of a newly chosen avatar; PutEditImage uses
	 * getOptionTrans instead for server URLs.
	 */
	private static DisplayImageOptions options = TilmImgLoaderUtil.getOptionsHead();
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Each row maps to its editor, and the codes passed here return as requestCode in
			// onActivityResult; sex is the exception, using a dialog that reports through
			// mResultEditListener.
			switch (arg0.getId()) {

			case R.id.user_head_layout:
				ToolUtils.showChangeHeadImg("编辑头像", context);
				break;
			case R.id.user_name_layout:
				JumpUtils.startSetName(context,EDIT_NEW_NAME);
				break;
			case R.id.user_intro_layout:
				JumpUtils.startEditIntro(context,EDIT_NEW_INTRO);
				break;
			case R.id.user_sex_layout:
				ToolUtils.showChangeSex(context,mResultEditListener);
				break;
			case R.id.user_birthday_layout:
				JumpUtils.startEditBirthday(context,EDIT_NEW_BIRTHDAY);
				break;
			case R.id.user_area_layout:
				JumpUtils.startSelectArea(context,EDIT_NEW_AREA);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initView();
		initDate();
	}


	/**
	 * Sets up the title bar, where the back arrow finishes the activity and the right-hand title
	 * is hidden, and binds all six rows to the shared click listener.
	 */
	private void initView() {

		((TextView) findViewById(R.id.title_layout_title)).setText("编辑资料");
		((TextView) findViewById(R.id.title_layout_right)).setVisibility(View.GONE);
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.title_layout_back_black)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		user_head_layout = (RelativeLayout) findViewById(R.id.user_head_layout);
		user_icon = (CircleImageView) findViewById(R.id.user_icon);

		user_name_layout = (RelativeLayout) findViewById(R.id.user_name_layout);
		user_intro_layout = (RelativeLayout) findViewById(R.id.user_intro_layout);
		user_sex_layout = (RelativeLayout) findViewById(R.id.user_sex_layout);
		user_birthday_layout = (RelativeLayout) findViewById(R.id.user_birthday_layout);
		user_area_layout = (RelativeLayout) findViewById(R.id.user_area_layout);

		user_name = (TextView) findViewById(R.id.user_name);
		user_intro = (TextView) findViewById(R.id.user_intro);
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_birthday = (TextView) findViewById(R.id.user_birthday);
		user_area = (TextView) findViewById(R.id.user_area);

		user_head_layout.setOnClickListener(mOnClickListener);
		user_name_layout.setOnClickListener(mOnClickListener);
		user_intro_layout.setOnClickListener(mOnClickListener);
		user_sex_layout.setOnClickListener(mOnClickListener);
		user_birthday_layout.setOnClickListener(mOnClickListener);
		user_area_layout.setOnClickListener(mOnClickListener);

	}


	/**
	 * A user who is not logged in is sent to login, and the rows keep their layout defaults;
	 * otherwise each Put method fills its row from the saved UserInfoVo.
	 */
	private void initDate() {
		if (!UserUtils.isLogin(context)) {
			JumpUtils.startForLogin(context);
			return;
		}
		userInfo = UserUtils.getUserInfo(context);
		if (userInfo != null) {
			PutEditImage(userInfo.getHeadImg());
			PutUserName(userInfo.getUserName());
			PutUserIntro(userInfo.getIntro());
			PutUserSex(userInfo.getSex());
			PutUserBirthday(userInfo.getBirthday());
			PutUserArea(userInfo.getArea());
		}
	}
	/**设置头像*/
	protected void PutEditImage(String image_url) {
		// A null URL leaves the icon and the stored value unchanged; otherwise the URL is written
		// into stored user info under the headimg key and then displayed.
		if (image_url != null) {
			UserUtils.setUserInfo(context, "ngsw_user_headimg", image_url);
			TilmImgLoaderUtil.displayImage(context, ToolUtils.isHaveHttp(image_url), user_icon, TilmImgLoaderUtil.getOptionTrans());
		}
	}
	/**显示昵称*/
	private void PutUserName(String name) {
		// The text is set first and replaced by the placeholder when it is null; PutCurUserInfoVo
		// later skips rows that show that placeholder.
		user_name.setText(name);
		if (name == null)
			user_name.setText("未填写");
	}
	/**设置简介*/
	private void PutUserIntro(String intro) {
		// Intros longer than 12 characters are cut to the first 10 plus an ellipsis: a
		// 15-character intro shows characters 0-9 followed by "...", while one of 11 or 12
		// characters is shown whole.
		if (intro != null && intro.length() > 12)
			user_intro.setText(intro.substring(0, 10) + "...");
		else
			user_intro.setText(intro);
		if (intro == null)
			user_intro.setText("未填写");
	}
	/**设置性别*/
	private void PutUserSex(String sex) {
		// Only "W" maps to the female label; any other non-null code, "M" included, shows the male
		// label.
		if (sex == null)
			user_sex.setText("未填写");
		else if (sex.equals("W"))
			user_sex.setText("女");
		else
			user_sex.setText("男");
	}
	/**设置生日*/
	private void PutUserBirthday(String birthday) {
		user_birthday.setText(birthday);
		if (birthday == null)
			user_birthday.setText("未填写");
	}
	/**设置地区*/
	private void PutUserArea(String area) {
		user_area.setText(area);
		if (area == null)
			user_area.setText("未填写");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is checked only for the camera; elsewhere a null Intent is the only thing that
		// stops a branch.
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (data == null)
				break;
			// Asks the media provider for the file path behind the picked content URI; the crop
			// and upload steps work from that path, not from the URI.
			String[] proj = { MediaStore.Images.Media.DATA };

			Cursor cursor = managedQuery(data.getData(), proj, null, null, null);

			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Only the first row is read, and its path becomes IMAGE_FILE_NAME.
			cursor.moveToFirst();
			IMAGE_FILE_NAME = cursor.getString(column_index);
			LogUtils.e("Lostinai===》" + IMAGE_FILE_NAME);
			// Without an SD card the user gets a toast and no crop starts.
			if (ToolUtils.hasSdcard()) {
				File tempFile = new File(IMAGE_FILE_NAME);
				PictureZoomUtils.startPhotoZoom(context, Uri.fromFile(tempFile));// 裁剪图片   
			} else {
				ToastUtils.show(context, "未找到存储卡，无法存储照片！");
			}
			break;
		// getImageToView goes on only if the crop result carries extras; it uploads the file at
		// IMAGE_FILE_NAME, not data taken from the Intent.
		case RESULT_REQUEST_CODE://裁剪结束      
			LogUtils.i("裁剪结束===1");
			if (data != null) {
				getImageToView(data);
			}
			break;

		case CAMERA_REQUEST_CODE:
			// The camera result carries no path, so on RESULT_OK the crop runs on whatever path
			// IMAGE_FILE_NAME already holds.
			if (resultCode != RESULT_OK)
				break;// 取消拍照，没有照片可裁剪
			if (ToolUtils.hasSdcard()) {
				File tempFile = new File(IMAGE_FILE_NAME);
				PictureZoomUtils.startPhotoZoom(context, Uri.fromFile(tempFile));// 裁剪图片   
			} else {
				ToastUtils.show(context, "未找到存储卡，无法存储照片！");
			}
			break;
		// Result of the crop screen: its pic_path replaces IMAGE_FILE_NAME, and the upload runs
		// only when isOk is true.
		case 3:
			//自定义结果值返回类，裁决是否直接成图
			if (data != null) {
				boolean isOK = data.getBooleanExtra("isOk", false);
				IMAGE_FILE_NAME = data.getStringExtra("pic_path");
				LogUtils.i("裁剪结束===3-"+ isOK);
				if (isOK) {
					getImageToView1();
				}
			}
			break;
		// Like case 3, but no path is read, so IMAGE_FILE_NAME keeps its current value.
		case 4:
			//自定义结果值返回类，裁决是否直接成图
			LogUtils.i("裁剪结束===4");
			if (data != null) {
				boolean isOkAgain = data.getBooleanExtra("isOk", false);
				if (isOkAgain) {
					getImageToView1();
				}
			}
			break;
		// The chosen path goes to startPhotoZoom1, which opens the crop screen only if the file
		// exists; its answer returns as code 3.
		case SELECT_PHOTO_RESULR_CODE:
			if (data != null) {
				IMAGE_FILE_NAME = data.getStringExtra("pic_path");
				startPhotoZoom1(IMAGE_FILE_NAME);
				LogUtils.i("裁剪结束===>" + IMAGE_FILE_NAME);
			}
			break;
		// Each editor result updates its row first and then posts only that field; the server keys
		// (nickname, intro, birthday, region) differ from the extra names.
		case EDIT_NEW_NAME:
			if (data != null) {
				PutUserName(data.getStringExtra("user_name"));
				PostUpdateData("nickname", data.getStringExtra("user_name"));
			}
			break;
		case EDIT_NEW_INTRO:
			if (data != null) {
				PutUserIntro(data.getStringExtra("user_intro"));
				// PutCurUserInfoVo does not copy the intro row, so this write is what carries the
				// new intro into the save on pause.
				userInfo.setIntro(data.getStringExtra("user_intro"));
				PostUpdateData("intro", data.getStringExtra("user_intro"));
			}
			break;
		case EDIT_NEW_BIRTHDAY:
			if (data != null) {
				// The editor returns two parts joined by '-', and they are shown and sent joined
				// by a space, so "A-B" becomes "A B"; any part after the second is dropped, and
				// with fewer than two parts nothing is shown or sent.
				String[] array = data.getStringExtra("user_birthday").split("-");
				if (array.length >= 2) {
					String idNongLi = array[0];
					String birthDay = array[1];
					PutUserBirthday(idNongLi + " " + birthDay);      /** 加个空格 **/
					PostUpdateData("birthday", idNongLi + " " + birthDay);
				}
			}
			break;
		case EDIT_NEW_AREA:
			if (data != null) {
				PutUserArea(data.getStringExtra("user_area"));
				PostUpdateData("region", data.getStringExtra("user_area"));
			}
			break;
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Shows the progress dialog, queues the upload of IMAGE_FILE_NAME through the handler, and at
	 * once previews the local file, so the new avatar appears before the server replies.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			handler.sendEmptyMessage(STARTPROGRESSBAR);
			// The path is read once, and the upload message is posted only when it is non-null.
			final String img_name = IMAGE_FILE_NAME; 
			if (img_name != null) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("msg", "iconupload");
				params.addBodyParameter("imgFile", new File(img_name));
				Message msg = new Message();
				msg.obj = params;
				msg.what = VALLOY_POST_FILEUPLOAD;
				handler.sendMessage(msg);
			}
			SystemBitmapLoader.displayImage(context, "file://" + IMAGE_FILE_NAME, user_icon, options, new TilmImageLoadingListener() {
				@Override
				public void onLoadingStarted() {}
				@Override
				public void onLoadingFailed() {}
				@Override
				public void onLoadingComplete() {
					LogUtils.v("加载网络图片完成！！！");
				}
			});
		}
	}

	/**
	 * Opens the crop screen only for a path that exists on disk; for a missing file nothing is
	 * started and no result comes back.
	 */
	public void startPhotoZoom1(String path) {
		File file = new File(path);
		if (file.exists()) {
			Intent intent = new Intent(this, ClicImageActivity.class);
			intent.putExtra("pic_path", path);
			startActivityForResult(intent, 3);
		}
	}
	/**
	 * Same upload and preview as getImageToView, but with no Intent to check; crop results 3 and 4
	 * call it.
	 */
	private void getImageToView1() {
		LogUtils.i("裁剪结束===3");
		handler.sendEmptyMessage(STARTPROGRESSBAR);
		final String img_name = IMAGE_FILE_NAME; 
		if (img_name != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("msg", "iconupload");
			params.addBodyParameter("imgFile", new File(img_name));
			Message msg = new Message();
			msg.obj = params;
			msg.what = VALLOY_POST_FILEUPLOAD;
			handler.sendMessage(msg);
		}
		SystemBitmapLoader.displayImage(context, "file://" + IMAGE_FILE_NAME, user_icon, options, new TilmImageLoadingListener() {
			@Override
			public void onLoadingStarted() {}
			@Override
			public void onLoadingFailed() {}
			@Override
			public void onLoadingComplete() {LogUtils.v("加载网络图片完成！！！");}
		});

	}
	/**
	 * 利用xUtils上传头像文件
	 * 
	 * @param params
	 * @param url
	 */
	public void uploadMethod(RequestParams params, String url) {
		// A new xUtils client for each upload, with its cache expiry set to 20000 ms.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 20);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
			@Override
			public void onStart() {}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Logs only progress of the outgoing upload, not of the reply download.
				if (isUploading) {
					System.out.println("onLoading: " + current + "/" + total);
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A reply with a url key drives three steps: PutEditImage stores and shows the
				// URL, head_url keeps it for onPause, and PostUpdateData sends it as headImg; a
				// reply without url, or one that is not JSON, changes nothing.
				try {
					Log.i("asd", "上传头像：" + responseInfo.result);
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					if (jsonObj.has("url")) {
						String image_url = jsonObj.getString("url");
						PutEditImage(image_url);
						head_url = image_url;
						PostUpdateData("headImg", image_url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits outside the try, so the dialog is dismissed whether or not the reply
				// parsed.
				handler.sendEmptyMessage(STOPPROGRESSBAR);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(STOPPROGRESSBAR);
				System.out.println("onFailure--->"+error.getExceptionCode()+":"+msg);
				ToastUtils.show(context, "头像上传失败");
				error.printStackTrace();
			}


		});
	}

	/**获取当前页面信息 */
	private UserInfoVo PutCurUserInfoVo() {
		// Copies the visible row texts back into userInfo, skipping any row that still shows the
		// placeholder, so those fields keep their stored values.
		if (userInfo == null)
			return null;
		if (head_url != null)
			userInfo.setHeadImg(head_url);
		if (user_name.getText().toString().trim() != null && !user_name.getText().toString().trim().equals("未填写"))
			userInfo.setUserName(user_name.getText().toString().trim());
		// Turns the label back into a code, the reverse of PutUserSex: the female label gives "W"
		// and any other label gives "M".
		if (user_sex.getText().toString().trim() != null && !user_sex.getText().toString().trim().equals("未填写"))
			userInfo.setSex(user_sex.getText().toString().trim().equals("女") ? "W" : "M");
		if (user_birthday.getText().toString().trim() != null && !user_birthday.getText().toString().trim().equals("未填写"))
			userInfo.setBirthday(user_birthday.getText().toString().trim());
		if (user_area.getText().toString().trim() != null && !user_area.getText().toString().trim().equals("未填写"))
			userInfo.setArea(user_area.getText().toString().trim());
		return userInfo;
	}

	/**离开界面之前暂存用户信息*/
	@Override
	protected void onPause() {
		// Runs on every pause, including when an editor or picker opens over this screen, so the
		// stored info follows the rows before the activity finishes.
		super.onPause();
		UserInfoVo userInfo = PutCurUserInfoVo();
		if (userInfo != null)
			UserUtils.saveUserInfo(context, userInfo);
	}

	/**
	 * Sex dialog result: the confirm callback means male and the cancel callback means female;
	 * each updates the row, posts the code to the server and writes it into stored user info, and
	 * requestCode is ignored.
	 */
	private ResultEditListener mResultEditListener = new ResultEditListener() {
		public void SureListener(int requestCode) {
			user_sex.setText("男");
			PostUpdateData("sex", "M");
			UserUtils.setUserInfo(context, "ngsw_user_sex", "M");
		}

		@Override
		public void CancleListener() {
			user_sex.setText("女");
			PostUpdateData("sex", "W");
			UserUtils.setUserInfo(context, "ngsw_user_sex", "W");
		} 
	};
	private static  final  String TAG = "asd";
	/**提交并保存用户个人信息*/
	private void PostUpdateData(String key, String value) {
		// Sends one field per request as uid, paramType and paramValues; the project's HttpUtils
		// is named in full because the xUtils HttpUtils is imported.
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", UserUtils.getUserIdInNgsw(context)+"");
		data.put("paramType", key);
		data.put("paramValues", value);
		com.study.listenreading.utils.HttpUtils.doPost(context,
				HttpUrl.URL_EDITUSERINFO, data, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				// A reply that Gson maps to null, or whose status is not "success", shows a
				// failure toast; the row is not reverted, so it keeps the new value either way.
				if (json != null) {
					Log.i(TAG, "保存用户信息：" + json);
					Gson gson = new Gson();
					ActionJSONResult ajr = gson.fromJson(json,
							ActionJSONResult.class);
					if (ajr == null || !"success".equals(ajr.getStatus())) {
						ToastUtils.show(context, "修改失败");
					}

				} else {
					ToastUtils.show(context, "网络不稳定,请稍候再试");
				}
				// Sent after every reply, so a progress dialog started for an avatar upload is
				// also dismissed by the headImg update that follows it.
				handler.sendEmptyMessage(STOPPROGRESSBAR);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				handler.sendEmptyMessage(STOPPROGRESSBAR);
				ToastUtils.show(context, "网络不稳定,请稍候再试");
			}
		});
	}

}
