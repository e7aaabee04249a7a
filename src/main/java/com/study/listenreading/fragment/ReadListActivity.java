/*
 * Hosts two tabs, a ranking list and a reading list, in a ViewPager with a sliding indicator bar
 * under the two tab labels. Tapping a label switches the page, and page selection recolors the
 * labels. Scroll callbacks post the page index and offset to a Handler, which moves the indicator
 * by changing its left margin. Both child fragments stay in memory because the offscreen limit
 * equals the page count.
 */
package com.study.listenreading.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.adapter.ListFragmentAdapter;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.utils.WinWHUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 排行榜
 *
 */
public class ReadListActivity extends BaseFragment {
	private TextView ranking_leader_text,reading_leader_text,indicateId;
	private RankListFragment rankingLeaderFragment;
	private ArrayList<Fragment> fraglist;
	private ReadListFragment readingListFragment;
	private ListFragmentAdapter adapter;
	private LinearLayout.LayoutParams indicateParams;
	private int mScreenWidth = 0;
	private ViewPager reading_vp;
	private Context context;
	private View v;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 context = getActivity();
		 v = inflater.inflate(R.layout.reading_list, container, false);
			((TextView) v.findViewById(R.id.red_titlelayout_title)).setText(getString(R.string.reading_list));
		 ranking_leader_text=(TextView)v.findViewById(R.id.ranking_leader_text);
		 reading_leader_text=(TextView)v.findViewById(R.id.reading_leader_text);
		 reading_vp=(ViewPager)v.findViewById(R.id.reading_vp);
		 indicateId=(TextView)v.findViewById(R.id.indicateId);
		 ranking_leader_text.setTextColor(getResources().getColor(R.color.reading_text_click));
		
		ranking_leader_text.setOnClickListener(mOnClickListener);
		reading_leader_text.setOnClickListener(mOnClickListener);
		
		reading_vp.setOnPageChangeListener(mOnPageChangeListener);
		Init();
		MobclickAgent.onEvent(context, "20170415_02_00");
		return v;
	}
	
	
	private void Init(){
		InitTabColumn();
		InitDate();
	}
	
	private void InitTabColumn(){

		mScreenWidth = WinWHUtils.getWindowsWidth(getActivity());
		indicateParams=(LinearLayout.LayoutParams) indicateId.getLayoutParams();
		// The indicator is a fixed fraction of the screen width and starts centred in the left
		// half. For a 1080 px screen, the width is 240 and the margin is 270 - 120 = 150.
		indicateParams.width = (int) (mScreenWidth / 4.5);
		indicateParams.leftMargin = mScreenWidth / 4 - indicateParams.width / 2;
		indicateId.setLayoutParams(indicateParams);
	}
	
	 private void InitDate(){
		 fraglist = new ArrayList<Fragment>();
		 readingListFragment=new ReadListFragment();
		 rankingLeaderFragment=new RankListFragment();
		 fraglist.add(rankingLeaderFragment);
		 fraglist.add(readingListFragment);
		 adapter = new ListFragmentAdapter(getChildFragmentManager(), fraglist);
		 // Keeping both pages alive means switching tabs does not recreate the child fragments.
		 reading_vp.setOffscreenPageLimit(fraglist.size());
		 reading_vp.setAdapter(adapter);
	 }
	 
	 @Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
			// The status bar color is reapplied each time this fragment becomes visible again,
			// since other fragments may have changed it.
			if(!hidden){
				mImmersionBar.statusBarColor(R.color.login_error_tip_color)
				.init();
			}
		}
    @Override
    public void fetchData() {
		
	  }
	 /**
	  * 阅读排行榜viewpageer滑动
	  */
	 @SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
		     
		     // The offset arrives as a Float in msg.obj and is parsed back from its string form.
		     // The margin is half the screen times (page + offset), plus the centring gap. For
		     // example, on a 1080 px screen with width 240, page 0 and offset 0.5 give 540*0.5 +
		     // (540-240)/2 = 420. A zero offset leaves the previous margin in place.
		     if(Float.parseFloat(msg.obj.toString())!=0){
		    	 indicateParams.setMargins((int) ((mScreenWidth/2)*(msg.arg1+Float.parseFloat(msg.obj.toString()))+((mScreenWidth/2-indicateParams.width)/2)), 0, 0, 0);
		     }
		     indicateId.setLayoutParams(indicateParams);
	    };
	};
	 protected View.OnClickListener mOnClickListener=new View.OnClickListener() {
		 //点击事件	
		 @Override
		 public void onClick(View v) {
		 
		 switch(v.getId()) { 		   
         case R.id.ranking_leader_text:
       	  MobclickAgent.onEvent(context, "20170415_02_00");
       	  // Only the page is changed here. The label colors and the indicator follow from the
       	  // page-change callbacks.
       	  reading_vp.setCurrentItem(0);
         break;  
         case R.id.reading_leader_text:
       	    MobclickAgent.onEvent(context, "20170415_02_01");
   			reading_vp.setCurrentItem(1);
   		break;
   		
    }
		 
		}
	};	
	 /**
	  * viewpageer滑动事件
	  */
	 protected ViewPager.OnPageChangeListener mOnPageChangeListener=new ViewPager.OnPageChangeListener() {
	
		@Override
		public void onPageSelected(int arg0) {
			// The current item is read from the pager rather than from the argument. Page 0
			// highlights the ranking label, and any other page highlights the reading label.
			if(reading_vp.getCurrentItem()==0){
				ranking_leader_text.setTextColor(getResources().getColor(R.color.reading_text_click));
			    reading_leader_text.setTextColor(getResources().getColor(R.color.recommend_name_color));
		}else{
			reading_leader_text.setTextColor(getResources().getColor(R.color.reading_text_click));
			ranking_leader_text.setTextColor(getResources().getColor(R.color.recommend_name_color));
		}
			
		}   		
		@Override
		public void onPageScrolled(int postion, float positionOffset, int arg2) {
			// Scroll positions are not applied directly but passed to the handler as a message
			// with the page in arg1 and the offset in obj.
			Message msg = Message.obtain();
	        msg.arg1 = postion;
	        msg.obj = positionOffset;
	        handler.sendMessage(msg);
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
}
