/*
 * Lists downloaded audio read from the local database, the rows whose state is STATE_DOWNLOADED,
 * and lets the user play or delete them. fetchData loads the rows, drops any whose file no longer
 * exists, rebuilds the check list and binds the adapter. list holds one "flag" map per row, index
 * for index with WaitforVos, and checkNum counts the flags set to "true". Item clicks in selection
 * mode, the select-all methods and deleteInfo all update both. MyDownActivity owns the select-all
 * and delete buttons, whose labels these methods keep in step with checkNum.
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
import com.study.listenreading.adapter.CompletedDownAdapter;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.utils.FileUtils;
import com.study.listenreading.utils.JumpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CompletedDownFragment extends BaseFragment {
    private ListView completedDown;
    private View v;
    private CompletedDownAdapter completedDownAdapter;
    /**
     * True while the list is in selection mode; item clicks then toggle checkboxes instead of
     * starting playback.
     */
    private boolean isShow = false;
    /**
     * Number of rows whose flag is "true"; shown in the delete button label.
     */
    private int checkNum;
    /**
     * Selection flags, one map per row at the same index as its WaitforVos entry.
     */
    private ArrayList<HashMap<String, String>> list;
    private List<DowningVo> WaitforVos;
    private static CompletedDownFragment instance;

    public static CompletedDownFragment getInstance() {
        return instance == null ? new CompletedDownFragment() : instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();
        v = inflater.inflate(R.layout.mydown_fragment, null);
        completedDown = (ListView) v.findViewById(R.id.recommed_methods_listview);
        completedDown.setOnItemClickListener(mOnItemClickListener);
        return v;
    }

    /**
     * @Title: fetchData
     * @Description: 抓取数据处理数据
     */
    @Override
    public void fetchData() {
        inItData();
        isLocalHave();
    }

    private void setAdapter() {
        if (WaitforVos != null) {
            if (completedDownAdapter == null) {
                // Reverses the rows read from the database once, when the list is first built, so
                // the newest completion comes first. After a deletion the order is kept (a second
                // reverse would flip the list on every delete).
                Collections.reverse(WaitforVos);// 翻转链表
            }
            // The adapter is created once with list and WaitforVos; after that, only the rows are
            // handed over again.
            if (completedDownAdapter == null) {// 为空，或者已录为空加载进来
                completedDownAdapter = new CompletedDownAdapter(context, list, WaitforVos);
                completedDown.setAdapter(completedDownAdapter);
            } else {
                completedDownAdapter.notifyInfo(WaitforVos);
            }
        }
    }

    /**
     * @Title: 添加已完成的下载信息
     * @param: @param downingVo
     */
    public void notifyAddInfo(DowningVo downingVo) {
        // A newly finished download goes to the head, matching the newest-first order; the check
        // list is then rebuilt for the new size with every flag cleared.
        if (downingVo != null) {
            if (WaitforVos == null) {
                WaitforVos = new ArrayList<>();
            }
            WaitforVos.add(0, downingVo);
        }
        if (WaitforVos != null) {
            inItCheckList(WaitforVos.size());
        }
    }

    public void showAllCheck(boolean isShow) {
        // Switches selection mode and passes the current flags to the adapter so it can redraw
        // with them.
        this.isShow = isShow;
        if (completedDownAdapter != null) {
            completedDownAdapter.showAll(isShow, list);
        }
    }

    /**
     * 初始化选中列表
     *
     * @param size
     */
    private void inItCheckList(int size) {
        // A fresh list replaces the old one, so earlier selections are dropped; each entry starts
        // as "false".
        list = null;
        list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("flag", "false");
            list.add(map);
        }
    }

    /**
     * @Title: 全选非选
     */
    public void allCheckOrNo() {
        // The choice rests on the select-all button's current text: the literal select-all label
        // selects everything, any other text clears.
        if (((MyDownActivity) getActivity()).allCheckBtn.getText().equals("全选")) {//全选
            allCheck();
        } else {// 非选
            allNoCheck();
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
     * 全选
     */
    public void allCheck() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("flag", "true");
            }
            // checkNum becomes the row count, so the delete button shows the total.
            checkNum = list.size();
            dataChanged();
            ((MyDownActivity) getActivity()).allCheckBtn.setText(R.string.all_nocheck);
        }
    }

    /**
     * 数据变化了
     */
    private void dataChanged() {
        // Needs the adapter to exist; afterwards the delete button label is rewritten with
        // checkNum.
        completedDownAdapter.notifyDataSetChanged();
        ((MyDownActivity) getActivity()).delectBtn.setText("删除（" + checkNum + "）");
    }

    public void inItData() {
        if (db != null) {
            /** ************本地数据********** */
            try {
                // Only completed rows are read; if db is null or the query throws, WaitforVos
                // keeps its previous value.
                WaitforVos = db.findAll(Selector.from(DowningVo.class).where(WhereBuilder.b("state", "=", DownLoadManager.STATE_DOWNLOADED)));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // An existing adapter is refreshed with the freshly read rows.
        if (completedDownAdapter != null) {
            completedDownAdapter.notifyInfo(WaitforVos);
        }
    }

    /**
     * @Title: 判断是否还存在，不存在删除
     */
    private void isLocalHave() {
        if (WaitforVos != null) {
            for (DowningVo down : WaitforVos) {
                // Rows whose file has vanished from storage are removed from the database; the
                // rows are then re-read so WaitforVos no longer holds them, and the check list is
                // sized to match before binding.
                if (!FileUtils.isFileExist(down.getPath())) {
                    try {
                        db.delete(down);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }// 删除
                }
            }
            inItData();
            if (WaitforVos != null) {
                inItCheckList(WaitforVos.size());
            }
            setAdapter();
        }
    }

    /**
     * @Title: 删除文件
     */
    public void deleteInfo() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Each checked row's file, database row and WaitforVos entry at the same index are
                // removed together, so the flags and the rows stay aligned.
                if (list.get(i).get("flag").equals("true")) {// 判断对应的list中的存储是否为选中，true就删
                    //删除本地
                    if (WaitforVos != null) {
                        if (i < WaitforVos.size()) {
                            File file = new File(WaitforVos.get(i).getPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            try {
                                //数据库也要删除啊
                                db.delete(WaitforVos.get(i));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            WaitforVos.remove(i);
                        }
                    }
                    list.remove(i);
                    checkNum -= 1;
                    // After a removal the next row has shifted into index i, so i steps back to
                    // examine it. Example with flags [true, true, false]: i = 0 removes the first,
                    // i = 0 again removes the next, then the remaining false row is kept.
                    i--;
                }
            }
            // Rebinds the shrunken rows to the adapter.
            setAdapter();
        }
    }

    /**
     * @ClassName: CompletedDownFragment
     * @Description: list点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (!isShow) {
                // Every completed item is passed to setPlayList. The clicked resource then plays
                // from its downloaded file and becomes the playing item (picture, saved position).
                for (int j = 0; j < WaitforVos.size(); j++) {
                    myBinder.setPlayList(DowningVo.changeMedioVo(WaitforVos.get(j)));
                }
                myBinder.playThisMedia(WaitforVos.get(arg2).getResId());
                JumpUtils.startPlayActivity(context);
            } else {
                // The row view's tag is cast to the adapter's ViewHolder to reach its checkbox;
                // after the toggle, the flag and checkNum follow the checkbox's new state.
                CompletedDownAdapter.ViewHolder holder = (CompletedDownAdapter.ViewHolder) arg1.getTag();
                holder.mCheck.toggle();
                if (holder.mCheck.isChecked()) {
                    list.get(arg2).put("flag", "true");
                    checkNum += 1;
                } else {
                    list.get(arg2).put("flag", "false");
                    checkNum -= 1;
                }
                ((MyDownActivity) getActivity()).delectBtn.setText("删除（" + checkNum + "）");
                // When every row is checked the select-all button switches to its clear-all label;
                // otherwise it offers select-all again.
                if (completedDownAdapter != null && checkNum == completedDownAdapter.getCount()) {
                    ((MyDownActivity) getActivity()).allCheckBtn.setText(R.string.all_nocheck);
                } else {
                    ((MyDownActivity) getActivity()).allCheckBtn.setText(R.string.allcheck);
                }
            }
        }
    };
}
