/*
 * Backs a grid of AnyTimeVo options drawn as radio buttons with a single selection. clickPostion
 * holds the one selected index, starting at 0; getView checks that row and gives it the clicked
 * background while every other row gets the default one. notifyClick moves the selection and
 * notifyData swaps the list, and both then redraw. Each inflated row is resized in ViewHolder to a
 * height of a quarter of the screen width less 27.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.study.listenreading.R;
import com.study.listenreading.bean.AnyTimeVo;
import com.study.listenreading.utils.ScreenUtils;

import java.util.List;

/**
 * 任意时间进入听书设置界面的gridview的适配器
 * 
 * 
 */
public class AnyTimeSettingAdapter extends BaseAdapter {
	private Context context;
	// 每个item的高度
	private int itemHeight = 0;
	/**
	 * Shared across rows; each new ViewHolder reuses this field to hold and resize that row's
	 * layout params.
	 */
	private RelativeLayout.LayoutParams params;
	private Drawable clickBgDrawable;// 选中状态的背景
	private Drawable noClickBgDrawable;// 默认的未选中的背景
	private int clickPostion = 0;// 被点击的位置,默认为第一个被选中
	private List<AnyTimeVo> anyTimeVos;

	public AnyTimeSettingAdapter(Context context, List<AnyTimeVo> list) {
		this.context = context;
		// Integer division: a 1080-pixel-wide screen gives (1080 - 27) / 4 = 263.
		this.itemHeight = (ScreenUtils.getScreenWidth(context) - 27) / 4;
		clickBgDrawable = context.getResources().getDrawable(
				R.drawable.anytime_setting_bg_click);
		noClickBgDrawable = context.getResources().getDrawable(
				R.drawable.anytime_setting_bg_noclick);
		this.anyTimeVos = list;
	}

	@Override
	public int getCount() {
		return anyTimeVos != null ? anyTimeVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 点击时刷新改变适配器
	 * 
	 * @param postion
	 */
	public void notifyClick(int postion) {
		// No range check; an index outside the list simply matches no row, so none appears
		// selected.
		clickPostion = postion;
		super.notifyDataSetChanged();
	}

	/**
	 * 获取被点击的item
	 */
	public int getClick() {
		return clickPostion;
	}

	/**
	 * 赋值最新的数据并刷新ui
	 * 
	 * @param list
	 */
	public void notifyData(List<AnyTimeVo> list) {
		this.anyTimeVos = list;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.anytime_radio_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == clickPostion) {
			holder.radioButton.setChecked(true);
			holder.anytimeLayout.setBackgroundDrawable(clickBgDrawable);
		} else {
			holder.radioButton.setChecked(false);
			holder.anytimeLayout.setBackgroundDrawable(noClickBgDrawable);
		}
		// The guard keeps a stale position from reading past a shorter list; such rows keep their
		// old title.
		if (position < anyTimeVos.size()) {
			holder.radioButton.setText(anyTimeVos.get(position).getTitle());
		}
		return convertView;
	}

	// 用于填充item布局的控件对象
	public class ViewHolder {
		public RelativeLayout anytimeLayout;
		public RadioButton radioButton;

		// 从view中寻址得到控件对象
		public ViewHolder(View view) {
			anytimeLayout = (RelativeLayout) view
					.findViewById(R.id.anytime_layout);
			radioButton = (RadioButton) view
					.findViewById(R.id.anytime_radiobutton);
			// The height is set only at inflation, so recycled rows keep the height they were
			// given then.
			params = (RelativeLayout.LayoutParams) anytimeLayout.getLayoutParams();
			params.height = itemHeight;
			anytimeLayout.setLayoutParams(params);
		}
	}
}
