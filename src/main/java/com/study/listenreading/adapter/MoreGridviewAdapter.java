/*
 * Backs the top grid of a category row and shows at most the first six entries of the list it is
 * given. Each cell is sized from item_width. A hot marker is shown when the entry's category id is
 * among the ids last passed to notifyDataSetChanged(List).
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.MoreCgVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreGridviewAdapter extends BaseAdapter {

	private List<MoreCgVo.val> values;
	private Context context;
	private int item_width = 0;
	/**
	 * Maps a position to the view made for it; never cleared, so each position keeps one view for
	 * the adapter's life, at most six since getCount caps there.
	 */
	private Map<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Null until notifyDataSetChanged(List) is called; while null, every hot marker is hidden.
	 */
	private List<Integer> hotCateIds;

	public MoreGridviewAdapter(Context context, List<MoreCgVo.val> list, int item_width) {
		this.context = context;
		this.values = list;
		this.item_width = item_width;
	}

	@Override
	public int getCount() {
		// The first six entries only; the rest are in MoreBottomGridviewAdapter.
		return values.size() > 6 ? 6 : values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		private TextView small_cate;
		private ImageView hotImg;
	}

	/**
	 * Lets the parent row push new hot ids and trigger a rebind in one call.
	 */
	public void notifyDataSetChanged(List<Integer> hotCateIds) {
		this.hotCateIds = hotCateIds;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View lview;
		// Item views are cached per position instead of using convertView
		if (lmap.get(position) == null) {
			holder = new ViewHolder();
			lview = LayoutInflater.from(context).inflate(
					R.layout.morecate_grid_item, null);
			holder.small_cate = (TextView) lview.findViewById(R.id.small_cate);
			holder.hotImg = (ImageView) lview.findViewById(R.id.cate_hot_img);
			lmap.put(position, lview);
			lview.setTag(holder);
		} else {
			lview = lmap.get(position);
			holder = (ViewHolder) lview.getTag();
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.small_cate
				.getLayoutParams();
		params.width = item_width;
		// Height is half the width minus 2 pixels; a width of 172 gives a height of 84.
		params.height = item_width / 2 - 2;
		holder.small_cate.setLayoutParams(params);
		if (values != null && position < values.size()) {
			// The label's tag remembers the name last shown, so setText runs only when the name
			// differs.
			if (holder.small_cate.getTag() == null
					|| !values.get(position).getNoNullName()
							.equals(holder.small_cate.getTag())) {
				if(values.get(position)!=null&&values.get(position).getNoNullName()!=null){
					holder.small_cate.setText(values.get(position).getNoNullName());
					holder.small_cate.setTag(values.get(position).getNoNullName());
				}
			}
			// Visibility is set in both branches, so a cached view never keeps a marker from an
			// earlier state.
			if(hotCateIds!=null&&values.get(position)!=null&&hotCateIds.contains(values.get(position).getCategoryId())){
				holder.hotImg.setVisibility(View.VISIBLE);
			}else{
				holder.hotImg.setVisibility(View.GONE);
			}
		}
		return lview;
	}
}
