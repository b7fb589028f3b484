/*
 * Shows a titled list of recipes for one category, both read from the launching intent, and opens
 * the detail screen for whichever recipe the adapter reports as tapped. A missing category falls
 * back to "all" and a missing title to a default heading.
 */
package com.cyvero.jycpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.adapter.RecipeAdapter;
import com.cyvero.jycpa.data.DataStore;
import com.cyvero.jycpa.model.Recipe;

import java.util.List;

public class CategoryActivity extends Activity {

    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        String category = getIntent().getStringExtra(EXTRA_CATEGORY);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // What the "all" key returns is decided by DataStore.byCategory; this screen only supplies
        // it as the default.
        if (category == null) category = "all";
        if (title == null) title = "全部菜谱";

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        ListView list = findViewById(R.id.list);
        List<Recipe> items = DataStore.get(this).byCategory(category);
        list.setAdapter(new RecipeAdapter(this, items, this::openDetail));
    }

    /**
     * Only the id is passed; DetailActivity looks the recipe up again and closes itself if the id
     * is not found.
     */
    private void openDetail(Recipe r) {
        Intent it = new Intent(CategoryActivity.this, DetailActivity.class);
        it.putExtra(DetailActivity.EXTRA_ID, r.id);
        startActivity(it);
    }
}
