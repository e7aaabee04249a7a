/*
 * Hosts a three-page ViewPager of learning-method lists: two RcomMethodsFragment instances built
 * with 0 and 2, and one MethodHeatFragment. Three tab labels and a one-third-width indicator bar
 * follow the pager. Tapping a label sets the current page, and the page listener slides the
 * indicator during scrolling and recolors the labels when a page is selected. The title bar's
 * right button opens the user's own methods, and back finishes.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.adapter.ListFragmentAdapter;
import com.study.listenreading.base.BaseFragmentActivity;
import com.study.listenreading.fragment.MethodHeatFragment;
import com.study.listenreading.fragment.RcomMethodsFragment;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ScreenUtils;

import java.util.ArrayList;

public class MethodFragmentActivity extends BaseFragmentActivity{
	
	private ViewPager methodVP;
	private ListFragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> fragList;
	private View indicate;
	private LinearLayout.LayoutParams indicateParams;
	/**
	 * Index order here must match both the fragment order in fragList and the page numbers in the
	 * click switch.
	 */
	private TextView[] textList = new TextView[3];
	private int mScreenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImmersionBar.statusBarColor(R.color.white)
				.statusBarDarkFont(true, 0.2f)
				.init();
		setContentView(R.layout.methods_of_learning);
		inIt();
	}
	
	private void inIt(){
		// The view step must come first because inItData writes to indicateParams and methodVP,
		// which are only set there.
		inItView();
		inItData();
	}
	private void inItView(){
		indicate = findViewById(R.id.methods_indicate);
		methodVP = (ViewPager)findViewById(R.id.methods_learning_viewpage);
		textList[0] = (TextView)findViewById(R.id.commend_methods_text);
		textList[1] = (TextView)findViewById(R.id.everyone_study_text);
		textList[2] = (TextView)findViewById(R.id.study_hotlist_text);
		((TextView)findViewById(R.id.title_layout_title)).setText(R.string.one_three_seven_learning_method);
		((TextView)findViewById(R.id.title_layout_right_complete)).setText(R.string.my_method_learning);
		findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
		findViewById(R.id.title_layout_right_complete).setVisibility(View.VISIBLE);
		// The cast needs the indicator's parent to be a LinearLayout. This same params object is
		// changed again on every scroll.
		indicateParams = (LinearLayout.LayoutParams) indicate.getLayoutParams();
		for(int i = 0; i < textList.length; i++){
			textList[i].setOnClickListener(mOnClickListener);
		}
		findViewById(R.id.title_layout_right_complete).setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_back_red).setOnClickListener(mOnClickListener);
		methodVP.setOnPageChangeListener(mOnPageChangeListener);
	}
	
	private void inItData(){
		fragList = new ArrayList<Fragment>();
		fragList.add(RcomMethodsFragment.newInstance(0));
		fragList.add(RcomMethodsFragment.newInstance(2));
		fragList.add(MethodHeatFragment.getInstance());
		fragmentAdapter = new ListFragmentAdapter(getSupportFragmentManager(),fragList);
		methodVP.setAdapter(fragmentAdapter);
		mScreenWidth = ScreenUtils.getScreenWidth(context);
		// One third because there are three tabs. For example, a 1080 px screen gives a 360 px
		// bar.
		indicateParams.width = mScreenWidth/3;
		indicate.setLayoutParams(indicateParams);
	}
	
	private void selectMode(int position) {
		for (int i = 0; i < textList.length; i++) {
			TextView textView = textList[i];
			// Every label is reset to the default colour first, then only the one at position gets
			// the highlight.
			textView.setTextColor(getResources().getColor(R.color.third_party_login_text_color));
			if (i == position) {
				textView.setTextColor(getResources().getColor(R.color.main_bottom_cate_indicator_color));
			}
		}
    }
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.commend_methods_text:
				methodVP.setCurrentItem(0);
				break;
			case R.id.everyone_study_text:
				methodVP.setCurrentItem(1);
				break;
			case R.id.study_hotlist_text:
				methodVP.setCurrentItem(2);
				break;
			case R.id.title_layout_right_complete:
				JumpUtils.startMyMethodsActivity(context);
				break;
			case R.id.title_layout_back_red:
				finish();
				break;
			}
		}
	};
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The left margin is tab width times (page + offset). The integer division runs first,
			// so on a 1080 px screen halfway from page 0 to 1 gives 360 * 0.5 = 180 px. Any
			// remainder of the width divided by 3 is dropped.
			indicateParams.setMargins((int)(mScreenWidth/3*(arg0+arg1)), 0, 0, 0);
			indicate.setLayoutParams(indicateParams);
		}

		@Override
		public void onPageSelected(int arg0) {
			// Only colours change here. The indicator's position comes entirely from
			// onPageScrolled.
			selectMode(arg0);
		}
	};
}
