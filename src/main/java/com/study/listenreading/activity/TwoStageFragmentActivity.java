/*
 * Shows the subcategories of one category. It posts the "cateId" intent extra, parses the reply
 * into a list of entries, and then builds three views from that list in the same order: a row of
 * tab labels, one CatogryInfoFragement page per entry in a ViewPager, and a grid panel that drops
 * down from the arrow button. Tapping a tab, swiping a page or tapping a grid cell all end at the
 * pager's current item. onPageSelected then recolours the tabs and tells the grid adapter the
 * selected index through notifyAdapter. The indicator bar and the horizontal scroll follow the
 * pager's scroll offset. When the request fails, the empty-state layout becomes clickable and
 * sends the request again.
 */
package com.study.listenreading.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.study.listenreading.R;
import com.study.listenreading.adapter.ListFragmentAdapter;
import com.study.listenreading.adapter.TwoCategoryAdapter;
import com.study.listenreading.base.BaseFragmentActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.MainCateInfoVo;
import com.study.listenreading.bean.MainCategoryVo;
import com.study.listenreading.bean.MoreCgVo;
import com.study.listenreading.fragment.CatogryInfoFragement;
import com.study.listenreading.imgloader.SystemBitmapLoader;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ScreenUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.ChildClickableLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页二级分类
 */
public class TwoStageFragmentActivity extends BaseFragmentActivity {
    private Context context;
    private ImageView btn_back, twostage_line, twostage_down, nothing_img;
    private TextView title,nothing_load;
    private ChildClickableLinearLayout mColumnContent;
    private TwoCategoryAdapter categoryAdapter;
    private ImageView indicateTV, twostage_up;
    private HorizontalScrollView scrollView;
    private RelativeLayout.LayoutParams twostage_upparams;
    /**
     * mItemWidth is a quarter of mScreenWidth, and mScreenWidth is the screen width minus the
     * divider and arrow widths, so four tabs fill the visible strip.
     */
    private int mItemWidth = 0, mScreenWidth = 0;
    /**
     * Index of the selected subcategory, shared between the tabs, the pager and the grid adapter.
     */
    private int columnSelectIndex = 0;
    private boolean down_btn_state = true;
    private ListFragmentAdapter adapter;
    private ArrayList<Fragment> fraglist;
    private ViewPager id_page_vp;
    private LinearLayout.LayoutParams indicateParams;
    private View cancel_dis;
    private LinearLayout small_category_all;
    private GridView two_category_gv;
    private List<MoreCgVo.val> value;//二级分类数据
    private LinearLayout noThingLayout;
    /**
     * Set from outside through notifyData and handed to the batch-download screen.
     */
    private MainCateInfoVo cateInfoVos;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mImmersionBar.statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).init();
        setContentView(R.layout.twostage_fragment);
        context = this;
        // Must run after setContentView, because InitView looks up views in that layout.
        Init();
    }

    /**
     * 初始化数据
     */
    private void Init() {
        InitView();
        InitData();
    }

    /**
     * 初始化控件
     */
    private void InitView() {
        title = (TextView) findViewById(R.id.twostage_title);
        title.setText(getIntent().getStringExtra("name"));
        btn_back = (ImageView) findViewById(R.id.twostage_back);
        mColumnContent = (ChildClickableLinearLayout) findViewById(R.id.mRadioGroup_content_IntegralShop);
        twostage_line = (ImageView) findViewById(R.id.twostage_line);
        twostage_down = (ImageView) findViewById(R.id.twostage_down);
        twostage_up = (ImageView) findViewById(R.id.twostage_up);
        id_page_vp = (ViewPager) findViewById(R.id.id_page_vp);
        small_category_all = (LinearLayout) findViewById(R.id.small_category_all);
        indicateTV = (ImageView) findViewById(R.id.indicateId);
        scrollView = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView_IntegralShop);
        cancel_dis = findViewById(R.id.cancel_dis);
        two_category_gv = (GridView) findViewById(R.id.two_category_gv);
        // Kept so that onPageScrolled can move the indicator by changing its left margin.
        indicateParams = (LinearLayout.LayoutParams) indicateTV.getLayoutParams();
        noThingLayout = (LinearLayout) findViewById(R.id.nothing_layout);
        // A disabled view ignores taps, so the retry click on this layout fires only after a
        // failure turns it on.
        noThingLayout.setEnabled(false);
        nothing_img = (ImageView) findViewById(R.id.nothing_img);
        nothing_load = (TextView) findViewById(R.id.nothing_load);
        findViewById(R.id.title_layout_right_complete).setOnClickListener(mOnClickListener);
        // Tapping the title closes the screen, the same as the back arrow.
        findViewById(R.id.twostage_title).setOnClickListener(mOnClickListener);
        twostage_down.setOnClickListener(mOnClickListener);
        cancel_dis.setOnClickListener(mOnClickListener);
        noThingLayout.setOnClickListener(mOnClickListener);
        btn_back.setOnClickListener(mOnClickListener);
        id_page_vp.setOnPageChangeListener(mOnPageChangeListener);
        two_category_gv.setOnItemClickListener(mOnItemClickListener);
    }

    private void InitData() {
        mPostTwoCateInfo();
    }

    /**
     * 网络，获取二级分类
     */
    private void mPostTwoCateInfo() {
        nothing_img.setAnimation(animation);//设置加载动画
        Map<String, String> map = new HashMap<String, String>();
        // The subcategory list is asked for by the parent category id passed in the intent.
        map.put("categoryId", getIntent().getStringExtra("cateId"));
        HttpUtils.doPost(this, HttpUrl.URL_SELECTOR_TWOLEVELCATE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body is ignored, and the empty state stays as it is.
                if (response != null) {
                    try {
                        Log.i("asd","二级分类："+response);
                        ActionJSONResult action = new Gson().fromJson(response, ActionJSONResult.class);
                        // Unless the status is "success", nothing is built and no retry is
                        // enabled.
                        if (action != null&&action.getStatus().equals("success")) {
                            value = gson.fromJson(action.getResults(), new TypeToken<List<MoreCgVo.val>>() {
                            }.getType());
                            // Only a non-null list hides the empty state and builds the tabs,
                            // pages and grid, in that order.
                            if (value != null) {
                                noThingLayout.setVisibility(View.GONE);
                                initTabColumn(value);
                                setFrameData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception during parsing or building turns on the empty layout's
                        // retry tap and shows the failure hint.
                        noThingLayout.setEnabled(true);
                        setTip(getString(R.string.failed_infor_click_retry), nothing_load,nothing_img);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also turns on the retry tap, with a connection-failure hint.
                noThingLayout.setEnabled(true);
                setTip(getString(R.string.net_connect_fail), nothing_load,nothing_img);
            }
        });
    }


    /**
     * 初始化，数据类目
     *
     * @param type 类目数据
     */
    private void initTabColumn(List<MoreCgVo.val> type) {
        // Example: a 1080 px screen with a 20 px divider and a 100 px arrow gives mScreenWidth
        // 960, so mItemWidth is 240.
        mScreenWidth = ScreenUtils.getScreenWidth(this) - twostage_line.getWidth() - twostage_down.getWidth();
        mItemWidth = (mScreenWidth / 4);
        mColumnContent.removeAllViews();
        if (type != null) {
            for (int i = 0; i < type.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView localTextView = new TextView(this);
                localTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
                localTextView.setText(type.get(i).getName());
                localTextView.setMaxLines(1);
                localTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                localTextView.setLines(1);
                localTextView.setGravity(Gravity.CENTER);
                // Page 0 is current when the pager first appears, so the first tab starts
                // highlighted.
                if (i == 0) {
                    localTextView.setTextColor(getResources().getColorStateList(R.color.main_bottom_cate_indicator_color));
                } else {
                    localTextView.setTextColor(getResources().getColorStateList(R.color.third_party_login_text_color));
                }
                mColumnContent.addView(localTextView, i, params);
            }
            id_page_vp.setOffscreenPageLimit(2);// 缓存2个界面的时候（当前界面前后各两个界面）
            // 重新设置控件的宽度
            LinearLayout.LayoutParams columuParams = (LinearLayout.LayoutParams) mColumnContent.getLayoutParams();
            // The container is widened to the total tab width, e.g. 6 tabs × 240 = 1440, so the
            // HorizontalScrollView has room to scroll.
            columuParams.width = mItemWidth * type.size();
            mColumnContent.setLayoutParams(columuParams);
        }
        // The indicator is as wide as a single tab.
        indicateParams.width = mItemWidth;
        indicateTV.setLayoutParams(indicateParams);
        setModelClick();
    }


    /**
     * 设置模块选中切换
     */
    private void setModelClick() {
        for (int j = 0; j < mColumnContent.getChildCount(); j++) {
            TextView localView = (TextView) mColumnContent.getChildAt(j);
            // The tag holds the tab's index, which the click handler reads back to pick the page.
            localView.setTag(j);
            localView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    id_page_vp.setCurrentItem(index);
                    // onPageSelected already updates the grid when the page changes. This direct
                    // call covers a tap on the tab already shown, where ViewPager reports no new
                    // selection.
                    notifyAdapter(index);
                }
            });
        }
    }

    /**
     * 设置ViewPager适配器
     */
    private void setAdapter() {
        adapter = new ListFragmentAdapter(getSupportFragmentManager(), fraglist);
        // This replaces the limit of 2 set in initTabColumn, so every category page stays alive
        // while the user swipes.
        id_page_vp.setOffscreenPageLimit(fraglist.size());
        id_page_vp.setAdapter(adapter);
    }

    /**
     * 初始化，数据
     */
    private void setFrameData() {
        // Pages are added one per entry, in list order, so index i stands for the same category in
        // the tab row, the pager and the grid.
        if (fraglist == null) {
            fraglist = new ArrayList<>();
        }
        if (value == null) {
            value = new ArrayList<>();
        }
        for (int i = 0; i < value.size(); i++) {
            addNewFragement(i);
        }
        setAdapter();
        dropListAdapter();
    }

    /**
     * 初始化下拉列表
     */
    private void dropListAdapter() {
        // The adapter receives the current selection so it can mark the selected cell.
        categoryAdapter = new TwoCategoryAdapter(context, value, columnSelectIndex);
        two_category_gv.setAdapter(categoryAdapter);
    }

    /**
     * 添加新的处理Fragement
     *
     * @param num 类目下标
     */
    private void addNewFragement(int num) {
        // The numeric category id is turned into a string by appending "" before it is passed to
        // the fragment.
        CatogryInfoFragement fragement = CatogryInfoFragement.newInstance(value.get(num).getCategoryId() + "");
        fraglist.add(fragement);
    }

    /**
     * 设置模块选中切换
     */
    private void selectMode(int s) {
        // Does nothing before any pages exist.
        if (!fraglist.isEmpty()) {
            for (int i = 0; i < mColumnContent.getChildCount(); i++) {
                TextView localView = (TextView) mColumnContent.getChildAt(i);
                // Every tab is reset to the normal colour, and then only tab s gets the highlight
                // colour.
                localView.setTextColor(getResources().getColor(R.color.login_slide_text_color));
                if (i == s) {
                    localView.setTextColor(getResources().getColor(R.color.login_error_tip_color));
                }
            }
        }
    }

    /**
     * 展开下拉分类
     */
    private void expandTwocategory() {
        // The up-arrow image is sized to match the down button it overlays.
        twostage_upparams = (RelativeLayout.LayoutParams) twostage_up.getLayoutParams();
        twostage_upparams.width = twostage_down.getWidth();
        twostage_upparams.height = twostage_down.getHeight();
        twostage_up.setLayoutParams(twostage_upparams);
        // down_btn_state is true while the panel is collapsed; both expandTwocategory and
        // collapseTwocategory flip it, and the twostage_down click reads it to choose.
        down_btn_state = !down_btn_state;
        twostage_down.setImageResource(R.drawable.category_up_btn);
        small_category_all.setVisibility(View.VISIBLE);
        // The panel is raised first and the arrow button after it, so the button stays visible and
        // tappable above the open panel.
        small_category_all.bringToFront();
        twostage_down.bringToFront();
        // Tabs ignore taps while the panel is open; collapseTwocategory turns them back on.
        mColumnContent.setChildClickable(false);
    }

    /**
     * 收起下拉分类
     */
    private void collapseTwocategory() {
        // Undoes expandTwocategory: restores the down arrow, hides the panel and lets the tabs
        // take taps again.
        twostage_down.setImageResource(R.drawable.category_down_btn);
        small_category_all.setVisibility(View.GONE);
        mColumnContent.setChildClickable(true);
        down_btn_state = !down_btn_state;
    }

    /**
     * 跳转监听事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_layout_right_complete:
                    // A new MainCateInfoVo is made when notifyData has not supplied one, so
                    // getDataList is never called on null.
                    if (cateInfoVos == null) {
                        cateInfoVos = new MainCateInfoVo();
                    }
                    JumpUtils.startBatchDownActivity(context, cateInfoVos.getDataList());
                    break;
                case R.id.twostage_back:
                case R.id.twostage_title:
                    finish();
                    break;
                case R.id.twostage_down:
                    // down_btn_state decides whether this tap opens or closes the panel.
                    if (down_btn_state) {
                        expandTwocategory();
                    } else {
                        collapseTwocategory();
                    }
                    break;
                case R.id.cancel_dis:
                    // Tapping the area outside the grid closes the panel.
                    collapseTwocategory();
                    break;
                case R.id.nothing_layout:
                    // Only reachable after a failure has enabled the layout. It sends the
                    // subcategory request again.
                    mPostTwoCateInfo();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The panel closes before the page switches. onPageSelected then recolours the tabs
            // and passes the index to the grid adapter.
            columnSelectIndex = position;
            collapseTwocategory();
            id_page_vp.setCurrentItem(position);
        }
    };


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectMode(position);
            notifyAdapter(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Example with mScreenWidth 960: page 2 with offset 0.5 scrolls the strip to 240 × 1.5
            // = 360, which keeps one tab visible to the left of the current one.
            // HorizontalScrollView clamps the negative value that page 0 produces.
            scrollView.scrollTo((int) (mScreenWidth / 4 * (arg0 - 1 + arg1)), 0);
            // With the same numbers, the indicator's left margin becomes 240 × 2.5 = 600, so it
            // slides smoothly between tab positions.
            indicateParams.setMargins((int) (mScreenWidth / 4 * (arg0 + arg1)), 0, 0, 0);
            indicateTV.setLayoutParams(indicateParams);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 更新下拉分类选中项
     */
    private void notifyAdapter(int index) {
        this.columnSelectIndex = index;
        // The grid adapter exists only after setFrameData, so a selection made before that only
        // updates columnSelectIndex.
        if (categoryAdapter != null) {
            categoryAdapter.notifyData(columnSelectIndex);
        }
    }

    /**
     * 获取分类并设置标题
     */
    private void PostCategoryData() {
        // Fetches every main category and sets the title to the name of the entry whose detail id
        // matches the "id" intent extra.
        HttpUtils.doPost(context, HttpUrl.URL_FINDCATEGORY, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String jsonStr = ToolUtils.isCheckActionJSONResult(context, response.toString(), true);
                    Gson gson = new Gson();
                    // Parsing runs only when ToolUtils returns a non-null JSON string.
                    if (jsonStr != null) {
                        List<MainCategoryVo> mainCate = gson.fromJson(jsonStr, new TypeToken<List<MainCategoryVo>>() {
                        }.getType());
                        for (MainCategoryVo mainCategoryVo : mainCate) {
                            // The extra has "" appended, so a missing extra is compared as the
                            // string "null".
                            if (mainCategoryVo.getDetailId().equals(getIntent().getStringExtra("id") + ""))
                                title.setText(mainCategoryVo.getName());
                        }
                    }
                } catch (JsonSyntaxException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * 封装参数
     *
     * @param cateInfoVos
     */
    public void notifyData(MainCateInfoVo cateInfoVos) {
        // Only the reference passed in is kept, so a null argument leaves cateInfoVos null and the
        // batch-download click then creates a new one.
        this.cateInfoVos = new MainCateInfoVo();
        this.cateInfoVos = cateInfoVos;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells SystemBitmapLoader that this activity is being destroyed.
        SystemBitmapLoader.destroyActivityBitmap(this);
    }
}
