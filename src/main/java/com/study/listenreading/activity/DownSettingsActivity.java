/*
 * Shows how much space the app's cache takes, how much its finished downloads take according to
 * the local database, and the sum of the two, and lets the user clear either one or pick where
 * downloads are saved. initView binds the views and listeners, then inItData fills in the sizes;
 * setDownFileSize loads the downloaded records into WaitforVos and sums their sizes into
 * folderSize, and the clear handlers later reuse both. The confirm dialogs hand code 1001 (cache)
 * or 1002 (downloads) back to mResultEditListener.SureListener. Each refresh stores the shown
 * total text under "allSize" in shared preferences.
 */
package com.study.listenreading.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.inter.ResultEditListener;
import com.study.listenreading.utils.DataCleanManager;
import com.study.listenreading.utils.FileUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载和缓存
 * 
 * @ClassName: DownSettingsActivity
 */
public class DownSettingsActivity extends BaseActivity {

	private TextView cache, downSize, allSize, storagePosition;
	private Button delete_down_btn, delete_cache_btn;
	private RelativeLayout dwon_location_layout, down_settings_layout,
			cache_settings_layout;
	/**
	 * Byte total of the downloaded records, built with += in setDownFileSize, so it must be 0
	 * before that runs; it is set back to 0 after downloads are cleared.
	 */
	private long folderSize = 0;
	/**
	 * Filled once by setDownFileSize and walked again when downloads are cleared, so clearing acts
	 * on the records loaded when the screen opened.
	 */
	private List<DowningVo> WaitforVos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_settings);
		initView();
		inItData();

	}

	private void initView() {
		((TextView) findViewById(R.id.title_layout_title)).setText("下载和缓存");
		((TextView) findViewById(R.id.title_layout_right))
				.setVisibility(View.GONE);
		cache = (TextView) findViewById(R.id.cache);
		downSize = (TextView) findViewById(R.id.down_size);
		allSize = (TextView) findViewById(R.id.all_size);
		storagePosition = (TextView) findViewById(R.id.storage_position);
		// Falls back to "/ngsw/audio/" when no download path has been saved yet.
		storagePosition.setText(preferences.getString("downurl",
				"/ngsw/audio/"));
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.title_layout_back_black))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((Activity) context).finish();
					}
				});
		delete_down_btn = (Button) findViewById(R.id.delete_down_btn);
		delete_cache_btn = (Button) findViewById(R.id.delete_cache_btn);
		dwon_location_layout = (RelativeLayout) findViewById(R.id.dwon_location_layout);
		down_settings_layout = (RelativeLayout) findViewById(R.id.down_settings_layout);
		cache_settings_layout = (RelativeLayout) findViewById(R.id.cache_settings_layout);
		delete_down_btn.setOnClickListener(mOnClickListener);
		delete_cache_btn.setOnClickListener(mOnClickListener);
		dwon_location_layout.setOnClickListener(mOnClickListener);
		down_settings_layout.setOnClickListener(mOnClickListener);
		cache_settings_layout.setOnClickListener(mOnClickListener);
	}

	private void inItData() {
		cache.setText(new StringBuilder().append(
				DataCleanManager.getTotalCacheSize(context)).toString());
		setDownFileSize();

	}

	private void setDownFileSize() {
		// This empty list stays only if the query throws; findAll may also return null, which the
		// check below handles.
		WaitforVos = new ArrayList<DowningVo>();
		try {
			WaitforVos = db.findAll(Selector.from(DowningVo.class).where(
					WhereBuilder.b("state", "=", DownLoadManager.STATE_DOWNLOADED)));
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (WaitforVos != null) {
			for (DowningVo dowingVo : WaitforVos) {
				// Example: records of 1048576 and 524288 bytes give folderSize 1572864, which
				// getFormatSize then turns into the label text.
				folderSize += dowingVo.getResSize();
			}
		} else {
			folderSize = 0;
		}
		downSize.setText(DataCleanManager.getFormatSize(folderSize));
		// The numeric cache size from getTotalCache is added to the download bytes before
		// formatting, while the cache label itself uses getTotalCacheSize.
		allSize.setText(DataCleanManager.getFormatSize(DataCleanManager
				.getTotalCache(context) + folderSize));
		// The formatted text, not a byte count, is what gets saved under "allSize".
		editor.putString("allSize", allSize.getText().toString()).commit();
	}

	/**
	 * down_settings_layout and cache_settings_layout are given this listener too, but their ids
	 * fall to default and do nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The request code tells SureListener what to clear: 1002 for downloaded files, 1001
			// for the cache.
			case R.id.delete_down_btn:
				ToolUtils.showCacheDelDialog(context, "确认清除已下载文件？",
						mResultEditListener, 1002);
				break;
			case R.id.delete_cache_btn:
				ToolUtils.showCacheDelDialog(context, "确认清除所有缓存文件？",
						mResultEditListener, 1001);
				break;
			case R.id.dwon_location_layout:
				JumpUtils.startFileActivity(context);
				break;
			default:
				break;
			}
		}
	};
	private ResultEditListener mResultEditListener = new ResultEditListener() {
		@Override
		public void SureListener(int requestcode) {
			switch (requestcode) {
			case 1001:
				// After the cache is cleared, the total is the new cache size plus the unchanged
				// folderSize.
				DataCleanManager.clearAllCache(context);
				cache.setText(new StringBuilder().append(
						DataCleanManager.getTotalCacheSize(context))
						.toString());
				allSize.setText(DataCleanManager.getFormatSize(DataCleanManager
						.getTotalCache(context) + folderSize));
				editor.putString("allSize", allSize.getText().toString()).commit();
				break;
			case 1002:
				// If the query returned null, nothing is deleted and no toast is shown.
				if (WaitforVos != null) {
					for (DowningVo dowingVo : WaitforVos) {
						File file = new File(dowingVo.getPath());
						// A database row is removed when its file was deleted or is already gone,
						// so a file that fails to delete keeps its record.
						if (DataCleanManager.deleteFileOrDirectory(file)
								|| !FileUtils.isFileExist(dowingVo.getPath())) {
							try {
								getdb().delete(dowingVo);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
					ToastUtils.show(context, "清除成功");
					folderSize = 0;
					downSize.setText("0.00M");
					// With downloads cleared, the total is the cache size alone, shown through
					// getTotalCacheSize.
					allSize.setText(new StringBuilder().append(
							DataCleanManager.getTotalCacheSize(context))
							.toString());
					editor.putString("allSize",
							allSize.getText().toString()).commit();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void CancleListener() {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			if (data != null) {
				// A "/" is added to the returned path, so "savePath" "/sdcard/books" is stored as
				// "/sdcard/books/".
				editor.putString("downurl", data.getStringExtra("savePath") + "/").commit();
				storagePosition.setText(preferences.getString("downurl",
						"/ngsw/audio/"));
			}
			break;
		default:
			break;
		}
	}
}
