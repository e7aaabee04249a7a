/*
 * Binds history entries into rows that show an image, title, profile and a time line, plus a
 * checkbox whose visibility and state come from a parallel list of maps. The time line depends on
 * model: the last played point for "history", the total duration otherwise. A download marker
 * appears when the local database holds a DowningVo whose resId equals the entry's audio id. The
 * owner swaps data through showAll, notifyCheck or notifyData, each of which redraws. The
 * more-operations button calls back into the hosting PlayListActivity with the row position.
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

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.activity.PlayListActivity;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.HistoryInfoVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.TimeUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 历史  列表页适配器
 *
 */
public class PlayListAdapter extends BaseAdapter {

	private Context context;
	private List<HistoryInfoVo> historyVos;
	private ArrayList<HashMap<String, String>> list;
	private DbUtils db;
	private String model;
	/**
	 * Controls checkbox visibility for every row; it starts false and changes only through
	 * showAll.
	 */
	private boolean isShow =false;

	/**
	 * The two lists are read by the same position. Each map in list holds a "flag" value, and
	 * "true" checks that row's box; historyVos holds the row data. model "history" shows the last
	 * played point, and any other value shows the total duration. model must not be null.
	 */
	public PlayListAdapter(Context context,
			ArrayList<HashMap<String, String>> list,
			List<HistoryInfoVo> historyVos, String model) {
		this.context = context;
		this.list = list;
		this.historyVos = historyVos;
		this.model = model;
	}

	@Override
	public int getCount() {
		return historyVos != null ? historyVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns a boxed 0 instead of an entry when historyVos is null.
		return historyVos != null ? historyVos.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Changes checkbox visibility and replaces the flag list in one redraw, so rows never show
	 * boxes with old flags.
	 */
	public void showAll(boolean b, ArrayList<HashMap<String, String>> list) {
		this.list = list;
		this.isShow = b;
		this.notifyDataSetChanged();
	}

	public void notifyCheck(ArrayList<HashMap<String, String>> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Both lists are replaced together because getView reads them by the same position.
	 */
	public void notifyData(List<HistoryInfoVo> historyVos,
			ArrayList<HashMap<String, String>> list) {
		this.historyVos = historyVos;
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View contentview, ViewGroup arg2) {
		ViewHolder holder;
		if (contentview == null) {
			holder = new ViewHolder();
			contentview = LinearLayout.inflate(context,R.layout.play_list_listitem, null);
			holder.cheak = (CheckBox) contentview.findViewById(R.id.play_list_check);
			holder.infoimg = (MyImageView) contentview.findViewById(R.id.play_list_img);
			holder.title = (TextView) contentview.findViewById(R.id.play_list_item_title);
			holder.downImg = (ImageView) contentview.findViewById(R.id.down_state);
			holder.details = (TextView) contentview.findViewById(R.id.play_list_item_details);
			holder.orInfo = (TextView) contentview.findViewById(R.id.play_list_item_order);
			holder.moreOperations=(ImageView) contentview.findViewById(R.id.more_operations_btn);
			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}
		// Visibility is set on every bind because a recycled row may still have the other state.
		if (isShow){
			holder.cheak.setVisibility(View.VISIBLE);
		} else {
			holder.cheak.setVisibility(View.GONE);
		}
		// Only rows that have a flag map get their box set, and each such map must hold a "flag"
		// key, since equals is called on the value.
		if(position < list.size()){
			holder.cheak.setChecked(list.get(position).get("flag").equals("true") ? true:false);
		}
		if(historyVos !=null){
			ToolUtils.loadAdapterImg(context,
					historyVos.get(position).getImg(), holder.infoimg,
					TilmImgLoaderUtil.getOptionsMainMethods());
			holder.title.setText(historyVos.get(position).getTitle());
			holder.details.setText(historyVos.get(position).getProfile());
			// A played time of 0 shows the finished text, and any other value is passed to
			// secToTime as it is. A duration of 0 shows a fixed three-minute text, and any other
			// value is divided by 1000 first, so 185000 becomes 185.
			if(model.equals("history")){
				if(historyVos.get(position).getPalyedTime() == 0){
					holder.orInfo.setText(context.getString(R.string.last_broadcast_to)+"播放完毕");
				}else{
					holder.orInfo.setText(context.getString(R.string.last_broadcast_to)+ TimeUtils.secToTime(historyVos.get(position).getPalyedTime()));
				}
			}else{
				if(historyVos.get(position).getDuration() == 0){
					holder.orInfo.setText(context.getString(R.string.total_duration)+"3分00秒");
				}else{
					holder.orInfo.setText(context.getString(R.string.total_duration) + TimeUtils.secToTime((int) (historyVos.get(position).getDuration() / 1000)));
				}
			}
			try {
				// The lookup runs on every bind. On a DbException the trace is printed and the
				// marker keeps whatever visibility the recycled row had.
				DowningVo downingVos=getdb().findFirst(Selector.from(DowningVo.class).where(WhereBuilder.b("resId", "=", historyVos.get(position).getAudioId())));
				if(downingVos != null){
					holder.downImg.setVisibility(View.VISIBLE);
				}else{
					holder.downImg.setVisibility(View.GONE);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			
		}
		// The listener is set on every bind so that a recycled row reports its current position.
		// The cast requires context to be a PlayListActivity.
		holder.moreOperations.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PlayListActivity)context).moreOperation(position);
			}
		});
		return contentview;
	}

	/**
	 * Holds one row's views, created once per inflated row and kept as the row's tag.
	 */
	public class ViewHolder {
		public CheckBox cheak;
		public MyImageView infoimg;
		public TextView title;
		public TextView details;
		public TextView orInfo;
		public ImageView downImg;
		public ImageView moreOperations;
	}	
	
	/**
	 * Returns the db field when it is set, otherwise a DbUtils created for the listenreading_db
	 * database.
	 */
	private DbUtils getdb() {
		return db == null ? DbUtils.create(context, "listenreading_db") : db;
	}
	
}
