/*
 * Builds a kitchen-notes screen from two stores: Prefs supplies the recipe ids that have notes
 * plus each note's text, and DataStore turns each id into a Recipe. renderList rebuilds everything
 * from storage and either shows the empty-state layout or fills the ListView with a fresh
 * NoteAdapter. Each row shows the recipe's emoji and name, a shortened preview of the note and its
 * character count. Tapping a row opens DetailActivity for that recipe.
 */
package com.cyvero.jycpa.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.activity.DetailActivity;
import com.cyvero.jycpa.data.DataStore;
import com.cyvero.jycpa.model.Recipe;
import com.cyvero.jycpa.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 厨房笔记：列出有笔记的菜谱及其笔记预览。
 */
public class NotesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View root = inflater.inflate(R.layout.fragment_notes, container, false);
        // The list is rendered here and again in onResume, so on first display it is built twice.
        renderList(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回时刷新列表
        View root = getView();
        // getView() returns the view made in onCreateView, so this re-reads storage and picks up
        // notes edited in DetailActivity; the null check skips the refresh when the fragment has
        // no view.
        if (root != null) renderList(root);
    }

    private void renderList(View root) {
        List<NoteItem> items = loadNotes();
        TextView tvTitle = root.findViewById(R.id.tv_title);
        // The count is the number of rows actually shown, after ids with no matching recipe are
        // dropped: three noted ids with one deleted recipe gives "2 篇".
        tvTitle.setText("厨房笔记 · " + items.size() + " 篇");

        TextView tvSubtitle = root.findViewById(R.id.tv_subtitle);
        tvSubtitle.setText(items.isEmpty()
                ? "记录你的做菜心得、家人反馈、小调整"
                : "我记录的做菜心得");

        LinearLayout empty = root.findViewById(R.id.tv_empty);
        ListView list = root.findViewById(R.id.list);
        // The empty layout and the list are toggled together so exactly one of them is visible.
        if (items.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            list.setAdapter(new NoteAdapter(getActivity(), items));
        }
    }

    private List<NoteItem> loadNotes() {
        List<NoteItem> out = new ArrayList<>();
        List<String> ids = Prefs.getNotedIds(getActivity());
        DataStore ds = DataStore.get(getActivity());
        for (String id : ids) {
            Recipe r = ds.findById(id);
            // An id whose recipe no longer exists in DataStore is skipped rather than shown with a
            // null recipe.
            if (r == null) continue;
            String note = Prefs.getNote(getActivity(), id);
            out.add(new NoteItem(r, note));
        }
        return out;
    }

    /** 简单数据对象 */
    private static class NoteItem {
        final Recipe recipe;
        final String note;
        NoteItem(Recipe r, String n) { recipe = r; note = n; }
    }

    private static class NoteAdapter extends BaseAdapter {
        private final Context ctx;
        private final List<NoteItem> data;
        private final LayoutInflater inflater;

        NoteAdapter(Context c, List<NoteItem> d) {
            ctx = c; data = d; inflater = LayoutInflater.from(c);
        }

        @Override public int getCount() { return data.size(); }
        @Override public Object getItem(int p) { return data.get(p); }
        /**
         * The position doubles as the id, so ids are not stable across reloads.
         */
        @Override public long getItemId(int p) { return p; }

        @Override
        public View getView(int pos, View convert, ViewGroup parent) {
            ViewHolder h;
            // A new row is inflated and its four TextViews are cached in a ViewHolder tag; a
            // recycled row reuses that holder instead of calling findViewById again.
            if (convert == null) {
                convert = inflater.inflate(R.layout.item_note, parent, false);
                h = new ViewHolder();
                h.tvEmoji = convert.findViewById(R.id.tv_emoji);
                h.tvName = convert.findViewById(R.id.tv_name);
                h.tvNote = convert.findViewById(R.id.tv_note);
                h.tvCount = convert.findViewById(R.id.tv_count);
                convert.setTag(h);
            } else {
                h = (ViewHolder) convert.getTag();
            }
            final NoteItem it = data.get(pos);
            h.tvEmoji.setText(it.recipe.emoji != null ? it.recipe.emoji : "🍽️");
            h.tvName.setText(it.recipe.name != null ? it.recipe.name : "");
            // The preview is trimmed, then cut to 60 characters plus an ellipsis, so a
            // 75-character note shows its first 60 characters followed by "…".
            String preview = it.note == null ? "" : it.note.trim();
            if (preview.length() > 60) preview = preview.substring(0, 60) + "…";
            // A null note or one that is only whitespace shows a placeholder instead of an empty
            // line.
            h.tvNote.setText(preview.isEmpty() ? "(空白)" : preview);
            // The count uses the untrimmed length, so "  salt " reports 7 字 while its preview
            // shows "salt".
            h.tvCount.setText((it.note == null ? 0 : it.note.length()) + " 字");
            // The listener is set again on every bind, so a recycled row opens the recipe of the
            // item it now shows.
            convert.setOnClickListener(v -> {
                Intent i = new Intent(ctx, DetailActivity.class);
                i.putExtra("id", it.recipe.id);
                ctx.startActivity(i);
            });
            return convert;
        }

        private static class ViewHolder {
            TextView tvEmoji, tvName, tvNote, tvCount;
        }
    }
}
