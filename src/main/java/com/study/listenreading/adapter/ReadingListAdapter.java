/*
 * Binds reading list entries into numbered rows with a title, profile and duration. The first
 * three ranks get colored badge backgrounds and white text. The row whose audio id matches the
 * fragment's current play id gets the playing icon and the be_player title color. If fragment is
 * null, or its play id is null, no row is marked as playing.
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
import com.study.listenreading.bean.ReadListVo;
import com.study.listenreading.fragment.ReadListFragment;
import com.study.listenreading.utils.TimeUtils;

import java.util.List;

/**
 * @Description: 朗读列表页adapter
 */
public class ReadingListAdapter extends BaseAdapter {

	private Context context;
	private List<ReadListVo> countAndAudios;
	/**
	 * Supplies the current play id that getView compares against each entry's audio id.
	 */
	private ReadListFragment fragment;
	
	public ReadingListAdapter(Context context,ReadListFragment fragment, List<ReadListVo> countAndAudios) {
		this.context = context;
		this.fragment=fragment;
		this.countAndAudios = countAndAudios;
	}

	@Override
	public int getCount() {
		// countAndAudios must not be null; both branches give its size.
		return countAndAudios.size() == 0 ? 0 : countAndAudios.size();
	}

	@Override
	public Object getItem(int position) {
		return countAndAudios.size() == 0 ? 0 : countAndAudios.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup arg2) {
		ViewHolder holder;
		if (contentview == null) {
			holder = new ViewHolder();
			contentview = LinearLayout.inflate(context,R.layout.reading_list_item, null);
			holder.ranking = (TextView) contentview.findViewById(R.id.ranking);
			holder.details = (TextView) contentview.findViewById(R.id.details);
			holder.title = (TextView) contentview.findViewById(R.id.title);
			holder.playingstate=(ImageView) contentview.findViewById(R.id.playingstate);
			holder.music_alltime = (TextView) contentview.findViewById(R.id.music_alltime);
			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}
		// Each branch sets both background and text color, so a recycled row leaves its old badge
		// behind. Positions 0, 1 and 2 use shapes one, two and three with white text; later rows
		// get no background and commend_info_text.
		if (position == 0) {
			holder.ranking.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_list_one_bg_shape));
			holder.ranking.setTextColor(context.getResources().getColor(R.color.white));
		} else if (position == 1) {
			holder.ranking.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_list_two_bg_shape));
			holder.ranking.setTextColor(context.getResources().getColor(R.color.white));
		} else if (position == 2) {
			holder.ranking.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_list_three_bg_shape));
			holder.ranking.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			holder.ranking.setBackgroundDrawable(null);
			holder.ranking.setTextColor(context.getResources().getColor(R.color.commend_info_text));
		}
		// The play id is compared as a string, so an audioId of 42 matches only the play id "42".
		// Both branches set the icon and the title color, so a recycled playing row is reset.
		if(fragment!=null && fragment.getPlayId()!=null && fragment.getPlayId().equals(""+countAndAudios.get(position).getAudioId())){
			holder.playingstate.setImageResource(R.drawable.play_icon);	
			holder.title.setTextColor(context.getResources().getColor(R.color.be_player));
		}else{
			holder.title.setTextColor(context.getResources().getColor(R.color.recommend_name_color));
			holder.playingstate.setImageResource(R.drawable.recommend_pause_icon);	
		}
		// The shown rank is position+1, so the first row reads "1".
		holder.ranking.setText(new StringBuilder(String.valueOf(position+1)).toString());
		holder.details.setText(countAndAudios.get(position).getProfile());
		holder.title.setText(countAndAudios.get(position).getTitle());
		// A duration of 0 shows a fixed 3'00” placeholder. Any other duration goes through
		// TimeUtils in its NO_ZERO_QUOTES style.
		if (countAndAudios.get(position).getDuration() != 0) {
			holder.music_alltime.setText(TimeUtils.Transformation(countAndAudios.get(position).getDuration(), TimeUtils.NO_ZERO_QUOTES));
		} else {
			holder.music_alltime.setText("3'00”");
		}
		return contentview;
	}

	/**
	 * Caches one row's views; it is stored as the row's tag.
	 */
	public class ViewHolder {
		private TextView ranking;
		private TextView details;
		private TextView title;
		private TextView music_alltime;
		private ImageView playingstate;
	}
}
