/*
 * Shows the reading ranking as a list, first from the local database cache and then from the
 * server, and starts playback of its items through the shared player binder. onActivityCreated
 * runs Init, which binds views and then calls InitData; InitData reads the cache, shows it, then
 * calls LoadData, whose success callback replaces countAndAudios and rebuilds the adapter. Both
 * click paths read the same countAndAudios list the adapter was built from. onDestroy writes that
 * list back to the database, so the next launch starts from the last fetched ranking.
 */
package com.study.listenreading.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.study.listenreading.R;
import com.study.listenreading.adapter.ReadingListAdapter;
import com.study.listenreading.base.BaseFragment;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.ReadListVo;
import com.study.listenreading.dao.ReadListDBService;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.NetUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 朗读榜
 */
public class ReadListFragment extends BaseFragment {
    private ListView reader_listview;
    private View nonet_main;

    private ReadingListAdapter readingListAdapter;
    private TextView i_want_to_hear;

    private List<ReadListVo> countAndAudios;
    /* 朗读列表的数据库操作类 */
    private ReadListDBService dbService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the status bar colour before the layout is inflated.
        mImmersionBar.statusBarColor(R.color.login_error_tip_color)
                .init();
        return inflater.inflate(R.layout.reader_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views can only be looked up here, because findview uses getView(), which is null until
        // onCreateView has returned.
        Init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the first InitAdapter call, so nothing is redrawn before any
        // data has been shown.
        if (readingListAdapter != null) {
            readingListAdapter.notifyDataSetChanged();
        }
    }

    private void Init() {
        findview();
        InitData();
    }

    private void findview() {
        reader_listview = getView().findViewById(R.id.reader_listview);
        nonet_main = getView().findViewById(R.id.nonet_main);

        i_want_to_hear = getView().findViewById(R.id.i_want_to_hear);
        i_want_to_hear.setOnClickListener(mOnClickListener);
        reader_listview.setOnItemClickListener(mOnItemClickListener);
    }

    private void InitData() {
        // The no-network view only reflects connectivity at this moment; it is not updated later.
        if (NetUtils.getNetWorkState(getActivity()) == NetUtils.NETWORK_NONE) {
            nonet_main.setVisibility(View.VISIBLE);
        } else {
            nonet_main.setVisibility(View.GONE);
        }

        // The DB service must exist before countAndAudios is ever set, because onDestroy uses it
        // whenever the list is non-null.
        dbService = new ReadListDBService(getActivity());

        //初始化之前先读取本地缓存的数据
        countAndAudios = dbService.findAll();
        //如果对象不为null
        if (countAndAudios != null) {
            // Cached rows hide the no-network view even when offline, so old data stays visible
            // instead of the notice.
            InitAdapter();
            nonet_main.setVisibility(View.GONE);
        }

        // The request is sent even with no network; the error callback then leaves the cached list
        // in place.
        LoadData();
    }

    //请求互联网数据
    private void LoadData() {
        HttpUtils.doPost(getActivity(), HttpUrl.READINGLIST, new HashMap(), new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                if (s != null) {
                    try {
                        Log.i("asd", "悦读榜：" + s);
                        ActionJSONResult jsonResult = gson.fromJson(s, ActionJSONResult.class);
                        // Only a "success" status replaces the list; any other status keeps
                        // whatever was shown before.
                        if (jsonResult.getStatus().equals("success")) {
                            // Results is parsed a second time as a JSON array of ReadListVo.
                            countAndAudios = gson.fromJson(jsonResult.getResults(), new TypeToken<List<ReadListVo>>() {
                            }.getType());
                            InitAdapter();
                        }
                    } catch (Exception e) {
                        Log.e("asd", e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the screen keeps the cached list or stays empty.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    private void InitAdapter() {
        // A new adapter is built on every call instead of updating the old one, so it always wraps
        // the current countAndAudios list.
        readingListAdapter = new ReadingListAdapter(getActivity(), this, countAndAudios);
        reader_listview.setAdapter(readingListAdapter);
    }

    @Override
    public void fetchData() {
    }

    /* 点击事件 */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.i_want_to_hear:
                    JumpActivity();
                    break;

                default:
                    break;
            }
        }
    };

    private void JumpActivity() {
        // For a list of 3 items, setPlayList is called three times in list order, and playback
        // then starts with item 0's audioId, turned into a string.
        if (countAndAudios != null && !countAndAudios.isEmpty()) {
            for (int i = 0; i < countAndAudios.size(); i++) {
                myBinder.setPlayList(ReadListVo.changeMedioVo(countAndAudios.get(i)));
            }
            myBinder.playThisMedia(countAndAudios.get(0).getAudioId() + "");
            myBinder.setSeveralToPlay(countAndAudios.get(0).getAudioId() + "");
            JumpUtils.startPlayActivity(context);
        }
    }

    /* ListView点击事件 */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes countAndAudios directly, because the adapter was built from
            // that same list; only the tapped item is handed to setPlayList.
            myBinder.setPlayList(ReadListVo.changeMedioVo(countAndAudios.get(position)));
            myBinder.playThisMedia(countAndAudios.get(position).getAudioId() + "");
            myBinder.setSeveralToPlay(countAndAudios.get(position).getAudioId() + "");
            JumpUtils.startPlayActivity(context);
        }
    };

    /**
     * 返回当前播放音频的ID
     */
    public String getPlayId() {
        if (myBinder != null) {
            return myBinder.getPlayId();
        }
        // Returns an empty string while no binder is available.
        return "";
    }

    //销毁的时候保存请求到的数据
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a non-empty list replaces the cache, so a failed or empty load keeps the previous
        // cache intact.
        if (countAndAudios != null && countAndAudios.size() > 0) {
            dbService.removeAll();
            dbService.saveAll(countAndAudios);
        }
    }
}
