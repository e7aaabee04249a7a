/*
 * Shows a bottom-anchored popup offering collect, download, share and delete actions, and posts a
 * collect request for an audio id. The constructor inflates the layout once and sets the size,
 * focus, background and a dismiss hook. The caller then registers one click listener with
 * setListener and calls show, which dims the activity before showing the popup. Closing, whether
 * through popupDismiss or the window's own dismissal, restores full opacity.
 */
package com.study.listenreading.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.study.listenreading.R;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 更多操作弹出界面收藏  下载  分享  声音(删除)
 * 
 * 
 */
public class MoreOperationsPopWindow extends PopupWindow {

	/**弹出布局*/
	private View moreOperationView;
	/**收藏按钮*/
	private LinearLayout collection;
	/**下载按钮*/
	private LinearLayout down;
	/**分享按钮*/
	private LinearLayout share;
	/**删除按钮*/
	private LinearLayout delete;
	private Activity context;
	/**
	 * The activity is kept both for inflating the layout and for changing its window alpha in show
	 * and popupDismiss.
	 */
	public MoreOperationsPopWindow(Activity activity) {
		this.context = activity;
		inItView();
	}

	@SuppressLint("NewApi")
	private void inItView() {
		if(moreOperationView ==null){
			moreOperationView = LinearLayout.inflate(context, R.layout.more_operations, null);
			collection = (LinearLayout) moreOperationView.findViewById(R.id.track_collection);
			down = (LinearLayout) moreOperationView.findViewById(R.id.track_down);
			share = (LinearLayout) moreOperationView.findViewById(R.id.track_share);
			delete = (LinearLayout) moreOperationView.findViewById(R.id.track_delete);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(moreOperationView);
			// Being focusable and having a background drawable lets a back press or an outside
			// touch close the popup, which in turn runs the dismiss hook.
			setFocusable(true);
			Drawable drawable = context.getResources().getDrawable(R.drawable.pop_shape);
			setBackgroundDrawable(drawable);
			//关闭事件
			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					popupDismiss();
				}
			});
		}

	}

	/**设置点击监听器*/
	public void setListener(View.OnClickListener mOnClickListener){
		// One listener serves all five views, including cancel, so the caller must tell them apart
		// by view id. It must be called after the constructor, because it uses the views found by
		// inItView.
		moreOperationView.findViewById(R.id.cancel).setOnClickListener(mOnClickListener);
        collection.setOnClickListener(mOnClickListener);
        down.setOnClickListener(mOnClickListener);
        share.setOnClickListener(mOnClickListener);
        delete.setOnClickListener(mOnClickListener);
	}

	/**显示*/
	public void show(View v){
		// Dims the host to 60% opacity; it stays dimmed until popupDismiss sets it back to 1.0.
		ToolUtils.backgroundAlpha(context, (float) 0.6);
		showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**弹出框关闭*/
	public void popupDismiss(){
		if(this != null){
			this.dismiss();
			ToolUtils.backgroundAlpha(context, (float) 1.0);
		}
	}

	/**提交收藏*/
	public void postIsCollection(String playId){
		// The play id is sent as audioId. The reply is parsed as an ActionJSONResult and its
		// message is shown as a toast; a null reply is skipped, and a parse error is only logged.
		Map<String, String> map = new HashMap<String, String>();
		map.put("audioId", playId);
		HttpUtils.doPost(context, HttpUrl.URL_COLLECTION, map,new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				if(result !=null){
					try {
						Log.i("asd","收藏："+ result);
						ActionJSONResult jsonResult = new Gson().fromJson(result, ActionJSONResult.class);
						if(jsonResult !=null){
							ToastUtils.show(context, jsonResult.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("asd", "收藏解析失败");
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
