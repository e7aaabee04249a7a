/*
 * Builds one page of a home-screen bottom section: an inflated layout holding a grid of category
 * items and an advertisement banner. The programmatic constructor stores the full data list and a
 * page index, and inIt wires the grid to an adapter built from them. A tap on a grid cell is
 * mapped back into the full list, and the fragment is asked to play that item. The banner shows as
 * laid out until loadAdverInfo fills it and makes it visible, and the advertisement stored there
 * is what a banner tap opens.
 */
package com.study.listenreading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.adapter.MainBottomInfoAdapter;
import com.study.listenreading.bean.AdvertisementVo;
import com.study.listenreading.bean.MainCateInfoVo;
import com.study.listenreading.fragment.HomePageFragment;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ScreenUtils;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

public class MainBottomView extends LinearLayout {



	private MainBottomInfoAdapter bottomInfoAdapter;
	private HomePageFragment homePageFragment;
	private Context context;
	/**存放数据*/
	private List<MainCateInfoVo.Data> data;
	/**开始的索引*/
	public int postion;
	/**大分类*/
	public MyGridView myGridView;
	private LinearLayout adverLayout;
	/**图片*/
	public ImageView adImg;
	private RelativeLayout.LayoutParams adImgParams;
	/**标题*/
	public TextView adTitle;
	/**介绍*/
	public TextView adIntro;
	/**当前广告实体类*/
	private AdvertisementVo advertisementVo;

	/**
	 * data and postion must be set before inIt runs, because the adapter and the grid click
	 * handler both read them.
	 */
	public MainBottomView(Context context,HomePageFragment homePageFragment,List<MainCateInfoVo.Data> data,
			int postion) {
		super(context);
		this.data = data;
		this.homePageFragment = homePageFragment;
		this.context = context;
		this.postion = postion;
		inIt();
	}



	/**
	 * Call only after construction, since it writes into views found by inIt; it also replaces the
	 * advertisement that a banner tap opens.
	 */
	public void loadAdverInfo(AdvertisementVo vo){
		advertisementVo = vo;
		ToolUtils.loadAdapterImg(context, vo.getImg(),adImg , TilmImgLoaderUtil.getOptions());
		adTitle.setText(vo.getTitle());
		adIntro.setText(vo.getIntro());
		adverLayout.setVisibility(View.VISIBLE);
	}

	public MainBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 this.context = context;
		inIt();
	}

	/**初始化*/
	private void inIt() {
		addView(LinearLayout.inflate(context, R.layout.main_bottom_cate_list_item,null));
		myGridView = (MyGridView) findViewById(R.id.main_bottom_cateinfo_gridview);
		adImg = (ImageView) findViewById(R.id.ad_img);
		adImgParams = (RelativeLayout.LayoutParams) adImg.getLayoutParams();
		adTitle = (TextView) findViewById(R.id.ad_title);
		adIntro = (TextView) findViewById(R.id.ad_intro);
		adverLayout = (LinearLayout) findViewById(R.id.main_bottom_adver_layout);
		//设置图片高度
        adImgParams.height = (int)( (ScreenUtils.getScreenWidth(context)-(getResources().getDimension(R.dimen.dp_twenty))) * 0.3);
        adImg.setLayoutParams(adImgParams);
		bottomInfoAdapter = new MainBottomInfoAdapter(context, data, postion);
		myGridView.setAdapter(bottomInfoAdapter);
		// The adapter is also kept as the grid's tag, so it can be read back through getTag on
		// myGridView.
		myGridView.setTag(bottomInfoAdapter);
		
		adverLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap before loadAdverInfo has run does nothing.
				if(advertisementVo !=null){
					JumpUtils.startForWebViewActivity(context, advertisementVo.getDetail());
				}
			}
		});


		//GridView单击事件处理
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View arg1, int position, long arg3) {
				// Each page shows four items, so the page index times four plus the cell position
				// gives the index in the full list: page 2, cell 1 is item 9. Taps past the end of
				// the list are ignored.
				if(postion*4+position<data.size()){
					homePageFragment.playSingle(MainCateInfoVo.changeMedioVo(data.get(postion*4+position)), true);
				}

			}
		});
	}



}
