/*
 * Builds one row of the user's track-list screen. The constructor inflates the row layout and
 * wires its clicks. It then fills in the image and title and starts a worker thread that counts
 * the list's tracks from the local database. The worker stores the counts in fields and signals
 * the handler, which shows them in the two count TextViews. A horizontal swipe animates a delete
 * button in or out. Tapping that button posts a delete request and asks the fragment to drop this
 * row, while tapping the row opens the track list.
 */
package com.study.listenreading.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.bean.TrackMusicIDVo;
import com.study.listenreading.fragment.PersonCenterFragment;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ExclusiveDbUtils;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的歌单view
 */
public class PersonTrackView extends LinearLayout{
    private Context context;
    private ImageView trackImg;
    private TextView trackTitle;
    private TextView trackMusicNum;
    private TextView trackDownNum;
    private TrackListVo tracklistVos;
    /**
     * Left null in this class, so getdb falls back to DbUtils.create for every lookup.
     */
    protected  DbUtils db;
    /**
     * Written by the worker thread in getTrackSize and read by the handler; stays zero until a
     * count succeeds.
     */
    private int downNum = 0 ;
    private int allNum = 0;
    private PersonCenterFragment personFragment;
    private Button  rightLayout;
    /**
     * Row index handed back to the fragment when the delete button is tapped.
     */
    private int postion;
    public PersonTrackView(Context context, TrackListVo tracklistVos,int postion,PersonCenterFragment personFragment) {
        super(context);
        this.context = context;
        this.tracklistVos = tracklistVos;
        this.postion = postion;
        this.personFragment = personFragment;
        inIt();
    }
    
    /**
     * Leaves personFragment null, so the delete click skips the fragment call.
     */
    public PersonTrackView(Context context, AttributeSet attrs,TrackListVo tracklistVos) {
        super(context, attrs);
        this.context = context;
        this.tracklistVos = tracklistVos;
        inIt();
    }


    /**
     * Views must exist before inItData, because it writes into trackImg and trackTitle.
     */
    private void inIt() {
        inItView();
        inItData();
    }
    
    /**
     * Rebinds the row to new data without inflating again; the image and title reload and a fresh
     * count thread starts.
     */
    public void notifyInfo(TrackListVo tracklistVos){
        this.tracklistVos = tracklistVos;
        inItData();
    }
    
    private void inItView(){
        View view = inflate(context, R.layout.person_track_item, null);
        addView(view);
        // Lookups search this layout's children, so they only work after addView above.
        trackImg = (ImageView)findViewById(R.id.track_img);
        trackTitle = (TextView)findViewById(R.id.track_title);
        trackMusicNum = (TextView)findViewById(R.id.track_all_music_num);
        trackDownNum = (TextView)findViewById(R.id.down_music_num);
        rightLayout = (Button)findViewById(R.id.item_right);
        rightLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // The fragment drops the row right away, without waiting for the server reply
                // handled in postDeleteTrack.
                postDeleteTrack(); 
                if(personFragment!=null){
                    personFragment.deleteView(postion);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                JumpUtils.startTrackListActivity(PersonTrackView.this.context,
                        PersonTrackView.this.tracklistVos,
                        PersonTrackView.this.tracklistVos.getTid());
            }
        });
    }
    private void postDeleteTrack(){
        Map<String,String> map = new HashMap<String, String>();
        // The track id is sent as its string form under the key tid.
        map.put("tid", new StringBuilder().append(tracklistVos.getTid()).toString());
        HttpUtils.doPost(context, HttpUrl.URL_DELETE_TRACK, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                if(json != null ){
                    try{
                        Gson gson = new Gson();
                        ActionJSONResult result = gson.fromJson(json,ActionJSONResult.class);
                        // The local copy is removed only when the reply parses and its status
                        // equals success; a parse failure is printed and ignored, and network
                        // errors do nothing.
                        if(result != null && result.getStatus().equals("success")){
                            ToastUtils.showToast(context, result.getMsg(), 2000);
                            ExclusiveDbUtils.deleteTrackList(context, new StringBuilder().append(tracklistVos.getTid()).toString());
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                
            }
        });
    }
    /**
     * Touch-down coordinates that each move event is measured against.
     */
    float x;
    float y;
    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent event) {
        // A swipe clears the enabled state while it moves; lifting the finger restores it after
        // the default handling has taken the lift as disabled, so a swipe ends in no click.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            x = event.getX();
            y = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            post(new Runnable() {
                public void run() {
                    setEnabled(true);
                }
            });
            break;
        case MotionEvent.ACTION_MOVE:
            // a mostly horizontal swipe shows (left) or hides (right) the delete button
            if(((event.getY()-y<50 && y-event.getY()<50)&&(x-event.getX()>100))){
                slideview(true);
                setEnabled(false);
            }
            if(((event.getY()-y<50 && y-event.getY()<50)&&(event.getX()-x>100))){
                slideview(false);
                setEnabled(false);
            }
            break;
        }
        return super.onTouchEvent(event);
    }
    /**
     * True loads the delete-in animator and false the delete-out one, both targeting the button.
     * Loading goes through the fragment's activity, so this relies on the fragment given to the
     * four-argument constructor.
     */
    public void slideview(boolean inOrOut){
        Animator animator;  
        if(inOrOut){
             animator = AnimatorInflater.loadAnimator(personFragment.getActivity(), R.animator.object_tracklist_delete_in);
        }else{
             animator = AnimatorInflater.loadAnimator(personFragment.getActivity(), R.animator.object_tracklist_delete_out);
        }
        animator.setInterpolator(new OvershootInterpolator()); 
        animator.setTarget(rightLayout);  
        animator.start(); 
    }
    private void inItData(){
        ToolUtils.loadAdapterImg(context, tracklistVos.getImg(), trackImg,TilmImgLoaderUtil.getOptionsMainMethods());
        trackTitle.setText(tracklistVos.getTitle());
        // The database count runs off the calling thread; its results come back through the
        // handler.
        new Thread(new Runnable() {
            public void run() {
                getTrackSize();
            };
        }).start();
    }
    private void getTrackSize(){
        Log.i("aaa", "获取音频数量");
        try {
            // Selects every track-id row that belongs to this list's tid.
            List<TrackMusicIDVo> trackMusicIDVo = getdb().findAll(Selector.from(TrackMusicIDVo.class).where(WhereBuilder.b("tid", "=", tracklistVos.getTid())));
            if(trackMusicIDVo != null){
                downNum = 0;
                for(int i = 0 ; i < trackMusicIDVo.size() ; i++){
                    // A track counts as downloaded when a DowningVo row has resId equal to its
                    // mid. For example, five ids with three matches give downNum 3 and allNum 5.
                    DowningVo  downVos = getdb().findFirst(Selector.from(DowningVo.class).where(WhereBuilder.b("resId","=",trackMusicIDVo.get(i).getMid())));
                    if(downVos != null){
                        downNum ++ ;
                    }
                }
                allNum = trackMusicIDVo.size();
            }
            // Sent even when findAll returns null, in which case the earlier counts are shown
            // again. A DbException skips the message.
            handler.sendEmptyMessage(1001);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    protected DbUtils getdb(){
        return db == null ? DbUtils.create(context , "listenreading_db") : db;
    }
    /**
     * Created with the looper of the thread that builds the view, so the counts reach the
     * TextViews on that thread rather than on the worker. Message 1001 shows, for example, 3首已下载
     * and 共有5首曲目.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 1001: 
                trackDownNum.setText(new StringBuilder().append(downNum).append("首已下载").toString());
                trackMusicNum.setText("共有"+allNum+"首曲目");
                break;
            }
        };
    };
}
