/*
 * Lists the user's methods with an optional checkbox per row for multi-selection. A boolean array
 * indexed by position holds the checked flags and is kept the same length as the list by the
 * constructor and notifyData. isShowCheck decides whether checkboxes are visible; toggling it or
 * checking all rebinds the list. Each row's more button calls back into the owning fragment with
 * the row position.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.MyMethods;
import com.study.listenreading.fragment.RcomMethodsFragment;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

public class MyMethorAdapter extends BaseAdapter {
	private Context context;
	private List<MyMethods> myMethods;
	private RcomMethodsFragment fragment;
	public MyMethorAdapter(RcomMethodsFragment fragment, Context context,
			List<MyMethods> myMethods) {
		this.context = context;
		this.fragment = fragment;
		this.myMethods = myMethods;
		// The list must be non-null here because its size sizes the check array; getCount alone
		// tolerates null.
		check= new boolean[myMethods.size()];
	}

	@Override
	public int getCount() {
		return myMethods != null ? myMethods.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list the boxed position is returned instead of an item.
		return myMethods != null ? myMethods.get(position) : position;
	}

	/**
	 * One flag per row; getView reads check[position], so the array must have at least getCount()
	 * entries.
	 */
	private boolean[] check;

	private boolean isShowCheck = false;

	/**
	 * Shows or hides the checkboxes on every row and rebinds so the change appears at once.
	 */
	public void setCheck(boolean b) {
		this.isShowCheck = b;
		super.notifyDataSetChanged();
	}

	/**
	 * Sets one flag without rebinding; the row shows it on its next bind, and an index outside the
	 * array throws.
	 */
	public void setCheck(int i, boolean b) {
		check[i] = b;
	}
	/**
	 * Stores the caller's array itself, so later writes through either reference are shared; no
	 * rebind follows.
	 */
	public void setCheck(boolean[] check) {
		this.check = check;
	}

	public boolean getIsShow() {
		return this.isShowCheck;
	}

	public void allCheck(boolean b) {
		for (int i = 0; i < this.check.length; i++) {
			this.check[i] = b;
		}
		super.notifyDataSetChanged();
	}
	/**
	 * A fresh array is allocated, so every checked flag resets to false when the list is replaced.
	 */
	public void notifyData(List<MyMethods> myMethods){
		this.myMethods=myMethods;
		check= new boolean[myMethods.size()];
		super.notifyDataSetChanged();
	}

	/**
	 * The array itself is returned, so callers see and can change the adapter's live flags.
	 */
	public boolean[] getCheck() {
		return this.check;
	}

	public class ViewHolder {
		private ImageView myMethodsImg;
		private TextView myMethodsTitle;
		private TextView myMethodsIntro;
		private TextView participateNum;
		private TextView singDays;
		private ImageView moreOpertions;
		public CheckBox check;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.my_methods_item, null);
			holder.check = (CheckBox) convertView
									.findViewById(R.id.my_methods_check);
			holder.myMethodsImg = (ImageView) convertView
					.findViewById(R.id.mymethods_img);
			holder.myMethodsTitle = (TextView) convertView
					.findViewById(R.id.mymethods_title);
			holder.myMethodsIntro = (TextView) convertView
					.findViewById(R.id.mymethods_profiles);
			holder.participateNum = (TextView) convertView
					.findViewById(R.id.participants_num);
			holder.singDays = (TextView) convertView
					.findViewById(R.id.sign_days);
			holder.moreOpertions = (ImageView) convertView
					.findViewById(R.id.more_operions);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(isShowCheck){
			holder.check.setVisibility(View.VISIBLE);
		}else{
			holder.check.setVisibility(View.GONE);
		}
		// The checked state is restored from the array on every bind, because a recycled view
		// carries the previous row's state.
		holder.check.setChecked(this.check[position]);
		// For a null entry, the image, texts and listener are not bound.
		if(myMethods.get(position)!=null){
			ToolUtils.loadAdapterImg(context, myMethods.get(position).getImg(), holder.myMethodsImg, TilmImgLoaderUtil.getOptionsMethods());
			holder.myMethodsTitle.setText(myMethods.get(position).getTitle());
			holder.myMethodsIntro.setText(myMethods.get(position).getIntro());
			holder.participateNum.setText(myMethods.get(position)
					.getJoinNumber()+ToolUtils.getString(context, R.string.number_of_participants));
			holder.singDays.setText(ToolUtils.getString(context, R.string.sign_in_days)+myMethods.get(position)
					.getSignDay()+ToolUtils.getString(context, R.string.sign_in_days_append));
			
			// The listener is reset on each bind so it reports this row's position even on a
			// recycled view.
			holder.moreOpertions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.moreOperation(position);
				}
			});
		}
		return convertView;
	}

}
