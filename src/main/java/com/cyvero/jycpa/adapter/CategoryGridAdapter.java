/*
 * Grid adapter for categories. getView inflates item_category only for a new cell, caches its two
 * text views in a ViewHolder tag, and rebinds emoji and name on every call. A null list counts as
 * zero items. A tap passes the bound category to the optional listener.
 */
package com.cyvero.jycpa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.model.Category;

import java.util.List;

/** 分类 Grid 适配器 */
public class CategoryGridAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Category> data;
    private final OnClickListener listener;

    public interface OnClickListener { void onCategoryClick(Category c); }

    public CategoryGridAdapter(Context context, List<Category> data, OnClickListener l) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.listener = l;
    }

    /**
     * With null data the count is 0, so getView and getItem are never reached.
     */
    @Override public int getCount() { return data == null ? 0 : data.size(); }
    @Override public Category getItem(int position) { return data.get(position); }
    /**
     * The position is used as the id, so ids are not stable if the list changes.
     */
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category, parent, false);
            h = new ViewHolder();
            h.tvEmoji = convertView.findViewById(R.id.tv_emoji);
            h.tvName = convertView.findViewById(R.id.tv_name);
            convertView.setTag(h);
        } else {
            // A recycled cell reuses the holder stored in its tag, which avoids repeated
            // findViewById calls.
            h = (ViewHolder) convertView.getTag();
        }

        final Category c = data.get(position);
        // A null emoji falls back to a plate icon so the cell never looks blank.
        h.tvEmoji.setText(c.emoji != null ? c.emoji : "🍽️");
        h.tvName.setText(c.name != null ? c.name : "");

        // The listener is reset on every bind, so a recycled cell reports its current category
        // rather than one bound earlier.
        convertView.setOnClickListener(v -> {
            if (listener != null) listener.onCategoryClick(c);
        });

        return convertView;
    }

    static class ViewHolder {
        TextView tvEmoji;
        TextView tvName;
    }
}
