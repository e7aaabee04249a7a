/*
 * Shows a bottom popup of two WeChat share targets and, when one is tapped, builds web-page
 * content for WechatShareManager from what a subclass last passed in. onCreate builds the
 * label-to-icon map and key list once; showSharePop stores the share type and texts in fields and
 * shows the window; the click listener reads those fields, shares, then closes the popup, and the
 * dismiss listener undoes the dimming.
 */
package com.study.listenreading.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.study.listenreading.R;
import com.study.listenreading.adapter.ShareAdapter;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.utils.UserUtils;
import com.study.listenreading.utils.WechatShareManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:分享基类
 */
public class BaseShareActivity extends BaseActivity {
	protected WechatShareManager mShareManager; // 分享管理器
	private GridView shareGridView;
	private ShareAdapter shareAdapter;
	protected Map<String, String> sharemap;
	protected List<String> keyList;
	private PopupWindow sharePop;
	private View shareView;
	/**
	 * title, intro, mid and Type hold the latest showSharePop arguments and are read only at click
	 * time, so a click shares the most recently requested content.
	 */
	private String title;
	private String intro;
	private String mid;
	private int Type;
	/**
	 * Subclasses pass one of these as ShareType to choose the message built in wxShard.
	 */
	protected final int SHARE_METHODS = 1001; // 学习计划
	protected final int SHARE_SINGLE = 1002; // 单次学习
	protected final int SHARE_AUTHODS = 1003; // 语音书

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inItShareInfo();
	}

	protected void inItShareInfo() {
		mShareManager = WechatShareManager.getInstance(context);
		sharemap = new HashMap<String, String>();
		keyList = new ArrayList<String>();
		sharemap.put("微信好友", R.drawable.wxfriend_icon + "");
		sharemap.put("朋友圈", R.drawable.wxcircal_icon + "");
		// HashMap iteration order is unspecified, so the grid order need not follow the put order;
		// clicks look labels up by position in this same list.
		for (Map.Entry<String, String> entry : sharemap.entrySet()) {
			keyList.add(entry.getKey() + "");
		}
	}

	@SuppressLint("NewApi")
	protected void showSharePop(int ShareType, String resname, String intro, String hid) {
		this.Type = ShareType;
		this.title = resname;
		this.intro = intro;
		this.mid = hid;
		// The content view and its grid are inflated once and reused; only the window is rebuilt
		// after closePop clears it.
		if (shareView == null) {
			shareView = LinearLayout.inflate(context, R.layout.share_layout, null);
			shareGridView = (GridView) shareView.findViewById(R.id.share_grid);
			shareAdapter = new ShareAdapter(context, sharemap, keyList);
			shareGridView.setAdapter(shareAdapter);
			shareGridView.setOnItemClickListener(shareOnItemClickListener);
		}
		if (sharePop == null) {
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the window
			// focusable.
			sharePop = new PopupWindow(shareView, -1, -2, true);
			drawable = getResources().getDrawable(R.drawable.pop_shape);
			sharePop.setBackgroundDrawable(drawable);
			sharePop.setOnDismissListener(mOnDismissListener);
		}
		// Dims the activity to 0.4 alpha while the popup shows; mOnDismissListener restores 1.0.
		ToolUtils.backgroundAlpha(BaseShareActivity.this, 0.4f);
		sharePop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	protected void closePop() {
		if (sharePop != null) {
			sharePop.dismiss();
			sharePop = null;
		}
	}

	private AdapterView.OnItemClickListener shareOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (keyList.get(position).equals("朋友圈")) {
				wxShard(1);
			} else if (keyList.get(position).equals("微信好友")) {
				wxShard(0);
			}
			closePop();
		}

		/**
		 * 分享
		 * 
		 * @param shareType
		 *            分享目标：0 微信好友，1 朋友圈
		 */
		private void wxShard(int shareType) {
			WechatShareManager.ShareContentWebpage contentText = null;
			// SHARE_METHODS and SHARE_AUTHODS use the same link and icons and differ only in the
			// description; SHARE_SINGLE appends mid as the audioId parameter, so mid "42" ends the
			// link with audioId=42.
			switch (Type) {
			case SHARE_METHODS: // 学习计划
				String userName = UserUtils.getUserNameInNgsw(context, "");
				contentText = mShareManager.getShareContentWebpag(userName + "邀请你来和我一起学习吧！", userName + "邀请你参加"
						+ "“" + title + "”" + "7天学习计划", "http://share.example/ngsw/listen/index?ADTAG=wx.hjy", R.drawable.wx_sharp_methods_icon,
						"http://share.example/ngsw/upload/article/20170920/20170920112044_389.png"); // 分享编码方法图标和网页地址;
				break;
			case SHARE_SINGLE: // 单次学习
				contentText = mShareManager.getShareContentWebpag(title, intro, "http://share.example/ngsw/listen/index?ADTAG=wx.hjy&audioId=" + mid,
						R.drawable.wx_share_play, "http://share.example/ngsw/upload/article/20170920/20170920112012_186.jpg"); // 分享编码方法图标和网页地址;
				break;
			case SHARE_AUTHODS: // 语音书
				// Any stored value other than "女" picks "他".
				String  pronoun = UserUtils.getUserSex(context, "").equals("女")?"她":"他";
				String userName2 = UserUtils.getUserNameInNgsw(context, "");
				contentText = mShareManager.getShareContentWebpag(userName2 + "邀请你来和我一起学习吧！", userName2 + "邀请你参加"
						+ pronoun + "的学习计划", "http://share.example/ngsw/listen/index?ADTAG=wx.hjy", R.drawable.wx_sharp_methods_icon,
						"http://share.example/ngsw/upload/article/20170920/20170920112044_389.png"); // 分享编码方法图标和网页地址;
				break;
			default:
				break;
			}
			mShareManager.shareWebPage(contentText, shareType);
		}
	};

	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Runs whatever dismissed the popup, so the dimming set in showSharePop is undone
			// here.
			closePop();
			ToolUtils.backgroundAlpha(BaseShareActivity.this, 1.0f);
		}
	};
}
