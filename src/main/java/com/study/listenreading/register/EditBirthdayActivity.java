/*
 * Lets a user view and change a birthday and its constellation. On start it shows the stored
 * birthday. A tap on the birthday row opens a picker, and the picker's reply replaces the shown
 * type, date and constellation. The save button hands the type and date back to the caller. The
 * fields isNongLi, birthday and constellationArr are the shared state: initDate fills them first
 * and onActivityResult overwrites them. initView must run before initDate, because initDate writes
 * into the views that initView looks up.
 */
package com.study.listenreading.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.Lunar;
import com.study.listenreading.bean.Solar;
import com.study.listenreading.utils.DateNameUtils;
import com.study.listenreading.utils.DateUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.LunarSolarConverter;
import com.study.listenreading.utils.UserUtils;

/**
 * 选择生日
 */
public class EditBirthdayActivity extends BaseActivity {
	/** 编辑生日 */
	public static final int EDIT_NEW_BIRTHDAY2 = 1001;
	private TextView user_birthday;
	private RelativeLayout edit_birthday_layout;
	private TextView user_constellationArr;
	/** 2013/01/02格式的日期 */
	private String birthday = null;
	/** 农历公历 */
	private String isNongLi = null;
	/** 星座 */
	private String constellationArr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_birthday);
		initView();
		initDate();
	}
    /**
     *<p>初始化数据<p>
     */
    private void initDate(){
	    // Runs only for a logged-in user with a non-empty stored value; otherwise the three fields
	    // stay null and the views keep their layout text.
	    if(UserUtils.isLogin(context)&&!UserUtils.getUserBirthdayInNgsw(context,null).equals("")){
		    // 保存的是"农历 2017/4/12"：拆成类型和日期，保存时按"类型-日期"返回
		    isNongLi = UserUtils.getUserBirthdayInNgsw(context,null).split(" ")[0];
		    // Removing the type word and trimming leaves only the date, e.g. "公历 2013/01/02" gives
		    // isNongLi "公历" and birthday "2013/01/02".
		    birthday = UserUtils.getUserBirthdayInNgsw(context,null).replace(isNongLi, "").trim();
		    user_birthday.setText(isNongLi + " " + birthday);
		    String date = birthday;
		    String[] ymd = birthday.split("/");
		    if (isNongLi.equals("农历") && ymd.length >= 3) { // 农历生日按对应的公历日期算星座
			    int y = Integer.valueOf(ymd[0]), m = Integer.valueOf(ymd[1]);
			    // The lunar month is marked leap only when getLeapMonth reports that same month
			    // for the year; for "2017/4/12" the Lunar is built from day 12, month 4 and year
			    // 2017.
			    Solar solar = LunarSolarConverter.LunarToSolar(new Lunar(LunarSolarConverter.getLeapMonth(y) == m, Integer.valueOf(ymd[2]), m, y));
			    date = solar.solarYear + "/" + solar.solarMonth + "/" + solar.solarDay;
		    }
			// A solar birthday, or a lunar one with fewer than three parts, is parsed exactly as
			// stored, e.g. "2013/01/02" with the pattern yyyy/MM/dd.
			constellationArr =  DateNameUtils.getConstellation(DateUtils.parse(date, "yyyy/MM/dd"));
		    user_constellationArr.setText(constellationArr);
	    }
    }
	private void initView() {
		((TextView) findViewById(R.id.title_layout_title))
				.setText("编辑生日");
		((TextView) findViewById(R.id.title_layout_right_complete)).setText("保存");
		((TextView) findViewById(R.id.title_layout_right_complete)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_layout_right_complete))
				.setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.title_layout_back_black))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((Activity) context).finish();
					}
				});

		edit_birthday_layout = (RelativeLayout) findViewById(R.id.edit_birthday_layout);
		user_birthday = (TextView) findViewById(R.id.user_birthday);
		user_constellationArr = (TextView) findViewById(R.id.user_constellationArr);
		edit_birthday_layout.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.edit_birthday_layout:
				JumpUtils.startSelectBirthday(context, EDIT_NEW_BIRTHDAY2);
				break;
			case R.id.title_layout_right_complete:
				Intent intent = new Intent();
				// Save sends "type-date", e.g. "公历-2013/01/02", under the key "user_birthday" with
				// result code 1007.
				intent.putExtra("user_birthday", isNongLi + "-" + birthday);
				// With no stored and no picked date, saving changes nothing, the same as going back.
				if (birthday != null) ((Activity) context).setResult(
						1007, intent);
				((Activity) context).finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case EDIT_NEW_BIRTHDAY2:
			if (data != null) {
				String birthdayStr = data.getStringExtra("user_birthday");
				// The picker reply is split on "-" into type, date and constellation; a reply with
				// fewer than three parts is ignored and the earlier values stay shown.
				String[] bStr = birthdayStr.split("-");
				if (bStr.length >= 3) {
					isNongLi = bStr[0];
					birthday = bStr[1];
					constellationArr = bStr[2];
					user_birthday.setText(bStr[0] + " " + bStr[1]);
					user_constellationArr.setText(bStr[2]);
				}
			}
			break;
		}
		// Passed on to the base class for every request code, handled here or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
