/*
 * Shows one track list (a playlist) and its tracks, and lets the user play, download, share,
 * favourite, remove or add tracks, or edit or delete the whole list. onCreate binds the views and
 * reads the TrackListVo passed as the "trackVo" intent extra. Each onResume then reposts its tid
 * to the server to rebuild mediaVos, the adapter, the header image and the downloaded count.
 * Per-track popup actions work on the index saved by moreOperation, so that field must be set
 * before the popup's buttons are handled. Every button, including those inside both popups, goes
 * through the single mOnClickListener switch.
 */
package com.study.listenreading.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.adapter.TrackListAdapter;
import com.study.listenreading.base.BaseShareActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.bean.TrackMediaVo;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.inter.ResultEditListener;
import com.study.listenreading.utils.ExclusiveDbUtils;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.MoreOperationsPopWindow;
import com.study.listenreading.view.MyImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 曲目列表
 */
public class TrackListActivity extends BaseShareActivity {
    private ImageView backBtn;
    private ListView trackList;
    private MyImageView tracklistImg;

    private TextView trackListTitle;
    private TextView trackListIntro;

    private TextView allPlay;
    private TextView musicNum;
    private LinearLayout allDown;//全部下载
    private ImageView moreOperations;
    private TextView downNumText;

    /**
     * Built in setMediaAdapter from the same list object as mediaVos, so ListView positions index
     * straight into mediaVos.
     */
    private TrackListAdapter listAdapter;

    /**
     * Comes from the "trackVo" intent extra and is replaced by a database read in
     * onActivityResult; its tid is sent with every server request here.
     */
    private TrackListVo trackListVo;
    /**
     * Null until the first successful track response; every handler that indexes into it depends
     * on that load having finished.
     */
    private List<TrackMediaVo> mediaVos;

    /**
     * Message code for handler; it shares the value 1001 with the delete-dialog request code and
     * the onActivityResult request code, but those travel through separate callbacks, so they
     * never meet.
     */
    private final int SETDOWN_NUM=1001;

    /**
     * Set by moreOperation and read later by the collection, download, share and remove actions,
     * and by notifyDeleteMain.
     */
    private int moreOperationPostion=0;//全局三个点点击位置
    private MoreOperationsPopWindow operationsPopWindow;//弹出框

    /**
     * Reset and recounted on a background thread by setDownNum, lowered by notifyDeleteMain, and
     * shown by handler.
     */
    private int downNum=0;//下载首数

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracklist);

        // Runs once, before the first onResume, so trackListVo is read before inItData needs it.
        inIt();

    }



    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so tracks added or edited on another screen appear once the
        // user comes back.
        inItData();
    }

    /**
     * 初始化首先步
     */
    private void inIt(){

        inItView();
        getData();
    }

    private void getData(){
        // Stays null when the extra is missing; inItData then skips the whole load and the screen
        // stays empty.
        trackListVo=(TrackListVo)getIntent().getSerializableExtra("trackVo");

        inItShareInfo();
    }

    private void inItView() {

        backBtn = (ImageView) this.findViewById(R.id.title_layout_back_red);
        trackList = (ListView) findViewById(R.id.tracklist_listview);

        tracklistImg = (MyImageView) this.findViewById(R.id.tracklist_img);

        trackListTitle = (TextView) this.findViewById(R.id.tracklist_title);
        trackListIntro= (TextView) this.findViewById(R.id.tracklist_details);

        musicNum= (TextView) this.findViewById(R.id.music_num);
        downNumText= (TextView) this.findViewById(R.id.down_num_text);
        allDown= (LinearLayout) this.findViewById(R.id.all_down_layout);

        allPlay= (TextView) this.findViewById(R.id.tracklist_all_play);
        moreOperations= (ImageView) this.findViewById(R.id.title_layout_right_img);

        backBtn.setVisibility(View.VISIBLE);
        moreOperations.setVisibility(View.VISIBLE);

        TextView textView= (TextView) findViewById(R.id.title_layout_title);
        textView.setText("曲目列表");

        moreOperations.setImageResource(R.drawable.tracklist_more_operations);

        // One listener serves all these views and tells them apart by view id in its switch.
        allDown.setOnClickListener(this.mOnClickListener);
        allPlay.setOnClickListener(this.mOnClickListener);
        moreOperations.setOnClickListener(this.mOnClickListener);

        trackListTitle.setOnClickListener(this.mOnClickListener);

        backBtn.setOnClickListener(this.mOnClickListener);
        trackList.setOnItemClickListener(this.mOnItemClickListener);

    }

    private void inItData(){
        // Guards every later use of trackListVo, since loadTrackSing and its callbacks dereference
        // it without checking.
        if(trackListVo!=null){
            trackListTitle.setText(trackListVo.getTitle());
            trackListIntro.setText(trackListVo.getIntro());
            loadTrackSing();
        }
    }
    /**
     * 获取曲目信息
     */
    private void loadTrackSing(){
        Map<String,String> map=new HashMap<String, String>();
        // The tid goes as a string form field, e.g. tid 42 becomes "42".
        map.put("tid",trackListVo.getTid()+"");
        HttpUtils.doPost(context,
                HttpUrl.URL_SELECT_TRACK_SING,
                map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if(s!=null){
                            try {
                                Log.i("asd", "曲目列表内容：" + s);
                                // The reply is parsed twice: first into the ActionJSONResult
                                // envelope, then its results part into a typed list through a Gson
                                // TypeToken, because a generic List type cannot be given as a
                                // plain class.
                                ActionJSONResult jsonResult=gson.fromJson(s,ActionJSONResult.class);

                                if(jsonResult!=null){
                                    if(jsonResult.getStatus().equals("success")){
                                        mediaVos=gson.fromJson(jsonResult.getResults(),new com.google.gson.reflect.TypeToken<List<TrackMediaVo>>() {}.getType());

                                        if(mediaVos!=null){

                                            setMediaAdapter();

                                            loadMediaImg();

                                        }

                                    }
                                }

                            }catch (Exception e){
                                // Any parse or null error is only logged, so a bad reply leaves
                                // the previous list on screen.
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    // Network failures are ignored here, unlike the remove request, which shows
                    // showNetFaile.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });

    }

    /**
     * 加载最底下的图片
     */
    private void loadMediaImg(){
        // The list's own image wins; only when it is null or empty does the first track's image
        // stand in, and with no tracks nothing is shown.
        if(trackListVo.getImg()!=null&&!trackListVo.getImg().equals("")){
            TilmImgLoaderUtil.displayImage(context,
                    ToolUtils.isHaveHttp(trackListVo.getImg()),
                    tracklistImg,
                    TilmImgLoaderUtil.getOptionsMainMethods());
        }else{
            if(mediaVos!=null&&mediaVos.size()>0){
                TilmImgLoaderUtil.displayImage(context,
                        ToolUtils.isHaveHttp(mediaVos.get(0).getImg()),
                        tracklistImg,
                        TilmImgLoaderUtil.getOptionsMainMethods());
            }

        }
    }

    /**
     * 设置listview适配器
     */
    private void setMediaAdapter(){
        if(mediaVos!=null){
            musicNum.setText("共"+mediaVos.size()+"首曲目");
        }

        // When the inherited myBinder already has a play id, the adapter gets that id too;
        // otherwise it is built without one.
        if(myBinder!=null&&myBinder.getPlayId()!=null){
            listAdapter=new TrackListAdapter(this,mediaVos,myBinder.getPlayId());
            trackList.setAdapter(listAdapter);
        }else{
            listAdapter=new TrackListAdapter(this,mediaVos);
            trackList.setAdapter(listAdapter);
        }

        // Recounted after every new adapter, because the set of tracks may have changed.
        setDownNum();//设置下载数

    }

    /**
     * 设置下载首数
     */

    private void setDownNum(){
        // Reset on the calling thread before the worker starts counting, so a reload never adds to
        // an old total.
        downNum=0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each track's audio id is checked one at a time with
                // ExclusiveDbUtils.selectorExist off the main thread; e.g. with 5 tracks of which
                // 3 are found, downNum ends at 3 and the label reads "3首已下载".
                if (listAdapter != null && mediaVos != null) {
                    for (int i = 0; i < mediaVos.size(); i++) {
                        if (ExclusiveDbUtils.selectorExist(context,
                                mediaVos.get(i).getAudioId() + "")) {
                            downNum++;
                        }
                    }
                    // The TextView cannot be touched from this worker thread, so the result goes
                    // through handler; if the adapter or list is null, no message is sent and the
                    // label stays as it was.
                    handler.sendEmptyMessage(SETDOWN_NUM);
                }
            }
        }).start();

    }

    /**
     * Created as a field while the activity is built on the main thread, so it is bound to the
     * main Looper and handleMessage runs there.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SETDOWN_NUM:
                    if (downNum >= 0) {
                        downNumText.setText(downNum + "首已下载");
                    }
                    break;
            }
        }
    };

    /**
     * 选中音频 中的弹出窗
     * @param i
     */
    @SuppressLint("NewApi")
    public void moreOperation(int i){
        // Must be saved before any popup button is pressed, since those cases read it instead of
        // getting a position of their own.
        moreOperationPostion=i;
        operationsPopWindow=new MoreOperationsPopWindow(this);
        // The popup's buttons report back into mOnClickListener, which handles them by the ids
        // track_collection, track_down, track_share, track_delete and cancel.
        operationsPopWindow.setListener(mOnClickListener);

        operationsPopWindow.show(findViewById(R.id.main_search));
    }


    /**
     * 按钮等监听器
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.title_layout_back_red:
                    finish();
                    break;
                case R.id.all_down_layout://全部下载
                    allDown();
                    break;

                case R.id.delete_btn://删除曲目列表
                    // Opens a confirm dialog tagged 1001; confirming reaches
                    // mResultEditListener.SureListener, which maps 1001 to postDeleteTrack.
                    ToolUtils.showCacheDelDialog(context,"确认删除曲目列表？",mResultEditListener,1001);
                    break;
                case R.id.tracklist_title://编辑曲目
                    JumpUtils.startEditTrackListActivity(TrackListActivity.this,trackListVo,"track");
                    break;

                case R.id.tracklist_all_play://全部播放
                    allPlay();
                    break;
                case R.id.track_collection://收藏

                        if(mediaVos==null||moreOperationPostion>mediaVos.size()){
                            ToastUtils.show(context, "下载失败");
                        }

                        if(operationsPopWindow!=null){
                            // Sends the selected track's audio id as a string to the popup's own
                            // collection request, and then closes the popup.
                            operationsPopWindow.postIsCollection(mediaVos.get(moreOperationPostion).getAudioId()+"");
                        }

                        if(operationsPopWindow!=null){
                            operationsPopWindow.popupDismiss();
                        }
                    break;
                case R.id.track_down://下载
                    if(mediaVos==null||moreOperationPostion>mediaVos.size()){
                        ToastUtils.show(context, "下载失败");
                    }

                    // Queues one track as a DowningVo built from its audio id string and duration
                    // through the DownLoadManager singleton; the toast only means the item was
                    // queued.
                    DownLoadManager.getInstance().postMedioUrl(TrackListActivity.this, new
                            DowningVo(mediaVos.get(moreOperationPostion).getAudioId()
                            + "", mediaVos.get(moreOperationPostion).getDuration()));
                    ToastUtils.show(context,"已添加到下载队列");

                    if(operationsPopWindow!=null){
                        operationsPopWindow.popupDismiss();
                    }

                    break;
                case R.id.track_share://分享
                    if(operationsPopWindow!=null){
                        operationsPopWindow.popupDismiss();
                    }

                    if(mediaVos==null||moreOperationPostion>mediaVos.size()){
                        ToastUtils.show(context, "发生错误，请重新进入当前界面重试");
                    }else{
                        // Passes 1002 to showSharePop, along with the track's title, profile and
                        // audio id.
                        showSharePop(1002, mediaVos.get(moreOperationPostion)
                                        .getTitle(), mediaVos.get(moreOperationPostion)
                                        .getProfile(), mediaVos.get(moreOperationPostion)
                                        .getAudioId() + "");
                    }

                    break;
                case R.id.track_delete://从列表中移除
                    if(mediaVos==null||moreOperationPostion>mediaVos.size()){
                        ToastUtils.show(context, "发生错误，请重新进入当前界面重试");
                    }else{
                        // The progress dialog opened here is closed in both the success and the
                        // error listener of postRemoveTrackRes.
                        startProgress();
                        postRemoveTrackRes();

                    }

                    break;
                case R.id.cancel://取消
                    if(operationsPopWindow!=null){
                        operationsPopWindow.popupDismiss();
                    }
                    break;
                case R.id.title_layout_right_img://右侧图标
                    showPopWindow();

                    break;

                case R.id.add_track:
                    // Passes the list's tid and the "tracklist" tag; new songs appear after the
                    // resume reload.
                    JumpUtils.startAddSongActivity(context, trackListVo.getTid() + "", "tracklist");
                    break;

            }
        }
    };

    /**
     * 回调接口
     */
    private ResultEditListener mResultEditListener = new ResultEditListener() {
        @Override
        public void SureListener(int requestcode) {
            // Only request code 1001, the delete-list confirmation, has an action; other codes and
            // a cancel do nothing.
            switch (requestcode) {
                case 1001://删除列表
                    postDeleteTrack();
                    break;

            }

        }

        @Override
        public void CancleListener() {

        }
    };


    /**
     * 从列表移除操作
     */
    private void postRemoveTrackRes(){
        Map<String,String> map=new HashMap<String, String>();
        // Although the field is named audioIds, it carries the single id of the selected track.
        map.put("audioIds",mediaVos.get(moreOperationPostion).getAudioId()+"");
        map.put("tid",trackListVo.getTid()+"");

        HttpUtils.doPost(context,
                HttpUrl.URL_REMOVE_TRACK_RES,
                map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if(s!=null){
                            try {
                                Log.i("asd",s);
                                ActionJSONResult jsonResult=gson.fromJson(s,ActionJSONResult.class);
                                if(jsonResult!=null){
                                    // The server's message is shown either way; only a "success"
                                    // removes the track locally and from the list.
                                    ToastUtils.show(context,jsonResult.getMsg());

                                    if(jsonResult.getStatus().equals("success")){
                                        //在删除外部数据时同时删除列表文件下的音乐
                                        ExclusiveDbUtils.deleteTrackMusic(context,trackListVo.getTid()+"",mediaVos.get(moreOperationPostion).getAudioId()+"");

                                        notifyDeleteMain();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e("asd","移除音频解析失败");
                            }

                        }
                        // Runs whether or not the reply parsed, so the dialog never stays open
                        // after a reply arrives.
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Both the progress dialog and the list stay as they were; only a failure
                        // notice is shown.
                        showNetFaile();
                        stopProgressDialog();

                    }
                });
    }

    /**
     * 在删除操作后刷新
     */
    private void notifyDeleteMain(){
        //如果该音频保存在本地，在删除后，数据下载音频数要减去
        if(ExclusiveDbUtils.selectorExist(context,mediaVos.get(moreOperationPostion).getAudioId()+"")){
            downNum--;
            handler.sendEmptyMessage(SETDOWN_NUM);

        }

        // The adapter shares this list, so the next line only has to tell it to redraw.
        mediaVos.remove(moreOperationPostion);//在data中删除当前条数

        musicNum.setText("共"+mediaVos.size()+"首曲目");

        listAdapter.notifyData(mediaVos);//更新数据

        if(operationsPopWindow!=null){
            operationsPopWindow.popupDismiss();
        }
    }

    /**
     * 点击item播放单曲
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Log.e("aaa","单曲");
            // The clicked row index maps straight into mediaVos, and the track is converted
            // through TrackMediaVo.changeMedioVo before being handed to the inherited playSingle
            // with true.
            playSingle(TrackMediaVo.changeMedioVo(mediaVos.get(i)),true);

        }
    };

    /**
     * 全部下载
     */
    private void allDown(){
        // Queues every track in list order with the same DowningVo as the single download; an
        // empty or unloaded list does nothing, and no toast is shown.
        if(mediaVos!=null&&mediaVos.size()>0){
            for(int i=0;i<mediaVos.size();i++){

                DownLoadManager.getInstance().postMedioUrl(this, new
                        DowningVo(mediaVos.get(i).getAudioId() + ""
                        , mediaVos.get(i).getDuration()));

            }
        }

    }


    /**
     * 删除曲目列表
     */
    private void postDeleteTrack(){

        Map<String,String> map=new HashMap<String, String>();
        map.put("tid",trackListVo.getTid()+"");

        HttpUtils.doPost(context,
                HttpUrl.URL_DELETE_TRACK,
                map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if(s!=null){
                            try {
                                ActionJSONResult jsonResult=gson.fromJson(s,ActionJSONResult.class);
                                // Only a "success" status removes the local list record and closes
                                // the screen; any other status, a parse error or a network error
                                // leaves the user here with no message.
                                if(jsonResult!=null&&jsonResult.getStatus().equals("success")){

                                    ToastUtils.showToast(context,jsonResult.getMsg(),2000);

                                    //在删除外部数据时同时删除列表文件
                                    ExclusiveDbUtils.deleteTrackList(context,trackListVo.getTid()+"");

                                    finish();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }


    /**
     * 全部播放
     */
    private void allPlay(){
        // Each track is added in list order to the binder's play list, then the first track's
        // audio id is both posted and set as the one to play, so playback starts at index 0. This
        // path relies on the inherited myBinder being set.
        if(mediaVos!=null&&mediaVos.size()>0){
            for(int j=0;j<mediaVos.size();j++){
                myBinder.setPlayList(TrackMediaVo.changeMedioVo(mediaVos.get(j)));
            }

            myBinder.postUrl(mediaVos.get(0).getAudioId() + "");

            myBinder.setSeveralToPlay(mediaVos.get(0).getAudioId() + "");


        }else{
            // Shown for 3000 ms, by the same measure used for the delete toast's 2000.
            ToastUtils.showToast(context,"未找到曲目",3000);
        }

    }

    @SuppressLint("NewApi")
    private void showPopWindow(){
        // A new popup is inflated on every tap of the right-hand icon; its two items route back
        // into mOnClickListener as add_track and delete_btn.
        View view= LayoutInflater.from(context).inflate(R.layout.tracklist_popwindow,null);
        // The fourth argument makes the window focusable, so it takes touch and key input while it
        // is open.
        final PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);

        TextView addTrack = (TextView) view.findViewById(R.id.add_track);
        TextView deleteTrack= (TextView) view.findViewById(R.id.delete_btn);

        addTrack.setOnClickListener(mOnClickListener);
        deleteTrack.setOnClickListener(mOnClickListener);

        // Uses the inherited drawable field as its background before the popup is shown under the
        // right-hand icon.
        drawable=getResources().getDrawable(R.drawable.tracklist_popwindow_bg_shape);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.showAsDropDown(moreOperations);
    }



    /**
     * 回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a result with request code 1001, the list is read again from the local database by
        // its current tid and the screen is refilled. If no row matches, trackListVo becomes null,
        // and the inItData guard then skips the reload.
        if(requestCode==1001){
            try{
                trackListVo = getdb().findFirst(Selector.from(TrackListVo.class).where(WhereBuilder.b("tid", "=", trackListVo.getTid())));
                if(trackListVo!=null){

                    inItData();

                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


}
