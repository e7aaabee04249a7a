/*
 * Takes a picture, from the camera when "type" is "1" and from the gallery otherwise, and copies
 * it to a timestamped file. onCreate starts the chosen picker once. onSaveInstanceState keeps the
 * camera Uri so that it survives re-creation while the camera app is in front. onActivityResult
 * resolves the image Uri, copies the image through copyToPhotoDir, and only then sets RESULT_OK
 * with "pic_path". In every case it finishes immediately, so this activity has no screen of its
 * own.
 */
package com.study.listenreading.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.study.listenreading.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择图片："type" 为 "1" 时拍照，否则从相册选择。图片复制到 ngsw/photo 下，路径以 "pic_path"
 * 返回给调用者；裁剪（ClicImageActivity）由调用者自己启动。取消时不返回数据。
 */
public class SelectPhotoActivity extends BaseActivity {

	private static final int IMAGE_REQUEST_CODE = 0;// 相册
	private static final int CAMERA_REQUEST_CODE = 1;// 拍照

	/**
	 * Where the camera writes the picture, a MediaStore entry made before the camera starts (a
	 * file:// Uri may not be handed to another app).
	 */
	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a re-creation the picker is already open; only the camera Uri is restored.
		if (savedInstanceState != null) {
			cameraUri = savedInstanceState.getParcelable("cameraUri");
			return;
		}
		if ("1".equals(getIntent().getStringExtra("type"))) {
			// The empty MediaStore row is created first so the camera has a content Uri to write
			// into. It is deleted again in onActivityResult if nothing usable comes back.
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, IMAGE_REQUEST_CODE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", cameraUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		if (resultCode == RESULT_OK) {
			// For the camera, the picture is at the Uri created earlier and the returned Intent is
			// not used. For the gallery, the picked image's Uri comes from data.getData().
			uri = requestCode == CAMERA_REQUEST_CODE ? cameraUri : (data != null ? data.getData() : null);
		}
		// When nothing is copied, no result is set, so the caller receives the default
		// RESULT_CANCELED with no data.
		String path = uri != null ? copyToPhotoDir(uri) : null;
		if (path != null) {
			Intent intent = new Intent();
			intent.putExtra("pic_path", path);
			setResult(RESULT_OK, intent);
		}
		// 拍照取消或失败时删除预先创建的空图片记录
		if (requestCode == CAMERA_REQUEST_CODE && path == null && cameraUri != null) {
			getContentResolver().delete(cameraUri, null, null);
		}
		finish();
	}

	/**
	 * 把选中的图片复制到 ngsw/photo 下，返回文件路径；失败返回 null
	 */
	private String copyToPhotoDir(Uri uri) {
		// The name comes from getTimeName. A capture at 14:30:12.123 on 5 June 2017 becomes
		// .../ngsw/photo/20170605143012123.jpg.
		File file = new File(Environment.getExternalStorageDirectory() + "/ngsw/photo/" + getTimeName(System.currentTimeMillis()) + ".jpg");
		// The photo folder is created on demand; its result is not checked, and a failure shows up
		// as an exception from FileOutputStream.
		file.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The path is returned only after the whole stream has been copied. The finally block
			// still closes both streams afterwards.
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 以时间命名图片，例如 20170605143012123（精确到毫秒）
	 */
	public static String getTimeName(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date(time));
	}
}
