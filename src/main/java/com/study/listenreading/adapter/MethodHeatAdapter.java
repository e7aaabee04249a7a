/*
 * Fills a ten-row ranking of rank, user avatar, nickname and completion percentage from a list of
 * heat entries. Rows past the end of the list, or every row when the list is null, show the
 * default avatar, a placeholder name and 0%. The first three ranks show medal images and the rest
 * show a numeric rank. Each row sets the visibility of both rank views, so a recycled row never
 * keeps the other style.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.MethodsHeatVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.CircleImageView;

import java.util.List;

public class MethodHeatAdapter extends BaseAdapter {
	
	private List<MethodsHeatVo> heatVos;
	private Context context;
	
	public MethodHeatAdapter(Context context,List<MethodsHeatVo> heatVos){
		this.context = context;
		this.heatVos = heatVos;
	}

	@Override
	public int getCount() {
		// Always ten rows whatever the list size, so the ranking keeps a fixed length and missing
		// entries become placeholder rows.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return heatVos != null ? heatVos.get(position) : position;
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
			convertView = LinearLayout.inflate(context,R.layout.method_heat_ranking_item,null);
			holder.rankImg = (ImageView) convertView.findViewById(R.id.ranking_img);
			holder.rankText = (TextView) convertView.findViewById(R.id.ranking_text);
			holder.userHeader = (CircleImageView) convertView.findViewById(R.id.ranking_user_header);
			holder.usetName = (TextView) convertView.findViewById(R.id.ranking_name);
			holder.progressText = (TextView) convertView.findViewById(R.id.ranking_speed_of_text);
			holder.bar = (ProgressBar) convertView.findViewById(R.id.ranking_speed_of_progress);
			convertView.setTag(holder);//设置参数
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may come from either style.
		if(position < 3){
			holder.rankImg.setVisibility(View.VISIBLE);
			holder.rankText.setVisibility(View.GONE);
		}else{
			holder.rankImg.setVisibility(View.GONE);
			holder.rankText.setVisibility(View.VISIBLE);
		}
		// Positions 0 to 2 pick the three medal drawables. From position 3 on, the text shows the
		// position plus one, so position 3 reads 4.
		if(position == 0){
			holder.rankImg.setImageResource(R.drawable.ranking_one);
		}else if(position == 1){
			holder.rankImg.setImageResource(R.drawable.ranking_two);
		}else if(position == 2){
			holder.rankImg.setImageResource(R.drawable.ranking_three);
		}else{
			holder.rankText.setText(position+1+"");
		}
		// Binds only when an entry exists at this position. Otherwise the else branch resets every
		// field, so a recycled row shows nothing of its previous user.
		if (heatVos != null && position < heatVos.size()) {
			// A null or empty avatar URL falls back to the local head drawable instead of an image
			// load.
			if (heatVos.get(position).getHeadImg() != null && !heatVos.get(position).getHeadImg().equals("")) {
				ToolUtils.loadAdapterImg(context, heatVos.get(position).getHeadImg(),holder.userHeader, TilmImgLoaderUtil.getOptionsHead());
			} else {
				holder.userHeader.setImageResource(R.drawable.head);
			}
			holder.usetName.setText(heatVos.get(position).getNickName());
			// The completion rate is used as a fraction. A rate of 0.456 times 100 is 45.6, which
			// is cast down to 45, shown as 45% and set as the bar progress.
			holder.progressText.setText((int)(heatVos.get(position).getCompleteRate() * 100) + "%");
			holder.bar.setProgress((int)(heatVos.get(position).getCompleteRate() * 100));
		}else{
			holder.userHeader.setImageResource(R.drawable.head);
			holder.usetName.setText("虚位以待");
			holder.progressText.setText("0%");
			holder.bar.setProgress(0);
		}

		return convertView;
	}
	
	public class ViewHolder {
		private ImageView rankImg;
		private TextView rankText;
		private CircleImageView userHeader;
		private TextView usetName;
		private TextView progressText;
		private ProgressBar bar;
	}

}
