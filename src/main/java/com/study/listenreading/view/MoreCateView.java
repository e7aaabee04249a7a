/*
 * Builds one primary category block for a radio or more-categories screen: a left label with an
 * icon chosen by position, a top grid of subcategories, and a lower grid for entries beyond the
 * first six. The programmatic constructor fixes the block size from the screen width. inIt then
 * inflates the layout, and inItView finds and sizes the views and installs the click handlers.
 * inItData attaches adapters over the same value list, and taps in either grid open the resource
 * screen for the tapped subcategory's name and id. notifyHotCate pushes a list of integers into
 * whichever adapters exist.
 */
package com.study.listenreading.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.adapter.MoreBottomGridviewAdapter;
import com.study.listenreading.adapter.MoreGridviewAdapter;
import com.study.listenreading.bean.MoreCatePrimaryVo;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ScreenUtils;

import java.util.List;

/**
 * 电台与更多界面大分组
 * 
 * 
 */
public class MoreCateView extends LinearLayout {

	private MoreGridviewAdapter topAdapter;
	private MoreBottomGridviewAdapter bottomAdapter;
	private GridView grid;
	private Context context;
	private TextView big_cate_text;
	private RelativeLayout bigCateLayout;
	private LinearLayout.LayoutParams  bigCateParams;
	/**GridView子类宽高*/
	private int item_width = 0;
	/**图片，文字*/
	private MoreCatePrimaryVo catePrimaryVo;
	/**RelativeLayout图片宽度高度*/
	private int bigCateLayoutWidth;
	/**适配*/
	private int postion;
	private MyGridView some_grid;

	public MoreCateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inIt();
	}

	public MoreCateView(Context context, MoreCatePrimaryVo catePrimaryVo, int postion) {
		super(context);
		this.context = context;
		this.catePrimaryVo = catePrimaryVo;
		this.postion = postion;
		int spaceing = (int)(context.getResources().getDimension(R.dimen.dp_ten) * 2);
		int listviewMargin = (int)(context.getResources().getDimension(R.dimen.more_cate_line_margin) * 3);
		// This is a quarter of the screen width; a 1080 px screen gives 270 px. It is used as the
		// block height and as the item width passed to both adapters.
		bigCateLayoutWidth = (int)(ScreenUtils.getScreenWidth(context) * 0.25);
		inIt();
	}

	/**初始化控件*/
	private void inIt() {
		addView(LayoutInflater.from(context).inflate(R.layout.listview_item_morecate,
				null));
		inItView();
		inItData();
	}

	private void inItView() {
		grid = (GridView) findViewById(R.id.small_cate);
		some_grid = (MyGridView) findViewById(R.id.some_grid);
		big_cate_text = (TextView) findViewById(R.id.big_cate_text);
		//左边大分类控件
		bigCateLayout = (RelativeLayout) findViewById(R.id.big_cate_layout);
		//获取布局参数
		bigCateParams = (LayoutParams) bigCateLayout.getLayoutParams();
		//设置高度
		bigCateParams.height = bigCateLayoutWidth;
		item_width = bigCateLayoutWidth;
		//重新设置布局参数
		bigCateLayout.setLayoutParams(bigCateParams);

		//每一个小分类的点击触发事件
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The top grid starts at entry 0, so the position indexes the list directly;
				// entries whose name is an empty string open nothing.
				if(!catePrimaryVo.getValue().get(position).getName().equals("")){
					//点击条目，跳转至对应的条目
					JumpUtils.startCateResoure(context, catePrimaryVo.getValue().get(position).getName(), catePrimaryVo.getValue().get(position).getCategoryId()+"");
				}
			}
		});

		//显示6个以外的电台
		some_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adaper, View arg1,
					int postion, long arg3) {
				// The lower grid starts at the seventh entry, so the cell position plus 6 gives
				// the list index: cell 2 maps to entry 8. The tap is skipped if the index is out
				// of range, the entry is null, or its name is empty.
				if((postion + 6)< catePrimaryVo.getValue().size() && catePrimaryVo.getValue().get(postion + 6) != null && !catePrimaryVo.getValue().get(postion + 6).getName().equals("")){
					//点击条目，跳转至对应的条目
					JumpUtils.startCateResoure(context, catePrimaryVo.getValue().get(postion + 6).getName(), catePrimaryVo.getValue().get(postion + 6).getCategoryId()+"");
				}
			}
		});

	}

	/**
	 * Either adapter may be null: neither exists until inItData has data, and the lower one exists
	 * only when there are more than six entries.
	 */
	public void notifyHotCate(List<Integer> list){
		if(bottomAdapter !=null)bottomAdapter.notifyDataSetChanged(list);
		if(topAdapter !=null)topAdapter.notifyDataSetChanged(list);
	}

	/**初始化数据*/
	private void inItData() {
		// The icon is set before the null check, so a view inflated from a layout, whose postion
		// stays 0, still shows the first icon but no text or grids.
		setCateImg(postion);

		if(catePrimaryVo ==null) return;
		//大分类名称
		big_cate_text.setText(catePrimaryVo.getFname());
		//小分类
		topAdapter = new MoreGridviewAdapter(context, catePrimaryVo.getValue(),item_width);
		grid.setAdapter(topAdapter);

		//判断是否有超过六个电台
		if(catePrimaryVo.getValue().size() > 6){
			bottomAdapter = new MoreBottomGridviewAdapter(context, catePrimaryVo.getValue(),item_width);
			some_grid.setAdapter(bottomAdapter);
			some_grid.setVisibility(View.VISIBLE);
		}else{
			some_grid.setVisibility(View.GONE);
		}

	}
	
	/**根据下标加载指定图片*/
	private void setCateImg(int item){
		// Indexes 0 to 13 each pick their own drawable; any other index leaves nav_up null, so the
		// label keeps the compound drawables it already had.
		Drawable nav_up = null;
		switch (item) {
		case 0:
			nav_up = context.getResources().getDrawable(R.drawable.more_cate_one);
			break;
		case 1:
			nav_up = context.getResources().getDrawable(R.drawable.more_cate_two);
			break;
		case 2:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_three);
			break;
		case 3:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_four);
			break;
		case 4:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_five);
			break;
		case 5:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_six);
			break;
		case 6:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_seven);
			break;
		case 7:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_eight);
			break;
		case 8:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_nine);
			break;
		case 9:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_ten);
			break;
		case 10:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_eleven);
			break;
		case 11:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_twelve);
			break;
		case 12:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_thirteen);
			break;
		case 13:
			nav_up =context.getResources().getDrawable(R.drawable.more_cate_fourteen);
			break;
		}
		if(nav_up !=null){
			// setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
			// dimensions before it is placed above the text.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			big_cate_text.setCompoundDrawables(null, nav_up, null, null);
		}
	}


}
