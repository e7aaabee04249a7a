/*
 * Shows the daily recommendations screen: days of audio items, cached in a local database for
 * offline display, then refreshed and paged from the server. Start-up posts POST_DATA to the
 * handler, and InitDate fills the list from cached rows before starting a thread that sends the
 * page request. AnalyticalData merges the response into recommendedDailyBeans and, for page 0,
 * rewrites the cache. Pull-down restarts at page 0, and bottom scroll requests the next page,
 * guarded by isLock; loadFailed steps page back when a locked request fails. Buttons play all days
 * in order, play one item or open the player.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.study.listenreading.R;
import com.study.listenreading.adapter.RecommendTodayAdapter;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.OffDownVo;
import com.study.listenreading.bean.RecommDailyVo;
import com.study.listenreading.bean.RecommenVo;
import com.study.listenreading.bean.Value;
import com.study.listenreading.dao.ClsRemDBService;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.view.MyListView;
import com.study.listenreading.view.PullToRefreshViewNoFooter;
import com.study.listenreading.view.ScrollBottomScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐日报的界面
 */
public class RcdedDailyActivity extends BaseActivity {

    /**
     * Message codes for the handler: SCROLL smooth-scrolls to the top, and POST_DATA runs
     * InitDate.
     */
    private static final int SCROLL = 1001;// 滚动
    private static final int POST_DATA = 1002;// 获取数据
    /**
     * Days shown by the adapter. It starts with the cached rows, is replaced by the network's
     * first page, then grows with each later page.
     */
    private List<RecommDailyVo> recommendedDailyBeans;//所有日期数据
    public static List<OffDownVo> recordBeans;
    /**
     * Page number sent as currentPage; 0 is the first request and the only one that rewrites the
     * cache.
     */
    private int page = 0;
    /**
     * True only while a bottom-scroll page request is in flight. It blocks further bottom-scroll
     * requests and tells the failure paths that page was advanced and must be stepped back.
     * Pull-down refresh does not set it.
     */
    private boolean isLock = false;
    /**
     * InitDate assigns a fresh instance before any response, so the null check in iAllHear passes
     * with cached days alone.
     */
    private RecommenVo recommenVo;
    /**
     * Flat list of every Value across the days loaded from the network; it is reset at the start
     * and on each refresh.
     */
    private List<Value> value;

    private TextView i_want_to_hear;//我要想听
    private TextView resultTipTv;//结果tip

    private ScrollBottomScrollView recommend_scroll;//滑动条
    private MyListView recommend_listview;//推荐日报内容
    private PullToRefreshViewNoFooter mPullToRefreshView;// 下拉刷新
    private View nonet_main;//没有网络界面

    private RecommendTodayAdapter adapter;//适配器
    protected ClsRemDBService clsRemDBService;

    /**
     * Created on the main thread, so both messages are handled there.
     */
    private Handler handler = new Handler() {//滚动和加载数据消息
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL:
                    recommend_scroll.smoothScrollTo(0, 0);
                    break;
                case POST_DATA:
                    InitDate();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommended_daily);
        Init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are redrawn each time the activity returns to the foreground.
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();  //刷新列表
        }
    }

    private void Init() {
        InitView();
        ImmersionBar.with(this).statusBarColor(R.color.login_error_tip_color).init(); //沉浸式效果
        // Posting the message defers InitDate to a later turn of the main loop, after onCreate has
        // returned.
        handler.sendEmptyMessage(POST_DATA);
    }

    /**
     * 初始化控件信息
     */
    private void InitView() {
        nonet_main = findViewById(R.id.nonet_main);
        resultTipTv = (TextView) findViewById(R.id.resultTipTv);
        i_want_to_hear = (TextView) findViewById(R.id.i_want_to_hear);
        recommend_listview = (MyListView) findViewById(R.id.recommend_listview);
        recommend_scroll = (ScrollBottomScrollView) findViewById(R.id.recommend_scroll);
        mPullToRefreshView = (PullToRefreshViewNoFooter) findViewById(R.id.recommend_pulltorefreshview);
        resultTipTv.setVisibility(View.GONE);
        findViewById(R.id.red_titlelayout_right).setVisibility(View.VISIBLE); // 播放图标
        findViewById(R.id.red_titlelayout_back).setVisibility(View.VISIBLE); //返回
        ((TextView) findViewById(R.id.red_titlelayout_title)).setText(R.string.recommended_daily); //标题名称

        i_want_to_hear.setOnClickListener(mOnClickListener);
        recommend_scroll.setScrollBottomListener(mscrollBottomListener);
        findViewById(R.id.red_titlelayout_title).setOnClickListener(mOnClickListener);
        findViewById(R.id.red_titlelayout_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.red_titlelayout_right).setOnClickListener(mOnClickListener);
        mPullToRefreshView.onHeaderRefreshComplete(context);
        mPullToRefreshView.setOnHeaderRefreshListener(mOnHeaderRefreshListener);
    }
    private void InitDate() {
        recommenVo = new RecommenVo();
        // Without a network only the visible views change: the cache is still read and the request
        // thread still started.
        if (GetNetState()) {
            this.startProgress();
            nonet_main.setVisibility(View.GONE);
            i_want_to_hear.setVisibility(View.VISIBLE);
        } else {
            nonet_main.setVisibility(View.VISIBLE);
            i_want_to_hear.setVisibility(View.GONE);
        }
        clsRemDBService = new ClsRemDBService(context);
        // When findAll returns null, JsonOff substitutes an empty list.
        recommendedDailyBeans=clsRemDBService.findAll();
        JsonOff();
        new Thread(runnable).start();
    }

    /**
     * 离线下载读取数据库
     */
    private void JsonOff() {
        if (recommendedDailyBeans != null) {
            for (int i = 0; i <recommendedDailyBeans.size(); i++) {
                // Each cached row stores its day's items as a JSON array in jsondata. It is parsed
                // back into the row's value list, the reverse of what AnalyticalData writes.
                List<Value> values=gson.fromJson(recommendedDailyBeans.get(i).getJsondata(), new TypeToken<List<Value>>(){}.getType());
                recommendedDailyBeans.get(i).setValue(values);
            }
            SetAdapter();
            stopProgressDialog();
        }
        // The cached rows stay in the field, so they can be played until the network's first page
        // replaces them (AnalyticalData empties the list at page 0).
        if (recommendedDailyBeans == null)
            recommendedDailyBeans = new ArrayList<>();
        value = new ArrayList<>();
    }

    private void LoadData() {
        // Runs on the thread started from runnable; only the page number is sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage", page);
        HttpUtils.doPost(RcdedDailyActivity.this, HttpUrl.RECOMMEND_DAILY, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                try {
                    AnalyticalData(data);
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                }catch (Exception e){
                    // 解析失败：与请求失败一样
                    loadFailed();
                }
                // Cleared after success and after parse failures alike, once loadFailed has read
                // it.
                isLock = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadFailed();
                isLock = false;
            }
        });
    }

    /**
     * 没拿到的这一页，下次滑到底部再请求；收起下拉头和进度框
     */
    private void loadFailed() {
        // Only a bottom-scroll request advanced page, so only then is it stepped back. For
        // example, a failure while fetching page 2 leaves page 1, and the next bottom scroll asks
        // for page 2 again.
        if (isLock)
            page--;
        mPullToRefreshView.onHeaderRefreshComplete(context);
        stopProgressDialog();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LoadData();
        }
    };

    /**
     * 解析数据
     */
    private void AnalyticalData(String data) {
        if (data != null) {
            Log.i("asd", "每日推荐：" + data);
            ActionJSONResult jsonResult = gson.fromJson(data, ActionJSONResult.class);
            if (jsonResult.getStatus().equals("success")) {
                recommenVo = new Gson().fromJson(jsonResult.getResults(), new TypeToken<RecommenVo>() {
                }.getType());
                // Every day's items are also appended to the flat value list, in day order.
                for (int i = 0; i < recommenVo.getDatamap().size(); i++) {
                    value.addAll(recommenVo.getDatamap().get(i).getValue());
                }
                if (recommenVo != null) {
                    // Page 0 replaces whatever is listed, cached rows included; later pages append
                    // their days.
                    if (page == 0)
                        recommendedDailyBeans.clear();// 第一页替换缓存的日期
                    recommendedDailyBeans.addAll(recommenVo.getDatamap());
                }
            }else if(jsonResult.getStatus().equals("fail")){
                // Same step-back rule as loadFailed; the tip view is shown with whatever text it
                // last held.
                if (isLock)
                    page--;
                stopProgressDialog();  //停止进度条
                resultTipTv.setVisibility(View.VISIBLE);
            }
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            //刚进来获取数据时
            if(page==0&&recommendedDailyBeans!=null&&recommendedDailyBeans.size()>0){
                clsRemDBService.removeAll();
                for (int i = 0; i < recommendedDailyBeans.size(); i++) {
                    recommendedDailyBeans.get(i).setJsondata(gson.toJson(recommendedDailyBeans.get(i).getValue()));
                }
                clsRemDBService.saveAll(recommendedDailyBeans);
            }
            SetAdapter();
        }
    }

    /**
     * 设置适配器
     */
    private void SetAdapter() {
        // The adapter is created once; later calls hand it the current list, which after a refresh
        // is a new list object.
        if (adapter == null) {
            adapter = new RecommendTodayAdapter(this, recommendedDailyBeans);
            recommend_listview.setAdapter(adapter);
        } else {
            adapter.setNotifyDataSetChanged(recommendedDailyBeans);
        }
        // Success, fail-status and cached loads end here, which closes the pull-down header and
        // the progress dialog.
        mPullToRefreshView.onHeaderRefreshComplete(context);
        stopProgressDialog();
    }

    /**
     * 单击事件
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.i_want_to_hear://全部想听
                    // Records a Umeng analytics event for this button before acting.
                    MobclickAgent.onEvent(context, "20170415_03_02");
                    iAllHear();
                    break;
                case R.id.red_titlelayout_back://返回
                    MobclickAgent.onEvent(context, "20170415_03_00");
                    finish();
                    break;
                case R.id.red_titlelayout_title://回到顶部
                    // Scrolling to the top is posted through the SCROLL message with a 200 ms
                    // delay.
                    handler.sendEmptyMessageDelayed(SCROLL, 200);
                    break;
                case R.id.red_titlelayout_right://跳转播放页面
                    JumpUtils.startPlayActivity(context);
                    break;
                default:
                    break;
            }
        }

        /**
         * 全部想听
         */
        private void iAllHear() {
            // Needs at least one day. The play list is cleared and refilled with every item of
            // every day in order, then the first day's first item is posted and selected. For
            // example, two days of 3 and 4 items queue 7 entries.
            if (recommenVo != null&&recommendedDailyBeans.size()>0) {
                if (recommendedDailyBeans!= null&&myBinder!=null) {
                    myBinder.resetPlayList(); //清空队列
                    for (int j = 0; j < recommendedDailyBeans.size(); j++) {
                        for (int i = 0; i < recommendedDailyBeans.get(j).getValue().size(); i++) {
                            myBinder.setPlayList(Value.changeMedioVo(recommendedDailyBeans.get(j).getValue().get(i)));
                        }
                    }
                    myBinder.postUrl(recommendedDailyBeans.get(0).getValue().get(0).getAudioId() + "");//音频编号
                    myBinder.setSeveralToPlay(recommendedDailyBeans.get(0).getValue().get(0).getAudioId() + "");//音频编号
                    JumpUtils.startPlayActivity(context);
                }else{
                    ToastUtils.showToast(context,"未能成功播放，请重启听读馆",3000);
                }
            }else{
                ToastUtils.showToast(context,"播放失败",2000);
            }
        }
    };

    /**
     * 下拉刷新的监听
     */
    protected PullToRefreshViewNoFooter.OnHeaderRefreshListener mOnHeaderRefreshListener = new PullToRefreshViewNoFooter.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshViewNoFooter view) {
            // Without a network the refresh only closes the header. Otherwise paging and both
            // lists start over from page 0.
            if (GetNetState()) {
                // Both lists are replaced rather than cleared and page is reset, so the page-0
                // response rebuilds the list and rewrites the cache.
                page = 0;
                recommendedDailyBeans = new ArrayList<RecommDailyVo>();
                value = new ArrayList<Value>();
                new Thread(runnable).start();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                mPullToRefreshView.onHeaderRefreshComplete(context);
            }
        }
    };
    /**
     * 滑动到底部的监听
     */
    private ScrollBottomScrollView.ScrollBottomListener mscrollBottomListener = new ScrollBottomScrollView.ScrollBottomListener() {

        @Override
        public void scrollBottom() {
            if (GetNetState()) {
                if (recommenVo != null && recommenVo.getPageVo() != null
                        && page < recommenVo.getPageVo().getTotalPage()) {
                    if (!isLock) {
                        isLock = true;
                        page++;
                        new Thread(runnable).start();
                        if (adapter != null) {
                            adapter.notifyDataSetInvalidated();
                        }
                    }
                    resultTipTv.setText(R.string.strive_loading);
                    resultTipTv.setVisibility(View.VISIBLE);
                } else {
                    resultTipTv.setText(R.string.I_have_the_bottom_line);
                    resultTipTv.setVisibility(View.VISIBLE);
                }
            } else {
                resultTipTv.setText(R.string.not_net);
                resultTipTv.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * 单文件播放
     */
    public void playSinge(int day, int postion) {
        // Only the day index is range-checked; position picks the item within that day, and the
        // base activity's playSingle is called with true.
        if (myBinder != null&& day<recommendedDailyBeans.size()&&day>=0) {
            playSingle(Value.changeMedioVo(recommendedDailyBeans.get(day).getValue().get(postion)),true);
        }
    }
    public String getPlayId(){
        // Returns an empty string when the player binder is not bound.
        return myBinder != null?myBinder.getPlayId():"";
    }
}
