/*
 * Binds a list of category resource entries to rows of image, title and profile text. The
 * constructor computes one image height from the screen width, and getView applies it to each
 * row's image while loading the image and setting the texts. setResourNorif swaps in a new list
 * and refreshes the view. Each row keeps a ViewHolder in its view tag, so the child lookups run
 * only when a row is first inflated.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.MainCateInfoVo.Data;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ScreenUtils;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

public class MainHomeResourceAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	private List<Data> dataList;
	
	public MainHomeResourceAdapter(Context c,List<Data> dataList){
		this.context = c;
		this.dataList = dataList;
		mInflater = LayoutInflater.from(context);
		// Image height for a two-column layout is the screen width less 27, halved, then divided
		// by 1.78. A 1080 wide screen gives 1053 / 2, about 526, then 526 / 1.78, about 295
		// pixels.
		item_height = (int) ((ScreenUtils.getScreenWidth(context) - 27) / 2 / 1.78);
	}
	
	/**
	 * This is declared below the constructor, but as a field initializer it is set to 0 before the
	 * constructor body runs, so the computed height is not overwritten.
	 */
	private int item_height = 0;

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null ? dataList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the whole list reference and asks attached views to redraw. A null list yields zero
	 * rows through getCount.
	 */
	public void setResourNorif(List<Data> rData){
		this.dataList = rData;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		Data res = null;
		// A position past the list end leaves res null. The row is then returned without rebinding
		// and keeps whatever a recycled view last showed.
		if(position < dataList.size()){
			res = dataList.get(position);
		}
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.main_home_resource_item_layout,  null);
			holder.video_img = (ImageView) convertView.findViewById(R.id.main_list_item_video_img);
			holder.video_name = (TextView) convertView.findViewById(R.id.main_list_item_video_name);
			holder.video_intro = (TextView) convertView.findViewById(R.id.main_list_item_video_intro);
			convertView.setTag(holder);//设置参数
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(res != null){
			ToolUtils.loadAdapterImg(context, res.getImg(), holder.video_img, TilmImgLoaderUtil.getOptionsTwoCateRes());
			// The image's existing RelativeLayout params are edited in place and set back so the
			// computed height takes effect. The image's parent in the layout must be a
			// RelativeLayout, or the cast throws.
			params = (RelativeLayout.LayoutParams) holder.video_img.getLayoutParams();
			params.height = item_height;
			holder.video_img.setLayoutParams(params);
			holder.video_name.setText(res.getTitle());
			holder.video_intro.setText(res.getProfile());
			
		}
		return convertView;
	}
	
	private RelativeLayout.LayoutParams params;
	
	
	
	public class ViewHolder {
		private ImageView video_img;
		private TextView video_name;
		private TextView video_intro;//简介

	}

}
