/*
 * Builds the home tab as one ListView: a single non-selectable header holds the search entry, the
 * category grid, the meal picks, the weekly picks and the total-count line, and the rows below are
 * every recipe. All data comes from the DataStore singleton, and its first get call parses the
 * assets on the calling thread. Taps open SearchActivity, CategoryActivity (with the category id
 * and title extras) or DetailActivity (with the recipe "id" extra).
 */
package com.cyvero.jycpa.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.activity.CategoryActivity;
import com.cyvero.jycpa.activity.DetailActivity;
import com.cyvero.jycpa.activity.SearchActivity;
import com.cyvero.jycpa.adapter.RecipeAdapter;
import com.cyvero.jycpa.data.DataStore;
import com.cyvero.jycpa.model.Category;
import com.cyvero.jycpa.model.Recipe;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab — search + grid category nav, meal picks and weekly picks.
 * Everything lives in the ListView header so the ListView scrolls as one.
 */
public class HomeFragment extends Fragment {


    /**
     * number of cards in the "本周推荐" block
     */
    private static final int WEEKLY_PICKS_COUNT = 4;
    /**
     * number of cards in the "今日X推荐" block
     */
    private static final int MEAL_PICKS_COUNT = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        /* ---- Search bar ---- */
        root.findViewById(R.id.search_bar).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), SearchActivity.class)));

        /* ---- Main list (scrollable; header scrolls with items) ---- */
        ListView lv = root.findViewById(R.id.list);

        // Inflated with a null parent so the header takes no layout params from the list; it is
        // added before setAdapter below, which older ListView versions require. Passing false
        // makes it unselectable, so the list's position 0 is the header and recipe rows start at
        // position 1.
        View header = inflater.inflate(R.layout.header_home, null, false);
        lv.addHeaderView(header, null, false);


        /* ---- Grid category nav (4 columns) ---- */
        LinearLayout grid = header.findViewById(R.id.grid_categories);
        // The first call blocks here while both assets are parsed; if loading failed, the lists
        // hold whatever was parsed before the error, possibly nothing.
        DataStore ds = DataStore.get(getActivity());
        List<Category> categories = ds.categories();
        List<Category> visible = new ArrayList<>();
        for (Category c : categories) {
            // The "all" pseudo-category is left out of the grid because the full recipe list is
            // already shown as the rows below.
            if ("all".equals(c.id)) {
                continue;
            }
            visible.add(c);
        }
        buildCategoryGrid(grid, visible);


        /* ---- Meal picks ---- */
        String meal = DataStore.mealOfDay();
        String mealEmoji = DataStore.mealEmoji();
        TextView tvMealTitle = header.findViewById(R.id.tv_meal_title);
        TextView tvMealSubtitle = header.findViewById(R.id.tv_meal_subtitle);
        tvMealTitle.setText(mealEmoji + "  今日" + meal + "推荐");
        tvMealSubtitle.setText("按当前时间智能推荐 · 同一天稳定");
        LinearLayout mealContainer = header.findViewById(R.id.meal_container);
        // Picks come from the category tied to this meal, or from every recipe when that category
        // is missing, with a seed built from the date and meal. The same four stay all day, but
        // fewer can come back: with a pool of 3 recipes at most 3 distinct picks fit.
        List<Recipe> picks = ds.mealPicks(meal, MEAL_PICKS_COUNT);
        loadPicksIntoContainer(inflater, mealContainer, picks);

        /* ---- Weekly picks ---- */
        TextView tvWeeklyTitle = header.findViewById(R.id.tv_weekly_title);
        TextView tvWeeklySubtitle = header.findViewById(R.id.tv_weekly_subtitle);
        tvWeeklyTitle.setText("本周推荐 · " + DataStore.currentWeekTag());
        tvWeeklySubtitle.setText("每周精选 " + WEEKLY_PICKS_COUNT + " 道 · 不重样");
        LinearLayout weeklyContainer = header.findViewById(R.id.weekly_container);
        // Seeded only by year and week number, so these picks hold for the whole week and are
        // drawn from every recipe regardless of category.
        List<Recipe> weeklyPicks = ds.weeklyPicks(WEEKLY_PICKS_COUNT);
        loadPicksIntoContainer(inflater, weeklyContainer, weeklyPicks);

        /* ---- "全部菜谱 · 共N道" ---- */
        TextView tvTotal = header.findViewById(R.id.tv_total);
        int total = ds.count();
        tvTotal.setText("全部菜谱  ·  共 " + total + " 道");


        /* ---- List rows ---- */
        final List<Recipe> all = ds.all();
        RecipeAdapter adapter = new RecipeAdapter(getActivity(), all, r -> {
            Intent it = new Intent(getActivity(), DetailActivity.class);
            it.putExtra("id", r.id);
            startActivity(it);
        });
        lv.setAdapter(adapter);

        return root;
    }

    /**
     * Builds a 4-column grid from categories (excluding "all").
     */
    private void buildCategoryGrid(LinearLayout grid, List<Category> cats) {
        // Cleared first so a second build does not append a duplicate grid.
        grid.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < cats.size(); i++) {
            // A new row starts at every multiple of 4, so the cells below always have a row to
            // join. With 6 categories, rows start at i = 0 and i = 4, and the second row holds
            // only 2 cells.
            if (i % 4 == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                grid.addView(row, lp);
            }
            final Category c = cats.get(i);
            LinearLayout cell = new LinearLayout(getActivity());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, dp(12), 0, dp(12));
            cell.setClickable(true);
            cell.setFocusable(true);
            cell.setBackgroundResource(R.drawable.bg_press_state);

            // Zero width with weight 1 splits each row evenly among the cells it actually has, so
            // in a short last row of 2 cells each takes half the width, not a quarter.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            row.addView(cell, lp);

            TextView tvEmoji = new TextView(getActivity());
            tvEmoji.setTextSize(32);
            tvEmoji.setGravity(Gravity.CENTER);
            tvEmoji.setText(c.emoji == null ? "🍽️" : c.emoji);
            cell.addView(tvEmoji);

            TextView tvName = new TextView(getActivity());
            tvName.setTextSize(13);
            tvName.setGravity(Gravity.CENTER);
            tvName.setTextColor(0xFF2C2C2C);
            LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            nlp.topMargin = dp(4);
            tvName.setText(c.name == null ? "" : c.name);
            cell.addView(tvName, nlp);

            cell.setOnClickListener(v -> {
                Intent it = new Intent(getActivity(), CategoryActivity.class);
                it.putExtra("category", c.id);
                it.putExtra("title", c.name);
                startActivity(it);
            });
        }
    }

    /**
     * Inflates a wide card for each pick and adds them to a container.
     * Reusable for both meal picks and weekly picks.
     */
    private void loadPicksIntoContainer(LayoutInflater inflater,
                                        LinearLayout container,
                                        List<Recipe> picks) {
        // Cleared before adding so repeated calls replace the cards instead of stacking them.
        container.removeAllViews();
        if (picks == null || picks.isEmpty()) {
            return;
        }
        for (Recipe r : picks) {
            addWideCard(inflater, container, r);
        }
    }

    private void addWideCard(LayoutInflater inflater, LinearLayout parent, Recipe r) {
        View card = inflater.inflate(R.layout.item_recipe_card_wide, parent, false);
        TextView tvEmoji = card.findViewById(R.id.tv_emoji);
        TextView tvName = card.findViewById(R.id.tv_name);
        TextView tvMeta = card.findViewById(R.id.tv_meta);
        tvEmoji.setText(r.emoji == null ? "🍽️" : r.emoji);
        tvName.setText(r.name == null ? "" : r.name);
        // Null parts print as empty text rather than "null". For example, a null time with
        // difficulty "简单" shows " · 简单".
        tvMeta.setText(safe(r.time) + " · " + safe(r.difficulty));
        card.setOnClickListener(v -> {
            Intent it = new Intent(getActivity(), DetailActivity.class);
            it.putExtra("id", r.id);
            startActivity(it);
        });
        parent.addView(card);
    }

    /**
     * Converts dp to pixels by truncation. For example, 12 at density 2.75 gives 33.0 and then 33;
     * at density 1.5, 12 gives 18.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }
}
