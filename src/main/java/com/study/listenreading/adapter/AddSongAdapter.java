/*
 * Shows a list of audio items, each with an image, title, profile, downloaded marker and a button
 * that posts the audio to the server under tid. getView rebuilds each row's added flag from
 * ExclusiveDbUtils.selectTrackMusic, and the button is disabled while the flag is set. A click
 * calls addSongToTrack, which picks the endpoint and parameter name from type; on a "success"
 * status it swaps the button image, sets the flag and saves a TrackMusicIDVo through getdb().
 * added has to be rebuilt through notifyData whenever the list is replaced, so its length keeps
 * matching the rows.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.study.listenreading.R;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.CategorVo;
import com.study.listenreading.bean.TrackMusicIDVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ExclusiveDbUtils;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists audio items, each with a button that adds the audio to the list identified by tid. added[]
 * holds one "already added" flag per row, indexed by position.
 */
public class AddSongAdapter extends BaseAdapter {
	private Context context;
	private List<CategorVo> listSearch;
	private String tid;
	private DbUtils db;
	private String type;
	/**
	 * One flag per row, as long as listSearch when built; true means the button shows add_songer
	 * and is disabled.
	 */
	private boolean added[];

	public AddSongAdapter(Context context, List<CategorVo> listSearch,
			String tid, String type) {
		this.context = context;
		this.listSearch = listSearch;
		this.tid = tid;
		this.type = type;
		// Opens the listenreading_db database once; the same instance is used to save an added
		// audio after a successful post.
		db = DbUtils.create(context, "listenreading_db");
		inItClick(listSearch);
	}

	@Override
	public int getCount() {
		return listSearch.size();
	}

	@Override
	public Object getItem(int position) {
		return listSearch.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the data and resets every flag to false before redrawing; getView then sets each
	 * visible row's flag again from the database.
	 */
	public void notifyData(List<CategorVo> listSearch) {
		this.listSearch = listSearch;
		inItClick(listSearch);
		super.notifyDataSetChanged();
	}

	/**
	 * Allocates a fresh array sized to the list, e.g. 5 items give five false flags; an empty list
	 * gives a zero-length array.
	 */
	private void inItClick(List<CategorVo> listSearch) {
		added = new boolean[listSearch.size()];
		for (int i = 0; i < added.length; i++) {
			added[i] = false;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.addsong_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载图片
		ToolUtils.loadAdapterImg(context, listSearch.get(position).getImg(),
				holder.songImg, TilmImgLoaderUtil.getOptionsMainMethods());
		holder.songTitle.setText(listSearch.get(position).getNoNullTitle());
		// audioId is turned into a string for the lookup; a match makes the downloaded marker
		// visible, otherwise it is removed from the layout.
		if (ExclusiveDbUtils.selectorExist(context,
				listSearch.get(position).getAudioId() + "")) {
			holder.downState.setVisibility(View.VISIBLE);
		} else {
			holder.downState.setVisibility(View.GONE);
		}
		if (ExclusiveDbUtils.selectTrackMusic(context, tid, listSearch.get(position).getAudioId() + "")) {
			// The bounds check keeps a list that grew without notifyData from indexing past the
			// array; such rows fall through to the enabled add_song state.
			if (position < added.length) {
				added[position] = true;
			}
		} else {
			if (position < added.length) {
				added[position] = false;
			}
		}
		if (position < added.length && added[position]) {
			holder.addTrackBtn.setImageResource(R.drawable.add_songer);
			holder.addTrackBtn.setEnabled(false);
		} else {
			holder.addTrackBtn.setImageResource(R.drawable.add_song);
			holder.addTrackBtn.setEnabled(true);
		}

		holder.songIntro.setText(listSearch.get(position).getProfile());
		// The position is stored on the button so the click handler can read the row index back
		// from the view.
		holder.addTrackBtn.setTag(position);

		holder.addTrackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is checked again at click time, so a row already marked added sends no
				// second request.
				if (!added[position]) {
					addSongToTrack(
							listSearch.get(
									Integer.parseInt(v.getTag().toString())).getAudioId()
									+ "", position, holder.addTrackBtn);
				}
			}
		});

		return convertView;
	}

	/**
	 * 把音频添加到专辑
	 * 
	 * @param audioId
	 *            音频id
	 */
	private void addSongToTrack(final String audioId, final int postion,
			final ImageView imgview) {
		Map<String, String> map = new HashMap<String, String>();
		String url = "";
		// "tracklist" posts to URL_ADD_TO_TRACK with the id under audioIds; any other type posts
		// to URL_ADD_TO_METHODS under ids. Both requests carry tid, and type must be non-null for
		// equals.
		if (type.equals("tracklist")) {
			url = HttpUrl.URL_ADD_TO_TRACK;
			map.put("audioIds", audioId);
		} else {
			url = HttpUrl.URL_ADD_TO_METHODS;
			map.put("ids", audioId);
		}
		map.put("tid", tid);

		HttpUtils.doPost(context, url, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				if (response != null) {
					try {
						Log.i("asd", "添加音频：" + response);
						ActionJSONResult result = new Gson().fromJson(response,
								ActionJSONResult.class);
						// Only status "success" counts as added; any other status shows the
						// server's msg in a toast.
						if (result != null
								&& result.getStatus().equals("success")) {
							ToastUtils.showToast(context, "添加成功",
									3000);
							TrackMusicIDVo vo = new TrackMusicIDVo(tid,
									audioId + "");
							imgview.setImageResource(R.drawable.add_songer);
							// The image is changed directly on the captured button, and the flag
							// is set so later binds and clicks keep the row disabled.
							if (postion < added.length) {
								added[postion] = true;
							}
							getdb().save(vo);
						} else {
							ToastUtils.showToast(context, result.getMsg(),
									3000);
						}
					} catch (Exception e) {
						// Parse or display failures are only logged; the row keeps its enabled
						// state.
						e.printStackTrace();
						Log.e("asd", "添加所有音频解析失败");
					}

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

	}

	private class ViewHolder {
		private ImageView songImg;// 歌曲图片
		private TextView songTitle;// 歌曲标题
		private TextView songIntro;// 歌曲简介
		private ImageView downState;// 是否下载
		private ImageView addTrackBtn;// 添加到专辑按钮

		ViewHolder(View view) {
			songImg = (ImageView) view.findViewById(R.id.addsong_img);
			songTitle = (TextView) view.findViewById(R.id.add_song_title);
			songIntro = (TextView) view.findViewById(R.id.add_song_intro);
			downState = (ImageView) view.findViewById(R.id.down_state);
			addTrackBtn = (ImageView) view.findViewById(R.id.add_track_btn);
		}
	}

	/**
	 * Returns the shared db, or a newly created instance for listenreading_db when it is null.
	 */
	protected DbUtils getdb() {
		return db == null ? DbUtils.create(context, "listenreading_db")
				: db;
	}
}
