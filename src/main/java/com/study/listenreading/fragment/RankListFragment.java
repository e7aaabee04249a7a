/*
 * Shows a ranking list, first from a local database copy and then from a network refresh. After
 * the activity is created, Init finds the views and InitDate shows or hides the no-network panel
 * by current connectivity. It then fills the list from RankListDBService if it holds rows, hiding
 * the panel, and calls LoadData either way. A success response replaces rankingBeans and rebinds
 * the adapter, and on the first such response for this instance it also replaces the stored rows.
 */
package com.study.listenreading.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.study.listenreading.R;
import com.study.listenreading.adapter.RankingAdapter;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.RankListVo;
import com.study.listenreading.dao.RankListDBService;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.NetUtils;
import com.study.listenreading.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class RankListFragment extends BaseFragment {

	private View nonet_main;
	private ListView 		ranking_listview;
	private RankingAdapter 	adapter;
    private List<RankListVo> rankingBeans;
	private RankListDBService dbService;
    /**
     * Cleared after the first save, so later successful loads in the same instance do not rewrite
     * the database.
     */
    private boolean isSave = true;   
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    		Bundle savedInstanceState) {
    	mImmersionBar.statusBarColor(R.color.login_error_tip_color).init();
		// With attachToRoot false the container only supplies layout params, and the fragment
		// manager attaches the view itself.
		return inflater.inflate(R.layout.ranking_list_fragment, 
				container, false);
	} 
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);
		mImmersionBar.statusBarColor(R.color.login_error_tip_color).init();
		Init();
	}


	private void Init() {
		findview();
		InitDate();
	}


	private void findview() {
		// getView is non-null here because onActivityCreated runs after onCreateView has returned
		// the inflated view.
		ranking_listview = (ListView)getView().findViewById(R.id.ranking_listview);
		nonet_main = getView().findViewById(R.id.nonet_main);
	}
	

	private void InitDate() {
		if(NetUtils.getNetWorkState(getActivity())==NetUtils.NETWORK_NONE)
		{
			nonet_main.setVisibility(View.VISIBLE);
		}else {
			nonet_main.setVisibility(View.GONE);
		}
		
		dbService = new RankListDBService(getActivity());
		rankingBeans = dbService.findAll();
		
		if(rankingBeans!=null&&rankingBeans.size()>0){
			SetAdapter();
			// Stored rows hide the no-network panel even when offline, since there is a list to
			// show.
			nonet_main.setVisibility(View.GONE);
		}
		
		// The request is sent whether or not the device is online or rows were cached.
		LoadData();
	}


	private void LoadData() {
		HttpUtils.doPost(getActivity(), HttpUrl.RANKING, new HashMap<String,String>(),new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				
				if(json!=null){
					try {
						Log.i("asd", "翘楚榜："+ json);
						ActionJSONResult jsonResult =gson.fromJson(json,ActionJSONResult.class);
						
						// Any other status leaves the list already on screen, including the cached
						// one.
						if(jsonResult.getStatus().equals("success")){
							rankingBeans = gson.fromJson(jsonResult.getResults(), new TypeToken<List<RankListVo>>() {}.getType());
							
							if(rankingBeans!=null){
								SetAdapter();
							}
							if(isSave){
								Save();
								isSave = false;
							}
						}
					} catch (Exception e) {
						// Any exception while parsing or saving shows a server-error toast.
						ToastUtils.show(getActivity(), "服务器异常");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
	}

	

	private void Save() {
		if(rankingBeans!=null&&rankingBeans.size()>0){
			// The table is emptied first so it holds exactly the latest list; a null or empty list
			// leaves the stored rows untouched.
			dbService.removeAll();
			dbService.saveAll(rankingBeans);
		}
	}

	private void SetAdapter(){
		adapter = new RankingAdapter(getActivity(), rankingBeans);
		ranking_listview.setAdapter(adapter);
	}

	@Override
	public void fetchData() {
		
	}
}
