/*
 * Fills one page of a category grid. Each cell shows the image, title and profile text of the data
 * entry at the page's offset, with images sized to a fixed height derived from screen width.
 * notifyData replaces the list and page index together and redraws.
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
import com.study.listenreading.bean.MainCateInfoVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ScreenUtils;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

/**
 * Shows one page of up to four cells taken from a flat list. Page postion covers data indices
 * postion*4 through postion*4+3.
 */
public class MainBottomInfoAdapter extends BaseAdapter {
	/**
	 * Page index; cell i reads data entry postion * 4 + i.
	 */
	private int postion;
	private int imgHeight;
	private Context context;
	private List<MainCateInfoVo.Data> data;

	public MainBottomInfoAdapter(Context context, List<MainCateInfoVo.Data> data, int postion) {
		this.context = context;
		// Image height is the screen width minus the dp_twenty_seven offset, halved, then divided
		// by 1.78. A difference of 1000 gives 500, and 500 / 1.78 = 280.9, which truncates to 280.
		this.imgHeight = (int) (((ScreenUtils.getScreenWidth(context) - context
				.getResources().getDimensionPixelOffset(
						R.dimen.dp_twenty_seven)) / 2) / 1.78);
		this.data = data;
		this.postion = postion;
	}

	/**
	 * For example, 10 entries on page 2 give min(4, 10 - 8) = 2 cells.
	 */
	@Override
	public int getCount() {
		// Four cells, or the remainder on a last page with fewer entries; none without data
		// (MainBottomView inflated from a layout).
		return data == null ? 0 : Math.min(4, data.size() - postion * 4);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void notifyData(List<MainCateInfoVo.Data> data, int postion) {
		this.data = data;
		this.postion = postion;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.main_bottom_cate_item, null);

			holder.cateImg = (ImageView) convertView
					.findViewById(R.id.cate_img);
			holder.cateTitle = (TextView) convertView
					.findViewById(R.id.cate_title);
			holder.cateIntro = (TextView) convertView
					.findViewById(R.id.cate_intro);

			// The height is applied only when a view is first inflated, and recycled views keep
			// it. The cast needs cateImg's layout params to be LinearLayout ones.
			params = (LinearLayout.LayoutParams) holder.cateImg.getLayoutParams();
			params.height = imgHeight;
			holder.cateImg.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Guards against an index past the end of data; in that case the view is returned without
		// rebinding.
		if (postion * 4 + position < data.size()) {
			ToolUtils.loadAdapterImg(context, data.get(postion * 4 + position)
					.getImg(), holder.cateImg, TilmImgLoaderUtil
					.getCacheOptionsTwoCateRes());
			holder.cateTitle.setText(data.get(postion * 4 + position)
					.getTitle());
			holder.cateIntro.setText(data.get(postion * 4 + position)
					.getProfile());
		}
		return convertView;
	}

	/**
	 * Scratch field that getView reuses for each newly inflated cell.
	 */
	private LinearLayout.LayoutParams params;

	public class ViewHolder {
		private ImageView cateImg;
		private TextView cateTitle;
		private TextView cateIntro;
	}
}
