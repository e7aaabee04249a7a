/*
 * Shows the names of a list of subcategories and highlights the entry at columnSelectIndex with
 * its own background and text color. notifyData changes only the selected index and rebinds,
 * leaving the list untouched.
 */
package com.study.listenreading.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.MoreCgVo;

import java.util.List;

public class TwoCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<MoreCgVo.val> value;
    private LayoutInflater mInflater;
    /**
     * Index of the highlighted row; a value outside 0 to size-1 highlights no row.
     */
    private int columnSelectIndex;

    /**
     * Leaves context, value and mInflater null; getCount then reports 0, but getView needs
     * mInflater and context.
     */
    public TwoCategoryAdapter() {

    }

    public TwoCategoryAdapter(Context context, List<MoreCgVo.val> value, int columnSelectIndex) {
        this.value = value;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.columnSelectIndex = columnSelectIndex;
    }

    @Override
    public int getCount() {
        return value != null ? value.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return value != null ? value.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void notifyData(int columnSelectIndex) {
        this.columnSelectIndex = columnSelectIndex;
        super.notifyDataSetChanged();
    }

    /**
     * View.setBackground needs API level 16, hence the NewApi suppression.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.two_category_item, null);
            holder.categorytext = (TextView) convertView.findViewById(R.id.two_category_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.categorytext.setText(value.get(position).getName());
        // Both branches set the background and the color so a recycled row never keeps an earlier
        // highlight.
        if (columnSelectIndex == position) {
            holder.categorytext.setBackground(context.getResources().getDrawable(
                    R.drawable.category_text_bg_two));
            holder.categorytext.setTextColor(context.getResources().getColor(
                    R.color.main_bottom_cate_indicator_color));
        } else {
            holder.categorytext.setBackground(context.getResources().getDrawable(
                    R.drawable.category_text_bg));
            holder.categorytext.setTextColor(context.getResources().getColor(
                    R.color.recommend_name_color));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView categorytext;
    }
}
