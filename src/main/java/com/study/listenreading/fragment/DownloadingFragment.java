/*
 * Lists unfinished downloads, the database rows whose state is not STATE_DOWNLOADED, and lets the
 * user act on them or delete them. fetchData reads the rows, builds a parallel list of "flag" maps
 * with checkNum reset, and binds a DowningAdapter that also receives this fragment. In selection
 * mode item clicks toggle flags; otherwise a click hands the row to DownLoadManager.click.
 * Progress text and completed downloads are forwarded to MyDownActivity, whose select-all and
 * delete buttons are kept in step with checkNum.
 */
package com.study.listenreading.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gyf.barlibrary.ImmersionBar;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.activity.MyDownActivity;
import com.study.listenreading.adapter.DowningAdapter;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.down.DownLoadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadingFragment extends BaseFragment {

    private ListView areDownListView;
    private View v;
    private boolean isShow = false;
    private int checkNum;
    /**
     * Selection flags, one per row at the same index as its WaitforVos entry; public and also
     * passed to the adapter.
     */
    public ArrayList<HashMap<String, String>> list;
    private DowningAdapter downingAdapter;
    private List<DowningVo> WaitforVos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();
        v = inflater.inflate(R.layout.mydown_fragment, null);
        areDownListView = (ListView) v.findViewById(R.id.recommed_methods_listview);
        areDownListView.setOnItemClickListener(mOnItemClickListener);
        return v;
    }

    /**
     * 初始化选中列表
     *
     * @param size
     */
    private void inItCheckList(int size) {
        list = new ArrayList<>();
        checkNum = 0;// 选中数随选中标记一起清零
        for (int i = 0; i < size; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("flag", "false");
            list.add(map);
        }
    }

    private void setAdapter() {
        if (downingAdapter == null) {// 为空，或者已录为空加载进来
            // The adapter gets this fragment as well as the data; later calls pass both the rows
            // and the rebuilt flags to notifyData.
            downingAdapter = new DowningAdapter(this, context, list, WaitforVos);
            areDownListView.setAdapter(downingAdapter);
        } else {
            downingAdapter.notifyData(WaitforVos, list);
        }
    }

    /**
     * @Title: 下载完成后更新信息
     */
    public void notifyComple(DowningVo downingVo) {
        ((MyDownActivity) getActivity()).updateInfo(downingVo);
    }

    /**
     * @param downSize
     * @Title: notifyDowningText
     * @Description: 更新下载进度
     */
    public void notifyDowningText(String downSize) {
        ((MyDownActivity) getActivity()).notifyDowningText(downSize);
    }

    public void showAllCheck(boolean isShow) {
        this.isShow = isShow;
        if (downingAdapter != null) {
            downingAdapter.showAll(isShow, list);
        }
    }

    /**
     * @Title: 全选或者非选
     */
    public void allCheckOrNo() {
        // Decided by the select-all button's current text: the literal select-all label selects
        // everything, any other text clears.
        if (((MyDownActivity) getActivity()).allCheckBtn.getText().equals("全选")) {//全选
            allCheck();
        } else {// 非选
            allNoCheck();
        }
    }

    /**
     * 全选
     */
    public void allCheck() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("flag", "true");
            }
            checkNum = list.size();
            dataChanged();
            ((MyDownActivity) getActivity()).allCheckBtn.setText(R.string.all_nocheck);
        }
    }

    /**
     * 非选
     */
    public void allNoCheck() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("flag", "false");
            }
            checkNum = 0;
            dataChanged();
            ((MyDownActivity) getActivity()).allCheckBtn.setText(R.string.allcheck);
        }
    }

    /**
     * 删除
     */
    public void deleteData() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("flag").equals("true")) {// 判断对应的list中的存储是否为选中，true就删
                    if (WaitforVos != null) {
                        if (i < WaitforVos.size()) {
                            // Each checked row's task goes to DownLoadManager.DeleteDownTask and
                            // is removed from WaitforVos at the same index as its flag, which
                            // keeps the two lists aligned.
                            DownLoadManager.getInstance().DeleteDownTask(getActivity(), WaitforVos.get(i));
                            WaitforVos.remove(i);
                        }
                    }
                    list.remove(i);
                    checkNum -= 1;
                    // Steps back because the following row has shifted into index i; checkNum
                    // drops by one for each removed row.
                    i--;
                }
            }
            setAdapter();
        }
    }

    /**
     * 数据变化了
     */
    private void dataChanged() {
        // Requires downingAdapter, which exists once fetchData has found rows.
        downingAdapter.notifyDataSetChanged();
        ((MyDownActivity) getActivity()).delectBtn.setText("删除（" + checkNum + "）");
    }

    @Override
    public void fetchData() {
        if (db != null) {
            /** ************本地数据********* */
            try {
                // Every row not yet downloaded is read; with a null db or a DbException,
                // WaitforVos keeps its old value.
                WaitforVos = db.findAll(Selector.from(DowningVo.class).where(WhereBuilder.b("state", "!=", DownLoadManager.STATE_DOWNLOADED)));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // When no rows are read on a first fetch, neither the flags nor the adapter are set up, so
        // the select-all and delete methods find list null and do nothing.
        if (WaitforVos != null) {
            inItCheckList(WaitforVos.size());
            setAdapter();
        }
    }

    /**
     *@ClassName: DownloadingFragment
     *@Description: list点击事件监听
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            if (isShow) {
                // Selection mode: the row view's tag is cast to the ViewHolder to reach its
                // checkbox, and after the toggle the flag and checkNum follow its new state.
                DowningAdapter.ViewHolder holder = (DowningAdapter.ViewHolder) arg1.getTag();
                holder.downingCheck.toggle();
                if (holder.downingCheck.isChecked()) {
                    list.get(arg2).put("flag", "true");
                    checkNum += 1;
                } else {
                    list.get(arg2).put("flag", "false");
                    checkNum -= 1;
                }
                ((MyDownActivity) getActivity()).delectBtn.setText("删除（" + checkNum + "）");
                if (downingAdapter != null && checkNum == downingAdapter.getCount()) {
                    ((MyDownActivity) getActivity()).allCheckBtn.setText(R.string.all_nocheck);
                } else {
                    ((MyDownActivity) getActivity()).allCheckBtn.setText(R.string.allcheck);
                }
            } else {
                // Outside selection mode the tapped row goes to DownLoadManager.click; positions
                // past the loaded rows are ignored, and a DbException is only logged.
                if (WaitforVos != null && arg2 < WaitforVos.size()) {
                    try {
                        DownLoadManager.getInstance().click(getActivity(), WaitforVos.get(arg2));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
