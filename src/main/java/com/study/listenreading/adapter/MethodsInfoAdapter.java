/*
 * Lists the audio items of a method, each with a cover, title, profile, duration, a play or pause
 * button and a downloaded marker. Playback state lives in two fields, playId and isPlay, which
 * notifyState sets. getView and setData compare each item's audio id, as a string, with playId to
 * choose the button image. update redraws only the button of one visible row, without a full
 * refresh. getView also queries the local database for a download record for each item.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.MethodsInfoVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.TimeUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.CircleImageView;

import java.util.List;

public class MethodsInfoAdapter extends BaseAdapter{
	
	private List<MethodsInfoVo> methodsInfoVos;
	private Context context;
	/**
	 * Database handle; when it is null, getdb falls back to DbUtils.create.
	 */
	private DbUtils db;
	/**
	 * Shown on the row whose id matches playId while isPlay is true. pauseDraw is shown on every
	 * other row.
	 */
	private Drawable playDraw;
	private Drawable pauseDraw;
	private boolean isPlay = false;
	private String playId;

	
	public MethodsInfoAdapter(Context context,List<MethodsInfoVo> methodsInfoVos){
		this.context = context;
		this.methodsInfoVos = methodsInfoVos;
		playDraw = context.getResources().getDrawable(R.drawable.method_pause);
		pauseDraw = context.getResources().getDrawable(R.drawable.tracklist_play_btn);
	}

	@Override
	public int getCount() {
		return methodsInfoVos != null ? methodsInfoVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return methodsInfoVos != null ? methodsInfoVos.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 更新当前播放的id和播放状态
	 * @param playId
	 * 			当前播放的id
	 * @param isPlay
	 * 			播放状态
	 */
	public void notifyState(String playId,boolean isPlay){
		this.playId = playId;
		this.isPlay = isPlay;
		super.notifyDataSetChanged();
	}
	
	/**
	 * index must be an adapter position that is on screen, because the child index is index minus
	 * the first visible position. For example, index 7 with position 5 at the top reads child 2.
	 * An off-screen position gets no child view, and the getTag call then throws.
	 */
	public void update(int index, ListView listview){
		int visiblePosition = listview.getFirstVisiblePosition();

		View view = listview.getChildAt(index - visiblePosition);
		ViewHolder holder = (ViewHolder) view.getTag();
		// The button is looked up again from the row before setData sets its image.
		holder.playPause = (ImageView) view.findViewById(R.id.play_pause);
		setData(holder,index);
    } 
	
	private void setData(ViewHolder holder,int position){
		// The audio id is turned into a string so it can be compared with playId. The row shows
		// playDraw only when the ids match and isPlay is true.
		String id = methodsInfoVos.get(position).getAuidoId() +"";
		if(playId != null && playId.equals(id) && isPlay){
			holder.playPause.setImageDrawable(playDraw);
		}else{
			holder.playPause.setImageDrawable(pauseDraw);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,R.layout.methods_info_item,null);
			holder.methodsItemImg = (CircleImageView) convertView.findViewById(R.id.methods_item_img);
			holder.playPause = (ImageView) convertView.findViewById(R.id.play_pause);
			holder.itemTitle = (TextView) convertView.findViewById(R.id.methods_item_title);
			holder.downState = (ImageView) convertView.findViewById(R.id.down_state);
			holder.itemIntro = (TextView) convertView.findViewById(R.id.methods_item_details);
			holder.duration = (TextView) convertView.findViewById(R.id.methods_time);
			holder.playState = (ImageView) convertView.findViewById(R.id.play_state_icon);
			convertView.setTag(holder);//设置参数
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToolUtils.loadAdapterImg(context, methodsInfoVos.get(position).getImg(), holder.methodsItemImg, TilmImgLoaderUtil.getOptionsMainMethods());
		holder.itemTitle.setText(methodsInfoVos.get(position).getTitle());
		holder.itemIntro.setText(methodsInfoVos.get(position).getProfile());
		// A duration of 0 is shown as 180000 ms, which is three minutes, formatted in the QUOTES
		// style.
		if (methodsInfoVos.get(position).getDuration() == 0) {
			holder.duration.setText(TimeUtils.Transformation(180000L, TimeUtils.QUOTES));
		} else {
			holder.duration.setText(TimeUtils.Transformation(methodsInfoVos
					.get(position).getDuration(), TimeUtils.QUOTES));
		}
		// Same test as in setData, applied here so a full refresh after notifyState also marks the
		// playing row.
		if(playId != null && playId.equals(methodsInfoVos.get(position).getAuidoId() +"") && isPlay){
			holder.playPause.setImageDrawable(playDraw);
		}else{
			holder.playPause.setImageDrawable(pauseDraw);
		}
		try {
			// Looks up the first download record whose resId equals this item's audio id. A record
			// found shows the downloaded marker, and none hides it. A DbException is only printed,
			// so the marker stays as the recycled row had it.
			DowningVo downVo = getdb().findFirst(Selector.from(DowningVo.class).where(WhereBuilder.b("resId", "=", methodsInfoVos.get(position).getAuidoId())));
			if(downVo != null){
				holder.downState.setVisibility(View.VISIBLE);
			}else{
				holder.downState.setVisibility(View.GONE);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Returns the field db, or, when the field is null, a handle from DbUtils.create for the
	 * listenreading_db database.
	 */
	protected DbUtils getdb() {
		return db == null ? DbUtils.create(context, "listenreading_db") : db;
	}
	
	public class ViewHolder {
		private CircleImageView methodsItemImg;
		private ImageView playPause;
		private TextView itemTitle;
		private TextView itemIntro;
		private TextView duration;
		private ImageView downState;//下载状态
		private ImageView playState;//播放状态
	}

}
