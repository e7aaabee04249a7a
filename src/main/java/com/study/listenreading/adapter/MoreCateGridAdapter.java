/*
 * Produces a fixed grid of twenty placeholder text cells, each a quarter of the screen width less
 * 4 pixels. getView builds a new TextView on every call and ignores convertView.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.study.listenreading.utils.ScreenUtils;

public class MoreCateGridAdapter extends BaseAdapter {
	private Context context;
	private int Scwidth;
	public MoreCateGridAdapter(Context context){
		this.context=context;
		// On a 1080 wide screen, each cell is 1080 / 4 - 4 = 266 pixels wide.
		Scwidth=ScreenUtils.getScreenWidth(context)/4 - 4;
	}
	@Override
	public int getCount() {
		return 20;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textview = null;
		// Cell 0 is 200 pixels tall. Cell 4 is a bare TextView with no size or text. All other
		// cells are 100 pixels tall, with their position appended to the label.
		if(position == 0){
			textview = new TextView(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(Scwidth, 200);
	        textview.setLayoutParams(params);
	        textview.setTextColor(Color.BLACK);
	        textview.setText("大的"+position);
	        textview.setBackgroundColor(Color.WHITE);
	        textview.setGravity(Gravity.CENTER);
		}else if(position == 4){
			textview = new TextView(context);
		}else{
			textview = new TextView(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(Scwidth, 100);
			textview.setLayoutParams(params);//设置宽高
	        textview.setTextColor(Color.BLACK);//设置字体显示颜色
	        textview.setBackgroundColor(Color.WHITE);//设置背景色
	        textview.setText("小的"+position);
	        textview.setGravity(Gravity.CENTER);
		}
		
		return textview;
	}

}
