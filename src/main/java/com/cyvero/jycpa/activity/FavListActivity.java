/*
 * Lists the recipes whose ids are stored in the favourites JSON array, in stored order, with a
 * count in the title and an empty-state panel when none resolve. render rebuilds the title,
 * visibility and adapter in onCreate and again in onResume, so returning from a detail screen
 * where a favourite was removed shows the updated list.
 */
package com.cyvero.jycpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.adapter.RecipeAdapter;
import com.cyvero.jycpa.data.DataStore;
import com.cyvero.jycpa.model.Recipe;
import com.cyvero.jycpa.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** 「我的收藏」独立页 / 列表 */
public class FavListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_list);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        render();
    }

    @Override
    protected void onResume() {
        super.onResume();
        render();
    }

    private void render() {
        List<Recipe> favs = loadFavs();
        ((TextView) findViewById(R.id.tv_title)).setText("我的收藏 · " + favs.size() + " 道");

        LinearLayout empty = findViewById(R.id.tv_empty);
        ListView list = findViewById(R.id.list);
        // The count and the empty check use resolved recipes, so ids that DataStore cannot find
        // are neither counted nor shown.
        if (favs.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            list.setAdapter(new RecipeAdapter(this, favs, r -> {
                Intent it = new Intent(this, DetailActivity.class);
                it.putExtra(DetailActivity.EXTRA_ID, r.id);
                startActivity(it);
            }));
        }
    }

    private List<Recipe> loadFavs() {
        List<Recipe> out = new ArrayList<>();
        DataStore ds = DataStore.get(this);
        try {
            // A malformed favourites string yields an empty list, which shows the empty panel
            // rather than failing.
            JSONArray arr = new JSONArray(Prefs.getFavs(this));
            for (int i = 0; i < arr.length(); i++) {
                Recipe r = ds.findById(arr.optString(i));
                if (r != null) out.add(r);
            }
        } catch (JSONException ignored) {}
        return out;
    }
}
