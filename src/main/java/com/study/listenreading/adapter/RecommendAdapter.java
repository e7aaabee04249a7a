/*
 * Binds search recommendations into grid cells, each showing an image, a title and a bracketed
 * type name. The image height is computed once in the constructor from the screen width. It is
 * applied to each newly inflated cell, so all images keep the same proportions.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.EveryListerVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ScreenUtils;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

/**
 * @Description: 搜索推荐页adapter
 *
 */
public class RecommendAdapter extends BaseAdapter {

	private Context context;
	private List<EveryListerVo> listerBeans;
	private int imgHeight;
	/**
	 * Scratch reference to an image's layout params; it is used only while a cell is inflated.
	 */
	private LinearLayout.LayoutParams params;

	public RecommendAdapter(Context context, List<EveryListerVo> listerBeans) {
		this.context = context;
		this.listerBeans = listerBeans;
		// Screen width minus the dp_twenty_seven offset, halved for one of two columns, then
		// divided by 1.78 for the height. For example, 1080 px minus 54 px gives 1026, halved to
		// 513, giving 288.
		imgHeight = (int) (((ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.dp_twenty_seven)) / 2)/1.78);
	}

	@Override
	public int getCount() {
		// A non-null list always yields six cells, whatever its size, so it must hold at least six
		// items for getView and getItem.
		return listerBeans == null ? 0 : 6;
	}

	@Override
	public Object getItem(int position) {
		return listerBeans == null ? 0 : listerBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_recommend_item, null);
			holder.every_grid_img = (ImageView) convertView
					.findViewById(R.id.every_grid_img);
			holder.every_grid_text = (TextView) convertView
					.findViewById(R.id.every_grid_text);
			holder.type_name = (TextView) convertView
					.findViewById(R.id.type_name);
			// Height is applied only when a view is inflated. Recycled views keep it, which holds
			// because imgHeight never changes after construction.
			params=(LinearLayout.LayoutParams) holder.every_grid_img.getLayoutParams();
			params.height=imgHeight;
			holder.every_grid_img.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToolUtils.loadAdapterImg(context, listerBeans.get(position).getImg(), holder.every_grid_img,TilmImgLoaderUtil.getCacheOptionsTwoCateRes());
		holder.every_grid_text.setText(listerBeans.get(position).getTitle());
		// The type name is wrapped in 【】 brackets, for example 【name】.
		holder.type_name.setText("【"+listerBeans.get(position).getTypeName()+"】");
		return convertView;
	}

	/**
	 * Caches one cell's views; it is stored as the cell's tag.
	 */
	private class ViewHolder {
		ImageView every_grid_img;
		TextView every_grid_text;
		TextView type_name;
	}
}
