/*
 * Binds track records to rows showing a play or pause icon, a cover image, the title, the profile
 * text and a downloaded badge. The pause icon marks the row whose audio id, as a string, equals
 * playid. The badge is shown when the local database holds a DowningVo whose resId matches the
 * track's audio id. The more-operations button hands the row position to
 * TrackListActivity.moreOperation, so the context must be that activity. Both constructors build a
 * PopupWindow from the more_operations layout.
 */
package com.study.listenreading.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.activity.TrackListActivity;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.TrackMediaVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ToolUtils;

import java.util.List;

public class TrackListAdapter extends BaseAdapter {

    private Activity context;
    private List<TrackMediaVo> mediaVos;
    private PopupWindow popupWindow;
    private DbUtils db;
    
    /**
     * Id of the track shown as playing, compared with each row's audioId as a string; the
     * two-argument constructor leaves it empty.
     */
    private String playid = "";

    public TrackListAdapter(Activity context, List<TrackMediaVo> mediaVos) {
        this.context = context;
        this.mediaVos = mediaVos;
        inItPop();
    }
    
    public TrackListAdapter(Activity context, List<TrackMediaVo> mediaVos, String playid) {
        this.context = context;
        this.mediaVos = mediaVos;
        this.playid = playid;
        inItPop();
    }

    private void inItPop() {
        View view = LinearLayout.inflate(context, R.layout.more_operations, null);
        // Full width, 250 pixels high, and focusable because the last argument is true.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 250, true);
        // 设置可触摸
        popupWindow.setTouchable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.tracklist_popwindow_bg_shape));
    }

    @Override
    public int getCount() {
        return mediaVos != null ? mediaVos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mediaVos != null ? mediaVos.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public DbUtils getDb(){
        // Uses db when it is set and otherwise opens the "listenreading_db" database through
        // DbUtils.create.
        return db==null?DbUtils.create(context, "listenreading_db"):db;
    }

    public void notifyData(List<TrackMediaVo> mediaVos) {
        this.mediaVos = mediaVos;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.tracklist_item, null);
            holder.moreOperations = (ImageView) convertView.findViewById(R.id.more_operations_btn);
            holder.playState = (ImageView) convertView.findViewById(R.id.play_state);
            holder.trackItemImg = (ImageView) convertView.findViewById(R.id.tracklist_item_img);
            holder.trackItemTitle = (TextView) convertView.findViewById(R.id.track_item_title);
            holder.trackDownState = (ImageView) convertView.findViewById(R.id.track_down_state);
            holder.trackItemIntro = (TextView) convertView.findViewById(R.id.track_item_details);
            holder.collectionBtn = (LinearLayout) convertView.findViewById(R.id.track_collection);
            holder.downBtn = (LinearLayout) convertView.findViewById(R.id.track_down);
            holder.shareBtn = (LinearLayout) convertView.findViewById(R.id.track_share);
            holder.deleteBtn = (LinearLayout) convertView.findViewById(R.id.track_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The numeric audio id is turned into a string for comparison, e.g. playid "42" matches
        // audioId 42 and shows the pause icon.
        if(playid.equals(mediaVos.get(postion).getAudioId() + "")){
            holder.playState.setImageResource(R.drawable.method_pause);
        }else{
            holder.playState.setImageResource(R.drawable.tracklist_play_btn);
        }
        ToolUtils.loadAdapterImg(context, mediaVos.get(postion).getImg(), holder.trackItemImg,
                TilmImgLoaderUtil.getOptionsTwoCateRes());
        holder.trackItemTitle.setText(mediaVos.get(postion).getTitle());
        holder.trackItemIntro.setText(mediaVos.get(postion).getProfile());
        try {
            // One lookup per bound row; a matching download record shows the badge and no record
            // hides it.
            DowningVo down = getDb().findFirst(
                    Selector.from(DowningVo.class).where(WhereBuilder.b("resId", "=", mediaVos.get(postion).getAudioId())));
            if (down != null) {
                holder.trackDownState.setVisibility(View.VISIBLE);
            } else {
                holder.trackDownState.setVisibility(View.GONE);
            }
        } catch (DbException e1) {
            // On a database error only the stack trace is printed, and the badge keeps the
            // visibility of the recycled row.
            e1.printStackTrace();
        }
        
        // The listener is set on every bind, so a recycled button always reports the position of
        // the row it now shows.
        holder.moreOperations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((TrackListActivity)context).moreOperation(postion);
            }
        });
        return convertView;
    }

    /**
     * Filled field by field in getView rather than through a constructor.
     */
    public class ViewHolder {
        private ImageView playState;
        private ImageView moreOperations;
        private ImageView trackItemImg;
        private TextView trackItemTitle;
        private ImageView trackDownState;
        private TextView trackItemIntro;
        public FrameLayout moreOperationsLayout;
        private LinearLayout collectionBtn;
        private LinearLayout downBtn;
        private LinearLayout shareBtn;
        private LinearLayout deleteBtn;
    }
}
