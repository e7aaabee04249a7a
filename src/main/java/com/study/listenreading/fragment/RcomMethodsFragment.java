/*
 * Shows one of four lists of study methods chosen by the "state" argument given to newInstance.
 * States 0 and 2 fetch recommended or everybody's methods from the server into learningVos, shown
 * through MethodsAdapter. States 1 and 3 fetch the user's own methods into myMethods, cache them
 * in the local db by type and show them through MyMethorAdapter. The cached rows are shown first
 * and replaced when the response arrives. In the own-methods lists, rows can be checked and
 * deleted on the server, while checkNum and the button labels track the selection.
 */
package com.study.listenreading.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.activity.MyMethorActivity;
import com.study.listenreading.adapter.MethodsAdapter;
import com.study.listenreading.adapter.MyMethorAdapter;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.MethodsLearningVo;
import com.study.listenreading.bean.MyMethods;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.view.MoreOperationsPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习法fragment
 */
public class RcomMethodsFragment extends BaseFragment{
    private ListView methodsListView;
	private MethodsAdapter adapter;
	
	
    private MyMethorAdapter methorAdapter;
	private List<MethodsLearningVo> learningVos;
	private List<MyMethods> myMethods;
	private StringBuffer deleteIds;
	private String url;//请求网址
	private View v;//当前view
	/**
	 * Count of checked rows, kept in step with the adapter by the item click, select-all and
	 * delete handlers, and shown on the delete button.
	 */
	private int checkNum;//选中的数量
	private LinearLayout deleteLayout;
	private Button allCheckBtn; //全选或取消;
	private Button deleteBtn;//删除
	private MoreOperationsPopWindow operationsPopWindow;
	private int moreOperationPostion=0;
	/**
	 * Marks, one per adapter row, built by deleteMethods: 0 means checked and to be removed, 1
	 * means kept, so the success callback can drop the same rows from myMethods.
	 */
	private List<Integer> integers;
	/**
	 * State values 0 to 3 select the list and URL in inItData and the cache type in loadOffData.
	 */
	public static RcomMethodsFragment newInstance(int type){
		RcomMethodsFragment methodsFragment = new RcomMethodsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("state", type);
		methodsFragment.setArguments(bundle);
		return methodsFragment;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mImmersionBar.statusBarColor(R.color.white).
        statusBarDarkFont(true, 0.2f).
        init();
		v= inflater.inflate(R.layout.recommedn_methods_fragment, null);
		methodsListView = (ListView) v.findViewById(R.id.recommed_methods_listview);
		deleteLayout = (LinearLayout) v.findViewById(R.id.delete_layout);
		allCheckBtn = (Button) v.findViewById(R.id.all_check_btn);
		deleteBtn = (Button) v.findViewById(R.id.delect_btn);
		allCheckBtn.setOnClickListener(mOnClickListener);
		deleteBtn.setOnClickListener(mOnClickListener);
		methodsListView.setOnItemClickListener(mOnItemClickListener);
		return v;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The network request is only started here and answers later, so the cached list from
		// loadOffData is shown first and the server result replaces it.
		inItData();
		loadOffData();
	}
	
	//加载本地缓存的数据
	private void loadOffData(){
		String type="";
		// State 1 reads cache type "0" and state 3 reads "1", the same values loadMyLearning
		// stamps on the rows it saves. Other states keep the empty type.
		if(getArguments().getInt("state", 0)==1){
			type="0";
		}else if(getArguments().getInt("state", 0)==3){
			type="1";
		}
		myMethods = new ArrayList<MyMethods>();
		try {
			myMethods = db.findAll(Selector.from(MyMethods.class).where(WhereBuilder.b("type", "=", type)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// findAll may return null, in which case no adapter is set from the cache.
		if(myMethods!=null){
			setMyMethodsAdapter();
		}
	}

	@Override
	public void fetchData() {
	}
	/**
	 * 设置底部删除布局的显示状态
	 */
	public void setDeleteLayout(int state){
		// The state is passed straight to setVisibility, so callers give a View visibility
		// constant such as View.VISIBLE or View.GONE.
		deleteLayout.setVisibility(state);
	}
	
	private void inItData(){
		deleteIds = new StringBuffer();
		if(getArguments().getInt("state", 0)==0){
			url = HttpUrl.URL_RECOMMEND_METHODS;
			loadRecommedMethods();
		}else if(getArguments().getInt("state", 0)==1){
			url=HttpUrl.URL_SELECTOR_MYMETHODS;
			loadMyLearning("0");
		}else if(getArguments().getInt("state", 0)==2){
			url=HttpUrl.URL_EVERYBODY_METHODS;
			loadRecommedMethods();
		}else if(getArguments().getInt("state", 0)==3){
			url=HttpUrl.URL_SELECTOR_MYMETHODS;
			loadMyLearning("1");
		}
	}
	
	//获取推荐学习法
	private void loadRecommedMethods(){
		HttpUtils.doPost(context, url, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
							try {
								if(json!=null){
									Log.i("asd", "学习法："+json);
									ActionJSONResult actionJSONResult = gson.fromJson(json, ActionJSONResult.class);
									// The results field is itself JSON that is parsed a second
									// time into the typed list. A non-success status, a null list
									// or any parse exception shows the info-failure message
									// instead.
									if(actionJSONResult!=null&&actionJSONResult.getStatus().equals("success")){
										learningVos = gson.fromJson(actionJSONResult.getResults(), new TypeToken<List<MethodsLearningVo>>() {}.getType());
										if(learningVos!=null){
											setCommendAdapter();
										}else{
											showGetInfoFaile();
										}
									}else{
										showGetInfoFaile();
									}
								}else{
									showGetInfoFaile();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("asd", "学习法解析错误");
								showGetInfoFaile();
							}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showNetFaile();
					}
				}
		);
	}
	
	private void saveMethodsInfo(String type){
		try {
			// The rows of this type are deleted before saving, so the cache always mirrors the
			// latest server list rather than growing with duplicates.
			db.delete(MyMethods.class, WhereBuilder.b("type", "=", type));
			db.saveAll(myMethods);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private void setCommendAdapter(){
		adapter = new MethodsAdapter(context, learningVos);
		methodsListView.setAdapter(adapter);
		methodsListView.setOnItemClickListener(mOnItemClickListener);
	}
	
	private void loadMyLearning(final String state){
		Map<String,String> map = new HashMap<>();
		map.put("state", state);
		// The list starts out empty before the request. If the response fails or has a non-success
		// status, no new adapter is set and no failure message is shown.
		myMethods = new ArrayList<MyMethods>();
		HttpUtils.doPost(context, url, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
							try {
								if(json!=null){
									Log.i("asd", "我的学习法："+json);
									ActionJSONResult actionJSONResult = gson.fromJson(json, ActionJSONResult.class);
									if(actionJSONResult!=null&&actionJSONResult.getStatus().equals("success")){
										myMethods = gson.fromJson(actionJSONResult.getResults(), new TypeToken<List<MyMethods>>() {}.getType());
										if(myMethods!=null){
											// Each row is tagged with the requested state so that
											// saveMethodsInfo and loadOffData can tell the two
											// own-method lists apart in the shared table.
											for (int i = 0; i < myMethods.size(); i++) {
												myMethods.get(i).setType(state);
											}
											saveMethodsInfo(state);
											setMyMethodsAdapter();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("asd", "我的学习法解析错误");
							}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showNetFaile();
					}
				}
		);
	}
	
	
	private void setMyMethodsAdapter(){
		methorAdapter = new MyMethorAdapter(this,context, myMethods);
		methodsListView.setAdapter(methorAdapter);			
	}
	
	public void isShowCheck(boolean check){
		// Does nothing until an own-methods adapter exists, so it has no effect on the recommended
		// lists.
		if(methorAdapter!=null){
			methorAdapter.setCheck(check);			
		}
	}
	//页面跳转
	private void inMethods(int postion){
		// Recommended items take priority when learningVos holds the position. Otherwise the
		// own-method row is converted by MyMethods.changto. The stuid is passed as a string, and
		// positions out of range open nothing.
		if(learningVos!=null&&postion<learningVos.size()){
			JumpUtils.startMethodsInfoActivity(context, learningVos.get(postion),learningVos.get(postion).getStuid()+"");
		}else{
			if(myMethods!=null&&postion<myMethods.size())
			JumpUtils.startMethodsInfoActivity(context, MyMethods.changto(myMethods.get(postion)),myMethods.get(postion).getStuid()+"");
		}
	}
	
	private void setDelNum(){
		deleteBtn.setText("删除("+checkNum+")");
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(methorAdapter!=null){
				// In checkbox mode a tap toggles the row's checkbox instead of opening the method.
				// The new state is pushed to the adapter at the same position so that
				// deleteMethods can read it from getCheck().
				if (methorAdapter.getIsShow()) {//显示复选框,去选择复选框
					MyMethorAdapter.ViewHolder	viewHolder = (MyMethorAdapter.ViewHolder) view.getTag();
					viewHolder.check.toggle();
					if(viewHolder.check.isChecked()){
						checkNum++;
					}else{
						checkNum--;
					}
					methorAdapter.setCheck(position,viewHolder.check.isChecked());
					// The select-all label flips to "全不选" only when every row is checked. For
					// example, with 3 rows and checkNum 3 it shows "全不选", and unchecking one gives
					// 2 and "全选".
					if(myMethods!=null&&checkNum==myMethods.size()){
						allCheckBtn.setText("全不选");
					}else{
						allCheckBtn.setText("全选");							
					}
					setDelNum();
				}else{
					inMethods(position);
				}
			}else{
				inMethods(position);
			}
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_check_btn://全选或取消
				if(methorAdapter!=null){
					// The button's own label serves as the toggle state. "全选" checks all rows and
					// sets checkNum to the list size, and any other label clears all and sets it
					// to 0.
					if(allCheckBtn.getText().equals("全选")){
						allCheckBtn.setText("全不选");
						methorAdapter.allCheck(true);
						if(myMethods!=null){
							checkNum=myMethods.size();
							setDelNum();
						}
					}else {
						allCheckBtn.setText("全选");
						methorAdapter.allCheck(false);
						if(myMethods!=null){
							checkNum=0;
							setDelNum();
						}
					}
				}
				break;
				
			// The share and cancel ids belong to the popup, which receives this same listener in
			// moreOperation. Both only dismiss the popup.
			case R.id.track_share://分享
				if(operationsPopWindow!=null){
					operationsPopWindow.popupDismiss();
				}
				break;
			case R.id.cancel:
				if(operationsPopWindow!=null){
					operationsPopWindow.popupDismiss();
				}
				break;
			case R.id.delect_btn://删除
				deleteMethods();
				break;
			default:
				break;
			}
		}
	};
	//删除
	private void deleteMethods(){
		// Builds a comma-joined id list with a trailing comma from the adapter's check array,
		// which is indexed like myMethods. For example, checks [true,false,true] on stuids 5,6,7
		// give "5,7," and marks [0,1,0]. With nothing checked, only a toast is shown and no
		// request is sent.
		deleteIds = new StringBuffer();
		integers = new ArrayList<Integer>();
		for (int i = 0; i < methorAdapter.getCheck().length; i++) {
			if(methorAdapter.getCheck()[i]){
				deleteIds.append(myMethods.get(i).getStuid()+",");
				integers.add(0);
			}else{
				integers.add(1);
			}
		}
		if(deleteIds.toString().equals("")){
		  ToastUtils.show(context, "请选择学习法");
		}else{
			Map<String,String> map = new HashMap<String ,String>();
			map.put("ids", deleteIds.toString());
			HttpUtils.doPost(context, HttpUrl.URL_DELETE_METHODS, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					try {
						if(result!=null){
							Log.i("asd","删除学习法："+result);
								ActionJSONResult resultJSONResult = gson.fromJson(result, ActionJSONResult.class);
								if(resultJSONResult!=null&&resultJSONResult.getStatus().equals("success")){
									// Removes marked rows from both lists in parallel. The i--
									// re-examines the index that the next element shifts into, so
									// [0,1,0] becomes [1,0], then [1], and only the middle row
									// survives.
									for (int i = 0; i < integers.size(); i++) {
										if(integers.get(i)==0){
											integers.remove(i);
											myMethods.remove(i);
											i--;
									    }
									}
									((MyMethorActivity)getActivity()).isShowCheck(false);
									methorAdapter.notifyData(myMethods);
									checkNum=0;
									setDelNum();
								}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("asd","删除学习法解析失败");
					}	
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}
	
	//更多操作点赞和分享点击事件
	@SuppressLint("NewApi")
	public void moreOperation(int positon){
		// The position is stored before a new popup is built each time. The popup shares
		// mOnClickListener and is anchored to the list view.
		this.moreOperationPostion=positon;
		operationsPopWindow = new MoreOperationsPopWindow(getActivity());
		operationsPopWindow.setListener(mOnClickListener);
		operationsPopWindow.show(v.findViewById(R.id.recommed_methods_listview));
	}
	
}
