/*
 * Shows the user's study methods on two ViewPager pages, both the same list fragment type built
 * with different numeric arguments, under two tab headers and a sliding indicator. Tab clicks set
 * the page and the header colors directly, while swipes recolor through onPageSelected and also
 * leave edit mode. Edit mode swaps the title-bar delete image for a cancel text and shows
 * checkboxes and a delete layout in the current page's fragment only. The public isShowCheck is
 * the single entry point for this. While the cancel text is visible, the back key leaves edit mode
 * instead of closing the screen.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.adapter.ListFragmentAdapter;
import com.study.listenreading.base.BaseFragmentActivity;
import com.study.listenreading.fragment.RcomMethodsFragment;
import com.study.listenreading.utils.ScreenUtils;

import java.util.ArrayList;

/**我的学习法
 */
public class MyMethorActivity extends BaseFragmentActivity{
    private TextView leaning;
    private TextView completed;
    private ViewPager myMethorVP;
    private View indicate;
    /**
     * LinearLayout params, so the cast in inItView requires the indicator's parent to be a
     * LinearLayout.
     */
    private LinearLayout.LayoutParams indicateParams;
    private ArrayList<Fragment> fragList;
    private ListFragmentAdapter fragmentAdapter;
    private RcomMethodsFragment leaningFragment;
    private RcomMethodsFragment compleFragment;
    private int mScreenWidth;
    private ImageView deleteImg;
    private TextView cancelBtn;

    private ViewPager.OnPageChangeListener mOnPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Margin is the screen width minus the indicator width, times page plus offset. For
            // example, a 1080 px screen with a 327 px indicator gives 753 px on page 1, putting
            // its right edge at the screen edge. getWidth is 0 before layout.
            indicateParams.setMargins((int) ((mScreenWidth - indicate.getWidth())*(i+v)),0,0,0);
            indicate.setLayoutParams(indicateParams);
        }

        @Override
        public void onPageSelected(int i) {
            // Leaves edit mode for the newly current page, then recolors the headers for it.
            isShowCheck(false);
            setTextColor(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                //点击返回
                case R.id.title_layout_back_red:
                    finish();
                    break;
                //点击学习中的
                case R.id.leaning:
                    // Header colors are set here directly, as well as by onPageSelected when the
                    // page actually changes.
                    myMethorVP.setCurrentItem(0);
                    setTextColor(0);
                    break;
                //点击学习过的
                case R.id.completed:
                    myMethorVP.setCurrentItem(1);
                    setTextColor(1);
                    break;
                //取消
                case R.id.title_layout_right:
                    // Cancel leaves edit mode and the delete image enters it. Both act only on the
                    // current page.
                    isShowCheck(false);
                    break;
                //删除
                case R.id.title_layout_right_img:
                    isShowCheck(true);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar is white with dark icons, using the base class's mImmersionBar, before the
        // layout is set.
        mImmersionBar.statusBarColor(R.color.white).statusBarDarkFont(true,0.2f).init();
        setContentView(R.layout.activity_my_methor);
        inIt();
    }

    private void inIt(){
        inItView();
        inItData();
    }

    //初始化界面
    private void inItView(){
        //tab
        myMethorVP= (ViewPager) findViewById(R.id.my_methods_viewpage);
        indicate=findViewById(R.id.methods_indicate);
        deleteImg= (ImageView) findViewById(R.id.title_layout_right_img);
        cancelBtn= (TextView) findViewById(R.id.title_layout_right);
        leaning= (TextView) findViewById(R.id.leaning);
        completed= (TextView) findViewById(R.id.completed);
        indicateParams= (LinearLayout.LayoutParams) indicate.getLayoutParams();
        ((TextView) findViewById(R.id.title_layout_title)).setText("我的学习法");
        cancelBtn.setText("取消");
        deleteImg.setVisibility(View.VISIBLE);
        findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
        //返回事件
        findViewById(R.id.title_layout_back_red).setOnClickListener(mOnClickListener);
        leaning.setOnClickListener(mOnClickListener);
        completed.setOnClickListener(mOnClickListener);
        deleteImg.setOnClickListener(mOnClickListener);
        cancelBtn.setOnClickListener(mOnClickListener);
        myMethorVP.setOnPageChangeListener(mOnPageChangeListener);
    }

    //初始化数据
    private void inItData(){
        fragList=new ArrayList<>();
        // Page 0 is leaningFragment and page 1 is compleFragment. isShowCheck and setTextColor
        // depend on these indices.
        leaningFragment=RcomMethodsFragment.newInstance(1);
        fragList.add(leaningFragment);
        compleFragment=RcomMethodsFragment.newInstance(3);
        fragList.add(compleFragment);
        fragmentAdapter=new ListFragmentAdapter(getSupportFragmentManager(),fragList);
        myMethorVP.setAdapter(fragmentAdapter);
        // Screen width is read here, after the adapter is set, and is used by both the indicator
        // width and the scroll margin.
        mScreenWidth= ScreenUtils.getScreenWidth(context);
        // The indicator is about 30% of the screen wide. For example, 1080/3.3 = 327.27, truncated
        // to 327 px.
        indicateParams.width= (int) (mScreenWidth/3.3);
        indicate.setLayoutParams(indicateParams);
    }

    //显示和隐藏复选框
    public void isShowCheck(boolean isShow){
        if(isShow){
            deleteImg.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
        }else{
            deleteImg.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
        }
        // Only the current page's fragment is updated. Any index other than 0 goes to the
        // completed fragment.
        if(myMethorVP.getCurrentItem()==0){
            showLeaning(isShow);
        }else {
            showComple(isShow);
        }
    }

    //显示完成的复选框
    private void showComple(boolean isShow){
        if(compleFragment!=null){
            compleFragment.isShowCheck(isShow);
            if(isShow){
                compleFragment.setDeleteLayout(View.VISIBLE);
            }else{
                compleFragment.setDeleteLayout(View.GONE);
            }
        }
    }

    //显示学习的复选框
    private void showLeaning(boolean isShow){
        if(leaningFragment!=null){
            leaningFragment.isShowCheck(isShow);
            if(isShow){
                leaningFragment.setDeleteLayout(View.VISIBLE);
            }else{
                leaningFragment.setDeleteLayout(View.GONE);
            }
        }
    }

    //设置标题的颜色
    private void setTextColor(int currentItem){
        // Index 1 highlights the completed header. Any other value highlights the learning header.
        if(currentItem==1){
            leaning.setTextColor(getResources().getColor(R.color.third_party_login_text_color));
            completed.setTextColor(getResources().getColor(R.color.main_bottom_cate_indicator_color));
        }else{
            leaning.setTextColor(getResources().getColor(R.color.main_bottom_cate_indicator_color));
            completed.setTextColor(getResources().getColor(R.color.third_party_login_text_color));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //  复选框显示时，返回键先取消选择
        boolean is=false;
        // In edit mode, the press only leaves edit mode and returns false. super is skipped, so
        // the default back handling does not run for this press.
        if (keyCode == KeyEvent.KEYCODE_BACK&&cancelBtn.getVisibility()==View.VISIBLE) {
            isShowCheck(false);
        }else{
            is= super.onKeyDown(keyCode, event);
        }
        return is;
    }
}
