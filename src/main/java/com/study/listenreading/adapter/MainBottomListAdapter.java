/*
 * Backs a list whose rows each hold a category grid and advertisement views. The row count is the
 * number of complete four-entry pages in the category data. notifyData replaces the data and
 * setAdInfo replaces the ads, each followed by a redraw. getView only inflates the row layout and
 * caches its views in a ViewHolder.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.AdvertisementVo;
import com.study.listenreading.bean.MainCateInfoVo;
import com.study.listenreading.fragment.HomePageFragment;
import com.study.listenreading.view.MyGridView;

import java.io.Serializable;
import java.util.List;

public class MainBottomListAdapter extends BaseAdapter {
	private HomePageFragment fragment;
	private Context context;
	private MainCateInfoVo cateInfoVo;
	private List<AdvertisementVo> advertisementVos;
	private MainBottomInfoAdapter bottomInfoAdapter;

	public MainBottomListAdapter(Context context, MainCateInfoVo cateInfoVo,
			List<AdvertisementVo> advertisementVos) {
		this.context = context;
		this.cateInfoVo = cateInfoVo;
		this.advertisementVos = advertisementVos;
	}

	public MainBottomListAdapter(Context context, MainCateInfoVo cateInfoVo) {
		this.context = context;
		this.cateInfoVo = cateInfoVo;
	}

	@Override
	public int getCount() {
		// Integer division drops a partial page: 10 entries give 10 / 4 = 2 rows, and 3 entries
		// give none.
		return cateInfoVo != null && cateInfoVo.getDataList() != null ? cateInfoVo
				.getDataList().size() / 4 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the data entry at the row index (not at a page offset), cast to Serializable. It
		// falls back to the position when either the info object or its list is null.
		return cateInfoVo != null ? (cateInfoVo.getDataList() != null ? (Serializable) cateInfoVo
				.getDataList().get(position) : position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void notifyData(MainCateInfoVo cateInfoVo) {
		this.cateInfoVo = cateInfoVo;
		super.notifyDataSetChanged();
	}

	public void setAdInfo(List<AdvertisementVo> advertisementVos) {
		this.advertisementVos = advertisementVos;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.main_bottom_cate_list_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The recycled holder is fetched, but no data is bound to it in this method.
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	public class ViewHolder {
		public MyGridView myGridView;
		public ImageView adImg;
		public TextView adTitle;
		public TextView adIntro;

		/**
		 * Looks up the grid and the advertisement image, title and intro views once for each
		 * inflated row.
		 */
		ViewHolder(View view) {
			myGridView = (MyGridView) view
					.findViewById(R.id.main_bottom_cateinfo_gridview);
			adImg = (ImageView) view.findViewById(R.id.ad_img);
			adTitle = (TextView) view.findViewById(R.id.ad_title);
			adIntro = (TextView) view.findViewById(R.id.ad_intro);
		}
	}
}
