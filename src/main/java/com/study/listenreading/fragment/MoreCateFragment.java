/*
 * Builds a category page from a JSON list held in a string resource, then adds server data to it.
 * Once the activity is created, inItData parses the categories, adds one MoreCateView per primary
 * category to morecateLayout, and posts for the hot-category ids. Only after that request succeeds
 * does postAdver ask for advertisements, and the first advertisement is appended below the
 * categories. The hotCate and advertisementVo fields also act as guards, because each request is
 * sent only while its field is still null.
 */
package com.study.listenreading.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.AdvertisementVo;
import com.study.listenreading.bean.MoreCatePrimaryVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.view.AdvertisementView;
import com.study.listenreading.view.MoreCateView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreCateFragment extends BaseFragment {  

	private View view;
	private LinearLayout morecateLayout;
	
	private List<MoreCatePrimaryVo> catePrimaryVo;
	private List<Integer> hotCate;
	private List<AdvertisementVo> advertisementVo;
	
	private AdvertisementView advertisementView;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImmersionBar.statusBarColor(R.color.login_error_tip_color).init();
		view = inflater.inflate(R.layout.activity_more_cate, null);
		TextView titleTxt = (TextView) view.findViewById(R.id.red_titlelayout_title); 
    	titleTxt.setText(getString(R.string.more_cate));
    	morecateLayout = (LinearLayout)view.findViewById(R.id.morecate_layout);
    	
    	
		return view;
	} 
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);
		// Data setup waits until after onCreateView has assigned morecateLayout, which setMainInfo
		// and both callbacks add views to.
		inItData();
	}


	private void inItData() {
		// If parsing yields null, setMainInfo skips the loop and the page has no category views.
		catePrimaryVo = gson.fromJson(getString(R.string.cate_json), new  TypeToken<List<MoreCatePrimaryVo>>() {}.getType());
		setMainInfo();
		postHot();
	}
	
	private void setMainInfo() {
		if(catePrimaryVo != null) {
			for(int i = 0; i < catePrimaryVo.size(); i++) {
				// Each view receives its position, so the third category gets index 2.
				MoreCateView cateView = new MoreCateView(context, catePrimaryVo.get(i),i);
				morecateLayout.addView(cateView);
			}
		}
	}
	
	private void postHot() {
		// Once hotCate holds a parsed list, a later call sends no request.
		if(hotCate == null) {
			HttpUtils.doPost(context, HttpUrl.URL_POST_HOT_CATE, null, new Response.Listener<String>() {

				@Override
				public void onResponse(String json) {
					try {
						if(json != null) {
							Log.i("asd", "热门分类："+ json);
							ActionJSONResult jsonResult = gson.fromJson(json,ActionJSONResult.class);
							// A status other than "success" leaves hotCate null and skips the
							// advertisement request.
							if (jsonResult != null && jsonResult.getStatus().equals("success")) {
								hotCate = gson.fromJson(jsonResult.getResults(), new TypeToken<List<Integer>>() {}.getType());
								if(morecateLayout != null && hotCate != null) {
									// Every child is cast to MoreCateView; this relies on the
									// advertisement view being added later, from the postAdver
									// callback, which is started only after this loop.
									for(int i = 0; i < morecateLayout.getChildCount(); i++) {
										((MoreCateView)morecateLayout.getChildAt(i)).notifyHotCate(hotCate);
									}
								}
								// A failed or unsuccessful hot-category response therefore means
								// no advertisement is requested or shown.
								postAdver();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("asd", "热门分类解析错误");
					}
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}
	
	private void postAdver() {
		if(advertisementVo == null) {
			Map<String, String> map = new HashMap<String, String>();
			// The request carries the single parameter state=0.
			map.put("state", "0");
			HttpUtils.doPost(context, HttpUrl.URL_ADVERTISEMENT, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					if(json != null) {
						try {
							Log.i("asd", "分类的广告："+ json);						
							ActionJSONResult jsonResult = gson.fromJson(json,ActionJSONResult.class);
							if (jsonResult != null && jsonResult.getStatus().equals("success")) {
								advertisementVo = gson.fromJson(jsonResult.getResults(), new TypeToken<List<AdvertisementVo>>() {}.getType());
								// An empty list is treated like no advertisements, so nothing is
								// added.
								if(advertisementVo != null && advertisementVo.size() > 0) {
									addVerTisement();
								}
							}
						} catch (Exception e) {
							Log.e("asd", "分类广告解析失败");
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}
			});
		}
	}
	
	private void addVerTisement() {
		// Only the first advertisement is displayed; any further entries are ignored.
		advertisementView = new AdvertisementView(context, advertisementVo.get(0));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		advertisementView.setLayoutParams(params);
		morecateLayout.addView(advertisementView);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding and showing does not re-run onCreateView, so the status bar colour is reapplied
		// here each time the fragment becomes visible.
		if(!hidden) {
			mImmersionBar.statusBarColor(R.color.login_error_tip_color).init();
		}
	}

	@Override
	public void fetchData() {
		
	}
}
