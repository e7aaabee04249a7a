/*
 * Shows the recommended items of one day, chosen by index day from a list of daily groups.
 * RecommendTodayAdapter nests this adapter inside each of its rows. setNotifyDataSetChanged
 * rebinds it to another day when that outer row is recycled. The item whose audio id matches the
 * activity's play id gets the playing icon and color, and a duration is shown only when it is
 * positive.
 */
package com.study.listenreading.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.activity.RcdedDailyActivity;
import com.study.listenreading.bean.RecommDailyVo;
import com.study.listenreading.bean.Value;
import com.study.listenreading.utils.TimeUtils;

import java.util.List;

/**
 * @Description: 推荐具体资源  别表adapter
 *
 */
public class RecommendResouerAdapter extends BaseAdapter {

	/**
	 * Typed as the activity because getView reads its current play id.
	 */
	private RcdedDailyActivity context;
	private List<RecommDailyVo> dailyBeans;
	private int day;

	/**
	 * Shows the items of dailyBeans.get(day).getValue(). day must be a valid
	 * index, since getCount and getItem do not check it.
	 */
	public RecommendResouerAdapter(RcdedDailyActivity context,
			List<RecommDailyVo> dailyBeans, int day) {
		this.context = context;
		this.dailyBeans = dailyBeans;
		this.day = day;
	}

	@Override
	public int getCount() {
		return dailyBeans.get(day).getValue().size();
	}

	@Override
	public Object getItem(int position) {
		return dailyBeans.get(day).getValue().get(position);
	}

	@Override
	public long getItemId(int position) {
		return dailyBeans.get(day).getValue().size() == 0 ? 0 : dailyBeans
				.get(day).getValue().size();
	}

	/**
	 * Replaces the list and the day index, then redraws. RecommendTodayAdapter calls it when a
	 * recycled row shows a different day.
	 */
	public void setNotifyDataSetChanged(List<RecommDailyVo> dailyBeans, int day) {
		this.dailyBeans = dailyBeans;
		this.day = day;
		this.notifyDataSetChanged();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View contentview, ViewGroup arg2) {
		ViewHolder holder;
		if (contentview == null) {
			holder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(
					R.layout.recommend_item_item, null);
			holder.alltime = (TextView) contentview
					.findViewById(R.id.music_alltime);
			holder.desc = (TextView) contentview
					.findViewById(R.id.recommend_miaosu);
			holder.title = (TextView) contentview
					.findViewById(R.id.recommend_title);
			holder.isplay = (ImageView) contentview.findViewById(R.id.isplay);
			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}
		// getView checks day and position against the lists itself. When no item is found, val
		// stays null and the row keeps the content of the recycled view.
		Value val=null;
		if (dailyBeans != null && day < dailyBeans.size()) {
			RecommDailyVo dailyVo=dailyBeans.get(day);
			if(dailyVo != null && position<dailyVo.getValue().size()){
				val=dailyVo.getValue().get(position);
			}
		}
		if(val!=null){
			// The audio id is turned into a string before comparing, so 42 matches only the play
			// id "42".
			if (context.getPlayId() != null
					&& context.getPlayId().equals(
							new StringBuilder(String.valueOf(val.getAudioId()))
									.toString())) {
				holder.isplay.setImageResource(R.drawable.play_icon);
				holder.title.setTextColor(context.getResources().getColor(
						R.color.be_player));
			} else {
				holder.title.setTextColor(context.getResources().getColor(
						R.color.black));
				holder.isplay.setImageResource(R.drawable.recommend_pause_icon);
			}
			// A duration of 0 or less hides the time view. A positive one is formatted by
			// TimeUtils in its NO_ZERO_QUOTES style.
			if (val.getNoNullDuration() > 0) {
				holder.alltime.setVisibility(View.VISIBLE);
				holder.alltime.setText(TimeUtils.Transformation(dailyBeans.get(
						day).getValue().get(position).getNoNullDuration(), TimeUtils.NO_ZERO_QUOTES));
			} else {
				holder.alltime.setVisibility(View.GONE);
			}

			// The NoNull getters supply the description and title text.
			holder.desc.setText(val.getNoNullRecDesc());
			holder.title.setText(val.getNoNullTitle());
		}
		return contentview;
	}

	private class ViewHolder {
		private TextView title;
		private TextView desc;
		private TextView alltime;
		private ImageView isplay;
	}

}
