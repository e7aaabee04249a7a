/*
 * Shows each string of arr as a row name, with an icon shown or hidden for all rows alike
 * according to isShowImg. arr must be non-null because getCount reads its length.
 * setNotifyDataSetChanged stores selectId and then redraws the list.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.listenreading.R;

public class CityItemAdatpter extends BaseAdapter {
	private Context context;
	private String[] arr;
	private boolean isShowImg = true;
	private LayoutInflater mInflater;
	private int selectId = -1;

	public CityItemAdatpter(Context context, String[] arr,
			boolean isShowImg) {
		this.context = context;
		this.arr = arr;
		this.isShowImg = isShowImg;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setNotifyDataSetChanged(int selectId) {
		this.selectId = selectId;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.city_item_layout, null);
			vh.city_name_tv = (TextView) convertView
					.findViewById(R.id.city_name_tv);
			vh.city_iv = (ImageView) convertView.findViewById(R.id.city_iv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		String cityName = arr[position];

		// A null name leaves the recycled row's text unchanged.
		if (cityName != null) {
			vh.city_name_tv.setText(cityName);
		}
		if (this.isShowImg) {
			vh.city_iv.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the names stay in the same
			// place either way.
			vh.city_iv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView city_iv;
		private TextView city_name_tv;
	}

}
