/*
 * Shows the registration agreement screen with its title and a red back button that closes it.
 */
package com.study.listenreading.register;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;

/**
 * 注册协议
 */
public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_protocol);
		inItView();
	}
	private void inItView(){
		findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title_layout_title)).setText(getString(R.string.registration_protocol_title));
		// The red back button is the only control this screen wires up; the agreement text itself
		// comes from the layout.
		findViewById(R.id.title_layout_back_red).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
