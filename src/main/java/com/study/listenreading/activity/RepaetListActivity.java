/*
 * Fetches the user's repeat records from the server and shows each one as a RepaetListView row in
 * a vertical layout. It also offers a batch mode in which the rows can be checked and then deleted
 * or turned into a study method. The title-right text doubles as the mode flag: onKeyDown and the
 * click handler compare it with "批量管理" or "取消", and allShowCheck switches it. Building a study
 * method is a chain of calls: createMethods posts the title and stores the returned id in
 * newMethodsId. addMusice then posts the checked ids to that id and opens the method screen. The
 * activity also acts as the rows' slide listener, so only one row stays slid open.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.RepeatVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.view.RepaetListView;
import com.study.listenreading.view.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 复读列表
 */
public class RepaetListActivity extends BaseActivity implements SlideView.OnSlideListener{
	
	/**
	 * The scroll view's own layout params, kept so allShowCheck can change the bottom margin and
	 * apply it back.
	 */
	private RelativeLayout.LayoutParams  layoutParams ;
	
	private TextView titleRight;
	private TextView checkNumText;
	private Button addToMethods;
	private Button deleteBtn;
	
	private LinearLayout  repeatLayout;
	private LinearLayout  checkInfo;
	private ScrollView repaetScrollview;
	
	
	/**
	 * Row that last reported being slid open; onSlide shrinks it when a different row slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	
	private List<RepeatVo>  repeatVos ;
	/**
	 * Rebuilt on every setAdapter; the batch actions sum checked counts and collect checked ids
	 * from these rows in display order.
	 */
	private List<RepaetListView> views ;
	
	private PopupWindow   newcreatePop;
	private View createNewTrack;
	private EditText createTrackName;
	private Button sureCreateTrackBtn;
	/**
	 * Set from the create-method response; addMusice does nothing while it is null or empty.
	 */
	private String newMethodsId ;
	/**
	 * Running total changed by the deltas passed to setCheckNum; reset to 0 only after a
	 * successful delete.
	 */
	private int checkNum ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repaet_list);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// Views must be bound before the request starts, because the response handlers use
		// repeatLayout and titleRight.
		inIt();	
	}
	
	private void inIt(){
		inItView();
		inItData();
	}
	
	
	/**
	 * 初始化布局
	 */
	private void inItView(){
		findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);

		repeatLayout=(LinearLayout) findViewById(R.id.repeat_layout);
		repaetScrollview=(ScrollView) findViewById(R.id.repaet_scrollview);
		layoutParams = (RelativeLayout.LayoutParams) repaetScrollview.getLayoutParams();
		
		((TextView)findViewById(R.id.title_layout_title)).setText("复读列表");
		titleRight = (TextView) findViewById(R.id.title_layout_right);
		titleRight.setText("批量管理");
		checkInfo=(LinearLayout) findViewById(R.id.check_info);
        checkNumText = (TextView) findViewById(R.id.check_num);

		addToMethods=(Button) findViewById(R.id.add_methods_btn);
		deleteBtn=(Button) findViewById(R.id.delete_btn);

		((TextView)findViewById(R.id.title_layout_right)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title_layout_right)).setTextColor(getResources().getColor(R.color.person_center_history_text_color));

		findViewById(R.id.title_layout_back_red).setOnClickListener(mOnClickListener);
		titleRight.setOnClickListener(mOnClickListener);
		addToMethods.setOnClickListener(mOnClickListener);
		deleteBtn.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * 设置初始化数据
	 */
	private void inItData() {
		postRepateList();
	}
	
	
	
	
	/**
	 * 获取复读列表
	 */
	private void postRepateList(){
		// Starts empty so the list is never null before a response arrives; a failed or unparsed
		// response leaves it empty without rebuilding rows.
		repeatVos=new ArrayList<RepeatVo>();
		HttpUtils.doPost(context, HttpUrl.URL_SELECTOR_REPEAT, null, new Response.Listener<String>() {
			
	        @Override
	        public void onResponse(String jsonStr) {
	            if (jsonStr != null) {
	                try {
	                    ActionJSONResult jsonResult = gson.fromJson(jsonStr, ActionJSONResult.class);
	                    // A non-success status clears the rows and disables the batch button
	                    // through noHaveInfo.
	                    if (jsonResult != null && jsonResult.getStatus().equals("success")) {
	                        // A TypeToken is needed because Gson cannot recover the element type
	                        // of a generic List from List.class.
	                        repeatVos = gson.fromJson(jsonResult.getResults(), new TypeToken<List<RepeatVo>>(){}.getType());
	                        setAdapter();
	                    }else {
	                    	noHaveInfo();
						}
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    Log.e("asd", "获取用户复读记录解析失败");
	                }
	            }
	        }
	    }, new Response.ErrorListener() {
	        // Network errors are ignored, and the screen keeps whatever rows it already shows.
	        @Override
	        public void onErrorResponse(VolleyError error) {
	        }
	    });
	}

	/**
	 * 当没有内容时 此按钮不可用
	 */
	private void noHaveInfo(){
		// Grey colour plus setEnabled(false) stops batch mode from being entered on an empty list.
		repeatLayout.removeAllViews();
    	titleRight.setTextColor(getResources().getColor(R.color.line_division_color));
    	titleRight.setEnabled(false);
	}
	
	/**
	 * 适配器
	 */
	private void setAdapter(){
		// A new row list replaces the old one, so counts and ids from earlier rows no longer take
		// part in batch actions.
		views=new ArrayList<RepaetListView>();
		repeatLayout.removeAllViews();
		for (int i = 0; i < repeatVos.size();i++) {
			// Each row gets the whole list plus its own index rather than a single record.
			RepaetListView repaetListView=new RepaetListView(context, this,repeatVos,i);
			views.add(repaetListView);
			repeatLayout.addView(repaetListView);
		}

		// An empty result builds no rows and falls through to disabling the batch button.
		if (repeatVos == null || repeatVos.size() <= 0) {
			noHaveInfo();
		}
	}
	
	
    @Override
	public void onSlide(View view, int status) {
        // Keeps at most one row open: when another row reports a slide, the previously opened one
        // is shrunk first.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // 2: the item was slid open
        if (status == SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In batch mode the back key only leaves batch mode; the superclass handler is skipped in
		// that case.
		if (keyCode == KeyEvent.KEYCODE_BACK && titleRight.getText().equals("取消")){
			allShowCheck(false);
			return false;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	

	public void setCheckNum(int num){	
		// num is added as a delta, e.g. checkNum 2 and setCheckNum(1) give 3 and the label "3首".
		checkNum=checkNum + num;
		checkNumText.setText(checkNum + "首");
	}

	
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_red:
				finish();
				break;
			case R.id.add_methods_btn:          //添加到学习法
				// The sum of checked counts over all rows decides the outcome. Exactly 3 opens the
				// name dialog; 4 or more shows the too-many toast; 1 or 2 shows the needs-three
				// toast; 0 asks for at least one.
				int addNum=0;
				if (views != null) {

					for (int i = 0; i < views.size(); i++) {
						addNum=addNum + views.get(i).getCheckNum();
					}

					if (addNum > 3) {
						ToastUtils.showToast(context, "最多不能超过三个片段", 2000);
					}else if (addNum > 0) {
						if (addNum == 3) {
							showPop();
						}else {
							ToastUtils.showToast(context, "创建学习法需要三个片段", 2000);
						}
					}else {
						ToastUtils.showToast(context, "请至少选择一个片段", 2000);
					}


				}
				break;
			case R.id.delete_btn:               //删除
				// Each row's checked ids are appended as returned, with no separator added here.
				StringBuffer  delteIds = new StringBuffer();
				if (views != null) {
					for (int i = 0; i < views.size(); i++) {
						delteIds.append(views.get(i).getCheckedIds());
					}

					// The request is sent whenever rows exist, even if nothing is checked.
					postDeleteRepeat(delteIds.toString());
				}

				break;
			case R.id.create_study_cancle_btn:      //关闭弹出框
				closePop();
				break;
			case R.id.title_layout_right:
				if (titleRight.getText().toString().equals("批量管理")) {
					allShowCheck(true);
				}else if (titleRight.getText().toString().equals("取消")) {
					allShowCheck(false);
				}
				break;
			case R.id.create_study_sure_btn:
				// A blank or whitespace-only name is refused before any request; the ids are
				// gathered the same way as for delete.
				if(createTrackName != null && createTrackName.getText().toString().trim().length() > 0){
					StringBuffer   addmethods = new StringBuffer();
					for (int i = 0; i < views.size(); i++) {
						addmethods.append(views.get(i).getCheckedIds());
					}

					addMethods(addmethods.toString());
				}else {
					ToastUtils.showToast(context, "请输入学习法名称", 2000);
				}
				break;
			default:
				break;
			}
		}
	};


	private void postDeleteRepeat(String ids){
		Map<String, String>  map = new HashMap<String, String>();
		map.put("ids", ids);
		HttpUtils.doPost(context, HttpUrl.URL_DELETE_REPEAT, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String jsonStr) {
				if (jsonStr != null) {
					try {

						Log.i("asd", "删除复读记录：" + jsonStr);

						ActionJSONResult jsonResult = new Gson().fromJson(jsonStr, ActionJSONResult.class);
						if (jsonResult != null && jsonResult.getStatus().equals("success")) {
							// On success the screen leaves batch mode, zeroes the counter and
							// reloads the list from the server.
							allShowCheck(false);
							checkNum = 0;
							checkNumText.setText("0首");
							postRepateList();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("asd", "删除复读记录解析失败");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	private void addMethods(String ids){
		createMethods(ids);
	}

	/**
	 * 添加片段到学习法
	 * @param musicIds
	 */
	private void addMusice(String musicIds){
		if (newMethodsId != null && !newMethodsId.equals("")) {
			Map<String, String > map=new HashMap<String, String>();
			map.put("ids", musicIds);
			map.put("tid", newMethodsId);
			// 把所选择的复读信息的id加入到学习法中
			HttpUtils.doPost(context, HttpUrl.URL_ADDREPEAT_TOMETHODS, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String jsonStr) {
					if (jsonStr != null) {
						try {

							ActionJSONResult jsonResult = gson.fromJson(jsonStr, ActionJSONResult.class);
							if (jsonResult != null && jsonResult.getStatus().equals("success")) {
								// Navigation uses the id stored by createMethods, and the popup is
								// closed after it.
								JumpUtils.startMethodsInfoActivity(context, null,newMethodsId);
								closePop();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("asd", "添加片段到学习法解析失败");
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}

	private void showPop(){
		// The popup content is inflated once and reused; the confirm button and name field are
		// looked up again on every show.
		if (createNewTrack == null) {
			createNewTrack=LinearLayout.inflate(context, R.layout.pop_new_tracklist, null);
			createNewTrack.findViewById(R.id.create_study_cancle_btn).setOnClickListener(mOnClickListener);
			((TextView)createNewTrack.findViewById(R.id.title2)).setText("新建学习法");
			((EditText)createNewTrack.findViewById(R.id.create_music_edit)).setHint("输入新学习法名称");
		}
		sureCreateTrackBtn=(Button) createNewTrack.findViewById(R.id.create_study_sure_btn);
		sureCreateTrackBtn.setOnClickListener(mOnClickListener);
		createTrackName=(EditText) createNewTrack.findViewById(R.id.create_music_edit);
		// closePop nulls the window, so each show after a close builds a new PopupWindow around
		// the same content view.
		if (newcreatePop == null) {
			newcreatePop=new PopupWindow(createNewTrack,RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,true);
			drawable =getResources().getDrawable(R.drawable.pop_shape);
			newcreatePop.setBackgroundDrawable(drawable);
			newcreatePop.setOnDismissListener(mOnDismissListener);
			newcreatePop.setAnimationStyle(R.style.AnimationPreview);
		}
		// Dims the activity window while the popup is up; closePop restores it to 1.
		backgroundAlpha(0.4f);
		newcreatePop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	private void closePop(){
		if (newcreatePop != null) {
			newcreatePop.dismiss();
			// Nulling the field lets the next showPop build a fresh window. Closing by outside
			// touch also reaches here through the dismiss listener, so the alpha is restored
			// either way.
			newcreatePop=null;
		}
		backgroundAlpha(1f);
	}

	private PopupWindow.OnDismissListener  mOnDismissListener=new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			closePop();
		}
	};

	public void backgroundAlpha(float bgAlpha)
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Alpha of the whole activity window: 0.4 dims it and 1 makes it fully opaque.
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * First step of the study-method chain. The trimmed title is posted, and on success the
	 * results string is kept as the new method id before the ids are added. On failure a toast is
	 * shown and the popup stays open.
	 */
	private void createMethods(String musicId){
		Map<String, String>  map = new HashMap<String, String>();
		map.put("title", createTrackName.getText().toString().trim());
		HttpUtils.doPost(context, HttpUrl.URL_CREATE_STUDYMETHODS, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String jsonStr) {
				if (jsonStr != null) {
					try {

						Log.i("asd", "创建学习法" + jsonStr);

						ActionJSONResult jsonResult = gson.fromJson(jsonStr, ActionJSONResult.class);
						if (jsonResult != null && jsonResult.getStatus().equals("success")) {
							ToastUtils.showToast(context, "创建成功", 2000);
							newMethodsId=jsonResult.getResults();
							addMusice(musicId);
						}else {
							ToastUtils.showToast(context, "创建失败", 2000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("asd", "创建曲目列表解析错误");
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
	 * Shows or hides the check boxes on every row. It also sets the title text that other methods
	 * read as the mode flag, toggles the count bar, and sets the list's bottom margin to
	 * dp_one_hundred while the bar shows and to 0 otherwise.
	 */
	private  void allShowCheck(boolean isShow){
		if (views != null) {
			for (int i = 0; i < views.size(); i++) {
				views.get(i).showCheck(isShow);
			}
		}
		if (isShow) {
			titleRight.setText("取消");
			checkInfo.setVisibility(View.VISIBLE);
			layoutParams.setMargins(0,0,0,getResources().getDimensionPixelSize(R.dimen.dp_one_hundred));
		}else {
			titleRight.setText("批量管理");
			checkInfo.setVisibility(View.GONE);
			layoutParams.setMargins(0,0,0,0);
		}
		repaetScrollview.setLayoutParams(layoutParams);
	}

	



}
