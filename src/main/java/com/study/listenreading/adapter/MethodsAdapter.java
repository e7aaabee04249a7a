/*
 * Shows method-learning entries as rows with a joined marker, cover image, title, intro,
 * participant count and sign-in days. getCount follows the list size, and getView reads each field
 * straight from the entry at that position. Each row reuses a ViewHolder kept in the view tag.
 * getView indexes learningVos without a null check, which holds because getCount returns 0 for a
 * null list, so no rows are requested then.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.MethodsLearningVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.MyImageView;

import java.util.List;

public class MethodsAdapter extends BaseAdapter{
	
	private List<MethodsLearningVo> learningVos;
	private Context context;
	
	public MethodsAdapter(Context context,List<MethodsLearningVo> learningVos){
		this.context = context;
		this.learningVos = learningVos;
	}

	@Override
	public int getCount() {
		return learningVos != null ? learningVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return learningVos != null ? learningVos.size() : 0;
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
			convertView = LinearLayout.inflate(context,R.layout.methods_item,null);
			holder.isMyImg = (ImageView) convertView.findViewById(R.id.is_my);
			holder.methodsImg = (MyImageView) convertView.findViewById(R.id.commend_methods_img);
			holder.methodsTitle = (TextView) convertView.findViewById(R.id.methods_title);
			holder.methodsIntro = (TextView) convertView.findViewById(R.id.methods_profiles);
			holder.partNum = (TextView) convertView.findViewById(R.id.part_number);
			holder.signDays = (TextView) convertView.findViewById(R.id.sign_in_days);
			convertView.setTag(holder);//设置参数
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An isJoin of 0 shows the no-hook icon, and any other value shows the hook icon.
		if(learningVos.get(position).getIsJoin() == 0){
			holder.isMyImg.setImageResource(R.drawable.home_commend_nohook_icon);
		}else{
			holder.isMyImg.setImageResource(R.drawable.home_commend_hook_icon);
		}
		// The cover is loaded through the shared helper with the methods display options.
		ToolUtils.loadAdapterImg(context, learningVos.get(position).getImg(), holder.methodsImg, TilmImgLoaderUtil.getOptionsMethods());
		holder.methodsTitle.setText(learningVos.get(position).getTitle());
		holder.methodsIntro.setText(learningVos.get(position).getIntro());
		// The participant count comes first, followed by the localized suffix string.
		holder.partNum.setText(learningVos.get(position).getJoinNumber() + context.getString(R.string.number_of_participants));
		// Sign-in days sit between a localized prefix and a localized suffix, so a signDay of 12
		// reads prefix, 12, then suffix.
		holder.signDays.setText(context.getString(R.string.sign_in_days) + learningVos.get(position).getSignDay() + context.getString(R.string.sign_in_days_append));

		return convertView;
	}
	
	public class ViewHolder {
		private ImageView isMyImg;
		private MyImageView methodsImg;
		private TextView methodsTitle;
		private TextView methodsIntro;
		private TextView partNum;
		private TextView signDays;
	}

}
