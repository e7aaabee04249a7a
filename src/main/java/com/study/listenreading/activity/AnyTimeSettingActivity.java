/*
 * Shows a grid of listening types the user picks one of, and sends that pick to the server when
 * the title's right button is tapped. On create, the list is first parsed from a JSON string
 * resource and highlighted from the saved "anytimeclick" index. Two requests then run: one asks
 * which type is bound and moves the highlight to the matching key, the other fetches the full list
 * and swaps it into the adapter. The adapter holds the selected index, and bindAnyTimeType reads
 * it to post the matching key, saves it back and closes the screen. Both requests are
 * asynchronous, so either may finish first.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.study.listenreading.R;
import com.study.listenreading.adapter.AnyTimeSettingAdapter;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.AnyTimeVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnyTimeSettingActivity extends BaseActivity{
	private GridView anytimeGrid;
	private AnyTimeSettingAdapter anyTimeSettingAdapter;
	private List<AnyTimeVo> anyTimeVos;
	private String anyTimeTypeJson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_anytime_setting);
		inIt();
	}

	private void inIt() {
		inItView();
		inItData();
	}
	private void inItView() {
		anytimeGrid = (GridView) findViewById(R.id.anytime_grid);
		findViewById(R.id.title_layout_right).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_layout_right)).setText(R.string.picker_sure);
		((TextView) findViewById(R.id.title_layout_title)).setText(R.string.any_time);
		findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
		findViewById(R.id.title_layout_back_red).setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_right).setOnClickListener(mOnClickListener);
		anytimeGrid.setOnItemClickListener(mOnItemClickListener);
	}
	private void inItData() {
		anyTimeTypeJson = getString(R.string.any_time_type);
		// Gson needs the full generic type to build AnyTimeVo elements, which the anonymous
		// TypeToken subclass captures despite erasure.
		anyTimeVos = gson.fromJson(anyTimeTypeJson, new TypeToken<List<AnyTimeVo>>() {
		}.getType());//随时听类型
		setAdapter(anyTimeVos);
		// The highlight is restored from preferences before any reply arrives; with nothing saved
		// the default 0 selects the first item.
		if (anyTimeSettingAdapter !=null) {
			anyTimeSettingAdapter.notifyClick(preferences.getInt("anytimeclick", 0));
		}
		postBindingType();//用户绑定随时听类型
		postAnyTimeType();
	}
	/**
	 * 设置适配器
	 */
	private void setAdapter(List<AnyTimeVo> anyTimeVos) {
		// Only the first call creates and attaches the adapter; later calls hand the new list to
		// the same adapter, so the grid is never re-bound.
		if(anyTimeSettingAdapter == null){
			anyTimeSettingAdapter = new AnyTimeSettingAdapter(context, anyTimeVos);
			anytimeGrid.setAdapter(anyTimeSettingAdapter);
		}else{
			anyTimeSettingAdapter.notifyData(anyTimeVos);
		}
	}
	/**
	 * 查询所有的随时听类型
	 */
	private void postAnyTimeType() {
		HttpUtils.doPost(context, HttpUrl.URL_SELECT_ANYTIME_TYPE, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						Log.i("asd", "查询用户推荐类型" + response);
						ActionJSONResult jsonResult = AnyTimeSettingActivity.this.gson.fromJson(response, ActionJSONResult.class);
						// A reply without a status makes equals throw a NullPointerException,
						// which the catch below logs like any parse error.
						if (jsonResult != null && jsonResult.getStatus().equals("success")) {
							anyTimeVos =  AnyTimeSettingActivity.this.gson.fromJson(jsonResult.getResults(), new TypeToken<List<AnyTimeVo>>() {
							}.getType());
							// This replaces the list that bindAnyTimeType and postBindingType
							// index into, so a saved index now refers to a position in the
							// server's list.
							setAdapter(anyTimeVos);//随时听类型
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("asd", "随时听解析错误");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	/**
	 * 绑定随时听
	 */
	private void bindAnyTimeType(){
		startProgress();
		Map<String, String> map = new HashMap<String, String>();
		// The selected index is checked against the current list, which the server reply may have
		// shortened; when it is out of range no request is sent.
		if (anyTimeSettingAdapter.getClick() < anyTimeVos.size()) {
			map.put("key", anyTimeVos.get(anyTimeSettingAdapter.getClick()).getKeyName());
			HttpUtils.doPost(context, HttpUrl.URL_BINDING_ANYTIME_TYPE, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					stopProgressDialog();
					Log.i("asd", "绑定随时听推荐类型"+response);
					// The index is saved only after the server answers; on a network error the
					// screen stays open and the old saved index is kept.
					editor.putInt("anytimeclick", anyTimeSettingAdapter.getClick()).commit();
					finish();
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(context, "请检查网络连接");
					stopProgressDialog();
				}
			});
		}
	}
	/**
	 * 查询用户绑定的随时听类型
	 */
	private void postBindingType() {
		HttpUtils.doPost(context, HttpUrl.URL_SELECT_BINDING_ANYTIME_TYPE, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if (response != null) {
						Log.i("asd", "用户绑定的类型：" + response);
						ActionJSONResult jsonResult = AnyTimeSettingActivity.this.gson.fromJson(response, ActionJSONResult.class);
						// The bound key returned in results is compared with each item's key name;
						// if results equals the key at index 2, index 2 is highlighted and stored.
						// If several items match, the last one wins.
						if (jsonResult != null && anyTimeVos != null && anyTimeSettingAdapter != null) {
							for( int i = 0 ; i < anyTimeVos.size() ; i++ ){
								if (anyTimeVos.get(i).getKeyName().equals(jsonResult.getResults())) {
									anyTimeSettingAdapter.notifyClick(i);
									editor.putInt("anytimeclick", anyTimeSettingAdapter.getClick()).commit();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("asd", "查询用户绑定的随时听类型解析错误");
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	/**
	 * A tap only moves the highlight locally; nothing is sent until the confirm button calls
	 * bindAnyTimeType.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (anyTimeSettingAdapter !=null) {
				anyTimeSettingAdapter.notifyClick(position);
			}
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_red:
				finish();
				break;
			case R.id.title_layout_right://绑定随时听类型
				bindAnyTimeType();
				break;
			default:
				break;
			}
		}
	};
}
