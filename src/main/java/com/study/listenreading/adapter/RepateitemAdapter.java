/*
 * Binds a list of repeat records to rows wrapped in SlideView containers, each showing an ordinal,
 * start and end times and playback speed. getView reuses the recycled SlideView, keeps a
 * ViewHolder in its tag, and registers the context as the slide listener, so the context must
 * implement SlideView.OnSlideListener or the cast throws. Clicking a row's holder layout posts a
 * delete request, then removes the item locally and refreshes at once, without waiting for the
 * server's answer.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.study.listenreading.R;
import com.study.listenreading.bean.RepeatItemVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.TimeUtils;
import com.study.listenreading.view.SlideView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepateitemAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<RepeatItemVo> fragment;

    public RepateitemAdapter(Context context) {
        this.context = context;
    }

    public RepateitemAdapter(Context context, List<RepeatItemVo> fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment != null ? fragment.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list, the boxed position is returned in place of an item.
        return fragment != null ? fragment.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Also used after an in-place removal, passing the same list back just to trigger a refresh.
     */
    public void notifyData(List<RepeatItemVo> fragment) {
        this.fragment = fragment;
        super.notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // convertView is cast straight to SlideView, so every row this list recycles must have
        // come from this getView.
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            View itemView = LinearLayout.inflate(context, R.layout.repaet_list_item_item, null);
            slideView = new SlideView(context);
            slideView.setContentView(itemView);

            holder = new ViewHolder(slideView);

            slideView.setOnSlideListener((SlideView.OnSlideListener) context);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }
        RepeatItemVo bean = fragment.get(position);
        // Each bean keeps the row now showing it, and shrink closes that row so a recycled,
        // slid-open row doesn't appear open for a different item.
        bean.slideView = slideView;
        bean.slideView.shrink();

        // The ordinal is "0" plus the one-based position, e.g. position 2 shows "03".
        holder.sortText.setText("0" + (position + 1));
        // Record times are multiplied by 1000L, turning seconds into milliseconds in long
        // arithmetic before formatting.
        holder.startTime.setText(TimeUtils.Transformation(bean.getBiginTime() * 1000L, TimeUtils.QUOTES));
        holder.endTime.setText(TimeUtils.Transformation(bean.getEndTime() * 1000L, TimeUtils.QUOTES));
        holder.playspeed.setText(bean.getSpeed() + "倍");

        holder.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when the row was bound, so it is checked against the
                // current size after earlier removals.
                if (fragment != null && position < fragment.size()) {
                    // The request must be built before remove, because postDeleteRepeat reads the
                    // id at this position from fragment.
                    postDeleteRepeat(position);
                    fragment.remove(position);
                    notifyData(fragment);
                }
            }
        });
        return slideView;
    }

    public class ViewHolder {
        private TextView sortText;
        private TextView startTime;
        private TextView endTime;
        public TextView playspeed;
        public RelativeLayout holder;

        ViewHolder(View itemView) {
            sortText = (TextView) itemView.findViewById(R.id.repaet_item_sort_text);
            startTime = (TextView) itemView.findViewById(R.id.start_time);
            endTime = (TextView) itemView.findViewById(R.id.end_time);
            holder = (RelativeLayout) itemView.findViewById(R.id.holder);
            playspeed = (TextView) itemView.findViewById(R.id.playspeed);
        }
    }

    /**
     * Sends the record's id as "ids" to the delete endpoint; the response is only logged and
     * errors are ignored.
     */
    private void postDeleteRepeat(int postion) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ids", fragment.get(postion).getId() + "");
        HttpUtils.doPost(context, HttpUrl.URL_DELETE_REPEAT, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.i("asd", "删除复读记录：" + response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("asd", "删除复读记录解析失败");
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

}
