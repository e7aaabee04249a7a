/*
 * Shows a fixed explanation screen: onCreate loads the layout, then sets the title bar text and
 * makes the back button close the screen.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;

/**
 * 关于学习法（静态说明）
 */
public class AboutMethodsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_methods);
		inItView();
	}

	private void inItView() {
		((TextView) findViewById(R.id.title_layout_title)).setText("关于学习法");
		// The back arrow only finishes this activity, so the caller underneath comes back to the
		// front.
		findViewById(R.id.title_layout_back_red).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
