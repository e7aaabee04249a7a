/*
 * Binds one grid cell per MainTopCateVo, loading its image with TilmImgLoaderUtil's main-category
 * options and showing its title. The list is set only at construction.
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
import com.study.listenreading.bean.MainTopCateVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

/**
 * 适配主页上方分类Adapter
 */
public class MainCateAdapter extends BaseAdapter {

	private Context context;
	private List<MainTopCateVo> cateVos;

	public MainCateAdapter(Context context, List<MainTopCateVo> cateVos) {
		this.context = context;
		this.cateVos = cateVos;
	};

	@Override
	public int getCount() {
		// A null list yields no cells, which lets getView index cateVos without its own null
		// check.
		return cateVos == null ? 0 : cateVos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself when there is no list.
		return cateVos == null ? position : cateVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		// Views are looked up once on inflate and cached in the tag, so recycled cells skip
		// findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.main_cate_grid_item, null);
			holder.cateImg = (ImageView) convertView
					.findViewById(R.id.home_cate_img);
			holder.cateTitle = (TextView) convertView
					.findViewById(R.id.home_cate_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToolUtils.loadAdapterImg(context, cateVos.get(postion).getImg(),
				holder.cateImg, TilmImgLoaderUtil.getOptionsMainCate());
		holder.cateTitle.setText(cateVos.get(postion).getTitle());
		return convertView;
	}

	private class ViewHolder {
		private ImageView cateImg;
		private TextView cateTitle;
	}
}
