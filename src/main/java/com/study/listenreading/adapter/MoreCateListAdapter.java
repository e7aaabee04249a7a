/*
 * Binds each primary category to one list row, made of a title with an icon chosen by row
 * position, a top grid for the first six sub-categories and, when there are more than six, a
 * second grid below it. Each child grid gets an adapter built from the category's value list and
 * item_width. On every bind, the current hot category ids are passed to both child adapters so
 * they can mark hot entries. notifyData swaps in new hot ids and rebinds the rows. A click in
 * either grid maps the grid position to an index in the category's list and opens that
 * sub-category through JumpUtils.startCateResoure.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.MoreCatePrimaryVo;
import com.study.listenreading.bean.MoreCgVo;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.view.MyGridView;

import java.util.List;

public class MoreCateListAdapter extends BaseAdapter {

	private List<MoreCatePrimaryVo> primaryVos;
	private Context context;
	/**
	 * Cell width in pixels, read once from a dimension resource and passed to both child adapters.
	 */
	private int item_width = 0;
	/**
	 * These hold only the most recently created adapters; each grid's own adapter is read back
	 * through getAdapter() when binding.
	 */
	private MoreGridviewAdapter topAdapter;
	private MoreBottomGridviewAdapter bottomAdapter;
	/**
	 * Passed unchanged to the child adapters, which treat null as no hot entries.
	 */
	private List<Integer> hotCateIds;

	public MoreCateListAdapter(Context context, List<MoreCatePrimaryVo> vos,List<Integer> hotCateIds) {
		this.context = context;
		this.primaryVos = vos;
		item_width = (int)context.getResources().getDimension(R.dimen.dp_eighty_six);
		this.hotCateIds= hotCateIds;
	}

	@Override
	public int getCount() {
		return primaryVos.size();
	}

	@Override
	public Object getItem(int position) {
		return primaryVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class ViewHolder {
		private GridView grid;
		private MyGridView some_grid;
		private TextView big_cate_text;
	}
	/**
	 * Only the ids are replaced here; the rebind that follows is what passes them on to the child
	 * grids in getView.
	 */
	public void notifyData(List<Integer> hotCateIds){
		this.hotCateIds= hotCateIds;
		super.notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_morecate, null);
			holder.grid = (GridView) convertView.findViewById(R.id.small_cate);
			holder.some_grid = (MyGridView) convertView
					.findViewById(R.id.some_grid);
			holder.big_cate_text = (TextView) convertView
					.findViewById(R.id.big_cate_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoreCatePrimaryVo moreCates = null;
		// A missing list or an out-of-range position leaves moreCates null, so only the icon is
		// bound for that row.
		if (primaryVos!=null&&position < primaryVos.size()) {
				moreCates = primaryVos.get(position);
			
		} 
		// Runs before the null check, so a row's icon depends only on its position and not on
		// whether data exists.
		setCateImg(position, holder);
		if (moreCates != null) {
			holder.big_cate_text.setText(moreCates.getFname());
			// The tag holds the category a grid's adapter was made for, so a grid gets a new
			// adapter only when its row (new or recycled) shows another category. The hot ids are
			// handed on at every bind.
			if(holder.grid!=null&&holder.grid.getTag()!=moreCates){
				topAdapter = new MoreGridviewAdapter(context,
						moreCates.getValue(), item_width);
				holder.grid.setAdapter(topAdapter);
				holder.grid.setTag(moreCates);
			}
			((MoreGridviewAdapter) holder.grid.getAdapter()).notifyDataSetChanged(hotCateIds);
			// The bottom grid is needed only past six entries, because the top adapter caps its
			// count at six; with four entries it is hidden.
			if (moreCates.getValue().size() > 6) {
				if(holder.some_grid!=null&&holder.some_grid.getTag()!=moreCates){
					bottomAdapter = new MoreBottomGridviewAdapter(context,
							moreCates.getValue(), item_width);
					holder.some_grid.setAdapter(bottomAdapter);
					holder.some_grid.setTag(moreCates);
				}
				((MoreBottomGridviewAdapter) holder.some_grid.getAdapter()).notifyDataSetChanged(hotCateIds);
				holder.some_grid.setVisibility(View.VISIBLE);
			} else {
				holder.some_grid.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind, so it captures this row's position even when
			// the view is recycled, and it reads primaryVos at click time.
			holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// A click is ignored when it lands past the list or on an entry whose
							// name is empty; the category id is passed as a string.
							if((arg2<primaryVos.get(position).getValue().size())&&!primaryVos.get(position).getValue().get(arg2).getName().equals("")){
								JumpUtils.startCateResoure(context, primaryVos.get(position).getValue().get(arg2).getName(),primaryVos.get(position).getValue().get(arg2).getCategoryId()+"");
							}
						}
					});
			holder.some_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Bottom-grid positions are offset by six; with nine entries, a click
							// at position 2 opens index 8, and null or empty-named entries are
							// ignored.
							if((arg2+6)<primaryVos.get(position).getValue().size()&&(primaryVos.get(position).getValue().get(arg2+6)!=null)&&!primaryVos.get(position).getValue().get(arg2+6).getName().equals("")){
								JumpUtils.startCateResoure(context,  primaryVos.get(position).getValue().get(arg2+6).getName(), primaryVos.get(position).getValue().get(arg2+6).getCategoryId()+"");
							}
						}
					});
		}

		return convertView;
	}

	/**
	 * Positions 0 to 13 each map to their own drawable; for any later position nav_up stays null
	 * and the title's compound drawables are left unchanged.
	 */
	private void setCateImg(int i, ViewHolder holder) {
		Drawable nav_up = null;
		switch (i) {
		case 0:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_one);
			break;
		case 1:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_two);
			break;
		case 2:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_three);
			break;
		case 3:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_four);
			break;
		case 4:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_five);
			break;
		case 5:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_six);
			break;
		case 6:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_seven);
			break;
		case 7:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_eight);
			break;
		case 8:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_nine);
			break;
		case 9:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_ten);
			break;
		case 10:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_eleven);
			break;

		case 11:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_twelve);
			break;
		case 12:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_thirteen);
			break;
		case 13:
			nav_up = context.getResources().getDrawable(
					R.drawable.more_cate_fourteen);
			break;
		}
		if (nav_up != null) {
			// setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set
			// to its intrinsic minimum size first.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			holder.big_cate_text.setCompoundDrawables(null, nav_up, null, null);
		}
	}
}
