/*
 * Fills a grid of category names, skipping the first six values of the list. A hot marker appears
 * on categories whose ids are in hotCateIds. getCount pads the cell count with blanks up to a full
 * row of four, and getView clears each padding cell. notifyDataSetChanged with an id list replaces
 * the hot set and refreshes the grid, and every cell shares one LayoutParams object sized from
 * item_width.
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

import java.util.List;

public class MoreBottomGridviewAdapter extends BaseAdapter {
	
	private Context context;
	private List<MoreCgVo.val> values;
	private RelativeLayout.LayoutParams lp;
	/**
	 * Category ids to flag as hot; while this is null, no cell shows the marker.
	 */
	private List<Integer> hotCateIds;
	
	/**
	 * item_width sets the cell width, and half of it, less 2, the cell height.
	 */
	public MoreBottomGridviewAdapter(Context context,List<MoreCgVo.val> values, int item_width){
		this.context=context;
		this.values=values;
		this.item_width = item_width;
	}
	private int item_width = 0;

	@Override 
	public int getCount() {
		// Counts the cells left after skipping six values, plus blanks up to the next row of four.
		// For example, 13 values leave 7 names, 7 % 4 is 3, so 1 blank is added for 8 cells.
		return values.size() - 6 + (4 - (values.size() - 6)%4);
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}
	
	public void notifyDataSetChanged(List<Integer> hotCateIds){
		this.hotCateIds = hotCateIds;
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.morecate_grid_item, null);
			holder.small_cate = (TextView) convertView.findViewById(R.id.small_cate);
			holder.hotImg = (ImageView) convertView.findViewById(R.id.cate_hot_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Params are built once from the first cell and shared by every cell: item_width 200 gives
		// 200 x 98.
		if(lp == null){
			lp = (RelativeLayout.LayoutParams) holder.small_cate.getLayoutParams();
			lp.width = item_width;
			lp.height = (item_width / 2) - 2;
		}

		holder.small_cate.setLayoutParams(lp);
		// The value index is the position plus 6, so cell 0 shows the seventh value. Cells beyond
		// the list take the else branch and are cleared.
		if ((position + 6) < values.size() && values != null && values.get((position + 6)) != null) {
			// The shown name is also kept in the text view's tag, so setText runs only when the
			// name changes.
			if(!values.get((position + 6)).getNoNullName().equals(holder.small_cate.getTag())){
				holder.small_cate.setText(values.get((position + 6)).getNoNullName());
				holder.small_cate.setTag(values.get((position + 6)).getNoNullName());
			}
			// The hot marker is hidden explicitly in the other case, because the cell may be
			// recycled from a hot category.
			if(hotCateIds != null && hotCateIds.contains(values.get((position + 6)).getCategoryId())){
				holder.hotImg.setVisibility(View.VISIBLE);
			}else{
				holder.hotImg.setVisibility(View.GONE);
			}
		}else{
			holder.hotImg.setVisibility(View.GONE);
			holder.small_cate.setText("");
		}

		return convertView;

	}
	
	public class ViewHolder {
		private TextView small_cate;
		private ImageView hotImg;
	}

}
