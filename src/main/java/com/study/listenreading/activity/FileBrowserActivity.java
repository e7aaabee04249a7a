/*
 * Lets the user pick a folder, starting at the external storage root. showDir lists the visible
 * sub-folders of one directory and records that directory as currentDir. The list click handler
 * maps a tapped row to either the parent folder or an entry in dirs, and calls showDir again. The
 * confirm button returns the path of currentDir to the caller under "savePath". Back and cancel
 * close the screen without setting a result.
 */
package com.study.listenreading.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择下载目录：从存储卡根目录开始列出文件夹，点击进入，"上一级"返回上层，
 * "确定"把当前目录以 "savePath" 返回给调用者。
 */
public class FileBrowserActivity extends BaseActivity {

	private TextView mPath;// 当前目录
	private ListView fileList;// 子文件夹列表
	private File rootDir;// 存储卡根目录，不能再往上
	private File currentDir;// 当前目录
	/** Sub-folders shown after the optional "上一级" row, in the same order as the list rows. */
	private List<File> dirs = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelist);
		initView();
		// rootDir must be set before the first showDir, because showDir compares against it to
		// decide whether the "上一级" row is shown.
		rootDir = Environment.getExternalStorageDirectory();
		showDir(rootDir);
	}

	private void initView() {
		((TextView) findViewById(R.id.title_layout_title)).setText("选择下载目录");
		mPath = (TextView) findViewById(R.id.mPath);
		fileList = (ListView) findViewById(R.id.filelist);
		findViewById(R.id.title_layout_back_red).setOnClickListener(mOnClickListener);
		findViewById(R.id.filecancel).setOnClickListener(mOnClickListener);
		findViewById(R.id.fileok).setOnClickListener(mOnClickListener);
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Below the root, row 0 is "上一级", so every folder row is one past its index in
				// dirs. For example, tapping row 3 opens dirs.get(2). At the root, rows and dirs
				// line up one to one.
				if (!currentDir.equals(rootDir)) {
					// 第一行是"上一级"
					if (position == 0) {
						showDir(currentDir.getParentFile());
						return;
					}
					position--;
				}
				showDir(dirs.get(position));
			}
		});
	}

	/**
	 * 显示目录下的文件夹（不含隐藏文件夹），按名字排序
	 */
	private void showDir(File dir) {
		currentDir = dir;
		mPath.setText(dir.getPath());
		dirs.clear();
		// listFiles returns null when the directory cannot be read; dirs then stays empty and only
		// the "上一级" row (if any) is shown.
		File[] files = dir.listFiles();
		if (files != null) {
			// Sorting the File array before filtering keeps dirs, and therefore the row order, in
			// path order.
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory() && !file.isHidden()) {
					dirs.add(file);
				}
			}
		}
		List<String> names = new ArrayList<String>();
		if (!dir.equals(rootDir)) {
			names.add("上一级");
		}
		for (File file : dirs) {
			names.add(file.getName());
		}
		// A new adapter is built on every navigation, so the list always matches the freshly
		// filled dirs.
		fileList.setAdapter(new ArrayAdapter<String>(context, R.layout.file_row, R.id.filetext, names));
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fileok: // 确定：返回当前目录
				Intent intent = new Intent();
				// The returned path is whatever directory is open when confirm is pressed,
				// including the root itself.
				intent.putExtra("savePath", currentDir.getPath());
				setResult(RESULT_OK, intent);
				finish();
				break;
			default: // 返回、取消
				finish();
				break;
			}
		}
	};
}
