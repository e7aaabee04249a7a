/*
 * Builds one fixed-width card in a horizontal row of recommendations, showing the image, title and
 * intro of the item at postion in the given list. inIt sizes the card and its margins, inflates
 * the card layout, then runs inItView to square the image and inItData to fill it. The order
 * matters, because inItData writes into the views that inItView finds.
 */
package com.study.listenreading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.TodayCommendVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ScreenUtils;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

public class MainCateView extends LinearLayout {


	private LinearLayout.LayoutParams  thisParams;
	private LinearLayout.LayoutParams  imgParams;
	/**图片*/
	private ImageView todayImg;
	/**标题*/
	private TextView todayTitle;
	/**内容*/
	private TextView todayDetails;
	/**当前下标*/
	private int postion;
	/**数据*/
	private List<TodayCommendVo> commendVos;
	private Context context;
	public MainCateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inIt();
	}


	public MainCateView(Context context,List<TodayCommendVo> todayVos,int postion ) {
		super(context);
		this.context = context;
		this.commendVos = todayVos;
		this.postion = postion;
		inIt();
	}

	/**初始化*/
	private void inIt() {
		// The card width is the screen width divided by 3.6, so about 3.6 cards fit across; a 1080
		// px screen gives 300 px.
		thisParams = new LinearLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(context)/3.6),LayoutParams.MATCH_PARENT);
		// The first card gets the wider dp_ten left margin so the row starts inset; every other
		// card uses dp_five, and all cards have a dp_five right margin.
		if(postion==0){
			thisParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_ten);
		}else{
			thisParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_five);
		}
		thisParams.rightMargin =context.getResources().getDimensionPixelOffset(R.dimen.dp_five);
		setLayoutParams(thisParams);
		addView(LinearLayout.inflate(context, R.layout.today_commend_item, null));
		inItView();
		inItData();

	}

	private void inItView() {
		todayImg = (ImageView) findViewById(R.id.today_comd_img);
		todayTitle = (TextView) findViewById(R.id.today_comd_title);
		todayDetails = (TextView) findViewById(R.id.today_comd_details);
		imgParams = (LayoutParams) todayImg.getLayoutParams();

		//设置图片宽高
		imgParams.height = (int)(ScreenUtils.getScreenWidth(context)/3.6);
		imgParams.width = imgParams.height;
		todayImg.setLayoutParams(imgParams);



	}

	/**
	 * postion must be a valid index into commendVos. The image address is passed through
	 * isHaveHttp before it is loaded. A card inflated from a layout has no data and stays empty.
	 */
	private void inItData() {
		if(commendVos == null) return;
		//加载图片，标题，简介
		TilmImgLoaderUtil.displayImage(context, ToolUtils.isHaveHttp(commendVos.get(postion).getImg()), todayImg, TilmImgLoaderUtil.getOptionsMainMethods());
		todayTitle.setText(commendVos.get(postion).getTitle());
		todayDetails.setText(commendVos.get(postion).getIntro());
	}

}
