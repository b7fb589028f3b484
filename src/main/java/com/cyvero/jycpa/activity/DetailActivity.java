/*
 * Renders one recipe, looked up by the id extra, into header text, ingredient rows, numbered step
 * rows, an optional tip, a personal note and related-recipe cards, then records it as viewed.
 * Favourites and notes live in Prefs: favourites as a JSON array string of ids that loadFavState
 * reads and toggleFav rewrites, notes as text keyed by recipe id. The note area switches between a
 * read-only box and an edit box, and renderNoteView runs after each save or clear so the read-only
 * text matches what Prefs now holds. The recipe and view fields are set in onCreate and used by
 * the later click handlers.
 */
package com.cyvero.jycpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.data.DataStore;
import com.cyvero.jycpa.model.Recipe;
import com.cyvero.jycpa.util.Prefs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** 菜谱详情页 */
public class DetailActivity extends Activity {

    public static final String EXTRA_ID = "id";

    /**
     * Set once in onCreate; the screen finishes before binding anything when it is null, so the
     * handlers use r without a null check.
     */
    private Recipe r;
    private ImageView btnFav;
    /**
     * Whether r.id is in the stored favourites; loadFavState sets it and toggleFav flips it only
     * after Prefs has been written.
     */
    private boolean fav = false;

    // 笔记
    private LinearLayout noteViewBox, noteEditBox;
    private TextView noteView;
    private EditText noteEdit;
    private Button noteSave, noteCancel, noteClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        String id = getIntent().getStringExtra(EXTRA_ID);
        r = DataStore.get(this).findById(id);
        // An unknown or missing id returns before any listener or note view is set up, which
        // leaves noteEdit null for onDestroy.
        if (r == null) { finish(); return; }

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.tv_emoji)).setText(r.emoji);
        ((TextView) findViewById(R.id.tv_name)).setText(r.name);
        ((TextView) findViewById(R.id.tv_desc)).setText(r.desc);
        ((TextView) findViewById(R.id.tv_meta)).setText(
                "⏱ " + safe(r.time) + "  ·  📊 " + safe(r.difficulty) + "  ·  🍽 " + safe(r.cat));

        btnFav = findViewById(R.id.btn_fav);
        loadFavState();
        btnFav.setOnClickListener(v -> toggleFav());

        // 食材
        LinearLayout ingBox = findViewById(R.id.ing_container);
        ingBox.removeAllViews();
        if (r.ingredients != null) {
            for (Recipe.Ingredient ig : r.ingredients) {
                View row = getLayoutInflater().inflate(R.layout.item_ingredient, ingBox, false);
                ((TextView) row.findViewById(R.id.tv_name)).setText(ig.name);
                ((TextView) row.findViewById(R.id.tv_amount)).setText(ig.amount);
                ingBox.addView(row);
            }
        }

        LinearLayout stepBox = findViewById(R.id.step_container);
        stepBox.removeAllViews();
        if (r.steps != null) {
            // Step numbers are one-based: the step at index 0 is labelled "1", index 2 is labelled
            // "3".
            for (int i = 0; i < r.steps.size(); i++) {
                View row = getLayoutInflater().inflate(R.layout.item_step, stepBox, false);
                ((TextView) row.findViewById(R.id.tv_num)).setText(String.valueOf(i + 1));
                ((TextView) row.findViewById(R.id.tv_text)).setText(r.steps.get(i));
                stepBox.addView(row);
            }
        }

        TextView tips = findViewById(R.id.tv_tips);
        // A null or empty tip hides the view entirely instead of showing the bulb prefix alone.
        if (r.tips != null && !r.tips.isEmpty()) {
            tips.setVisibility(View.VISIBLE);
            tips.setText("💡 " + r.tips);
        } else {
            tips.setVisibility(View.GONE);
        }

        // 笔记模块
        initNoteSection();

        // 相关推荐
        List<Recipe> rel = DataStore.get(this).related(r, 8);
        LinearLayout relBox = findViewById(R.id.rel_container);
        TextView relTitle = findViewById(R.id.rel_title);
        relBox.removeAllViews();
        // With no related recipes the heading is hidden too, so no empty section appears.
        if (rel.isEmpty()) {
            relTitle.setVisibility(View.GONE);
        } else {
            relTitle.setVisibility(View.VISIBLE);
            relTitle.setText("更多「" + safe(r.cat) + "」");
            for (final Recipe rr : rel) {
                View card = getLayoutInflater().inflate(R.layout.item_recipe_card, relBox, false);
                ((TextView) card.findViewById(R.id.tv_emoji)).setText(rr.emoji);
                ((TextView) card.findViewById(R.id.tv_name)).setText(rr.name);
                ((TextView) card.findViewById(R.id.tv_meta)).setText(rr.time + " · " + rr.difficulty);
                // Tapping a related card starts a new detail screen and finishes this one, so a
                // chain of related taps replaces the current page rather than stacking on the back
                // stack.
                card.setOnClickListener(v -> {
                    Intent it = new Intent(DetailActivity.this, DetailActivity.class);
                    it.putExtra(EXTRA_ID, rr.id);
                    startActivity(it);
                    finish();
                });
                relBox.addView(card);
            }
        }

        // 标记本菜谱为「已浏览」
        Prefs.addViewed(this, r.id);
    }

    /** 笔记初始化：读取保存的笔记 + 绑定切换/保存事件 */
    private void initNoteSection() {
        noteViewBox = findViewById(R.id.note_view_box);
        noteEditBox = findViewById(R.id.note_edit_box);
        noteView = findViewById(R.id.note_view);
        noteEdit = findViewById(R.id.note_edit);
        noteSave = findViewById(R.id.note_save);
        noteCancel = findViewById(R.id.note_cancel);
        noteClear = findViewById(R.id.note_clear);

        // The saved note or placeholder is shown before any listener is attached.
        renderNoteView();

        // 点击只读区域 → 切到编辑
        noteViewBox.setOnClickListener(v -> enterEditMode());

        noteSave.setOnClickListener(v -> {
            // Text is trimmed before saving, so saving only spaces stores an empty string and the
            // toast reports the note as cleared.
            String text = noteEdit.getText().toString().trim();
            Prefs.setNote(this, r.id, text);
            renderNoteView();
            exitEditMode();
            Toast.makeText(this, text.isEmpty() ? "已清除笔记" : "已保存笔记 ✓", Toast.LENGTH_SHORT).show();
        });

        noteCancel.setOnClickListener(v -> {
            // 还原成已保存的内容（用户的修改丢弃）
            noteEdit.setText(Prefs.getNote(this, r.id));
            exitEditMode();
        });

        noteClear.setOnClickListener(v -> {
            noteEdit.setText("");
            // Clearing stores an empty string, the same value a whitespace-only save produces, so
            // both paths render the placeholder.
            Prefs.setNote(this, r.id, "");
            renderNoteView();
            exitEditMode();
            Toast.makeText(this, "笔记已清除", Toast.LENGTH_SHORT).show();
        });
    }

    private void renderNoteView() {
        String note = Prefs.getNote(this, r.id);
        // Null or whitespace-only notes count as empty and show the grey hint text instead.
        if (note == null || note.trim().isEmpty()) {
            noteView.setText("✍️  点这里记录你的做菜心得、家人反馈、小调整...");
            noteView.setTextColor(0xFFBBBBBB);
        } else {
            noteView.setText(note);
            noteView.setTextColor(0xFF2C2C2C);
        }
    }

    private void enterEditMode() {
        noteViewBox.setVisibility(View.GONE);
        noteEditBox.setVisibility(View.VISIBLE);
        // Editing always starts from the stored note rather than leftover box text, with the
        // cursor placed after its last character.
        noteEdit.setText(Prefs.getNote(this, r.id));
        noteEdit.setSelection(noteEdit.getText().length());
        noteEdit.requestFocus();
        // 弹出键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(noteEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void exitEditMode() {
        noteEditBox.setVisibility(View.GONE);
        noteViewBox.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(noteEdit.getWindowToken(), 0);
    }

    /** 销毁时收起键盘 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // noteEdit is still null when onCreate returned early for an unknown id, so it is checked
        // before taking its window token.
        if (imm != null && noteEdit != null) {
            imm.hideSoftInputFromWindow(noteEdit.getWindowToken(), 0);
        }
    }

    private void loadFavState() {
        try {
            // A parse failure skips the loop, leaving fav at its previous value (false on first
            // load) before the tint is applied.
            JSONArray arr = new JSONArray(Prefs.getFavs(this));
            fav = false;
            for (int i = 0; i < arr.length(); i++) {
                if (r.id.equals(arr.optString(i))) { fav = true; break; }
            }
        } catch (JSONException ignored) {}
        // One tint marks a favourite and another a non-favourite; toggleFav applies the same pair.
        btnFav.setColorFilter(fav ? 0xFFD9556A : 0xFF666666);
    }

    private void toggleFav() {
        try {
            // The list is rebuilt rather than edited in place: removing drops every copy of r.id,
            // adding copies all ids and appends r.id once. Example: stored ["a","b"] with r.id "b"
            // and fav true gives ["a"]; with r.id "c" and fav false gives ["a","b","c"].
            JSONArray arr = new JSONArray(Prefs.getFavs(this));
            JSONArray out = new JSONArray();
            if (fav) {
                for (int i = 0; i < arr.length(); i++) {
                    String id = arr.optString(i);
                    if (!id.equals(r.id)) out.put(id);
                }
            } else {
                for (int i = 0; i < arr.length(); i++) out.put(arr.optString(i));
                out.put(r.id);
            }
            Prefs.setFavs(this, out.toString());
            // A JSON error skips the write, this flip, the tint and the toast together, so fav
            // never disagrees with what was stored.
            fav = !fav;
            btnFav.setColorFilter(fav ? 0xFFD9556A : 0xFF666666);
            Toast.makeText(this, fav ? "已加入收藏 ❤️" : "已取消收藏", Toast.LENGTH_SHORT).show();
        } catch (JSONException ignored) {}
    }

    /**
     * Turns null into an empty string for the meta line and the related heading.
     */
    private static String safe(String s) { return s == null ? "" : s; }
}
