/*
 * Shows category names as text cells with one of them highlighted, capped at eight cells.
 * notifyInfo swaps the names and notifySelect moves the highlight; both redraw.
 */
package com.study.listenreading.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.MainBottomCateVo;

import java.util.List;

public class MainCateTextAdapter extends BaseAdapter {

	private Context context;
	private List<MainBottomCateVo.Values> values;
	/**
	 * Position of the highlighted cell; a value outside the shown positions highlights none.
	 */
	private int columnSelectIndex;

	public MainCateTextAdapter(Context context, List<MainBottomCateVo.Values> values,
			int columnSelectIndex) {
		this.context = context;
		this.values = values;
		this.columnSelectIndex = columnSelectIndex;
	}

	@Override
	public int getCount() {
		// More than seven values always give eight cells. With 12 values, positions 0–6 show names
		// and 7 shows "更多 >". With 5 values, all five show names.
		return values != null ? values.size() > 7 ? 8 : values.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return values == null ? position : values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void notifySelect(int columnSelectIndex) {
		this.columnSelectIndex = columnSelectIndex;
		super.notifyDataSetChanged();
	}

	public void notifyInfo(List<MainBottomCateVo.Values> values) {
		this.values = values;
		super.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context, R.layout.catetext_item,
					null);
			holder.cateText = (TextView) convertView
					.findViewById(R.id.cate_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 7 always shows the more label, so with exactly eight values the eighth name is
		// not shown.
		if (position == 7) {
			holder.cateText.setText("更多 >");
		} else {
			holder.cateText.setText(values.get(position).getName());
		}
		// Both branches set background and color because a recycled cell may still carry the
		// highlight from another position.
		if (columnSelectIndex == position) {
			holder.cateText.setBackground(context.getResources().getDrawable(
					R.drawable.category_text_bg_two));
			holder.cateText.setTextColor(context.getResources().getColor(
					R.color.main_bottom_cate_indicator_color));
		} else {
			holder.cateText.setBackground(context.getResources().getDrawable(
					R.drawable.main_bottom_catetext_shape));
			holder.cateText.setTextColor(context.getResources().getColor(
					R.color.recommend_name_color));
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView cateText;
	}
}
