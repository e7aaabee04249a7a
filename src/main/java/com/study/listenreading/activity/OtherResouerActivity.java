/*
 * Shows one category's resources as a grid that pages in 30 at a time from the server, with
 * pull-down to reload and scroll-to-bottom to fetch the next page. Each load goes through
 * PostResourceData. Its response either appends the page to the accumulated cateInfoVos and the
 * grid adapter, or, on failure, puts an error tip on the empty-state view. The bottom-scroll
 * listener advances page and sets isLock, and the response callbacks clear it. Tapping an item
 * hands that single resource to the player binder and opens the play screen.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.study.listenreading.R;
import com.study.listenreading.adapter.MainHomeResourceAdapter;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.MainCateInfoVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.view.MyGridView;
import com.study.listenreading.view.PullDownElasticImp;
import com.study.listenreading.view.PullDownScrollView;
import com.study.listenreading.view.ScrollBottomScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * 更多分类下面的其他资源
 */

public class OtherResouerActivity extends BaseActivity{

    private PullDownScrollView category_downscroll;//上拉下拉父控件
    private ScrollBottomScrollView category_scrollview;
    private MyGridView category_gridview;
    private View no_more;
    private TextView resultTipTv;
    /**
     * Zero-based page index sent as currentPage: 0 is the first page. Pull-down refresh resets it,
     * and setTip steps it back when a later page fails.
     */
    private int page = 0;
    /**
     * Set while a bottom-scroll page request is in flight, so repeated bottom events send no
     * further requests; both response callbacks clear it.
     */
    private boolean isLock = false;

    /**
     * Holds every item loaded so far plus the newest page info. Null means nothing has loaded,
     * which setTip and the bottom-scroll listener both test.
     */
    private MainCateInfoVo cateInfoVos;//分类下所有数据
    private MainHomeResourceAdapter adapterResource;
    private LinearLayout nothing_layout;//点击事件
    private ImageView nothing_img;//图片
    private TextView nothing_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_resouer);
        inIt();
    }

    private void inIt() {
        inItView();
        inItData();
    }

    /**
     * 初始化控件
     */
    private void inItView() {
        findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_layout_title)).setText(getIntent().getStringExtra("catename"));

        no_more = findViewById(R.id.no_more);
        resultTipTv = (TextView) no_more.findViewById(R.id.resultTipTv);
        nothing_layout = (LinearLayout)findViewById(R.id.nothing_layout);
        // Retry stays off until a failure with nothing loaded turns it on in setTip, so taps
        // during the initial load send no second request.
        nothing_layout.setEnabled(false);
        nothing_img = (ImageView)findViewById(R.id.nothing_img);
        nothing_load = (TextView)findViewById(R.id.nothing_load);
        category_gridview = (MyGridView)findViewById(R.id.category_gridview);
        category_scrollview=(ScrollBottomScrollView)findViewById(R.id.category_scrollview);
        category_downscroll=(PullDownScrollView)findViewById(R.id.category_downscroll);

        nothing_layout.setOnClickListener(mOnClickListener);
        findViewById(R.id.title_layout_back_black).setOnClickListener(mOnClickListener);
        category_scrollview.setScrollBottomListener(mScrollBottomListener);
        category_gridview.setOnItemClickListener(mOnItemClickListener);

        // The refresh waits 200 ms on the main thread, then drops the loaded data and requests
        // page 0. The adapter is kept, so the new first page reaches it through the update branch
        // of setResourceAdapter.
        category_downscroll.setRefreshListener(new PullDownScrollView.RefreshListener() {

            @Override
            public void onRefresh(PullDownScrollView view) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page = 0;
                        cateInfoVos=null;
                        PostResourceData();

                    }
                }, 200);
            }
        });
        category_downscroll.setPullDownElastic(new PullDownElasticImp(context));
    }

    //填充数据
    private void inItData(){
        PostResourceData();
    }
    //获取资源数据
    private void PostResourceData() {
        // The empty-state image animates until setTip swaps in the error icon; on success the
        // whole empty-state layout is hidden instead.
        nothing_img.startAnimation(animation);
        Map<String, String> map = new HashMap<String, String>();
        // The category id comes from the launching intent's cateid extra, as the title comes from
        // catename.
        map.put("categoryId", getIntent().getStringExtra("cateid"));//编号
        map.put("currentPage", String.valueOf(page));//页数（有页数的时候需要加上）
        map.put("pageSzie",String.valueOf(30));//页容量（有页数的时候需要加上）
        HttpUtils.doPost(context,HttpUrl.URL_TWOCATE_INFO, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A non-success status shows the retry tip like a parse failure; the lock is
                // released and the refresh finished either way.
                if (s != null) {
                    try {
                        Log.i("asd", "二级分类数据：" + s);
                        ActionJSONResult jsonResult = new Gson().fromJson(s, ActionJSONResult.class);
                        if (jsonResult != null && jsonResult.getStatus().equals("success")) {
                            MainCateInfoVo cateInfoVo=gson.fromJson(jsonResult.getResults(), MainCateInfoVo.class);
                            if(cateInfoVo!=null){
                                setResourceAdapter(cateInfoVo);
                            }
                        } else {
                            setTip(getString(R.string.failed_infor_click_retry));
                        }
                    } catch (Exception e) {
                        setTip(getString(R.string.failed_infor_click_retry));
                    }
                }
                // Reached after success, a non-success status and parse errors alike, so the next
                // bottom scroll can request again.
                isLock = false;
                category_downscroll.finishRefresh("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLock = false;
                resultTipTv.setText(getString(R.string.net_connect_fail));
                setTip(getString(R.string.net_connect_fail));
                category_downscroll.finishRefresh("");
            }
        });
    }

    private void setTip(String str) {
        // Retry is enabled only when nothing has loaded, so a failed later page cannot trigger a
        // reload through the empty-state view; that page is asked for again on the next bottom
        // scroll.
        if(cateInfoVos==null){//隐藏数据的时候
            nothing_layout.setEnabled(true);
        } else {
            page--;
        }
        nothing_load.setText(str);
        nothing_load.setTextColor(getResources().getColor(R.color.login_error_tip_color));
        nothing_img.clearAnimation();
        nothing_img.setImageResource(R.drawable.icon_loading_erro);
    }

    /**
     * 设置资源数据
     */
    private void setResourceAdapter(MainCateInfoVo categoryInfo) {
        // Pages are appended: two pages of 30 leave 60 items in cateInfoVos, while the page info
        // is overwritten by the newest page's.
        if(cateInfoVos==null){
            cateInfoVos=new MainCateInfoVo();
        }
        nothing_layout.setVisibility(View.GONE);
        cateInfoVos.getDataList().addAll(categoryInfo.getDataList());
        cateInfoVos.setPageBean(categoryInfo.getPageBean());
        // The first adapter is built from the first response's list; later pages and refreshes
        // pass it the accumulated list instead.
        if (adapterResource == null) {
            adapterResource=new MainHomeResourceAdapter(context, categoryInfo.getDataList());
            category_gridview.setAdapter(adapterResource);
        } else {    //更新数据
            adapterResource.setResourNorif(cateInfoVos.getDataList());
        }
    }

    /**
     * 单击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_layout_back_black://返回
                    finish();
                    break;
                // Retries with the current page value, which is 0 whenever this view can be
                // enabled.
                case R.id.nothing_layout:
                    PostResourceData();
                    break;
            }
        }
    };
    /**
     * 条目点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The binder comes from the base activity; while it is null the tap does nothing. The
            // position check skips taps beyond the loaded list.
            if (myBinder != null) {
                if (cateInfoVos != null && cateInfoVos.getDataList() != null && position < cateInfoVos.getDataList().size()) {
                    // The play list receives only this one resource, which is then posted and
                    // selected by its audio id.
                    myBinder.setPlayList(MainCateInfoVo.changeMedioVo(cateInfoVos.getDataList().get(position)));
                    myBinder.postUrl(cateInfoVos.getDataList().get(position).getAudioId() + "");//音频编号
                    myBinder.setSeveralToPlay(cateInfoVos.getDataList().get(position).getAudioId() + "");//音频编号
                    JumpUtils.startPlayActivity(context);
                }
            }
        }
    };

    /**
     *  滑动到底部监听器
     */
    private ScrollBottomScrollView.ScrollBottomListener mScrollBottomListener = new ScrollBottomScrollView.ScrollBottomListener() {

        @Override
        public void scrollBottom() {
            if (!isLock && cateInfoVos != null) {
                // With zero-based pages, the last page is loaded when page + 1 equals totalPage.
                // For example, totalPage 3 stops after page 2. Otherwise the next page is
                // requested and the loading text shown.
                if (cateInfoVos.getPageBean().getTotalPage() == page + 1) {
                    resultTipTv.setText("没有其他的了");
                } else {
                    page++;
                    isLock = true;
                    PostResourceData();
                    resultTipTv.setText("努力加载中...");
                }
            }
            // The footer tip appears on every bottom event, even while locked or before any data
            // has loaded.
            no_more.setVisibility(View.VISIBLE);

        }
    };
}
