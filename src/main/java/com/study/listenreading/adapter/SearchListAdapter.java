/*
 * Feeds a ListView with CategorVo rows, one title per row. The same adapter instance serves both
 * hot searches and search results. Callers swap the backing list with setNotifyDataChange, which
 * also refreshes the view.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.CategorVo;

import java.util.List;

/**
 * 搜索界面列表（热门搜索 / 搜索结果）adapter，每行显示音频标题
 */
public class SearchListAdapter extends BaseAdapter {

	private Context context;
	private List<CategorVo> listSearch;

	public SearchListAdapter(Context context, List<CategorVo> listSearch) {
		this.context = context;
		this.listSearch = listSearch;
	}

	/**
	 * 换成另一个列表并刷新（热门搜索和搜索结果共用一个列表）
	 */
	public void setNotifyDataChange(List<CategorVo> listSearch) {
		// The new list replaces the old reference outright; nothing is copied or merged.
		this.listSearch = listSearch;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listSearch != null ? listSearch.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listSearch.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated rows are reused: a new view and ViewHolder are built only when the ListView
		// supplies no convertView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_hot_list_item_layout, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.search_hot_item_name_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getNoNullTitle shows an empty row rather than the text "null" when a title is missing.
		holder.title.setText(listSearch.get(position).getNoNullTitle());
		return convertView;
	}

	private class ViewHolder {
		TextView title;// 音频标题
	}
}
