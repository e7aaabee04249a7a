/*
 * Shows each TrackListVo as a row with its image, loaded with the getOptionsNoOOM options, and its
 * title. A null list is treated as empty by getCount, so getView is only reached for real
 * positions; ViewHolder keeps the two views found when a row is first inflated.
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
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

/**
 * 添加专辑界面listview的adapter
 * 
 */
public class AddTrackListApdater extends BaseAdapter {
	private Context context;
	private List<TrackListVo> trackListVos;

	public AddTrackListApdater(Context context, List<TrackListVo> trackListVos) {
		this.context = context;
		this.trackListVos = trackListVos;
	}

	@Override
	public int getCount() {
		return trackListVos != null ? trackListVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the Integer 0 instead of an item.
		return trackListVos != null ? trackListVos.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.addtracklist_item, null);
			holder.trackImg = (ImageView) convertView
					.findViewById(R.id.add_track_img);
			holder.trackTitle = (TextView) convertView
					.findViewById(R.id.addtrack_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is loaded on every bind because a recycled row may still show another item's
		// picture.
		ToolUtils
				.loadAdapterImg(
						context,
						trackListVos.get(position).getImg(),
						holder.trackImg,
						TilmImgLoaderUtil.getOptionsNoOOM());
		holder.trackTitle.setText(trackListVos.get(position).getTitle());
		return convertView;
	}

	public class ViewHolder {
		private ImageView trackImg;// 专辑图片
		private TextView trackTitle;// 专辑标题

	}

}
