/*
 * Lists recently viewed recipes. render parses the stored id string through Prefs.parseIdList,
 * resolves each id with DataStore, and shows either the list or the empty view. Clearing
 * overwrites the stored value and re-renders in place, so the title count and empty state update
 * immediately. Tapping a row opens DetailActivity with that recipe's id.
 */
package com.cyvero.jycpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.adapter.RecipeAdapter;
import com.cyvero.jycpa.data.DataStore;
import com.cyvero.jycpa.model.Recipe;
import com.cyvero.jycpa.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/** 浏览历史 */
public class ViewedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewed);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_clear).setOnClickListener(v -> {
            // Overwrites the history with an empty array string, then re-renders right away
            // instead of waiting for the screen to be reopened.
            Prefs.setViewed(this, "[]");
            Toast.makeText(this, "已清空浏览记录", Toast.LENGTH_SHORT).show();
            render();
        });

        render();
    }

    private void render() {
        // The title counts resolved recipes, so stored ids that DataStore no longer knows are not
        // counted.
        List<Recipe> list = loadViewed();
        ((TextView) findViewById(R.id.tv_title)).setText("浏览历史 · " + list.size() + " 道");
        ((TextView) findViewById(R.id.tv_subtitle)).setText(
                list.isEmpty() ? "还没有浏览记录" : "最近看过的菜谱");

        LinearLayout empty = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.list);
        if (list.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A fresh adapter is built on every render instead of updating the old one.
            RecipeAdapter a = new RecipeAdapter(this, list, r -> {
                Intent it = new Intent(this, DetailActivity.class);
                it.putExtra("id", r.id);
                startActivity(it);
            });
            listView.setAdapter(a);
        }
    }

    private List<Recipe> loadViewed() {
        List<Recipe> res = new ArrayList<>();
        List<String> ids = Prefs.parseIdList(Prefs.getViewed(this));
        DataStore ds = DataStore.get(this);
        // Stored order is kept, and any id that findById cannot resolve is silently dropped.
        for (String id : ids) {
            Recipe r = ds.findById(id);
            if (r != null) res.add(r);
        }
        return res;
    }
}
