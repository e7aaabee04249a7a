/*
 * Lists MethodsLearningVo entries with image, title, intro, participant count and sign-in days.
 * When a row is first inflated its image view is made a square sized from the screen width. Each
 * row's play button calls loadMethods on the hosting AuthorActivity with that entry's stuid as a
 * string, so the adapter must be given an AuthorActivity as its context.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.activity.AuthorActivity;
import com.study.listenreading.bean.MethodsLearningVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ScreenUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.MyImageView;

import java.util.List;

/**
 * 作者详情界面的学习法listView的适配器
 * 
 * 
 */
public class AuthorAdapter extends BaseAdapter {
	private Context context;
	private List<MethodsLearningVo> learningVos;
	private RelativeLayout.LayoutParams methodsParams;// methods图片的参数

	public AuthorAdapter(Context context, List<MethodsLearningVo> learningVos) {
		this.context = context;
		this.learningVos = learningVos;
	}

	@Override
	public int getCount() {
		return learningVos == null ? 0 : learningVos.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the position rather than an item.
		return learningVos == null ? position : learningVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Read before the holder so the id can be logged; it needs a non-null list, which holds
		// whenever getCount is above 0.
		final MethodsLearningVo methodsLearningVo = learningVos.get(position);
		Log.i("aaa", "学习法ID：" + methodsLearningVo.getStuid());
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context, R.layout.author_item,
					null);
			holder.methorImg = (MyImageView) convertView
					.findViewById(R.id.methods_img);
			methodsParams = (RelativeLayout.LayoutParams) holder.methorImg
					.getLayoutParams();
			// 18.5 percent of the screen width, truncated: 1080 gives 199.8, so 199 pixels, and
			// the height is set equal to keep the image square.
			methodsParams.width = (int) (ScreenUtils.getScreenWidth(context) * 0.185);
			methodsParams.height = methodsParams.width;
			holder.methorImg.setLayoutParams(methodsParams);
			holder.methorTitle = (TextView) convertView
					.findViewById(R.id.methor_title);
			holder.methorintro = (TextView) convertView
					.findViewById(R.id.methods_of_learning_profiles);
			holder.participantsNum = (TextView) convertView
					.findViewById(R.id.participants_num);
			holder.signDays = (TextView) convertView
					.findViewById(R.id.sign_days);
			holder.methorPlayImg = (ImageView) convertView
					.findViewById(R.id.methods_play_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToolUtils.loadAdapterImg(context, methodsLearningVo.getImg(),
				holder.methorImg, TilmImgLoaderUtil.getOptionsMainMethods());
		holder.methorTitle.setText(methodsLearningVo.getTitle());
		holder.methorintro.setText(methodsLearningVo.getIntro());
		// The count followed by the suffix string, e.g. 30 then the number_of_participants text.
		holder.participantsNum
				.setText(methodsLearningVo.getJoinNumber()
						+ context.getResources().getString(
								R.string.number_of_participants));
		// Built as the sign_in_days prefix, the day count, then the sign_in_days_append suffix.
		holder.signDays.setText(context.getResources().getString(
				R.string.sign_in_days)
				+ methodsLearningVo.getSignDay()
				+ context.getResources().getString(R.string.sign_in_days_append));
		// 设置点击加载学习路径信息
		holder.methorPlayImg.setOnClickListener(new View.OnClickListener() {

			// A new listener is set on every bind, so a recycled row's button loads the entry now
			// at this position; the cast throws ClassCastException if the context is not an
			// AuthorActivity.
			@Override
			public void onClick(View v) {
				((AuthorActivity) context).loadMethods(learningVos.get(
						position).getStuid()
						+ "");
			}
		});

		return convertView;
	}

	public class ViewHolder {
		private MyImageView methorImg;// 图片
		private TextView methorTitle;// 主标题
		private TextView methorintro;// 副标题
		private TextView participantsNum;// 参与人数
		private TextView signDays;// 坚持天数
		private ImageView methorPlayImg;// 播放
	}
}
