/*
 * Binds repeat records to rows that have an optional selection checkbox and a delete button, with
 * check states read from a parallel list of maps. The delete button posts a request, and only a
 * "success" reply removes the record, after which the owning RepaetListView is given the new list,
 * drops the row and resizes itself. isShow switches checkbox visibility for every row at once.
 * notifyData, showAllCheck and notifyCheckList each replace one piece of state and refresh.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.study.listenreading.R;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.RepeatItemVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.TimeUtils;
import com.study.listenreading.view.RepaetListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepateitemTestAdapter extends BaseAdapter {

    private Context context;
    private List<RepeatItemVo> fragment;
    private RepaetListView superView;
    /**
     * One map per position, whose "flag" value "true" marks the row checked; positions past its
     * end show unchecked.
     */
    private ArrayList<HashMap<String, String>> list;
    /**
     * When true, every row shows its checkbox; when false, all checkboxes are GONE.
     */
    private boolean isShow;

    public RepateitemTestAdapter(Context context,RepaetListView superView,
            List<RepeatItemVo> fragment, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.fragment = fragment;
        this.superView = superView;
        this.list = list;
    }

    @Override
    public int getCount() {
        return fragment != null ? fragment.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fragment != null ? fragment.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the data and the checkbox mode together so both take effect in a single refresh.
     */
    public void notifyData(List<RepeatItemVo> fragment, boolean isShow) {
        this.fragment = fragment;
        this.isShow = isShow;
        super.notifyDataSetChanged();
    }
    
    public void showAllCheck(boolean isShow) {
        this.isShow = isShow;
        super.notifyDataSetChanged();
    }

    public boolean getShow() {
        return isShow;
    }
    
    public void notifyCheckList(ArrayList<HashMap<String, String>> list){
        this.list = list;
        super.notifyDataSetChanged();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.repaet_list_item_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RepeatItemVo bean;
        // A position outside the list yields a null bean; such a row updates only its checkbox and
        // keeps whatever text and listener it was recycled with.
        if (fragment != null && position < fragment.size()) {
            bean = fragment.get(position);
        } else {
            bean = null;
        }
        if (isShow == true) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        if (position < list.size()) {
            // Every map must hold a "flag" key, since equals is called on its value directly.
            holder.checkBox.setChecked(list.get(position).get("flag").equals("true")
                    ? true : false);
        } else {
            holder.checkBox.setChecked(false);
        }
        if (bean != null) {
            // Only the first nine rows are zero-padded: position 8 shows "09", position 9 shows
            // "10".
            if (position < 9) {
                holder.sortText.setText("0" + (position + 1));
            } else {
                holder.sortText.setText((position + 1) + "");
            }
            holder.startTime.setText(TimeUtils.Transformation(bean.getBiginTime() * 1000L, TimeUtils.QUOTES));
            holder.endTime.setText(TimeUtils.Transformation(bean.getEndTime() * 1000L, TimeUtils.QUOTES));
            holder.playspeed.setText(bean.getSpeed() + "倍");
            
            holder.rightDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was fixed at bind time, so it is checked against the list's current
                    // size before use.
                    if (fragment != null && position < fragment.size()) {
                        postDeleteRepeat(position);
                    }
                }
            });
           }
        return convertView;
    }

    public class ViewHolder {
        public CheckBox checkBox;
        private TextView sortText;
        public TextView playspeed;
        private TextView startTime;
        private TextView endTime;
        public RelativeLayout rightDelete;

        ViewHolder(View itemView) {
            checkBox = (CheckBox) itemView.findViewById(R.id.repeat_item_check);
            sortText = (TextView) itemView.findViewById(R.id.repaet_item_sort_text);
            startTime = (TextView) itemView.findViewById(R.id.start_time);
            endTime = (TextView) itemView.findViewById(R.id.end_time);
            rightDelete = (RelativeLayout) itemView.findViewById(R.id.item_right);
            playspeed = (TextView)itemView.findViewById(R.id.playspeed);
        }
    }

    /**
     * Posts the record's id as "ids"; the list changes only in the success callback, and the empty
     * error listener leaves it as it was on failure.
     */
    private void postDeleteRepeat(final int postion) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ids", fragment.get(postion).getId() + "");
        HttpUtils.doPost(context, HttpUrl.URL_DELETE_REPEAT, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.i("asd", "删除复读记录：" + response);

                        Gson gson = new Gson();
                        ActionJSONResult dataInfo = gson.fromJson(response,
                                ActionJSONResult.class);
                        // A missing status makes equals throw; the catch below turns that into a
                        // log entry, and nothing is removed.
                        if (dataInfo != null && dataInfo.getStatus().equals("success")) {
                            // postion is the index captured when the delete was requested, and it
                            // is removed from both the data and the list view.
                            fragment.remove(postion);
                            if (superView != null) {
                                superView.setList(fragment);
                                superView.remove(postion);
                                // In the "down" state the view is sized for every remaining item;
                                // otherwise it is capped at three rows once three or more remain,
                                // e.g. 5 items give threeItemHeight and 2 give allItemHeight.
                                if ("down".equals(superView.moreState())) {
                                    superView.allItemHeight(fragment);
                                } else {
                                    if (fragment.size() >= 3) {
                                        superView.threeItemHeight();
                                    } else {
                                        superView.allItemHeight(fragment);
                                    }
                                }
                            }
                            
                        }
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
