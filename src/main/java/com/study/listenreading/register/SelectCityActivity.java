/*
 * Lets the user pick a city in two steps and hands it back to the calling activity. The first list
 * shows provinces and the second shows that province's cities, and only one is visible at a time.
 * onCreate runs initView before initDate because initDate fills province_lv and cur_city_tv, which
 * initView looks up. A province tap builds the city list and sets isShowCity, which the back
 * button reads. A city tap stores seCity, and the confirm button returns it.
 */
package com.study.listenreading.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.adapter.CityItemAdatpter;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.utils.CityUtils;
import com.study.listenreading.utils.UserUtils;

public class SelectCityActivity extends BaseActivity {

	private TextView cur_city_tv;
	private ListView province_lv, city_lv;
	private CityItemAdatpter provinceAdapter, cityAdapter;
	/**
	 * seProvince is set by a province tap and is the key the city listener reads. seCity stays
	 * null until a city is tapped.
	 */
	private String seProvince, seCity;
	private boolean isShowCity = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		initView();
		initDate();
	};

	private void initView() {

		((TextView) findViewById(R.id.title_layout_title)).setText("选择地区");

		((TextView) findViewById(R.id.title_layout_right_complete))
				.setText("确定");
		((TextView) findViewById(R.id.title_layout_right_complete))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_layout_right_complete))
				.setOnClickListener(mOnClickListener);

		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.title_layout_back_black))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Back first steps from the city list to the province list. Only a press
						// with provinces showing closes the screen, and it sets no result.
						if (isShowCity) {
							city_lv.setVisibility(View.GONE);
							province_lv.setVisibility(View.VISIBLE);
							isShowCity = false;
						} else {
							((Activity) context).finish();
						}
					}
				});

		cur_city_tv = (TextView) findViewById(R.id.cur_city_tv);
		province_lv = (ListView) findViewById(R.id.province_lv);
		city_lv = (ListView) findViewById(R.id.city_lv);

		province_lv.setOnItemClickListener(mPOnItemClickListener);
		city_lv.setOnItemClickListener(mCOnItemClickListener);
	}

	private void initDate() {
		// The province adapter is attached only when the province data loads. Otherwise the list
		// stays empty.
		if(CityUtils.initProvinceDatas(context)){
			provinceAdapter = new CityItemAdatpter(context,CityUtils.getmProvinceDatas(),true);
			province_lv.setAdapter(provinceAdapter);
		}
		if (UserUtils.isLogin(context)) {
			PutCurCity(UserUtils.getUserAreaInNgsw(context, null));
		} else {
			PutCurCity(null);
		}
	}

	private void PutCurCity(String value) {
		// Null and empty both show the prompt, so callers pass null when there is nothing to show.
		if (value != null && !value.equals("")) {
			cur_city_tv.setText("当前选择：" + value);
		} else {
			cur_city_tv.setText("请选择您所在的城市~");
		}
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_right_complete:
				Intent intent = new Intent();
				// If no city was tapped, user_area is null in the returned intent.
				intent.putExtra("user_area", seCity);
				((Activity) context).setResult(1008, intent);
				((Activity) context).finish();
				break;

			default:
				break;
			}
		}
	};
	private OnItemClickListener mPOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the same province array the adapter was built from, and that
			// name is the key into the city map.
			seProvince = CityUtils.getmProvinceDatas()[position];
			String[] citys = CityUtils.getmCitisDatasMap().get(
					seProvince);
			// A fresh adapter each time keeps the city list matched to the province just tapped.
			cityAdapter = new CityItemAdatpter(context, citys,false);
			city_lv.setAdapter(cityAdapter);

			province_lv.setVisibility(View.GONE);
			city_lv.setVisibility(View.VISIBLE);

			isShowCity = true;
		}

	};

	private OnItemClickListener mCOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			seCity = CityUtils.getmCitisDatasMap().get(
					seProvince)[position];
			PutCurCity(CityUtils.getmCitisDatasMap().get(seProvince)[position]);
		}

	};

}
