/*
 * Hosts the main screen: four bottom radio buttons swap tab fragments in one container, and a
 * centre play button mirrors the playback state from the inherited myBinder. onCreate sets up the
 * status bar, layout, views and home fragment, then queues an update check one second later
 * through the handler; confirming its dialog starts a DownloadManager download. Each onResume
 * refreshes the play button and posts a sign-in request, and each onStop saves the current
 * playback position and item to the local database. currentFragment records which tab is shown so
 * the next switch can hide it.
 */
package com.study.listenreading;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.base.BaseFragmentActivity;
import com.study.listenreading.bean.BeingPlayVo;
import com.study.listenreading.bean.HistoryInfoVo;
import com.study.listenreading.bean.SystemUpdate;
import com.study.listenreading.fragment.HomePageFragment;
import com.study.listenreading.fragment.MoreCateFragment;
import com.study.listenreading.fragment.PersonCenterFragment;
import com.study.listenreading.fragment.ReadListActivity;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.AppUtils;
import com.study.listenreading.utils.FileUtils;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class Main2Activity extends BaseFragmentActivity {

	private RadioButton mainPage;
	private RadioButton buttonCate;
	private RadioButton personBtn;
	private RadioButton buttonList;
    private RelativeLayout playBtn;
    private ImageView startPlay;
    private CircleImageView playImg;
    /**
     * Scale animation loaded once in inItView and reused each time playback is found running.
     */
    private Animation animation;

    private Fragment homePageFragment;
    /**
     * Tracks the fragment currently shown in the content container; addOrShowFragment hides it
     * before showing another tab.
     */
    private Fragment currentFragment;
    private Fragment moreCateFragment;//更多专辑
    private Fragment readListFragment;//阅读清单
    private Fragment personCenterFragment;//个人中心
    
    private DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue for the latest update download; it is only stored
     * here.
     */
    private long downId;//下载任务标识
    
    /**
     * Assigned this activity in onCreate, so it points at the most recently created instance.
     */
    public static Main2Activity instanll = null;
    public static final int RE_UPDATE = 1004;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanll = this;
        mImmersionBar
                .statusBarColor(R.color.login_error_tip_color)
                .statusBarDarkFont(true, 0.2f).init();
        setContentView(R.layout.activity_main2);
        inIt();
    }

    private void inIt(){
    	inItView();
    	inItData();
    }
    
    private void inItView(){
    	buttonCate=(RadioButton) findViewById(R.id.main_bottom_cate);
    	mainPage=(RadioButton) findViewById(R.id.main_bottom_home);
    	personBtn=(RadioButton) findViewById(R.id.main_bottom_my);
    	buttonList =(RadioButton) findViewById(R.id.main_bottom_list);
    	playBtn=(RelativeLayout) findViewById(R.id.main_play_btn);
    	startPlay=(ImageView) findViewById(R.id.play_main_state);
    	playImg=(CircleImageView) findViewById(R.id.main_playimg);
    	// Pulling the category button and the play button to the front of the z-order keeps them
    	// drawn above their siblings.
    	LinearLayout layout=(LinearLayout) findViewById(R.id.content_layout);
    	layout.bringChildToFront(buttonCate);
        animation= AnimationUtils.loadAnimation(this,R.anim.main_play_scale);
        // A linear interpolator keeps the looping scale at a steady rate instead of easing at each
        // end.
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
    	mainPage.setOnClickListener(mOnClickListener);
    	buttonCate.setOnClickListener(mOnClickListener);
    	personBtn.setOnClickListener(mOnClickListener);
    	buttonList.setOnClickListener(mOnClickListener);
    	playBtn.setOnClickListener(mOnClickListener);
    	playBtn.bringToFront();
		initHomePageFragment();
    }
    
    private void inItData(){
    	// Ensures the download folder exists, taken from the "downurl" preference with a fixed
    	// default path.
    	FileUtils.makeDirectoryIfAbsent(preferences.getString("downurl", "/ngsw/audio/"));
    	PostUpdate();
    }
    
    private void PostUpdate(){
    	// The update check runs one second after startup, on the handler's RE_UPDATE case.
    	handler.sendEmptyMessageDelayed(RE_UPDATE, 1000);
    }
    
	/***
	 * 初始化首页
	 */
	private void initHomePageFragment() {
		// Looking the fragment up by tag first reuses an instance the FragmentManager already
		// holds instead of adding a second copy.
		homePageFragment = getSupportFragmentManager().findFragmentByTag(
				"main_home_page");
		if (homePageFragment == null) {
			homePageFragment = new HomePageFragment();
		}
		if (!homePageFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_layout, homePageFragment, "main_home_page")
					.commit();
			// currentFragment is set only when the fragment is added here; if it was already
			// added, it stays null until the first tab click, and addOrShowFragment then shows the
			// fragment without hiding anything.
			currentFragment = homePageFragment;
		}
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		// myBinder can still be null before the playback service is bound, so the play button is
		// left untouched then.
		if (myBinder != null) {
			setAnimarion();
			loadPlayImg();
		}
		// A sign-in request is posted on every resume, not once per launch.
		singIn();
	}

    /***
     * 设置播放按钮动画
     */
    private void setAnimarion(){
		if (myBinder.getPlayState()){
			startPlay.setVisibility(View.GONE);
            playImg.startAnimation(animation);
            }else{
                playImg.clearAnimation();
                startPlay.setVisibility(View.VISIBLE);
            }
    }
    
    /***
     * 加载播放照片
     */
    private void loadPlayImg(){
		// The view's tag holds the last image loaded into it, so the same image is not loaded
		// again on each resume; a null tag always triggers a load.
		if (myBinder.getPlayImg() != null
				&& (playImg.getTag() == null || !myBinder.getPlayImg().equals(
						playImg.getTag()))) {
			TilmImgLoaderUtil.displayImage(context, myBinder.getPlayImg(), playImg,
					TilmImgLoaderUtil.getOptionsMainMusic());
			playImg.setTag(myBinder.getPlayImg());
		}
    }
    
    /***
     * 签到
     */
    private void singIn(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("sourceType", "listen");
		HttpUtils.doPostNoReturn(context, HttpUrl.URL_USERADDSIGN, map);
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_bottom_home:
				clickToMain();
				break;
			case R.id.main_bottom_cate:
				clickToCate();
				break;
			case R.id.main_bottom_list:
				clickToList();
				break;
			case R.id.main_bottom_my:
				clickToPerson();
				break;
			case R.id.main_play_btn:
				JumpUtils.startPlayActivity(context);
				break;

			default:
				break;
			}
		}
	};
	
	/***
	 * 点击主页
	 */
	private void clickToMain(){
		FragmentManager manager=getSupportFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		homePageFragment=manager.findFragmentByTag("main_home_page");
		if(homePageFragment==null){
			homePageFragment=new HomePageFragment();
		}
		// Every tab uses the same find-by-tag, create-if-missing, then addOrShowFragment pattern;
		// the tag passed here must match the one looked up above.
		addOrShowFragment(transaction, homePageFragment, "main_home_page");
	}

	/***
	 * 点击分类
	 */
	private void clickToCate(){
		FragmentManager manager=getSupportFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		moreCateFragment=manager.findFragmentByTag("moreCate");
		if(moreCateFragment==null){
			moreCateFragment=new MoreCateFragment();
		}
		addOrShowFragment(transaction, moreCateFragment, "moreCate");
	}
	
	/***
	 * 点击阅读清单
	 */
	private void clickToList(){
		FragmentManager manager=getSupportFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		readListFragment = manager.findFragmentByTag("main_list_fragment");
		if(readListFragment==null){
			readListFragment =new ReadListActivity();
		}
		addOrShowFragment(transaction, readListFragment, "main_list_fragment");
	}
	
	/***
	 * 点击个人中心
	 */
	private void clickToPerson(){
		FragmentManager manager=getSupportFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		personCenterFragment=manager.findFragmentByTag("personBtn");
		if(personCenterFragment==null){
			personCenterFragment=new PersonCenterFragment();
		}
		addOrShowFragment(transaction, personCenterFragment, "personBtn");
	}

	/**
	 * 预定义隐藏和添加fragment
	 *
	 */
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment, String tag) {
		// Clicking the tab already shown changes nothing, and the transaction is never committed.
		if (currentFragment != fragment) {
			if (currentFragment != null) {
				transaction.hide(currentFragment);
			}
			// The first visit adds the fragment under its tag; later visits only show it again, so
			// each tab keeps its state while hidden.
			if (!fragment.isAdded()) {
				transaction.add(R.id.content_layout, fragment, tag)
						.commit();
			} else {
				transaction.show(fragment).commit();
			}
			currentFragment = fragment;
		}
	}
    
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onStop() {
		if(myBinder!=null){
		try {
			// The position, episode and duration are narrowed from long to int for HistoryInfoVo.
			myBinder.historyRecord();
			HistoryInfoVo historyInfoVo=new HistoryInfoVo("", (int)myBinder.getCurrentPosition(), myBinder.getSeveral(), (int)myBinder.getDuration(), "", "");
			DbUtils db = DbUtils.create(context, "listenreading_db");
			// Deleting all rows before saving keeps exactly one history record and one
			// current-play record in the database.
			db.deleteAll(HistoryInfoVo.class);
			db.save(historyInfoVo);
			// The play item is replaced only when one exists, so an earlier saved item survives if
			// the binder has none.
			if (myBinder.getPlayVo() != null) {
				db.deleteAll(BeingPlayVo.class);
				db.save(myBinder.getPlayVo());
			}
		} catch (DbException e) {
			// A database failure is printed and skipped, so super.onStop still runs.
			e.printStackTrace();
		}
		}
		
		super.onStop();
	}
	
	private long fristClick = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// A second Back within 2000 ms finishes the activity; for example, presses at 10,000
			// ms and 11,500 ms differ by 1,500 ms, so the app exits.
			if (currentTime - fristClick < 2000) {
				finish();
				
			} else {
				fristClick = currentTime;
				ToastUtils.show(context, "再按一次退出");
				// The first press only stores its time and shows the toast; it returns without
				// calling super, so the activity stays open.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RE_UPDATE:
				ToolUtils.ReUpdate(context, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// ToolUtils.update is read only when the user confirms, and clickUpdate
						// ignores it when it is null.
						clickUpdate(ToolUtils.update);
					}
				});
				break;

			default:
				break;
			}
		}
	};


	/***
	 * 点击更新
	 */
	private void clickUpdate(SystemUpdate systemUpdate){
		if(systemUpdate!=null){
		// The download starts only when the remote version code is strictly greater than the
		// installed one, so an equal or older build does nothing.
		if(systemUpdate.getVersionCode()>AppUtils.getVersionCode(context)){
			downloadManager= (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(systemUpdate.getPath()));
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "pumpkin_listenning.apk");
			request.setTitle(AppUtils.getAppName(context));
			// 后设的目标生效：安装包以 .apk 名存在应用的 Download 目录下
			request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "pumpkin_listenning.apk");
			request.setDescription(AppUtils.getAppName(context)+"正在下载");
			downId = downloadManager.enqueue(request);
         }
		}
	}
    
}
