/*
 * Lists downloads still in progress and keeps each row in step with DownLoadManager. getView binds
 * a DowningVo's image, title and description, labels the row by its state and sets the progress
 * bar from current versus total size. It also registers an observer for the item's resource id,
 * and that observer's callbacks rewrite the same row's views as the download advances. When a
 * download finishes, the observer hands the item to the fragment, drops it from both this
 * adapter's list and the fragment's list, and refreshes the count text the fragment shows. The
 * parallel list of maps carries each row's checkbox state under "flag".
 */
package com.study.listenreading.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.study.listenreading.R;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.down.DownLoadObserver;
import com.study.listenreading.fragment.DownloadingFragment;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DowningAdapter extends BaseAdapter {

	/**
	 * Owning fragment. It receives the pending-count text and finished items, and its public list
	 * is trimmed alongside downingVos.
	 */
	private DownloadingFragment frag;
	private Context context;
	private List<DowningVo> downingVos;
	/**
	 * Per-row selection maps, matched to rows by index; a row is checked when its "flag" value is
	 * "true".
	 */
	private ArrayList<HashMap<String, String>> list;

	private Drawable wait_downing;// 等待下载图标
	private Drawable downing;// 正在下载图标
	private Drawable pause_downing;// 暂停下载图标

	private boolean isShow = false;
	private DbUtils db;

	@SuppressLint("NewApi")
	public DowningAdapter(DownloadingFragment frag, Context context,
			ArrayList<HashMap<String, String>> list,
			List<DowningVo> downingVos) {
		this.frag = frag;
		this.context = context;
		this.downingVos = downingVos;
		this.list = list;

		// The drawables are loaded once here and shared by every row and every observer callback.
		wait_downing = context.getResources().getDrawable(
				R.drawable.wait_downing, null);
		downing = context.getResources().getDrawable(R.drawable.wait_downing,
				null);
		pause_downing = context.getResources().getDrawable(
				R.drawable.pause_down, null);

		// Opens the "listenreading_db" database through xUtils when the adapter is built.
		db = DbUtils.create(context, "listenreading_db");
	}

	@Override
	public int getCount() {
		return downingVos != null ? downingVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return downingVos != null ? downingVos.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Gives callers the selection list so they can read which rows are checked.
	 */
	public ArrayList<HashMap<String, String>> getCheckList() {
		return list;
	}

	// 根据boolean来判断是否显示selector的复选框
	public void showAll(boolean isShow, ArrayList<HashMap<String, String>> list) {
		this.list = list;
		this.isShow = isShow;
		super.notifyDataSetChanged();
	}

	public void notifyData(List<DowningVo> downingVos,
			ArrayList<HashMap<String, String>> list) {
		this.downingVos = downingVos;
		this.list = list;
		super.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DowningVo bean = downingVos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.fragement_are_downloading_item, null);
			holder.downingCheck = (CheckBox) convertView
					.findViewById(R.id.downing_item_check);
			holder.downImg = (CircleImageView) convertView
					.findViewById(R.id.downloaded_item_img);
			holder.downTitle = (TextView) convertView
					.findViewById(R.id.downing_item_title);
			holder.downInfo = (TextView) convertView
					.findViewById(R.id.downing_item_details);
			holder.downState = (TextView) convertView
					.findViewById(R.id.downing_state);
			holder.downProgressBar = (ProgressBar) convertView
					.findViewById(R.id.downloaded_progress);
			holder.downProgressText = (TextView) convertView
					.findViewById(R.id.downing_size_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches are needed because a recycled row keeps the checkbox visibility of its
		// previous row.
		if (isShow) {
			holder.downingCheck.setVisibility(View.VISIBLE);
		} else {
			holder.downingCheck.setVisibility(View.GONE);
		}
		if (list != null && position < list.size()) {
			holder.downingCheck.setChecked(list.get(position).get("flag")
					.equals("true"));
		}

		ToolUtils.loadAdapterImg(context, bean.getImgurl(), holder.downImg,
				TilmImgLoaderUtil.getOptionsMainMethods());
		holder.downTitle.setText(bean.getResname());
		holder.downInfo.setText(bean.getDesc());
		// The empty branches for the started and downloaded states leave the status text and bar
		// as the recycled view had them. Any state not listed here shows "点击下载".
		if (bean.getState() == DownLoadManager.STATE_START) {
		} else if (bean.getState() == DownLoadManager.STATE_WAITING) {
			holder.downState.setText("等待下载");
			holder.downProgressBar.setVisibility(View.GONE);
			holder.downState.setCompoundDrawables(wait_downing, null, null, null);
		} else if (bean.getState() == DownLoadManager.STATE_DOWNLOADING) {
			holder.downState.setText("正在下载");
			holder.downProgressBar.setVisibility(View.VISIBLE);
			holder.downState.setCompoundDrawables(downing, null, null, null);
		} else if (bean.getState() == DownLoadManager.STATE_PAUSED) {
			holder.downState.setText("暂停下载");
			holder.downProgressBar.setVisibility(View.GONE);
			holder.downState.setCompoundDrawables(pause_downing, null, null,
					null);
		} else if (bean.getState() == DownLoadManager.STATE_DOWNLOADED) {
		} else if (bean.getState() == DownLoadManager.STATE_ERROR) {
			holder.downState.setText("下载失败");
			holder.downProgressBar.setVisibility(View.GONE);
		} else {
			holder.downState.setText("点击下载");
		}
		// Every row bind pushes the selection list's size to the fragment's count label, or "0"
		// when there is no list.
		if (list != null) {
			frag.notifyDowningText(list.size() + "");
		} else {
			frag.notifyDowningText("0");
		}
		// Percent done, computed in float so the division is not truncated: 3 MB of 12 MB gives
		// 0.25 * 100 = 25.
		holder.downProgressBar
				.setProgress((int) ((float) bean.getCurrentSize()
						/ (float) bean.getResSize() * 100));
		holder.downProgressBar.setMax(100);
		// The anonymous observer needs an effectively final reference, and holder is reassigned
		// above, so it is copied here.
		final ViewHolder capturedHolder = holder;
		// A new observer is registered on every bind, keyed by this item's resource id. The
		// callbacks write into the holder captured at that moment.
		DownLoadManager.getInstance().registerObserver(bean.getResId(),
				new DownLoadObserver() {
					@Override
					public void onPrepare(DowningVo bean) {
						capturedHolder.downState.setText("等待下载");
						capturedHolder.downState.setCompoundDrawables(
								wait_downing, null, null, null);
						capturedHolder.downProgressBar
								.setVisibility(View.GONE);
					}

					@Override
					public void onStart(DowningVo bean) {
						// On start only a full redraw is requested, so the row is rebound from its
						// state in downingVos.
						notifyData(downingVos, list);
					}

					@Override
					public void onProgress(DowningVo bean) {
						// Shows "current / total" sizes formatted by ToolUtils and recomputes the
						// percentage from the callback's bean.
						capturedHolder.downProgressText.setText(ToolUtils
								.FormetFileSize(bean.getCurrentSize())
								+ " / "
								+ ToolUtils.FormetFileSize(bean.getResSize()));
						capturedHolder.downState.setText("正在下载");
						capturedHolder.downProgressBar
								.setVisibility(View.VISIBLE);
						capturedHolder.downProgressBar.setProgress((int) ((float) bean
								.getCurrentSize()
								/ (float) bean.getResSize() * 100));
						capturedHolder.downState.setCompoundDrawables(downing,
								null, null, null);
					}

					@Override
					public void onStop(DowningVo bean) {
						capturedHolder.downState.setText("暂停下载");
						capturedHolder.downState.setCompoundDrawables(
								pause_downing, null, null, null);
					}

					@Override
					public void onFinish(DowningVo bean) {
						capturedHolder.downState.setText("下载完成");

						frag.notifyComple(bean);// 通知已完成
						// Removes every entry with the finished resource id and trims frag.list at
						// the same index, so selection stays aligned. i steps back because removal
						// shifts the next element into slot i. With ids [a, b, b] and b finishing,
						// i=1 removes, returns to 0, then 1 again finds the second b.
						for (int i = 0; i < downingVos.size(); i++) {
							if (downingVos.get(i).getResId()
									.equals(bean.getResId())) {
								downingVos.remove(i);
								if (i < frag.list.size()) {
									frag.list.remove(i);
								}
								i--;
							}
						}
						if (list != null) {
							frag.notifyDowningText(list.size() + "");
						} else {
							frag.notifyDowningText("0");
						}
						DownLoadManager.getInstance().RemoveObserver();
						notifyData(downingVos, list);
					}

					@Override
					public void onError(DowningVo bean) {
						// An error hides the bar but leaves the last progress text in place.
						capturedHolder.downState.setText("下载失败");
						capturedHolder.downProgressBar
								.setVisibility(View.GONE);
					}

					@Override
					public void onDelete(DowningVo bean) {
					}
				});
		return convertView;
	}

	public class ViewHolder {
		public CheckBox downingCheck; // 是否选中
		private CircleImageView downImg;
		private TextView downTitle;
		private TextView downInfo;
		private TextView downState;
		private ProgressBar downProgressBar;
		private TextView downProgressText;
	}
}
