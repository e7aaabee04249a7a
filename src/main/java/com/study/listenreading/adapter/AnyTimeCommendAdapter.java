/*
 * Shows history entries with image, title and profile, and marks a row as downloaded when a
 * DowningVo record exists whose resId equals the entry's audioId. That lookup runs against the
 * database on every getView through getDb(). getItem returns the position itself and getItemId
 * always returns 0, so callers use the position to read historyInfoVos.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.HistoryInfoVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

/**
 * 任意时间听Fragment的推荐界面的Listview的适配器
 * 
 * 
 */
public class AnyTimeCommendAdapter extends BaseAdapter {
	private Context context;
	private List<HistoryInfoVo> historyInfoVos;
	private DbUtils db;

	public AnyTimeCommendAdapter(Context context, List<HistoryInfoVo> lis) {
		this.context = context;
		this.historyInfoVos = lis;
	}

	@Override
	public int getCount() {
		return historyInfoVos != null ? historyInfoVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.any_time_commend_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//在这个界面加载的是audioId,不是resId
		HistoryInfoVo historyInfoVo = historyInfoVos.get(position);
		// A null entry leaves the row's views with whatever they held before.
		if (historyInfoVo != null) {
			//加载图片
			ToolUtils.loadAdapterImg(context, historyInfoVo.getImg(),
					holder.anytimeImg, TilmImgLoaderUtil.getOptionsMainMethods());
			holder.anytimeTitle.setText(historyInfoVo.getTitle());
			holder.anytimeDetails.setText(historyInfoVo.getProfile());
			//根据下载记录设置下载状态
			try {
				// findFirst returns null when no record matches, which hides the marker; e.g.
				// audioId 12 with a DowningVo of resId 12 shows it.
				if (getDb().findFirst(
						Selector.from(DowningVo.class).where(
								WhereBuilder.b("resId", "=",
										historyInfoVo.getAudioId()))) != null) {
					holder.downState.setVisibility(View.VISIBLE);
				} else {
					holder.downState.setVisibility(View.GONE);
				}

			} catch (DbException e) {
				// On a DbException the marker keeps the visibility it already had.
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * 获取数据库
	 */
	public DbUtils getDb() {
		// Returns db when set, otherwise creates a DbUtils for listenreading_db on this call.
		return db == null ? DbUtils.create(context, "listenreading_db")
				: db;
	}

	private class ViewHolder {
		private ImageView anytimeImg;// anytime的图片
		private TextView anytimeTitle;// anytime的标题
		private TextView anytimeDetails;// anytime的详情
		private ImageView downState;// anytime的下载状态

		ViewHolder(View view) {
			anytimeImg = (ImageView) view.findViewById(R.id.anytime_img);
			anytimeTitle = (TextView) view.findViewById(R.id.anytime_title);
			anytimeDetails = (TextView) view.findViewById(R.id.anytime_intro);
			downState = (ImageView) view.findViewById(R.id.down_state);
		}
	}
}
