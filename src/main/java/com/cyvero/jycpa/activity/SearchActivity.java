/*
 * Search screen that re-queries DataStore on every text change and swaps the adapter's list. When
 * the query is blank it falls back to a fixed recommended list and the history chips. A query is
 * saved to history only on the keyboard search action, a chip tap, or opening a result, and each
 * of these rebuilds the chips. Both performSearch and renderHistory set the history section's
 * visibility, and both key off a blank query so they stay consistent.
 */
package com.cyvero.jycpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.adapter.RecipeAdapter;
import com.cyvero.jycpa.data.DataStore;
import com.cyvero.jycpa.model.Recipe;
import com.cyvero.jycpa.util.Prefs;

import java.util.List;

/** 搜索页：实时结果 + 搜索历史 + 推荐菜谱 */
public class SearchActivity extends Activity {

    /**
     * Size of the weekly picks, fetched once in onCreate and reused whenever the query becomes
     * blank.
     */
    private static final int RECOMMEND_COUNT = 30;

    private EditText etQuery;
    private TextView tvMeta;
    private LinearLayout historyContainer;
    private View historySection;
    private RecipeAdapter adapter;
    /**
     * May be null; showRecommend then shows a count of 0 and the adapter treats it as an empty
     * list.
     */
    private List<Recipe> recommended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // 返回
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        etQuery = findViewById(R.id.et_query);
        tvMeta = findViewById(R.id.tv_meta);
        historySection = findViewById(R.id.history_section);
        historyContainer = findViewById(R.id.history_container);
        ListView list = findViewById(R.id.list);

        // 推荐菜谱
        recommended = DataStore.get(this).weeklyPicks(RECOMMEND_COUNT);

        // 列表
        adapter = new RecipeAdapter(this, null, this::openDetail);
        // The adapter starts with no data; showRecommend fills it right after the history is
        // drawn.
        list.setAdapter(adapter);

        // 渲染历史
        renderHistory();

        // 初始显示推荐
        showRecommend();

        // 监听输入
        etQuery.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) {}
            // This fires on every edit, including the programmatic setText from a chip tap, so
            // choosing a chip runs the search at once.
            @Override public void afterTextChanged(Editable s) {
                performSearch(s.toString());
            }
        });

        // 搜索键
        etQuery.setOnEditorActionListener((v, actionId, event) -> {
            // Only a non-blank trimmed query is recorded, but the search action is consumed even
            // when the query is blank.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String q = etQuery.getText().toString().trim();
                if (!q.isEmpty()) {
                    Prefs.addSearchHistory(this, q);
                    renderHistory();
                }
                return true;
            }
            // Other editor actions fall through to their default handling.
            return false;
        });

        // 清除历史
        findViewById(R.id.btn_clear_history).setOnClickListener(v -> {
            Prefs.clearSearchHistory(this);
            renderHistory();
        });
    }

    /** 显示推荐菜谱 */
    private void showRecommend() {
        adapter.update(recommended);
        tvMeta.setText("为你推荐  ·  " + (recommended == null ? 0 : recommended.size()) + " 道菜谱");
    }

    /** 执行搜索 */
    private void performSearch(String q) {
        // Null and whitespace-only input both become empty. For example, "   " shows
        // recommendations instead of searching.
        q = q == null ? "" : q.trim();
        if (q.isEmpty()) {
            showRecommend();
            historySection.setVisibility(View.VISIBLE);
            return;
        }
        historySection.setVisibility(View.GONE);
        // res.size() below relies on search returning a non-null list.
        List<Recipe> res = DataStore.get(this).search(q);
        adapter.update(res);
        tvMeta.setText("关于「" + q + "」共 " + res.size() + " 个结果");
    }

    /** 渲染搜索历史 */
    private void renderHistory() {
        // Old chips are cleared first, or each call would append a duplicate set.
        historyContainer.removeAllViews();
        List<String> history = Prefs.getSearchHistory(this);
        // Empty history hides the section whatever the query.
        if (history == null || history.isEmpty()) {
            historySection.setVisibility(View.GONE);
            return;
        }
        // Results for a non-blank query keep the history hidden, as performSearch left it.
        historySection.setVisibility(
                etQuery.getText().toString().trim().isEmpty() ? View.VISIBLE : View.GONE);
        // Chips appear in the order Prefs returns them.
        for (String item : history) {
            historyContainer.addView(makeChip(item));
        }
    }

    /** 创建历史标签 Chip */
    private TextView makeChip(final String q) {
        TextView tv = new TextView(this);
        tv.setText(q);
        tv.setTextSize(13);
        tv.setTextColor(0xFF2C2C2C);
        tv.setBackgroundResource(R.drawable.bg_search_chip);
        int hp = dp(14), vp = dp(8);
        tv.setPadding(hp, vp, hp, vp);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, dp(8), 0);
        tv.setLayoutParams(lp);
        tv.setClickable(true);
        tv.setOnClickListener(v -> {
            // setText triggers performSearch, which hides history. The renderHistory call below
            // keeps it hidden because the query is now non-blank.
            etQuery.setText(q);
            etQuery.setSelection(q.length());
            Prefs.addSearchHistory(this, q);
            renderHistory();
        });
        return tv;
    }

    /** 打开菜谱详情，同时记录搜索历史 */
    private void openDetail(Recipe r) {
        // Opening a recommendation while the box is empty records nothing.
        String q = etQuery.getText().toString().trim();
        if (!q.isEmpty()) {
            Prefs.addSearchHistory(this, q);
            renderHistory();
        }
        Intent it = new Intent(this, DetailActivity.class);
        it.putExtra("id", r.id);
        startActivity(it);
    }

    private int dp(int v) {
        // The float product is truncated. Example: at density 2.75, dp(14) = 38.5, which becomes
        // 38 px.
        return (int) (v * getResources().getDisplayMetrics().density);
    }
}
