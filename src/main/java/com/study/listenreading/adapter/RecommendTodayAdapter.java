/*
 * Lists daily recommendation groups; each row shows the day's name and a nested MyListView of that
 * day's items. The nested list is backed by a RecommendResouerAdapter kept in the nested list's
 * tag. A recycled row therefore rebinds its existing inner adapter to the new day instead of
 * creating another one. Clicking an inner item calls the activity's playSinge with the day index
 * and the item position.
 */
package com.study.listenreading.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.activity.RcdedDailyActivity;
import com.study.listenreading.bean.RecommDailyVo;
import com.study.listenreading.view.MyListView;

import java.util.List;

/**
 * @Description: 推荐列表页  adapter
 *
 */
public class RecommendTodayAdapter extends BaseAdapter {

	private RcdedDailyActivity context;
	private List<RecommDailyVo> dailyBeans;
	/**
	 * The inner adapter most recently created. Each nested list reaches its own adapter through
	 * its tag, not through this field.
	 */
	private RecommendResouerAdapter adapter;

	public RecommendTodayAdapter(RcdedDailyActivity context,
			List<RecommDailyVo> dailyBeans) {
		this.context = context;
		this.dailyBeans = dailyBeans;
	}

	@Override
	public int getCount() {
		// dailyBeans must not be null; both branches give its size.
		return dailyBeans.size() == 0 ? 0:dailyBeans.size();
	}

	@Override
	public Object getItem(final int position) {
		return dailyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return dailyBeans.size() == 0 ? 0:dailyBeans.size();
	}

	/**
	 * Replaces the day list and redraws. Each inner adapter receives the new list when its row is
	 * next bound, through the tag branch in getView.
	 */
	public void setNotifyDataSetChanged(List<RecommDailyVo> dailyBeans) {
		this.dailyBeans = dailyBeans;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View contentview, ViewGroup arg2) {
		ViewHolder holder;
		if (contentview == null) {
			holder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(
					R.layout.recommend_item, null);
			holder.recommendtime = (TextView) contentview.findViewById(R.id.recommend_time);
			holder.recommend_list = (MyListView) contentview.findViewById(R.id.recommend_listview);
			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}
		// The first day is today: its row gets the today icon, and a recycled view bound to any
		// other day loses it.
		if (position == 0) {
			Drawable nav_up = context.getResources().getDrawable(
					R.drawable.recommend_ico_tag_today);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			holder.recommendtime.setCompoundDrawables(nav_up, null, null, null);
		} else {
			holder.recommendtime.setCompoundDrawables(null, null, null, null);
		}
		holder.recommendtime.setText(dailyBeans.get(position).getNoNullName());
		// The tag holds this row's inner adapter once it exists. Reusing it keeps one adapter per
		// inflated row, pointed at the row's current day.
		if (holder.recommend_list != null) {
			if (holder.recommend_list.getTag() != null) {
				((RecommendResouerAdapter) holder.recommend_list.getTag())
						.setNotifyDataSetChanged(dailyBeans, position);
			} else {
				adapter = new RecommendResouerAdapter(context, dailyBeans, position);
				holder.recommend_list.setAdapter(adapter);
				holder.recommend_list.setTag(adapter);
			}
		}
		// The listener is reset on every bind so that position names the row's current day. arg2
		// is the clicked item's position within that day.
		holder.recommend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (context != null) {
					context.playSinge(position, arg2);
				}
			}
		});
		return contentview;
	}

	private class ViewHolder {
		TextView recommendtime;
		MyListView recommend_list;
	}

}
