/*
 * Creates either a track list ("tracklist") or a study plan ("methods") on the server. Two buttons
 * pick the type and swap the button layout for an input layout; confirming posts the title to the
 * matching URL. On success it opens the add-song screen with the server's results and closes. For
 * track lists it also re-fetches the user's lists and replaces the local TrackListVo table. Cancel
 * or the back key return from the input step to the buttons, and tapping create_plan_layout closes
 * the screen.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建播放列表
 * */
public class CreatePlanActivity extends BaseActivity {
	
	private LinearLayout createButtonLayout,createInputLayout;
	private EditText createMusicEdit;
	private TextView editLength,title;
	private Button createMusicListBtn,createStudyListBtn,createStudyCancleBtn,createStudySureBtn;
	/**
	 * Set only by the two type buttons, which are the only code here that shows the input layout;
	 * createList and the success callback call creatType.equals, so they rely on one of those
	 * buttons having been pressed.
	 */
	private String creatType;
	private List<TrackListVo> tracklistVos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_plan);
		initView();
	}
	
	private void initView(){
		createButtonLayout = (LinearLayout) findViewById(R.id.create_button_layout);
		createInputLayout = (LinearLayout) findViewById(R.id.create_input_layout);
		title = (TextView) findViewById(R.id.title2);
		createMusicEdit = (EditText) findViewById(R.id.create_music_edit);
		createMusicListBtn = (Button) findViewById(R.id.create_music_list_btn);
		createStudyListBtn = (Button) findViewById(R.id.create_study_plan_btn);
		createStudyCancleBtn = (Button) findViewById(R.id.create_study_cancle_btn);
		createStudySureBtn = (Button) findViewById(R.id.create_study_sure_btn);
		editLength = (TextView) findViewById(R.id.edit_length);
		
		// create_button_layout has no case in the switch, so its clicks are consumed without any
		// action.
		findViewById(R.id.create_button_layout).setOnClickListener(mOnClickListener);
		findViewById(R.id.create_plan_layout).setOnClickListener(mOnClickListener);
		createMusicListBtn.setOnClickListener(mOnClickListener);
		createStudyListBtn.setOnClickListener(mOnClickListener);
		createStudyCancleBtn.setOnClickListener(mOnClickListener);
		createStudySureBtn.setOnClickListener(mOnClickListener);

		createMusicEdit.addTextChangedListener(textWatcher);
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the remaining characters as 10 minus the current length, e.g. 3 typed
			// characters show "7".
			editLength.setText(10- createMusicEdit.getText().length()+"");
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.create_plan_layout:
				finish();
				break;
			case R.id.create_music_list_btn:
				creatType="tracklist";
				title.setText("新建曲目列表");
				createMusicEdit.setHint("输入新曲目列表名称");
				createInputLayout.setVisibility(View.VISIBLE);
				createButtonLayout.setVisibility(View.GONE);
				break;
			case R.id.create_study_plan_btn:
				creatType="methods";
				title.setText("新建学习计划");
				createMusicEdit.setHint("输入新学习计划名称");
				createInputLayout.setVisibility(View.VISIBLE);
				createButtonLayout.setVisibility(View.GONE);
				break;
			case R.id.create_study_cancle_btn:
				createInputLayout.setVisibility(View.GONE);
				createButtonLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.create_study_sure_btn:
				createList();
				break;

			default:
				break;
			}
		}
	};
	private void createList(){
		// All spaces are removed before the length check, so input made only of spaces is
		// rejected, while the title is sent exactly as typed.
		if(createMusicEdit.getText().toString().replace(" ", "").trim().length()<1){
			ToastUtils.show(context, "输入内容为空");
		}else{
			// Disabled so that repeated taps do not post twice; it is re-enabled on a non-success
			// status or a network error.
			createStudySureBtn.setEnabled(false);
			if(creatType.equals("tracklist")){
				createTrackList(HttpUrl.URL_CREATE_TRACKLIST);
			}else{
				createTrackList(HttpUrl.URL_CREATE_STUDYMETHODS);
			}
		}
	}
	/**
	 * 创建曲目列表/学习法
	 * **/
	private void createTrackList(String url){
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", createMusicEdit.getText().toString());
		HttpUtils.doPost(context, url, map, new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				try {
					if(response!=null){
						Log.i("asd", "创建曲目列表/学习法"+response);
						ActionJSONResult mActionJSONResult = gson.fromJson(response, ActionJSONResult.class);
						// Only a status of "success" counts; getResults() is handed on unchanged
						// to the add-song screen along with the type.
						if(mActionJSONResult!=null && mActionJSONResult.getStatus().equals("success")){
							ToastUtils.showToast(context, "创建成功", 2000);

							if(creatType.equals("tracklist")){//曲目列表
								// This refresh is asynchronous, so its response arrives after
								// finish() below has been called.
								postMyTrackList();
								JumpUtils.startAddSongActivity(context, mActionJSONResult.getResults(),"tracklist");
							}else{//学习法
								JumpUtils.startAddSongActivity(context, mActionJSONResult.getResults(),"methods");
							}
								CreatePlanActivity.this.finish();
							
						}else{
							createStudySureBtn.setEnabled(true);
							ToastUtils.showToast(context, "创建失败", 2000);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					Log.e("asd", "创建曲目列表解析错误");
				}
			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				createStudySureBtn.setEnabled(true);
				showNetFaile();
			}
		});
	}
	/**
	 * 访问服务器，更新本地数据库中的曲目列表数据
	 */
	private void postMyTrackList() {
		HttpUtils.doPost(context, HttpUrl.URL_SELECT_TRACKLIST,
				null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								Log.i("asd", "曲目列表" + response);
								ActionJSONResult mActionJSONResult = gson.fromJson(response, ActionJSONResult.class);
								if(mActionJSONResult!=null && mActionJSONResult.getStatus().equals("success")){
									// The results are parsed as a JSON array of TrackListVo; an
									// empty or missing list leaves the local table untouched.
									tracklistVos = gson.fromJson(mActionJSONResult.getResults(), new TypeToken<List<TrackListVo>>(){}.getType());
									if(tracklistVos!=null && tracklistVos.size()>0){
										saveTrackList();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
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
	 * 存储曲目列表
	 * **/
	private void saveTrackList(){
		try {
			DbUtils db = DbUtils.create(context, "listenreading_db");
			// The table is cleared before saving, so it mirrors the server list instead of adding
			// to earlier rows.
			db.deleteAll(TrackListVo.class);
			db.saveAll(tracklistVos);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key first closes the input step and returns to the type buttons; only a
			// second press leaves the screen.
			if(createInputLayout.getVisibility() == View.VISIBLE){
				createInputLayout.setVisibility(View.GONE);
				createButtonLayout.setVisibility(View.VISIBLE);
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Overriding finish gives every closing path, whether a tap outside, success or back, the
		// same slide animation.
		this.overridePendingTransition(R.anim.slide_top_in,R.anim.slide_bottom_out);
	}
}
