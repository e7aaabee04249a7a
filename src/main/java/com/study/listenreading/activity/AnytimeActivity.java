/*
 * Presents a menu of listening lengths in which each row opens the recommendation screen with a
 * minute count passed as a string, while the title's right button opens the type settings screen.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.utils.JumpUtils;

public class AnytimeActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_any_time);
		inIt();
	}
	private void inIt() {
		inItView();
	}
	private void inItView() {
		((TextView)findViewById(R.id.title_layout_title)).setText(R.string.any_time);
		((TextView)findViewById(R.id.title_layout_right)).setText(R.string.setting);
		findViewById(R.id.title_layout_right).setVisibility(View.VISIBLE);
		findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
		findViewById(R.id.halfhour_layout).setOnClickListener(mOnClickListener);
		findViewById(R.id.an_hour_layout).setOnClickListener(mOnClickListener);
		findViewById(R.id.two_hours_layout).setOnClickListener(mOnClickListener);
		findViewById(R.id.infinite_layout).setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_right).setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_back_red).setOnClickListener(mOnClickListener);
	}
	/**
	 * The rows map to fixed strings: half hour "30", one hour "60", two hours "120" and the
	 * infinite row "0"; these are passed unchanged to JumpUtils.startAnyTimeCommend.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_red:
				finish();
				break;
			case R.id.halfhour_layout:
				JumpUtils.startAnyTimeCommend(context,"30");
				break;
			case R.id.an_hour_layout:
				JumpUtils.startAnyTimeCommend(context,"60");
				break;
			case R.id.two_hours_layout:
				JumpUtils.startAnyTimeCommend(context,"120");
				break;
			case R.id.infinite_layout:
				JumpUtils.startAnyTimeCommend(context,"0");
				break;
			case R.id.title_layout_right:
				JumpUtils.startAnyTimeSetting(context);
				break;
			default:
				break;
			}
		}
	};
}
