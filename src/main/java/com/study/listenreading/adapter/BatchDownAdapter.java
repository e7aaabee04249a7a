/*
 * Shows MainCateInfoVo.Data items with a title, profile and checkbox, keeping checked state in the
 * checks array indexed by row. setCheck flips one row, setCheckState replaces the whole array, and
 * getCheckState returns the array itself, so callers read and write the same state the rows
 * display.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.MainCateInfoVo;

import java.util.List;

public class BatchDownAdapter extends BaseAdapter {
	private Context context;
	private boolean checks[];
	private List<MainCateInfoVo.Data> datas;

	public BatchDownAdapter(Context context, List<MainCateInfoVo.Data> list) {
		this.context = context;
		datas = list;
		// The list must be non-null here; the array starts all false with one slot per item.
		checks = new boolean[list.size()];
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas != null ? datas.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取最新的checkstate
	 */
	public boolean[] getCheckState() {
		return checks;
	}

	/**
	 * The new array must be at least as long as the list, since getView indexes it by position.
	 */
	public void setCheckState(boolean[] checks) {
		this.checks = checks;
		super.notifyDataSetChanged();
	}
	
	public void setCheck(int postion){
		// Toggles, so calling it twice on the same row restores that row's state.
		checks[postion] = !checks[postion];
		super.notifyDataSetChanged();
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LinearLayout
					.inflate(context, R.layout.batch_down_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainCateInfoVo.Data data = null;
		if (datas != null && position < datas.size()) {
			data = datas.get(position);
		}
		// The checkbox is set on every bind so recycled rows show their own state.
		holder.check.setChecked(checks[position]);
		if (data != null) {
			holder.title.setText(data.getTitle());
			holder.intro.setText(data.getProfile());
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView intro;
		public CheckBox check;
		public TextView fileSize;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.batch_down_title);
			intro = (TextView) view.findViewById(R.id.batch_intro);
			check = (CheckBox) view.findViewById(R.id.batch_check);
			fileSize = (TextView) view.findViewById(R.id.data_size_text);
		}
	}
}
