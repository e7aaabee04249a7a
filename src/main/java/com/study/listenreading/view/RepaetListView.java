/*
 * Builds one collapsible, selectable block of a repeat list: a track title row with a select-all
 * checkbox, above a SwipeListView of that track's fragments. Construction inflates the layout,
 * wires the listeners and, when data is given, builds a flag list that runs parallel to the
 * fragments, the adapter and the list height. Title clicks and row clicks keep the flags, the
 * local checkNum and the activity's count in step, the activity getting +1/-1 through setCheckNum.
 * After each change the adapter is handed the flags again. The "more" text switches the list
 * between three rows and all rows.
 */
package com.study.listenreading.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.activity.RepaetListActivity;
import com.study.listenreading.adapter.RepateitemTestAdapter;
import com.study.listenreading.bean.RepeatItemVo;
import com.study.listenreading.bean.RepeatVo;
import com.study.listenreading.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 听读  添加续听列表
 */
public class RepaetListView extends LinearLayout{
    private TextView trackTitle,moreText;
    private CheckBox repeatCheck;
    private SwipeListView listView;
    private LinearLayout moreLayout,trackLayout;
    private Context context;
    private RepateitemTestAdapter repateitemAdapter;
    private RepaetListActivity activity;
    private int postion;
    private List<RepeatVo> repeatVos;
    private List<RepeatItemVo> fragment;
    //控制整个item的选中状态  以及删除
    private ArrayList<HashMap<String,String>> list;
    private ViewGroup.LayoutParams params;
    //记录选中的数量
    private int checkNum;
    private Drawable moreDownDraw,moreUpDraw;
    public RepaetListView(Context context,RepaetListActivity activity,
                          List<RepeatVo> repeatVos,int postion) {
        super(context);
        this.context = context;
        this.repeatVos = repeatVos;
        this.postion = postion;
        this.activity = activity;
        fragment = repeatVos.get(postion).getFragment();
        inIt();
    }

    /**
     * The constructors without data leave repeatVos and fragment null, so inItData returns early
     * and no adapter, flag list or height is set.
     */
    public RepaetListView(Context context) {
        super(context);
        this.context = context;
        inIt();
    }

    public RepaetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inIt();
    }

    private void inIt() {


        // The layout is inflated without a root and then added to this LinearLayout, so the
        // findViewById calls below search the added child.
        View view = inflate(context, R.layout.repeat_list_item, null);
        addView(view);
        trackTitle = (TextView) findViewById(R.id.track_title);
        moreText = (TextView) findViewById(R.id.moretext);
        moreText.setTag("up");//表示没有打开过,默认是展开收起
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        listView = (SwipeListView) findViewById(R.id.repeat_item_lsitview);
        repeatCheck = (CheckBox) findViewById(R.id.repeat_check);
        trackLayout = (LinearLayout) findViewById(R.id.track_title_layout);
        // This one LayoutParams object is kept and changed by both height methods; it exists only
        // after the list is found in the inflated layout.
        params = listView.getLayoutParams();//先获取布局
        trackLayout.setOnClickListener(mOnClickListener);
        moreText.setOnClickListener(mOnClickListener);
        listView.setOnItemClickListener(mOnItemClickListener);
        inItDraw();
        inItData();
    }

    /**初始化数据*/
    private void inItData(){
        if (repeatVos == null || fragment == null) {
            return;
        }
        trackTitle.setText("曲目：" + repeatVos.get(postion).getTitle());
        // The flags must exist before the adapter is built, because the adapter is given the same
        // list object.
        inItCheckList(fragment.size());
        repateitemAdapter = new RepateitemTestAdapter(context, this, fragment,
                list);
        listView.setAdapter(repateitemAdapter);

        setListViewHeight();
    }
    //设置listView的高度
    private void setListViewHeight(){
        //当这条track列表的数量大于3条的时候将其滚动
        if(fragment.size() > 3){
            //充许滚动
            moreLayout.setVisibility(View.VISIBLE);
            threeItemHeight();
        }else{
            allItemHeight(fragment);
        }
    }
    /**初始化选择列表*/
    private void inItCheckList(int size) {
        list = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map;
        //默认为false
        for (int i = 0; i < size; i++) {
            map = new HashMap<String, String>();
            map.put("flag", "false");
            list.add(map);
        }
    }

    /**
     * 展示所有的内容
     */
    public void allItemHeight(List<RepeatItemVo> repeatItemVos) {
        if(repeatItemVos.size() <= 3){//不超过三条 则隐藏
            moreLayout.setVisibility(View.GONE);
        }
        // The ToolUtils value is multiplied by the row count, so it is taken as one row's height:
        // at 60 per row, five fragments give 300 expanded.
        int height =  ToolUtils.fixListViewHeight(listView)*(repeatItemVos.size());
        //设置高度
        params.height = height;
        listView.setLayoutParams(params);
    }

    public void threeItemHeight(){
        // Fixed at three rows: at 60 per row the collapsed list is 180 high however many fragments
        // there are.
        int height =  ToolUtils.fixListViewHeight(listView)*3;
        //设置高度
        params.height = height;
        listView.setLayoutParams(params);
    }
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //点击曲目列表选中功能
                case R.id.track_title_layout:
                    // Select-all works only while the header checkbox is shown, which showCheck
                    // controls.
                    if(repeatCheck.getVisibility() == View.VISIBLE){
                        repeatCheck.toggle();
                        //全选操作
                        if (repeatCheck.isChecked()) {
                            // After the toggle, every entry will be checked or none will, so the
                            // count is set outright rather than adjusted.
                            checkNum = list.size();
                        } else {
                            checkNum = 0;
                        }
                        // The activity gets one call for each entry whose flag actually changes:
                        // with five entries of which two are checked, turning select-all on sends
                        // three +1 calls.
                        for (int i = 0; i < list.size(); i++) {
                            if (repeatCheck.isChecked()) {//已经选中
                                //如果原始是没有被选中的,则增加1
                                if(list.get(i).get("flag").equals("false")){
                                    activity.setCheckNum(1);
                                }
                            } else {//没有选中
                                //如果原始是被选中的,则减少1
                                if(list.get(i).get("flag").equals("true")){
                                    activity.setCheckNum(-1);
                                }
                            }
                            list.get(i).put("flag", repeatCheck.isChecked() + "");
                        }
                        repateitemAdapter.notifyCheckList(list);
                    }
                    break;
                case R.id.moretext:
                    // The tag "up" means collapsed and "down" expanded; it starts as "up", so the
                    // first click takes the else branch and shows all rows.
                    if(moreText.getTag() != null && !moreText.getTag().equals("up")){
                        moreText.setTag("up");
                        moreText.setCompoundDrawables(null, null , moreDownDraw, null);
                        threeItemHeight();
                    }else{
                        moreText.setTag("down");
                        moreText.setCompoundDrawables(null, null , moreUpDraw, null);
                        allItemHeight(fragment);
                    }
                    break;

                default:
                    break;
            }
        }

    };


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (repateitemAdapter != null) {
                // Row clicks change the selection only while the adapter reports that its
                // checkboxes are shown.
                if (repateitemAdapter.getShow()) {
                    // The row's ViewHolder is read from the view's tag, so the toggle acts on the
                    // checkbox the adapter drew for that row.
                    RepateitemTestAdapter.ViewHolder holder = (RepateitemTestAdapter.ViewHolder) view
                            .getTag();
                    holder.checkBox.toggle();
                    if (holder.checkBox.isChecked()) {
                        list.get(position).put("flag", "true");
                        checkNum++;
                        activity.setCheckNum(1);
                    } else {
                        list.get(position).put("flag", "false");
                        checkNum--;
                        activity.setCheckNum(-1);
                    }
                    repateitemAdapter.notifyCheckList(list);
                    // The header follows the rows: it is checked once every entry is checked and
                    // cleared as soon as one is not.
                    if (list.size() == checkNum) {
                        repeatCheck.setChecked(true);
                    } else {
                        if (repeatCheck.isChecked()) {
                            repeatCheck.setChecked(false);
                        }
                    }
                }
            }

        }
    };
    /**
     * Only replaces the fragment reference; the flags, the adapter and the height stay as they
     * are.
     */
    public void setList(List<RepeatItemVo> fragment) {
        this.fragment = fragment;
    }

    /**
     * A checked entry is taken off both the local and the activity's count before it is dropped,
     * and the entries after it move down one index.
     */
    public void remove(int postion) {
        if(list.get(postion).get("flag").equals("true")){
            checkNum--;
            activity.setCheckNum(-1);
        }
        list.remove(postion);
    }

    /**
     * Joins the ids of the checked fragments by matching index, each followed by a comma: if the
     * ids 5 and 9 are checked, the result is "5,9,", and with none checked it is "".
     */
    public String getCheckedIds(){
        StringBuffer buffer = new StringBuffer();
        for(int i=0; i<list.size(); i++){
            if(list.get(i).get("flag").equals("true")){
                buffer.append(fragment.get(i).getId() + ",");
            }
        }
        return buffer.toString();
    }
    public int getCheckNum(){
        return checkNum;
    }
    private void inItDraw(){
        moreDownDraw = context.getResources().getDrawable(R.drawable.repeat_list_down);
        // Bounds are set here because setCompoundDrawables draws a drawable only within its own
        // bounds.
        moreDownDraw.setBounds(0, 0, moreDownDraw.getMinimumWidth(), moreDownDraw.getMinimumHeight());
        moreUpDraw = context.getResources().getDrawable(R.drawable.repeat_list_up);
        moreUpDraw.setBounds(0, 0, moreUpDraw.getMinimumWidth(), moreUpDraw.getMinimumHeight());
    }

    /**显示选中和不选中*/
    public void showCheck(boolean isShow){
        if(isShow){
            repeatCheck.setVisibility(View.VISIBLE);
        }else{
            repeatCheck.setVisibility(View.GONE);
        }
        if(repateitemAdapter != null){
            repateitemAdapter.showAllCheck(isShow);
        }
    }
    public boolean getCheck(){
        return repeatCheck.isChecked();
    }

    /**设置选中个数*/
    private void setCheckNuma(){
        if(activity == null){
            return;
        }

    }

    /**
     * Returns the current tag, "up" when collapsed or "down" when expanded.
     */
    public String moreState(){
        return moreText.getTag().toString();
    }
}
