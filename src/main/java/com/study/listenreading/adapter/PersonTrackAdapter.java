/*
 * Shows each track list as a row with its image, title and two counts read from the local database
 * during getView. The total is the number of TrackMusicIDVo rows whose tid matches the list. The
 * downloaded count is how many of those track ids have a DowningVo row whose resId equals the id.
 * The handler can set the same two texts from message arguments, with msg.obj carrying the row's
 * ViewHolder. Every database access goes through getdb.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.bean.TrackMusicIDVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

public class PersonTrackAdapter extends BaseAdapter {

	private List<TrackListVo> tracklistVos;
	private Context context;
	/**
	 * Null unless a subclass assigns it; getdb falls back to creating one.
	 */
	protected DbUtils db;
	public  PersonTrackAdapter(Context context, List<TrackListVo> tracklistVos){
		this.context=context;
		this.tracklistVos = tracklistVos;
	}
	@Override
	public int getCount() {
		return tracklistVos!=null?tracklistVos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return tracklistVos!=null?tracklistVos.get(position):position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the backing list and rebinds the rows.
	 */
	public void notifyInfo(List<TrackListVo> tracklistVos){
		this.tracklistVos = tracklistVos;
		super.notifyDataSetChanged();
	}
	/**
	 * For what 1001, arg1 is the downloaded count and arg2 the total; what 1002 sets both to zero;
	 * other codes and a null holder do nothing.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ViewHolder holder = (ViewHolder) msg.obj;
			switch (msg.what) {
			case 1001:
				if(holder!=null){
					holder.trackDownNum.setText(msg.arg1+"首已下载");
					holder.trackMusicNum.setText("共有"+msg.arg2+"首曲目");
				}
				break;
			case 1002:
				if(holder!=null){
					holder.trackMusicNum.setText("共有0首曲目");
					holder.trackDownNum.setText("0首已下载");
				}
				break;
			}
		}
	};
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,R.layout.person_track_item, null);
			holder.trackImg = (ImageView) convertView.findViewById(R.id.track_img);
			holder.trackTitle = (TextView) convertView.findViewById(R.id.track_title);
			holder.trackMusicNum = (TextView) convertView.findViewById(R.id.track_all_music_num);
			holder.trackDownNum = (TextView) convertView.findViewById(R.id.down_music_num);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.item_right);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Log.i("aaa", "上课了对方");
		ToolUtils.loadAdapterImg(context, tracklistVos.get(position).getImg(), holder.trackImg, TilmImgLoaderUtil.getOptionsMainMethods());
		holder.trackTitle.setText(tracklistVos.get(position).getTitle());
		
		try {
			// These queries run on whichever thread calls getView, once per row bind plus one
			// lookup per track id.
			List<TrackMusicIDVo> idVos = getdb().findAll(Selector.from(TrackMusicIDVo.class).where(WhereBuilder.b("tid", "=", tracklistVos.get(position).getTid())));
			if(idVos!=null){
				// count the tracks of this list that are in the download table
				int num=0;
				for(int i=0;i<idVos.size();i++){
					// Only the presence of a matching row counts; a list of 10 ids, 3 of them in
					// the download table, shows 3 downloaded out of 10.
					DowningVo downVos = getdb().findFirst(Selector.from(DowningVo.class).where(WhereBuilder.b("resId", "=", idVos.get(i).getMid())));
					if(downVos!=null){
						num++;
					}
				}
				holder.trackDownNum.setText(num+"首已下载");
				holder.trackMusicNum.setText("共有"+idVos.size()+"首曲目");
			}else{
				holder.trackMusicNum.setText("共有0首曲目");
				holder.trackDownNum.setText("0首已下载");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * While db is null, each call returns a new DbUtils from DbUtils.create for the database named
	 * listenreading_db.
	 */
	protected DbUtils getdb() {
		return db == null ? DbUtils.create(context,"listenreading_db") : db;
	}
	public class ViewHolder{
		private ImageView trackImg;
		private TextView trackTitle;
		private TextView trackMusicNum;
		private TextView trackDownNum;
		private RelativeLayout rightLayout;
	}
}
