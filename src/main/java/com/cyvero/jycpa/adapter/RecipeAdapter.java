/*
 * Row adapter for recipe lists. Callers swap the list through update, which makes the ListView
 * redraw. getView reuses rows through a ViewHolder tag, substitutes fallbacks for null fields,
 * shortens long descriptions, and joins time, difficulty and category into one meta line. A row
 * tap passes its recipe to the optional listener.
 */
package com.cyvero.jycpa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.model.Recipe;

import java.util.List;

/** 菜谱列表 BaseAdapter */
public class RecipeAdapter extends BaseAdapter {

    public interface OnClickListener { void onRecipeClick(Recipe r); }

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Not final because update replaces it; null is allowed and shows no rows.
     */
    private List<Recipe> data;
    private final OnClickListener listener;

    public RecipeAdapter(Context context, List<Recipe> data, OnClickListener l) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.listener = l;
    }

    public void update(List<Recipe> data) {
        this.data = data;
        // Makes the ListView re-read getCount and rebind the visible rows.
        notifyDataSetChanged();
    }

    @Override public int getCount() { return data == null ? 0 : data.size(); }
    @Override public Recipe getItem(int position) { return data == null ? null : data.get(position); }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recipe_row, parent, false);
            h = new ViewHolder();
            h.tvEmoji = convertView.findViewById(R.id.tv_emoji);
            h.tvName = convertView.findViewById(R.id.tv_name);
            h.tvDesc = convertView.findViewById(R.id.tv_desc);
            h.tvMeta = convertView.findViewById(R.id.tv_meta);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        final Recipe r = data.get(position);
        h.tvEmoji.setText(r.emoji != null ? r.emoji : "🍽️");
        h.tvName.setText(r.name != null ? r.name : "");

        String desc = r.desc == null ? "" : r.desc;
        // Text over 30 UTF-16 units is cut to 30 with an ellipsis added. A 45-unit description
        // shows 30 plus "…", while exactly 30 is left as is.
        if (desc.length() > 30) desc = desc.substring(0, 30) + "…";
        h.tvDesc.setText(desc);

        // Missing parts keep their separators. Example: time "20 min", null difficulty and cat
        // "Home" give "20 min  ·    ·  Home".
        String meta = (r.time == null ? "" : r.time)
                + "  ·  " + (r.difficulty == null ? "" : r.difficulty)
                + "  ·  " + (r.cat == null ? "" : r.cat);
        h.tvMeta.setText(meta);

        // Rebound on each call so a recycled row always reports its current recipe.
        convertView.setOnClickListener(v -> {
            if (listener != null) listener.onRecipeClick(r);
        });

        return convertView;
    }

    static class ViewHolder {
        TextView tvEmoji;
        TextView tvName;
        TextView tvDesc;
        TextView tvMeta;
    }
}
