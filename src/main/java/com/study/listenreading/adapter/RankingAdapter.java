/*
 * Binds the user ranking into rows that show a rank, avatar, username and read time. The first
 * three positions show the ranking_one, ranking_two and ranking_three images instead of a number.
 * Later positions show the number position+1. The read time is formatted by TimeUtils in its
 * QUOTES style. A missing avatar URL falls back to the default head drawable.
 */
package com.study.listenreading.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.RankListVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.TimeUtils;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

/**
 * @Description: 用户排行榜 適配器
 *
 */
public class RankingAdapter extends BaseAdapter {

	private Context context;
	private List<RankListVo> rankingBeans;

	public RankingAdapter(Context context, List<RankListVo> rankingBeans) {
		this.context = context;
		this.rankingBeans = rankingBeans;
	}

	@Override
	public int getCount() {
		// rankingBeans must not be null; both branches give its size.
		return rankingBeans.size() == 0 ? 0 : rankingBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a boxed 0 rather than an item when the list is empty.
		return rankingBeans.size() == 0 ? 0 : rankingBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View contentview, ViewGroup arg2) {
		ViewHolder holder;
		if (contentview == null) {
			holder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(
					R.layout.ranking_listview_item, null);
			holder.ranking = (TextView) contentview.findViewById(R.id.ranking);
			holder.head_portrait = (ImageView) contentview
					.findViewById(R.id.head_portrait);
			holder.nickname = (TextView) contentview.findViewById(R.id.nickname);
			holder.login_time = (TextView) contentview
					.findViewById(R.id.login_time);
			holder.rankingImg = (ImageView) contentview.findViewById(R.id.ranking_img);
			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}
		// Both views get their visibility on every bind because a recycled row may come from
		// either kind of rank.
		if(position<3){
			holder.rankingImg.setVisibility(View.VISIBLE);
			holder.ranking.setVisibility(View.GONE);			
		}else{
			holder.rankingImg.setVisibility(View.GONE);
			holder.ranking.setVisibility(View.VISIBLE);			
		}
		if (position == 0) {
			holder.rankingImg.setImageResource(R.drawable.ranking_one);
		} else if (position == 1) {
			holder.rankingImg.setImageResource(R.drawable.ranking_two);
		} else if (position == 2) {
			holder.rankingImg.setImageResource(R.drawable.ranking_three);
		}else{
			// Text is set only for positions from 3 upward; for example, position 4 shows "5". The
			// number view is hidden for the top three, so stale text stays unseen.
			holder.ranking.setText(new StringBuilder(String.valueOf(position+1)).toString());
		}
		holder.nickname.setText(rankingBeans.get(position).getUsername());
		holder.login_time.setText(TimeUtils
				.Transformation(rankingBeans.get(position).getReadTime(), TimeUtils.QUOTES));
		// A null or empty URL sets the default head image, which also clears an avatar left on a
		// recycled row.
		if (rankingBeans.get(position).getHeadImg() != null&& !rankingBeans.get(position).getHeadImg().equals("")) {
			ToolUtils.loadAdapterImg(context,rankingBeans.get(position).getHeadImg(),holder.head_portrait,TilmImgLoaderUtil.getOptionsHead());
		} else {
			holder.head_portrait.setImageResource(R.drawable.head);
		}
		return contentview;
	}

	/**
	 * Caches one row's views; it is stored as the row's tag when the row is inflated.
	 */
	public class ViewHolder {
		TextView ranking;
		ImageView head_portrait;
		TextView nickname;
		TextView login_time;
		private ImageView rankingImg;
	}
}
