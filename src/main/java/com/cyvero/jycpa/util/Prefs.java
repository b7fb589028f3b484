/*
 * Static helpers over one private SharedPreferences file. It holds a privacy flag, favorite and
 * viewed id lists stored as JSON array strings, per-recipe notes under prefixed keys, and search
 * history. Every call reopens the file through sp, and writes use apply. addViewed and
 * addSearchHistory read the stored list, rebuild it with the new item first and duplicates
 * dropped, cap its length, and write it back. Parse failures turn into defaults (0, an empty list,
 * or a reset list) rather than exceptions.
 */
package com.cyvero.jycpa.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

/**
 * 统一 SharedPreferences 工具。
 */
public class Prefs {
    /**
     * Every key shares this file, including the note_ keys that getNotedIds scans. Any other key
     * starting with note_ would be counted as a note.
     */
    private static final String FILE_NAME = "app_prefs";

    // 隐私协议同意状态
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    // 收藏夹（菜谱 id 列表，JSON 数组字符串）
    private static final String KEY_FAVS = "cookbook_favs";

    // 浏览过（去重序，最多 50 条，JSON 数组字符串）
    private static final String KEY_VIEWED = "cookbook_viewed";

    // 笔记：以 note_{recipeId} 为 key 单独存（namespace 前缀），value 是文字
    private static final String PREFIX_NOTE = "note_";

    // 搜索历史：JSON 数组字符串，保留最近 10 条去重
    private static final String KEY_SEARCH_HISTORY = "search_history";
    /**
     * The limit includes the newly added keyword, so at most 9 older entries survive.
     */
    private static final int SEARCH_HISTORY_LIMIT = 10;

    // ======= 隐私 =======

    public static boolean isPrivacyAgreed(Context ctx) {
        return sp(ctx).getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void setPrivacyAgreed(Context ctx) {
        // There is no method here that sets this back to false.
        sp(ctx).edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
    }

    // ======= 收藏夹 =======

    /** 获取收藏 id 列表 JSON 字符串（如 "[\"0001\",\"0002\"]"）。空集合返回 "[]" */
    public static String getFavs(Context ctx) {
        return sp(ctx).getString(KEY_FAVS, "[]");
    }

    public static void setFavs(Context ctx, String json) {
        // The string is stored as given, with no validation. Malformed JSON makes countFavs return
        // 0.
        sp(ctx).edit().putString(KEY_FAVS, json).apply();
    }

    // ======= 浏览历史 =======

    public static String getViewed(Context ctx) {
        return sp(ctx).getString(KEY_VIEWED, "[]");
    }

    public static void setViewed(Context ctx, String json) {
        sp(ctx).edit().putString(KEY_VIEWED, json).apply();
    }

    /**
     * 把一个 id 置顶到浏览历史列表（去重放首，最多保留 50 条）。
     */
    public static void addViewed(Context ctx, String recipeId) {
        // Null or empty ids leave the history unchanged.
        if (recipeId == null || recipeId.isEmpty()) return;
        try {
            JSONArray arr = new JSONArray(getViewed(ctx));
            JSONArray out = new JSONArray();
            // The new id goes first, followed by the older ids in order with its old copy skipped.
            // For example, stored ["b","a","c"] plus "a" becomes ["a","b","c"].
            out.put(recipeId);
            for (int i = 0; i < arr.length(); i++) {
                String id = arr.optString(i);
                if (id == null || id.isEmpty()) continue;
                if (id.equals(recipeId)) continue;
                out.put(id);
                // The cap counts the new id, so at most 50 entries are written.
                if (out.length() >= 50) break;
            }
            setViewed(ctx, out.toString());
        } catch (Exception ignored) {
            // 异常时兜底：直接写一个新数组
            try {
                // If the stored string is not a valid JSON array, the history is replaced by just
                // the new id.
                JSONArray out = new JSONArray();
                out.put(recipeId);
                setViewed(ctx, out.toString());
            } catch (Exception ignored2) {}
        }
    }

    // ======= 笔记 =======

    /** 列出所有有笔记的 recipeId（从 SharedPreferences 里扫描以 note_ 开头的 key）。 */
    public static java.util.List<String> getNotedIds(Context ctx) {
        java.util.List<String> list = new java.util.ArrayList<>();
        try {
            SharedPreferences sp = sp(ctx);
            java.util.Map<String, ?> all = sp.getAll();
            for (String k : all.keySet()) {
                if (k == null || !k.startsWith(PREFIX_NOTE)) continue;
                // If a note_ key holds a non-string value, getString throws. The outer catch then
                // returns the ids gathered so far.
                String val = sp.getString(k, "");
                if (val == null) continue;
                if (val.trim().isEmpty()) continue;
                // Strips the prefix, so "note_0001" yields "0001". The order follows getAll's map
                // iteration.
                list.add(k.substring(PREFIX_NOTE.length()));
            }
        } catch (Exception ignored) {}
        return list;
    }

    /** 非空笔记数量 */
    public static int countNotes(Context ctx) {
        // Blank notes are not counted, because getNotedIds skips whitespace-only values even
        // though their keys remain.
        return getNotedIds(ctx).size();
    }

    public static int countFavs(Context ctx) {
        // Counts raw array entries, including duplicates and empty strings, which parseIdList
        // would drop.
        try { return new JSONArray(getFavs(ctx)).length(); } catch (Exception e) { return 0; }
    }

    public static int countViewed(Context ctx) {
        try { return new JSONArray(getViewed(ctx)).length(); } catch (Exception e) { return 0; }
    }

    /** 读取菜谱笔记；不存在返回空串 */
    public static String getNote(Context ctx, String recipeId) {
        if (recipeId == null) return "";
        return sp(ctx).getString(PREFIX_NOTE + recipeId, "");
    }

    /** 保存/覆盖菜谱笔记 */
    public static void setNote(Context ctx, String recipeId, String text) {
        if (recipeId == null) return;
        if (text == null) text = "";
        // A null text is stored as an empty string. The key stays, but getNotedIds excludes it.
        sp(ctx).edit().putString(PREFIX_NOTE + recipeId, text).apply();
    }

    // ======= 通用 JSON 数组解析 =======

    /** 把任意格式 JSON 数组字符串解析为 String id 列表（去重保序） */
    public static java.util.List<String> parseIdList(String json) {
        // Collections.emptyList is immutable, so callers must copy it before adding.
        if (json == null || json.isEmpty()) return java.util.Collections.emptyList();
        try {
            JSONArray arr = new JSONArray(json);
            java.util.List<String> list = new java.util.ArrayList<>(arr.length());
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (int i = 0; i < arr.length(); i++) {
                // optString converts non-string elements to text, so the number 1 becomes "1".
                String id = arr.optString(i);
                if (id == null || id.isEmpty()) continue;
                // seen.add returns false on repeats, so only the first occurrence is kept:
                // ["x","y","x"] gives ["x","y"].
                if (seen.add(id)) list.add(id);
            }
            return list;
        } catch (Exception e) {
            return java.util.Collections.emptyList();
        }
    }

    // ======= 搜索历史 =======

    /** 获取搜索历史列表（最近 → 最早） */
    public static java.util.List<String> getSearchHistory(Context ctx) {
        // Going through parseIdList drops duplicates and makes malformed data read as empty.
        String json = sp(ctx).getString(KEY_SEARCH_HISTORY, "[]");
        return parseIdList(json);
    }

    /** 把一个关键词插入历史（去重置顶，最多 10 条） */
    public static void addSearchHistory(Context ctx, String kw) {
        if (kw == null) return;
        // Trimming makes " egg " and "egg" the same entry.
        kw = kw.trim();
        if (kw.isEmpty()) return;
        java.util.List<String> cur = getSearchHistory(ctx);
        java.util.List<String> next = new java.util.ArrayList<>();
        next.add(kw);
        for (String s : cur) {
            if (s == null || s.isEmpty()) continue;
            if (s.equals(kw)) continue;
            next.add(s);
            if (next.size() >= SEARCH_HISTORY_LIMIT) break;
        }
        try {
            JSONArray arr = new JSONArray();
            for (String s : next) arr.put(s);
            sp(ctx).edit().putString(KEY_SEARCH_HISTORY, arr.toString()).apply();
        } catch (Exception ignored) {}
    }

    /** 清空搜索历史 */
    public static void clearSearchHistory(Context ctx) {
        // Removes the key, so the next read falls back to "[]".
        sp(ctx).edit().remove(KEY_SEARCH_HISTORY).apply();
    }

    // ======= 工具 =======

    private static SharedPreferences sp(Context ctx) {
        // Each call fetches the same private file by name. The result is not cached in a field.
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
