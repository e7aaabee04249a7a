/*
 * Shows one author's profile and their list of learning methods, both loaded by the author id
 * taken from the intent extra "authorid". inItData prepares sharing, then sends two independent
 * requests that share one parameter map: the profile reply fills the head image and name, and the
 * methods reply builds the list adapter. Tapping a list row opens that method's detail screen, and
 * tapping the head image opens it full size once the profile has loaded. loadMethods fetches a
 * method's audio items and hands them to the player binder inherited from the base activity.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.study.listenreading.R;
import com.study.listenreading.adapter.AuthorAdapter;
import com.study.listenreading.adapter.ShareAdapter;
import com.study.listenreading.base.BaseShareActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.AuthorVo;
import com.study.listenreading.bean.MethodsInfoVo;
import com.study.listenreading.bean.MethodsLearningVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorActivity extends BaseShareActivity{
	private ListView methorListView;
	private AuthorAdapter authorAdapter;
	private TextView authorName;
	private CircleImageView authorHead;
	private TextView authorLevel;
	private List<MethodsLearningVo> learningVos;
	private AuthorVo authorVo;
	private GridView shareGridView;//分享的视图
	private ShareAdapter shareAdapter;//分享适配器
	private PopupWindow sharePop;//分享
	private View shareView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_author_personal);
		inIt();
	}
	private void inIt() {
		inItView();
		inItData();
	}
	/**
	 * View
	 */
	private void inItView() {
		methorListView = (ListView) findViewById(R.id.author_listview);
		authorName = (TextView) findViewById(R.id.author_likename);
		authorHead = (CircleImageView) findViewById(R.id.author_headimg);
		authorLevel = (TextView) findViewById(R.id.author_level);
		
		findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
		findViewById(R.id.title_layout_right_img).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title_layout_title)).setText(R.string.author_main);
		((ImageView)findViewById(R.id.title_layout_right_img)).setImageResource(R.drawable.my_method_share);
		findViewById(R.id.title_layout_right_img).setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_back_red).setOnClickListener(mOnClickListener);
		methorListView.setOnItemClickListener(mOnItemClickListener);
		authorHead.setOnClickListener(mOnClickListener);
	}
	/**
	 * 加载分享信息、作者的个人信息和学习法
	 */
	private void inItData() {
		inItShareInfo();
		Map<String, String> param = new HashMap<String, String>();
		// The same map is passed to both requests and is not changed afterwards; if the extra is
		// missing, "aid" maps to null.
		param.put("aid", getIntent().getStringExtra("authorid"));
		postAuthorInfo(param);
		postAuthorMethor(param);
	}
	/**
	 * 显示作者的学习法
	 */
	private void setMethorsAdapter() {
		// A new adapter is built on each successful reply, replacing any earlier one rather than
		// updating it.
		authorAdapter = new AuthorAdapter(context, learningVos);
		methorListView.setAdapter(authorAdapter);
	}
	/**
	 * 查询作者的个人信息
	 */
	private void postAuthorInfo(Map<String, String> param) {
		HttpUtils.doPost(context, HttpUrl.URL_SELECT_AUTHOR, param, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				if (response !=null) {
					try {
						Log.i("asd", "作者的个人信息"+response);
						ActionJSONResult actionJSONResult = gson.fromJson(response,ActionJSONResult.class);
						// A reply without a status throws on equals, and the catch logs it as a
						// parse failure, leaving the profile views empty.
						if (actionJSONResult != null && actionJSONResult.getStatus().equals("success")) {
							authorVo = gson.fromJson(actionJSONResult.getResults(), AuthorVo.class);
							if (authorVo != null ) {//个人信息
								TilmImgLoaderUtil.displayImage(context, ToolUtils.isHaveHttp(authorVo.getHeadImg()), authorHead, TilmImgLoaderUtil.getOptionsHead());
								authorName.setText(authorVo.getUsername());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("asd", "作者个人信息解析失败");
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
	 * 查询作者的学习法
	 */
	private void postAuthorMethor(Map<String, String> param) {
		HttpUtils.doPost(context, HttpUrl.URL_SELECTOR_AUTHORMETHOR, param, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				if (response !=null) {
					try {
						Log.i("asd", "作者的学习法"+response);
						ActionJSONResult actionJSONResult = gson.fromJson(response,ActionJSONResult.class);
						if (actionJSONResult != null && actionJSONResult.getStatus().equals("success")) {
							// learningVos stays null until this reply parses, which the item click
							// listener relies on to ignore taps on an empty list.
							learningVos = gson.fromJson(actionJSONResult.getResults(), new TypeToken<List<MethodsLearningVo>>() {
							}.getType());
							if (learningVos != null ) {
								setMethorsAdapter();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("asd", "作者学习法解析失败");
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
	 * 加载学习法的内容
	 */
	public void loadMethods(String muthorid){
		startProgress();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tid", muthorid);
		HttpUtils.doPost(context, HttpUrl.URL_METHOD_INFO, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						Log.i("asd", "学习法内容："+ response);
						ActionJSONResult actionJSONResult = gson.fromJson(response, ActionJSONResult.class);
						// Any status other than "success" is reported as the method having no
						// audio, while a parse exception shows the generic fetch-failure message
						// instead.
						if (actionJSONResult != null && actionJSONResult.getStatus().equals("success")) {
							List<MethodsInfoVo> methodsInfoVos = gson.fromJson(actionJSONResult.getResults(), new TypeToken<List<MethodsInfoVo>>(){}.getType());
							if (methodsInfoVos != null ) {
								playMethosMusic(methodsInfoVos);
							}
						}else{
							ToastUtils.show(context, "当前学习法没有音频");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						showGetInfoFaile();
					}
				}
				// The progress dialog is closed after success, after a caught parse failure and
				// also when the response is null.
				stopProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showNetFaile();
				stopProgressDialog();
			}
		});
	}
	/**
	 * 播放练习的音乐
	 * @param info
	 */
	private void playMethosMusic(List<MethodsInfoVo> info) {
		if (info != null) {
			// Every non-null item is converted and added to the player's list in order; null
			// entries are skipped without stopping the loop.
			for(int i = 0 ; i < info.size() ; i++){//设置播放列表
				if (info.get(i) != null ) {
					myBinder.setPlayList(MethodsInfoVo.changeMedioVo(info.get(i)));
				}
			}
			// The first item's audio id, turned into a string, is both requested and marked as the
			// one to play. An empty list throws at get(0), and the caller's catch then shows the
			// fetch-failure message.
			myBinder.postUrl(info.get(0).getAuidoId()+"");
			myBinder.setSeveralToPlay(info.get(0).getAuidoId()+"");
			ToastUtils.show(context, "开始播放学习法音频");
		}else{
			showGetInfoFaile();
			return;
		}
	}
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is bounds-checked against learningVos, so a tap before the methods
			// load, or on a row past the list, does nothing.
			if (learningVos != null && position < learningVos.size()) {
				// The tapped item and its stuid, converted to a string, are passed to the detail
				// screen.
				JumpUtils.startMethodsInfoActivity(context, learningVos.get(position),learningVos.get(position).getStuid()+"");
			}
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_right_img://分享
				// The share popup from the base class is opened with a fixed code and three empty
				// strings, so no method-specific text is shared from here.
				showSharePop(1003, "","", "");
				break;
			case R.id.title_layout_back_red:
				finish();
				break;
			case R.id.author_headimg:// 作者的头像
				// Until the profile reply has set authorVo, a tap on the head image is ignored.
				if (authorVo != null) {
					JumpUtils.startHeadIconActivity(context, authorVo.getHeadImg());
				}
				break;
			default:
				break;
			}
		}
	};
}
