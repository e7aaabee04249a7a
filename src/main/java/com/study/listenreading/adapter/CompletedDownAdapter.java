/*
 * Lists finished downloads. Each row shows one DowningVo's image, name, description and formatted
 * size, plus a checkbox used in a multi-select mode. Rows come from WaitforVos, while the parallel
 * list of maps supplies each row's checked state through its "flag" entry at the same position.
 * Callers replace either source with notifyInfo or showAll, and each of these redraws the list;
 * showAll also switches the checkboxes on or off.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompletedDownAdapter extends BaseAdapter {
	/**
	 * Whether row checkboxes are visible; it changes only through showAll.
	 */
	private boolean isShow = false;
	/**
	 * Per-row selection state, matched to rows by index. A row is checked when its map's "flag"
	 * value is "true". It may be null or shorter than WaitforVos.
	 */
	private ArrayList<HashMap<String, String>> list;
	private List<DowningVo> WaitforVos;
	private Context context;

	public CompletedDownAdapter(Context context,
			ArrayList<HashMap<String, String>> list, List<DowningVo> WaitforVos) {
		this.context = context;
		this.list = list;
		this.WaitforVos = WaitforVos;
	}

	@Override
	public int getCount() {
		return WaitforVos == null ? 0 : WaitforVos.size();
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns a boxed 0, not an item.
		return WaitforVos == null ? 0 : WaitforVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void showAll(boolean isShow, ArrayList<HashMap<String, String>> list) {
		this.list = list;
		this.isShow = isShow;
		super.notifyDataSetChanged();
	}

	public void notifyInfo(List<DowningVo> WaitforVos) {
		this.WaitforVos = WaitforVos;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.comple_down_item, null);
			holder.mCheck = (CheckBox) convertView
					.findViewById(R.id.downloaded_item_check);
			holder.downImg = (CircleImageView) convertView
					.findViewById(R.id.downloaded_item_img);
			holder.downState = (ImageView) convertView
					.findViewById(R.id.downloaded_play_item_state);
			holder.title = (TextView) convertView
					.findViewById(R.id.downloaded_item_title);
			holder.intro = (TextView) convertView
					.findViewById(R.id.downloaded_item_details);
			holder.size = (TextView) convertView
					.findViewById(R.id.downloaded_item_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set visibility because a recycled row view keeps the visibility of the row
		// it showed before.
		if (isShow) {
			holder.mCheck.setVisibility(View.VISIBLE);
		} else {
			holder.mCheck.setVisibility(View.GONE);
		}

		// A row with no matching selection entry keeps its checkbox state unchanged.
		if (list != null && position < list.size()) {
			holder.mCheck.setChecked(list.get(position).get("flag")
					.equals("true"));
		}

		ToolUtils.loadAdapterImg(context, WaitforVos.get(position).getImgurl(),
				holder.downImg, TilmImgLoaderUtil.getOptionsMainMethods());
		holder.title.setText(WaitforVos.get(position).getResname());
		holder.intro.setText(WaitforVos.get(position).getDesc());
		holder.size.setText(ToolUtils.FormetFileSize(WaitforVos.get(position)
				.getResSize()));
		return convertView;
	}

	public class ViewHolder {
		public CheckBox mCheck; // 是否选中
		private CircleImageView downImg;
		private ImageView downState; // 播放状态
		private TextView title; // 标题
		private TextView intro; // 简介
		private TextView size; // 元素大小
	}
}
