/*
 * Shows an about screen: a title bar whose back arrow closes the activity, the app name with its
 * version, and two buttons that share one click listener. One button only shows a toast. The other
 * tries to place a phone call through JumpUtils and, if that throws, shows the number as a toast
 * instead.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;

public class AboutActivity extends BaseActivity {

	private TextView app_version;
	private Button new_version_btn;
	private Button connect_btn;

	/**
	 * One listener serves both buttons by switching on the clicked view's id; any other id falls
	 * to default and does nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.new_version_btn:
				ToastUtils.show(context, "新版本介绍");
				break;
			case R.id.connect_btn:
				// Any exception from the call attempt is caught, so the user still gets the number
				// to dial by hand.
				try {
					JumpUtils.call(context, "4000000000");
				} catch (Exception e) {
					ToastUtils.show(context, "请拨打4000-000000");
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_layout_title)).setText("设置");
		((TextView) findViewById(R.id.title_layout_right)).setVisibility(View.GONE);
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.title_layout_back_black)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		app_version = (TextView) findViewById(R.id.app_version);
		new_version_btn = (Button) findViewById(R.id.new_version_btn);
		connect_btn = (Button) findViewById(R.id.connect_btn);
		new_version_btn.setOnClickListener(mOnClickListener);
		connect_btn.setOnClickListener(mOnClickListener);
		// The label is the app name, two spaces, then V and the version string; a version of 1.2
		// gives "<app name>  V1.2".
		String version = ToolUtils.getVersion(this);
		app_version.setText(getResources().getString(R.string.app_name)+"  V" + version);
	}

}
