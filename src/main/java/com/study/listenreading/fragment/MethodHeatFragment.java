/*
 * Shows a study hotlist fetched from the server and opens an author screen when a row is tapped.
 * onCreateView inflates the layout, wires the click listener and starts the POST through inIt and
 * loadHotList. The response is parsed in two stages, first into an ActionJSONResult envelope and
 * then its results into a MethodsHeatVo list, which setAdapter binds to the list view. The heatVos
 * field is shared: the response callback replaces it and the click listener reads it.
 */
package com.study.listenreading.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.study.listenreading.R;
import com.study.listenreading.adapter.MethodHeatAdapter;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.MethodsHeatVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;

import java.util.List;

public class MethodHeatFragment extends BaseFragment {

	private View v;
	private ListView methodHeatListView;
	
	private MethodHeatAdapter heatAdapter;
	private List<MethodsHeatVo> heatVos;
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
			// Taps that arrive before the list has loaded (heatVos still null), or with an index
			// past the loaded entries, do nothing.
			if(heatVos != null && index < heatVos.size()) {
				// The uid is passed on as its string form, built by concatenating it with an empty
				// string.
				JumpUtils.startAuthorActivity(context,heatVos.get(index).getUid()+"");
			}
		}
	};
	
	public static MethodHeatFragment getInstance() {
		return new MethodHeatFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImmersionBar.statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).init();
		v = inflater.inflate(R.layout.method_heat_fragment, null);
		methodHeatListView = (ListView) v.findViewById(R.id.method_heat_listview);
		methodHeatListView.setOnItemClickListener(mOnItemClickListener);
		// Loading starts on every view creation, so a recreated view sends a fresh request rather
		// than reusing heatVos.
		inIt();
		return v;
	}
	
	
	
	@Override
	public void fetchData() {

	}

	private void inIt() {
		loadHotList();
	}
	
	
	private void loadHotList() {
		HttpUtils.doPost(context, HttpUrl.URL_STUDY_HOTLIST, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						
						// A null at any parsing stage, or any exception thrown while parsing, ends
						// in showGetInfoFaile; only transport errors reach the error listener and
						// showNetFaile.
						try {
							if (json != null) {
								Log.i("asd", "学习热榜：" + json);
								ActionJSONResult jsonResult = gson.fromJson(json,ActionJSONResult.class);
								if (jsonResult != null) {
									// The TypeToken keeps the element type through erasure, so
									// Gson builds MethodsHeatVo objects rather than generic maps.
									heatVos = gson.fromJson(jsonResult.getResults(), new TypeToken<List<MethodsHeatVo>>() {}.getType());
									if(heatVos != null) {
										setAdapter();
									}else {
										showGetInfoFaile();
									}
								}else {
									showGetInfoFaile();
								}
							}else {
								showGetInfoFaile();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showGetInfoFaile();
							Log.e("asd", "学习热榜数据解析失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showNetFaile();
					}
				});
	}
	
	
	
	private void setAdapter() {
		// A new adapter is built on each successful load rather than refilling an existing one.
		heatAdapter = new MethodHeatAdapter(context, heatVos);
		methodHeatListView.setAdapter(heatAdapter);
	}

}
