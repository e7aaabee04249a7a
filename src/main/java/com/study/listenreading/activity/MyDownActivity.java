/*
 * Hosts a two-page ViewPager of download lists, completed items on page 0 and in-progress items on
 * page 1, under two tab headers, a sliding indicator and a shared delete bar. Tab clicks and
 * swipes change the page, and each page change leaves edit mode, clears the checkboxes in both
 * fragments and recolors the headers. The title-bar image and cancel text toggle edit mode. The
 * current page's fragment shows or hides its checkboxes based on whether the delete bar is
 * visible, and only then is the bar itself flipped, so that order must hold. The public
 * notifyDowningText and updateInfo pass a running count and finished items into the screen, and
 * onDestroy detaches the observer from the download manager.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.adapter.ListFragmentAdapter;
import com.study.listenreading.base.BaseFragmentActivity;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.fragment.CompletedDownFragment;
import com.study.listenreading.fragment.DownloadingFragment;
import com.study.listenreading.utils.ScreenUtils;

import java.util.ArrayList;

/**我的--下载
 */
public class MyDownActivity extends BaseFragmentActivity{
    /**
     * Underline under the tab headers, half the screen wide, whose left margin follows the pager's
     * scroll position.
     */
    private View indicator;
    private ViewPager downVP;
    private int mScreenWidth;
    /**
     * The indicator's own layout params object, captured once and then changed in place by
     * inItData and onPageScrolled.
     */
    private RelativeLayout.LayoutParams params;
    private ArrayList<Fragment> fragments;
    private ListFragmentAdapter fragmentAdapter;
    private LinearLayout deleteLayout;
    private ImageView rightImg;
    private TextView rightText;
    public Button delectBtn;
    public Button allCheckBtn;
    private DownloadingFragment downloadingFragment;
    private CompletedDownFragment completedFragment;
    private TextView completedText;
    private RelativeLayout downingLayout;
    private TextView downingText;
    private TextView downingSize;

    /**
     * One click handler shared by the back button, both tab headers, the delete bar buttons and
     * the title-bar toggle, chosen by view id.
     */
    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                //返回键
                case R.id.title_layout_back_red:
                    finish();
                    break;
                case R.id.completed_text:
                    if(downVP!=null) {
                        downVP.setCurrentItem(0);
                    }
                    break;
                case R.id.downloading_layout:
                    if(downVP!=null) {
                        downVP.setCurrentItem(1);
                    }
                    break;
                case R.id.all_check_btn:
                    allCheckOrNo();
                    break;
                // Deletes in the current page's fragment (0 completed, 1 downloading), then leaves
                // edit mode. showOrHideCheck still sees the bar visible, so it hides the
                // checkboxes, and showOrHide then hides the bar. Both button labels are reset to
                // their defaults.
                case R.id.delect_btn:
                    if(downVP.getCurrentItem()==0) {
                        if (completedFragment != null) {
                            completedFragment.deleteInfo();
                        }
                    }else if(downVP.getCurrentItem()==1){
                        if(downloadingFragment!=null){
                            downloadingFragment.deleteData();
                        }
                    }
                    showOrHideCheck();
                    showOrHide();
                    delectBtn.setText(R.string.delete);
                    allCheckBtn.setText("全选");
                    break;
                // The cancel text and the edit image both run the same toggle. showOrHideCheck
                // must read the delete bar's visibility before showOrHide flips it.
                case R.id.title_layout_right:
                    showOrHideCheck();
                    showOrHide();
                    break;
                case R.id.title_layout_right_img:
                    showOrHideCheck();
                    showOrHide();
                    break;
                default:
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Margin is half the width times page plus offset. For example, with a 1080 px screen,
            // i=0 and v=0.5 give 540*0.5 = 270 px, halfway across. Calling hideDelete here drops
            // edit mode as soon as the user drags.
            params.setMargins((int)(mScreenWidth/2*(i+v)), 0, 0, 0);
            indicator.setLayoutParams(params);
            hideDelete();
        }

        @Override
        public void onPageSelected(int i) {
            // On a page change, both fragments hide their checkboxes and clear their selection,
            // not just the one being left.
            if(completedFragment!=null) {
                completedFragment.showAllCheck(false);
                completedFragment.allNoCheck();
            }
            if(downloadingFragment!=null){
                downloadingFragment.showAllCheck(false);
                downloadingFragment.allNoCheck();
            }
            hideDelete();
            setTextColor();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_down);
        inIt();
    }

    //初始化
    private void inIt(){
        // Views must be looked up first, because inItData uses downVP and params.
        inItView();
        inItData();
    }

    //初始化布局
    private void inItView(){
        indicator= findViewById(R.id.mydown_indicator);
        downVP= (ViewPager) findViewById(R.id.my_down_viewpage);
        deleteLayout= (LinearLayout) findViewById(R.id.delete_layout);
        rightImg= (ImageView) findViewById(R.id.title_layout_right_img);
        rightText= (TextView) findViewById(R.id.title_layout_right);
        delectBtn= (Button) findViewById(R.id.delect_btn);
        allCheckBtn= (Button) findViewById(R.id.all_check_btn);
        completedText= (TextView) findViewById(R.id.completed_text);
        downingLayout= (RelativeLayout) findViewById(R.id.downloading_layout);
        downingText= (TextView) findViewById(R.id.downloading_text);
        downingSize= (TextView) findViewById(R.id.down_num);

        findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
        findViewById(R.id.title_layout_right_img).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_layout_title)).setText(R.string.my_down);
        rightText.setText("取消");
        // The cast requires the indicator to sit in a RelativeLayout. The same object is written
        // again in inItData and on every scroll.
        params= (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        //返回事件
        findViewById(R.id.title_layout_back_red).setOnClickListener(mOnClickListener);
        //显示复选框和删除栏
        rightImg.setOnClickListener(mOnClickListener);
        //删除事件
        delectBtn.setOnClickListener(mOnClickListener);
        //选择全部事件
        allCheckBtn.setOnClickListener(mOnClickListener);
        //右边textview 事件，取消
        findViewById(R.id.title_layout_right).setOnClickListener(mOnClickListener);
        //选择完成
        completedText.setOnClickListener(mOnClickListener);
        //选择正在下载
        downingLayout.setOnClickListener(mOnClickListener);
        findViewById(R.id.title_layout_right).setOnClickListener(mOnClickListener);
        //滑动事件
        downVP.setOnPageChangeListener(mOnPageChangeListener);
    }

    //初始化数据
    private void inItData(){
        mScreenWidth= ScreenUtils.getScreenWidth(this);
        // Insertion order fixes the page indices: 0 is completed and 1 is downloading. Every
        // getCurrentItem check in this class relies on that.
        fragments=new ArrayList<>();
        completedFragment=new CompletedDownFragment();
        fragments.add(completedFragment);
        downloadingFragment=new DownloadingFragment();
        fragments.add(downloadingFragment);
        fragmentAdapter=new ListFragmentAdapter(getSupportFragmentManager(),fragments);
        downVP.setAdapter(fragmentAdapter);
        params.width=mScreenWidth/2;
        // The intent extra "select" picks the starting page, defaulting to 0. For example,
        // select=1 on a 1080 px screen gives leftMargin 540 and opens page 1.
        params.leftMargin=getIntent().getIntExtra("select",0)*mScreenWidth/2;
        indicator.setLayoutParams(params);
        downVP.setCurrentItem(getIntent().getIntExtra("select", 0));
        // Colors the headers for the starting page.
        setTextColor();
    }

    //选择全部或者取消操作
    private void allCheckOrNo(){
        // Forwards select-all to the current page's fragment. Any other index does nothing.
        if(downVP.getCurrentItem()==0) {
            if (completedFragment != null) {
                completedFragment.allCheckOrNo();
            }
        }else if(downVP.getCurrentItem()==1){
            if(downloadingFragment!=null){
                downloadingFragment.allCheckOrNo();
            }
        }
    }

    //复选框事件显示和隐藏
    private void showOrHideCheck(){
        // The direction of this toggle depends on the delete bar's visibility at call time, so it
        // must run before showOrHide changes that visibility.
        if(downVP.getCurrentItem()==0) {
            showOrComple();
        }else if(downVP.getCurrentItem()==1){
            showOrHideDowning();
        }
    }

    //通知正在下载的数量
    public void notifyDowningText(String size){
        // size must not be null. Only the exact text "0" hides the badge; any other text,
        // including an empty string, shows it.
        if(size.equals("0")){
            downingSize.setVisibility(View.GONE);
        }else{
            downingSize.setVisibility(View.VISIBLE);
        }
        downingSize.setText(size);
    }

    //正在下载复选框显示
    private void showOrHideDowning(){
        // A visible delete bar means edit mode is on, so this call turns the checkboxes off.
        // Otherwise it turns them on.
        if(deleteLayout.getVisibility()==View.VISIBLE) {
            if (downloadingFragment != null) {
                downloadingFragment.showAllCheck(false);
            }
        }else{
            if(downloadingFragment!=null){
                downloadingFragment.showAllCheck(true);
            }
        }
    }

    //完成复选框显示
    private void showOrComple(){
        if(deleteLayout.getVisibility()==View.VISIBLE) {
            if (completedFragment != null) {
                completedFragment.showAllCheck(false);
            }
        }else{
            if(completedFragment!=null){
                completedFragment.showAllCheck(true);
            }
        }
    }

    //更新下载完成列表
    public void updateInfo(DowningVo vo){
        // Adds a finished download to the completed list, if that fragment exists.
        if(completedFragment!=null){
            completedFragment.notifyAddInfo(vo);
        }
    }
    //显示和隐藏删除
    private void showOrHide(){
        // Flips edit mode based on the delete bar's current visibility.
        if(deleteLayout.getVisibility()==View.VISIBLE){
            hideDelete();
        }else{
            showDelete();
        }
    }

    //显示删除
    private void showDelete(){
        // In edit mode, the delete bar is shown and the title image is swapped for the cancel
        // text. hideDelete is the exact inverse.
        deleteLayout.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
    }

    //隐藏删除按钮和事件
    private void hideDelete(){
        deleteLayout.setVisibility(View.GONE);
        rightImg.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }

   //设置选中标题颜色
    private void setTextColor(){
        // Page 0 highlights the completed header. Any other page highlights the downloading
        // header.
        if(downVP.getCurrentItem()==0){
            completedText.setTextColor(getResources().getColor(R.color.login_error_tip_color));
            downingText.setTextColor(getResources().getColor(R.color.text_edit_color));
        }else{
            completedText.setTextColor(getResources().getColor(R.color.text_edit_color));
            downingText.setTextColor(getResources().getColor(R.color.login_error_tip_color));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除观察者
        DownLoadManager.getInstance().RemoveObserver();
    }
}
