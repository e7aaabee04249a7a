/*
 * Edits the title, intro and cover image of a track or study-method entry, posts them to the
 * server, and updates the matching local database row when the server reports success. The entry
 * comes in as the "trackVo" extra, and the "type" extra ("method" or not) picks the save URL,
 * whether the intro layout is shown, and which row is updated. A new cover comes back through
 * onActivityResult as a file path in the static IMAGE_FILE_NAME. It is then uploaded through
 * handler messages that wrap the upload in a progress dialog. The URL the upload returns becomes
 * coverUrl, which saveTrackInfo sends as "img".
 */
package com.study.listenreading.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.MyMethods;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.imgloader.SystemBitmapLoader;
import com.study.listenreading.imgloader.TilmImageLoadingListener;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.PictureZoomUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料页面
 * 
 * @ClassName: EditTrackInfoActivity
 */
public class EditTrackInfoActivity extends BaseActivity {
	/* 请求识别码 */

	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Request codes handled in onActivityResult; codes 3 and 4 appear there as plain numbers, and
	 * 3 is what startPhotoZoom1 uses to start ClicImageActivity.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * These and VALLOY_POST_FILEUPLOAD are message codes for handler, not activity request codes.
	 */
	public static final int STARTPROGRESSBAR = 1000;
	public static final int STOPPROGRESSBAR = 1001;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int VALLOY_POST_FILEUPLOAD = 1002;
	private EditText trackTitle, trackIntro;
	private ImageButton addCoverBtn;
	private TrackListVo trackListVo;
	public static final int SELECT_PHOTO_RESULR_CODE = 1003;
	/**
	 * Holds the entry's current image URL, or the URL returned by the last successful upload; it
	 * stays "" when neither exists and is posted as "img" as it stands.
	 */
	private String coverUrl="";
	// 获取到的图片路径
	private static String IMAGE_FILE_NAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_tracklist);
		inIt();
	}

	private void inIt() {
		inItView();
		inItData();
	}

	private void inItView() {
		((TextView) findViewById(R.id.title_layout_title)).setText("编辑信息");
		addCoverBtn = (ImageButton) findViewById(R.id.add_cover_btn);
		trackTitle = (EditText) findViewById(R.id.track_title);
		trackIntro = (EditText) findViewById(R.id.track_info_edit);
		findViewById(R.id.title_layout_right_complete).setVisibility(
				View.VISIBLE);
		findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
		// equals is called on the "type" extra, so callers must always supply it.
		if (getIntent().getStringExtra("type").equals("method")) {
			findViewById(R.id.introduce_layout).setVisibility(View.VISIBLE);
		}
		addCoverBtn.setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_right_complete).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.title_layout_back_red).setOnClickListener(
				mOnClickListener);
	}

	private void inItData() {
		// If the extra is missing, the fields are left blank.
		trackListVo = (TrackListVo) getIntent().getSerializableExtra("trackVo");
		if (trackListVo != null) {
			trackTitle.setText(trackListVo.getTitle() == null ? "" : trackListVo
					.getTitle());
			trackIntro.setText(trackListVo.getIntro() == null ? "" : trackListVo
					.getIntro());
			if (trackListVo.getImg() != null && !trackListVo.getImg().equals("")) {
				TilmImgLoaderUtil.displayImage(context,
						ToolUtils.isHaveHttp(trackListVo.getImg()),
						addCoverBtn, TilmImgLoaderUtil.getOptionsTwoCateRes());
				// Keeping the existing URL means a save without a new cover resends the old one.
				coverUrl = trackListVo.getImg();
			}
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_red:
				finish();
				break;
			case R.id.add_cover_btn:

				ToolUtils.showChangeHeadImg("编辑封面", context);
				break;
			case R.id.title_layout_right_complete:
				judgeInfo();
				break;
			default:
				break;
			}
		}
	};


	private void judgeInfo(){
		// Spaces are stripped before the length check, so a title of only spaces, such as "   ",
		// gives length 0 and stops the save.
		if (trackTitle.getText().toString().replace(" ", "").trim().length()<=0) {
			ToastUtils.show(context, "请输入曲目标题", 2000);
			return;
		}

		String url;
		if (getIntent().getStringExtra("type").equals("method")) {
			url = HttpUrl.URL_SAVE_METHODS;
		}else {
			url = HttpUrl.URL_SAVE_TRACKINFO;//修改曲目信息
		}
		saveTrackInfo(url);
	}
	private void saveTrackInfo(String url){
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", new StringBuilder().append(trackListVo.getTid())
				.toString());
		map.put("img", coverUrl);
		map.put("title", trackTitle.getText().toString().trim());
		map.put("intro", trackIntro.getText().toString().trim());
		HttpUtils.doPost(context, url, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				try {
					Log.i("aaa", "编辑学习法/曲目列表：" + json);
					if (json != null) {
						ActionJSONResult jsonResult = gson.fromJson(json,
								ActionJSONResult.class);
						// Local fields and the database change only on a "success" status; method
						// entries are converted to MyMethods and matched on stuid, other tracks on
						// tid, and any exception here, database errors included, is caught and
						// logged below.
						if (jsonResult != null
								&& jsonResult.getStatus().equals("success")) {
							trackListVo.setImg(coverUrl);
							trackListVo.setIntro(trackIntro.getText()
									.toString().trim());
							trackListVo.setTitle(trackTitle.getText()
									.toString().trim());
							if (!getIntent().getStringExtra("type").equals("method")) {
								getdb().update(
										trackListVo,
										WhereBuilder.b("tid", "=", trackListVo
												.getTid()));
							}else{
								MyMethods learningVo = TrackListVo.changtoMyMethods(trackListVo);
								Log.i("aaa", "更新学习法数据库" +  learningVo.getStuid());
								getdb().update(
										learningVo,
										WhereBuilder.b("stuid", "=", learningVo.getStuid()));
							}
							ToastUtils.showToast(context, jsonResult.getMsg(),
									2000);
							finish();
						} else {
							ToastUtils.showToast(context, jsonResult.getMsg(),
									2000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("asd", "保存曲目列表信息解析失败");
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STARTPROGRESSBAR:
				startProgress();
				break;
			case STOPPROGRESSBAR:
				stopProgressDialog();
				break;
			case VALLOY_POST_FILEUPLOAD:
				uploadMethod((RequestParams) msg.obj,
						HttpUrl.URL_FILE_UPLOAD);
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// 未选择图片时没有返回数据
			if (data == null) {
				break;
			}
			String[] proj = { MediaStore.Images.Media.DATA };
			// android多媒体数据库的查询接口
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
			// 获得用户选择的图片的索引值
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			cursor.moveToFirst();
			// 最后根据索引值获取图片路径
			IMAGE_FILE_NAME = cursor.getString(column_index);
			LogUtils.e("Lostinai===》" + IMAGE_FILE_NAME);
			if (ToolUtils.hasSdcard()) {
				File tempFile = new File(IMAGE_FILE_NAME);
				PictureZoomUtils.startPhotoZoom(context, Uri.fromFile(tempFile));
			} else {
				ToastUtils.show(context, "未找到存储卡，无法存储照片！");
			}
			break;
		// This case reads nothing from data; it crops whatever path IMAGE_FILE_NAME already holds.
		case CAMERA_REQUEST_CODE:
			if (ToolUtils.hasSdcard()) {
				File tempFile = new File(IMAGE_FILE_NAME);
				PictureZoomUtils.startPhotoZoom(context, Uri.fromFile(tempFile));
			} else {
				ToastUtils.show(context, "未找到存储卡，无法存储照片！");
			}
			break;
		// getImageToView uploads the file at IMAGE_FILE_NAME; from data it only checks that extras
		// exist.
		case RESULT_REQUEST_CODE:
			LogUtils.i("裁剪结束===1");
			if (data != null) {
				getImageToView(data);
				
			}
			break;
		// ClicImageActivity reports through "isOk", and "pic_path" replaces the stored path before
		// the upload.
		case 3:
			if (data != null) {
				boolean isOK = data.getBooleanExtra("isOk", false);
				IMAGE_FILE_NAME = data.getStringExtra("pic_path");
				LogUtils.i("裁剪结束===3" + "-" + isOK);
				if (isOK) {
					getImageToView1();
					
				}
			}

			break;
		// Unlike case 3, IMAGE_FILE_NAME is kept and only "isOk" decides whether to upload.
		case 4:

			LogUtils.i("裁剪结束===4");
			if (data != null) {
				boolean isOK2 = data.getBooleanExtra("isOk", false);

				if (isOK2) {
					getImageToView1();
				}
			}
			break;
			
		// The picked path goes to startPhotoZoom1, whose result comes back as request code 3.
		case SELECT_PHOTO_RESULR_CODE:
			if (data != null) {
				IMAGE_FILE_NAME = data.getStringExtra("pic_path");
				startPhotoZoom1(IMAGE_FILE_NAME);
				LogUtils.i("裁剪结束===>" + IMAGE_FILE_NAME);
			}
			
			break;
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// STARTPROGRESSBAR is queued before the upload message on the same handler, so the
			// dialog is up before the upload starts.
			handler.sendEmptyMessage(STARTPROGRESSBAR);
			String filePath = IMAGE_FILE_NAME;
			if (filePath != null) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("msg", "iconupload");
				params.addBodyParameter("imgFile", new File(filePath));
				Message msg = new Message();
				msg.obj = params;
				msg.what = VALLOY_POST_FILEUPLOAD;
				handler.sendMessage(msg);

			}
			
			SystemBitmapLoader.displayImage(context, "file://"
					+ IMAGE_FILE_NAME, addCoverBtn, TilmImgLoaderUtil
					.getOptionsHead(),  new TilmImageLoadingListener() {

				@Override
				public void onLoadingStarted() {

				}

				@Override
				public void onLoadingFailed() {

				}

				@Override
				public void onLoadingComplete() {
					// The dialog stays until the upload ends (STOPPROGRESSBAR from uploadMethod),
					// so a save cannot post the old cover while the new one is uploading.
				}
			});
		}
	}

	public void startPhotoZoom1(String path) {
		File f = new File(path);
		// A path that does not exist quietly skips the crop screen.
		if (f.exists()) {
			Intent intent = new Intent(this, ClicImageActivity.class);
			intent.putExtra("pic_path", path);
			startActivityForResult(intent, 3);
		}

	}

	/**
	 * Same upload and preview as getImageToView, but without the extras check, for results that
	 * only carry "isOk".
	 */
	private void getImageToView1() {

		LogUtils.i("裁剪结束===3");
		handler.sendEmptyMessage(STARTPROGRESSBAR);
		String filePath = IMAGE_FILE_NAME;
		if (filePath != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("msg", "iconupload");
			params.addBodyParameter("imgFile", new File(filePath));
			Message msg = new Message();
			msg.obj = params;
			msg.what = VALLOY_POST_FILEUPLOAD;
			handler.sendMessage(msg);
		}

		SystemBitmapLoader.displayImage(context, "file://"
				+ IMAGE_FILE_NAME, addCoverBtn, TilmImgLoaderUtil
				.getOptionsHead(),  new TilmImageLoadingListener() {

			@Override
			public void onLoadingStarted() {

			}

			@Override
			public void onLoadingFailed() {

			}

			@Override
			public void onLoadingComplete() {

			}
		});
		
	
	}

	public void uploadMethod(RequestParams params, String uploadHost) {
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		// Sets the xUtils HTTP cache expiry to 1000 * 20 = 20000 ms for this client.
		http.configCurrentHttpCacheExpiry(1000 * 20);
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (isUploading) {
							System.out.println("onLoading: " + current + "/"
									+ total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObj = new JSONObject(responseInfo.result);
							// A reply with no "url", or JSON that will not parse, leaves coverUrl
							// as it was, so a later save posts the previous cover.
							if (jsonObj.has("url")) {
								coverUrl = jsonObj.getString("url");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The dialog is closed after parsing, whatever the parse found.
						handler.sendEmptyMessage(STOPPROGRESSBAR);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog is closed and a toast is shown, and coverUrl stays
						// unchanged.
						handler.sendEmptyMessage(STOPPROGRESSBAR);
						System.out.println("onFailure--->" + error.getExceptionCode() + ":"
								+ msg);
						ToastUtils.show(context, "封面上传失败");
						error.printStackTrace();
					}
				});
	}
	
	
	
}
