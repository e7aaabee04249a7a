/*
 * Lists share targets in the order given by keyList, showing each key as the label and, as the
 * icon, the drawable whose resource id sharemap stores under that key as a decimal string.
 */
package com.study.listenreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.listenreading.R;

import java.util.List;
import java.util.Map;

public class ShareAdapter extends BaseAdapter {
    private Context context;
    private Map<String, String> sharemap;
    private List<String> keyList;

    public ShareAdapter(Context context, Map<String, String> sharemap,
            List<String> keyList) {
        this.context = context;
        this.sharemap = sharemap;
        this.keyList = keyList;
    }

    @Override
    public int getCount() {
        // The count comes from the map, but getView indexes keyList, so both must hold the same
        // number of entries.
        return sharemap.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.share_item,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The map value is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException here.
        holder.shareImg.setImageDrawable(context.getResources().getDrawable(
                Integer.parseInt(sharemap.get(keyList.get(position)))));
        holder.shareText.setText(keyList.get(position));
        return convertView;
    }

    class ViewHolder {
        private ImageView shareImg;
        private TextView shareText;

        public ViewHolder(View view) {
            shareImg = (ImageView) view.findViewById(R.id.share_img);
            shareText = (TextView) view.findViewById(R.id.share_title);
        }
    }
}
