package com.cyvero.jycpa.data;

import android.content.Context;
import android.util.Log;

import com.cyvero.jycpa.model.Category;
import com.cyvero.jycpa.model.Recipe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton, holds {@link Recipe}s and {@link Category}s parsed from the
 * "recipes.json" and "categories.json" assets.
 * <p>
 * Use {@link #get(Context)} from any Activity/Fragment.
 * Thread-safe lazy init (synchronized block on the DataStore class).
 */
public final class DataStore {

    /**
     * Tag for every log line written by this store.
     */
    private static final String TAG = "DataStore";
    /**
     * Volatile so the double-checked lock in get() never hands another thread a store whose fields
     * are still being filled.
     */
    private static volatile DataStore sInstance;

    /* ---------- Data ---------- */
    private final ArrayList<Recipe> allRecipes = new ArrayList<>();
    private final List<Category> categories = new ArrayList<>();

    /* ---------- Indexes (built once after load) ---------- */
    private final Map<String, List<Recipe>> byCat = new HashMap<>();
    private final Map<String, Recipe> byId = new HashMap<>();
    private final Map<String, List<Recipe>> byTag = new HashMap<>();
    private final Map<String, List<Recipe>> byIngredient = new HashMap<>();
    /**
     * recipe names' first character to list of recipes with that prefix char
     */
    private final Map<Character, List<Recipe>> byFirstChar = new HashMap<>();

    /* ---------- State ---------- */
    private final AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * Returns the singleton. The first call parses both assets into memory.
     * Subsequent calls are O(1).
     */
    public static DataStore get(Context ctx) {
        // Unlocked fast path; the lock is taken only while no instance has been published.
        if (sInstance == null) {
            synchronized (DataStore.class) {
                if (sInstance == null) {
                    DataStore s = new DataStore();
                    // Application context so the store does not keep the calling Activity alive.
                    // Parsing runs on the caller's thread and blocks it.
                    s.loadBlocking(ctx.getApplicationContext());
                    // Published only after loading returns. If loading threw, the instance is
                    // still stored with isReady() false, and later calls do not load again.
                    sInstance = s;
                }
            }
        }
        return sInstance;
    }

    private DataStore() {
    }

    /**
     * Returns true once both assets parsed and indexes built.
     */
    public boolean isReady() {
        return ready.get();
    }

    /* =========================================================================
     * LOADING
     * ========================================================================= */

    private void loadBlocking(Context ctx) {
        long t0 = System.currentTimeMillis();
        try {
            String rJson = readAsset(ctx, "recipes.json");
            JSONObject root = new JSONObject(rJson);
            // A missing "count" throws and the whole load fails. The value only pre-sizes the
            // list; the loop length comes from "items".
            int count = root.getInt("count");
            JSONArray arr = root.getJSONArray("items");
            allRecipes.ensureCapacity(count);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Recipe r = new Recipe();
                // optString gives "" for a missing key, so such recipes are indexed under "". A
                // duplicate id overwrites the earlier entry in byId.
                r.id = o.optString("id");
                r.name = o.optString("name");
                r.cat = o.optString("cat");
                // Missing emoji falls back to the generic plate icon, the same default used for
                // categories and in the UI.
                r.emoji = o.optString("emoji", "🍽️");
                r.desc = o.optString("desc");
                r.time = o.optString("time");
                r.difficulty = o.optString("difficulty");
                r.tips = o.optString("tips");
                r.tags = toStringList(o.optJSONArray("tags"));
                r.steps = toStringList(o.optJSONArray("steps"));
                r.ingredients = toIngredientList(o.optJSONArray("ingredients"));
                allRecipes.add(r);
            }
            // Indexes are built before categories are read, so a failure in categories.json leaves
            // recipes and indexes filled while ready stays false.
            buildIndexes();

            String cJson = readAsset(ctx, "categories.json");
            JSONArray cArr = new JSONArray(cJson);
            for (int i = 0; i < cArr.length(); i++) {
                JSONObject o = cArr.getJSONObject(i);
                Category c = new Category();
                c.id = o.optString("id");
                c.name = o.optString("name");
                c.emoji = o.optString("emoji", "🍽️");
                categories.add(c);
            }

            // Set only after both assets and the indexes are in place.
            ready.set(true);
            Log.i(TAG, "load done: " + allRecipes.size() + " recipes, "
                    + categories.size() + " cats, "
                    + (System.currentTimeMillis() - t0) + "ms");
        } catch (Exception e) {
            Log.e(TAG, "load failed", e);
            // ready stays false
        }
    }

    /**
     * Called once per load; calling it again would add every recipe to the index lists a second
     * time.
     */
    private void buildIndexes() {
        for (Recipe r : allRecipes) {
            byId.put(r.id, r);
            putToMapList(byCat, r.cat, r);
            if (r.tags != null) {
                for (String t : r.tags) {
                    putToMapList(byTag, t, r);
                }
            }
            if (r.ingredients != null) {
                for (Recipe.Ingredient i : r.ingredients) {
                    putToMapList(byIngredient, i.name, r);
                }
            }
            if (r.name != null && !r.name.isEmpty()) {
                // The key is the first UTF-16 char of the name. Empty or null names are not
                // indexed here.
                putToMapList(byFirstChar, r.name.charAt(0), r);
            }
        }
    }

    /**
     * Lists are created only when a value is added, so no map in this class ever holds an empty
     * list.
     */
    private static <K, V> void putToMapList(Map<K, List<V>> m, K k, V v) {
        List<V> l = m.get(k);
        if (l == null) {
            l = new ArrayList<>();
            m.put(k, l);
        }
        l.add(v);
    }

    /* =========================================================================
     * ASSETS HELPERS
     * ========================================================================= */

    private static String readAsset(Context ctx, String name) throws IOException {
        InputStream is = null;
        try {
            is = ctx.getAssets().open(name);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read() returns -1 at end of stream. With an 8192-byte buffer it never returns 0, so
            // the loop ends only at end of stream.
            while ((n = is.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            // Assets are decoded as UTF-8 regardless of the platform default charset.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) { /* ignore */ }
            }
        }
    }

    private static List<String> toStringList(JSONArray arr) {
        List<String> out = new ArrayList<>();
        if (arr == null) {
            return out;
        }
        for (int i = 0; i < arr.length(); i++) {
            out.add(arr.optString(i));
        }
        return out;
    }

    private static List<Recipe.Ingredient> toIngredientList(JSONArray arr) {
        List<Recipe.Ingredient> out = new ArrayList<>();
        if (arr == null) {
            return out;
        }
        for (int i = 0; i < arr.length(); i++) {
            // Entries that are not JSON objects are skipped rather than failing the load.
            JSONObject o = arr.optJSONObject(i);
            if (o == null) {
                continue;
            }
            out.add(new Recipe.Ingredient(o.optString("name"), o.optString("amount")));
        }
        return out;
    }

    /* =========================================================================
     * PUBLIC API
     * ========================================================================= */

    /**
     * All recipes, read-only. Do NOT mutate.
     */
    public List<Recipe> all() {
        // Read-only view over the live list, not a copy.
        return Collections.unmodifiableList(allRecipes);
    }

    /**
     * All categories, in asset order.
     */
    public List<Category> categories() {
        return categories;
    }

    /**
     * Recipes in a given category. "all" returns full list.
     */
    public List<Recipe> byCategory(String cat) {
        // Null and "all" both give the full list in dataset order.
        if (cat == null || "all".equals(cat)) {
            return allRecipes;
        }
        List<Recipe> l = byCat.get(cat);
        return l == null ? Collections.<Recipe>emptyList() : l;
    }

    /**
     * Recipe by id, or null.
     */
    public Recipe findById(String id) {
        return id == null ? null : byId.get(id);
    }

    /**
     * Total recipe count — used by the "全部菜谱·共N道" header.
     */
    public int count() {
        return allRecipes.size();
    }

    /**
     * Case-sensitive substring match against recipe name, description,
     * tags, and ingredient names. Returns all matches in dataset order.
     */
    public List<Recipe> search(String query) {
        if (query == null) {
            return Collections.emptyList();
        }
        // Surrounding whitespace is ignored; a blank query returns no results instead of every
        // recipe.
        String q = query.trim();
        if (q.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<Recipe> out = new ArrayList<>();
        for (Recipe r : allRecipes) {
            if (matches(r, q)) {
                out.add(r);
            }
        }
        return out;
    }

    private static boolean matches(Recipe r, String q) {
        if (r.name != null && r.name.contains(q)) {
            return true;
        }
        if (r.desc != null && r.desc.contains(q)) {
            return true;
        }
        if (r.tags != null) {
            for (String t : r.tags) {
                if (t != null && t.contains(q)) {
                    return true;
                }
            }
        }
        if (r.ingredients != null) {
            for (Recipe.Ingredient i : r.ingredients) {
                if (i.name != null && i.name.contains(q)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Related recipes for the detail page: the first N from the same category,
     * excluding the current one itself.
     */
    public List<Recipe> related(Recipe current, int max) {
        if (current == null) {
            return Collections.emptyList();
        }
        List<Recipe> sameCat = byCat.get(current.cat);
        if (sameCat == null) {
            return Collections.emptyList();
        }
        ArrayList<Recipe> out = new ArrayList<>();
        for (Recipe r : sameCat) {
            // Any recipe whose id equals the current id is left out, not only the same object.
            if (r.id.equals(current.id)) {
                continue;
            }
            out.add(r);
            if (out.size() >= max) {
                break;
            }
        }
        return out;
    }

    /**
     * Returns the "times of day" bucket: 早餐 / 午餐 / 下午茶 / 晚餐 / 夜宵
     */
    public static String mealOfDay() {
        return mealOfDay(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    public static String mealOfDay(int hour) {
        // Hours are 0–23. Anything outside 5–20, such as 21–23, 0–4 or an out-of-range value,
        // falls through to 夜宵.
        if (hour >= 5 && hour <= 9) {
            return "早餐";
        }
        if (hour >= 10 && hour <= 13) {
            return "午餐";
        }
        if (hour >= 14 && hour <= 16) {
            return "下午茶";
        }
        if (hour >= 17 && hour <= 20) {
            return "晚餐";
        }
        return "夜宵";
    }

    /**
     * Returns an emoji representing the current meal.
     */
    public static String mealEmoji() {
        return mealEmoji(mealOfDay());
    }

    public static String mealEmoji(String meal) {
        if (meal == null) {
            return "🍽️";
        }
        switch (meal) {
            case "早餐":
                return "🌅";
            case "午餐":
                return "☀️";
            case "下午茶":
                return "🍰";
            case "晚餐":
                return "🌙";
            case "夜宵":
                return "🌃";
            default:
                return "🍽️";
        }
    }

    /**
     * Returns a deterministic daily set of picks for the given meal.
     * The seed combines year, day of year and the meal name, so "今日X推荐"
     * stays stable all day but changes next day. At most max * 4 draws are
     * made, so fewer than max picks may be returned.
     */
    public List<Recipe> mealPicks(String meal, int max) {
        if (max <= 0 || allRecipes.isEmpty()) {
            return Collections.emptyList();
        }

        // Build candidate set from the most relevant category for this meal.
        // If the category is absent, fall back to ALL.
        List<Recipe> pool;
        String cat = mealCat(meal);
        if (cat == null) {
            pool = allRecipes;
        } else {
            // Falls back to all recipes when the data has no recipe in the mapped category.
            pool = byCat.getOrDefault(cat, allRecipes);
        }

        Calendar cal = Calendar.getInstance();
        // Day of year is below 1000, so year*1000 + day differs for every day; day 45 of year Y
        // gives Y*1000+45. Adding the meal's hash gives each meal its own sequence on the same
        // day.
        Random rng = new Random(cal.get(Calendar.YEAR) * 1000L + cal.get(Calendar.DAY_OF_YEAR) + meal.hashCode());

        Set<Integer> seen = new HashSet<>();
        List<Recipe> out = new ArrayList<>(max);
        int n = pool.size();
        // Bounds the loop when the pool is smaller than max. A pool of 2 with max 4 stops after 16
        // draws with 2 picks.
        int maxAttempts = max * 4;
        int attempts = 0;
        while (out.size() < max && attempts < maxAttempts) {
            // n is at least 1: allRecipes is checked as non-empty and byCat lists are never empty.
            int idx = rng.nextInt(n);
            attempts++;
            // Indices already drawn are skipped, so the result never repeats a recipe.
            if (seen.add(idx)) {
                out.add(pool.get(idx));
            }
        }
        return out;
    }

    private static String mealCat(String meal) {
        if (meal == null) {
            return null;
        }
        switch (meal) {
            case "早餐":
            case "夜宵":
                return "主食";
            case "午餐":
                return "家常";
            case "晚餐":
                return "汤羹";
            case "下午茶":
                return "烘焙";
            default:
                return null;
        }
    }

    /* =========================================================================
     * WEEKLY picks
     * ========================================================================= */

    /**
     * Returns up to max distinct recipes for the current week.
     * Seeded by year and week of year, so the picks stay the same within a week.
     * At most max * 4 draws are made.
     */
    public List<Recipe> weeklyPicks(int max) {
        if (max <= 0 || allRecipes.isEmpty()) {
            return Collections.emptyList();
        }
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        // Weeks run 1–53, so year*53 + week never repeats across years. Week 10 of year Y gives
        // Y*53+10.
        Random rng = new Random(year * 53L + week);
        Set<Integer> seen = new HashSet<>();
        List<Recipe> out = new ArrayList<>(max);
        int n = allRecipes.size();
        int maxAttempts = max * 4;
        int attempts = 0;
        while (out.size() < max && attempts < maxAttempts) {
            int idx = rng.nextInt(n);
            attempts++;
            if (seen.add(idx)) {
                out.add(allRecipes.get(idx));
            }
        }
        return out;
    }

    /**
     * Returns a short display string for the current week, e.g. "YYYY 第N周".
     */
    public static String currentWeekTag() {
        Calendar cal = Calendar.getInstance();
        // Year and week come from the same Calendar fields as weeklyPicks, so the label matches
        // the seed. Week boundaries follow the default locale.
        return cal.get(Calendar.YEAR) + " "
                + "第" + cal.get(Calendar.WEEK_OF_YEAR) + "周";
    }
}
