/*
 * Robolectric tests for the recipe screens, run against the bundled recipe and category data, so
 * counts and ids such as 25 recipes or 0004 are fixed by that data. Lists are checked by building
 * rows straight from each adapter. Taps are checked by reading the intent a screen last started,
 * without opening it. Prefs carries favourites, notes, viewed ids and search history between
 * screens, so several tests act on one screen and then resume or switch back to another to see the
 * result.
 */
package com.cyvero.jycpa;

import static com.cyvero.jycpa.Ui.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvero.jycpa.activity.CategoryActivity;
import com.cyvero.jycpa.activity.DetailActivity;
import com.cyvero.jycpa.activity.FavListActivity;
import com.cyvero.jycpa.activity.MainActivity;
import com.cyvero.jycpa.activity.SearchActivity;
import com.cyvero.jycpa.activity.ViewedActivity;
import com.cyvero.jycpa.adapter.CategoryGridAdapter;
import com.cyvero.jycpa.data.DataStore;
import com.cyvero.jycpa.model.Category;
import com.cyvero.jycpa.util.Prefs;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Home, category list, search, detail, favourites, notes, viewed history and the category grid. */
@RunWith(RobolectricTestRunner.class)
public class RecipeScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the detail page for one id; as the viewed-history tests show, opening it is what
     * records the id as viewed.
     */
    private DetailActivity detail(String id) {
        return open(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("id", id));
    }

    /** The id of the detail page that `from` started last. */
    private static String openedId(android.app.Activity from) {
        // Reads the started intent off the shadow's queue, so each tap's intent can be read only
        // once.
        return started(from, DetailActivity.class).getStringExtra("id");
    }

    private static View row(ListView list, int position) {
        // Builds the row straight from the adapter, with no layout pass, so rows at any position
        // can be read and clicked.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsGridPicksAndTheFullListThatOpenDetails() {
        MainActivity a = main();
        ViewGroup grid = a.findViewById(R.id.grid_categories);
        // The home grid has two rows and the second row holds four cells. The first cell of the
        // first row is 主食, with its label at child index 1.
        assertEquals(2, grid.getChildCount());
        ViewGroup firstCell = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        assertEquals("主食", ((TextView) firstCell.getChildAt(1)).getText().toString());
        assertEquals(4, ((ViewGroup) grid.getChildAt(1)).getChildCount());
        // The title is built with mealOfDay() for the current hour, so the check holds at any time
        // of day.
        assertTrue(text(a, R.id.tv_meal_title).contains("今日" + DataStore.mealOfDay() + "推荐"));
        assertTrue(((ViewGroup) a.findViewById(R.id.meal_container)).getChildCount() > 0);
        assertTrue(((ViewGroup) a.findViewById(R.id.weekly_container)).getChildCount() > 0);
        assertEquals("全部菜谱  ·  共 25 道", text(a, R.id.tv_total));
        ListView list = a.findViewById(R.id.list);
        // The adapter reports 26 rows against 25 recipes. Since position 1 opens 0001, position 0
        // is not a recipe row.
        assertEquals(26, list.getAdapter().getCount());

        click(a, R.id.search_bar);
        follow(a, SearchActivity.class);
        firstCell.performClick();
        Intent cat = started(a, CategoryActivity.class);
        // Tapping a category cell passes the category name as both the filter and the title.
        assertEquals("主食", cat.getStringExtra("category"));
        assertEquals("主食", cat.getStringExtra("title"));
        ((ViewGroup) a.findViewById(R.id.meal_container)).getChildAt(0).performClick();
        // Meal picks vary, so the check only requires that the opened id names a real recipe.
        assertNotNull(DataStore.get(app).findById(openedId(a)));
        row(list, 1).performClick();
        assertEquals("0001", openedId(a));
    }

    @Test
    public void categoryPageListsItsRecipesOrAllWithoutExtras() {
        CategoryActivity c = open(CategoryActivity.class, new Intent(app, CategoryActivity.class)
                .putExtra("category", "汤羹").putExtra("title", "汤羹"));
        assertEquals("汤羹", text(c, R.id.tv_title));
        ListView list = c.findViewById(R.id.list);
        // The 汤羹 filter yields three recipes, with 0008 first and no extra row ahead of them.
        assertEquals(3, list.getAdapter().getCount());
        row(list, 0).performClick();
        assertEquals("0008", openedId(c));

        // Without extras the page falls back to all 25 recipes under the 全部菜谱 title.
        c = open(CategoryActivity.class, new Intent(app, CategoryActivity.class));
        assertEquals("全部菜谱", text(c, R.id.tv_title));
        assertEquals(25, ((ListView) c.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void searchRecommendsFindsAndKeepsHistory() {
        SearchActivity s = open(SearchActivity.class, new Intent(app, SearchActivity.class));
        View history = s.findViewById(R.id.history_section);
        // With an empty query the meta line offers recommendations, and the history section stays
        // hidden while history is empty.
        assertTrue(text(s, R.id.tv_meta).startsWith("为你推荐"));
        assertEquals(View.GONE, history.getVisibility());

        EditText q = s.findViewById(R.id.et_query);
        q.setText("鸡蛋");
        // Typing searches at once and updates the result count, but history is written only on the
        // search action or a result tap.
        assertEquals("关于「鸡蛋」共 8 个结果", text(s, R.id.tv_meta));
        assertTrue(Prefs.getSearchHistory(app).isEmpty());
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("鸡蛋"), Prefs.getSearchHistory(app));

        q.setText("陈皮");
        ListView list = s.findViewById(R.id.list);
        row(list, 0).performClick();
        assertEquals("0024", openedId(s));
        // Tapping a result also saves the current query, putting it ahead of older entries: 陈皮
        // then 鸡蛋.
        assertEquals(Arrays.asList("陈皮", "鸡蛋"), Prefs.getSearchHistory(app));

        q.setText("");
        // Clearing the query brings the recommendations back and shows one chip per history entry,
        // in stored order.
        assertTrue(text(s, R.id.tv_meta).startsWith("为你推荐"));
        ViewGroup chips = s.findViewById(R.id.history_container);
        assertEquals(2, chips.getChildCount());
        // Tapping the second chip fills the box, reruns the search and moves that query to the
        // front of history.
        chips.getChildAt(1).performClick();
        assertEquals("鸡蛋", q.getText().toString());
        assertEquals("关于「鸡蛋」共 8 个结果", text(s, R.id.tv_meta));
        assertEquals(Arrays.asList("鸡蛋", "陈皮"), Prefs.getSearchHistory(app));

        // Clearing history empties Prefs, removes every chip and hides the section again.
        click(s, R.id.btn_clear_history);
        assertTrue(Prefs.getSearchHistory(app).isEmpty());
        assertEquals(0, chips.getChildCount());
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void detailShowsTheRecipeRelatedOnesAndRecordsTheView() {
        DetailActivity d = detail("0004");
        assertEquals("番茄炒蛋", text(d, R.id.tv_name));
        assertEquals("🍅", text(d, R.id.tv_emoji));
        // The meta line joins time, difficulty and category with separators.
        assertEquals("⏱ 10分钟  ·  📊 简单  ·  🍽 家常", text(d, R.id.tv_meta));
        ViewGroup ing = d.findViewById(R.id.ing_container);
        assertEquals(6, ing.getChildCount());
        assertEquals("2个", ((TextView) ing.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
        ViewGroup steps = d.findViewById(R.id.step_container);
        assertEquals(4, steps.getChildCount());
        // Steps are numbered from 1, so the fourth step row shows 4.
        assertEquals("4", ((TextView) steps.getChildAt(3).findViewById(R.id.tv_num)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_tips).getVisibility());
        // Related recipes come from the same category, three here, and this visit is the only
        // viewed entry.
        assertEquals("更多「家常」", text(d, R.id.rel_title));
        ViewGroup rel = d.findViewById(R.id.rel_container);
        assertEquals(3, rel.getChildCount());
        assertEquals(Arrays.asList("0004"), Prefs.parseIdList(Prefs.getViewed(app)));

        rel.getChildAt(0).performClick();
        assertEquals("0005", openedId(d));
        // Tapping a related recipe starts its detail page and finishes this one, so related hops
        // add no detail pages to the back stack.
        assertTrue(d.isFinishing());
    }

    @Test
    public void detailHidesEmptyTipsAndClosesForAnUnknownId() {
        // 0008 has no tips, so its tips line is hidden. An unknown id finishes the page straight
        // away and is not recorded as viewed, while the valid id is.
        assertEquals(View.GONE, detail("0008").findViewById(R.id.tv_tips).getVisibility());
        assertTrue(detail("9999").isFinishing());
        assertTrue(Prefs.parseIdList(Prefs.getViewed(app)).contains("0008"));
        assertFalse(Prefs.parseIdList(Prefs.getViewed(app)).contains("9999"));
    }

    @Test
    public void favouritesToggleOnDetailAndListRefreshesOnReturn() {
        // Built through a controller so the test can pause and resume it later and make it reread
        // favourites.
        ActivityController<FavListActivity> favs = Robolectric.buildActivity(FavListActivity.class).setup();
        FavListActivity f = favs.get();
        assertEquals("我的收藏 · 0 道", text(f, R.id.tv_title));
        assertEquals(View.VISIBLE, f.findViewById(R.id.tv_empty).getVisibility());

        DetailActivity d = detail("0006");
        click(d, R.id.btn_fav);
        assertEquals("已加入收藏 ❤️", ShadowToast.getTextOfLatestToast());
        detail("0002").findViewById(R.id.btn_fav).performClick();
        // Both detail pages wrote to Prefs; the pause and resume cycle makes the open list reload
        // them.
        favs.pause().resume();
        assertEquals("我的收藏 · 2 道", text(f, R.id.tv_title));
        ListView list = f.findViewById(R.id.list);
        // Row 0 is 0006, added first, and row 1 is 0002, so rows follow the order in which
        // favourites were added.
        assertEquals("红烧肉", rowText(list, 0, R.id.tv_name));
        assertEquals("葱油拌面", rowText(list, 1, R.id.tv_name));
        row(list, 1).performClick();
        assertEquals("0002", openedId(f));

        click(d, R.id.btn_fav);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // Toggling on the first detail page removes 0006 and leaves only 0002.
        assertEquals(Arrays.asList("0002"), Prefs.parseIdList(Prefs.getFavs(app)));
        // Two fresh detail pages add 0006 and then remove it again, so the net state is unchanged.
        click(detail("0006"), R.id.btn_fav);
        click(detail("0006"), R.id.btn_fav);
        assertEquals(Arrays.asList("0002"), Prefs.parseIdList(Prefs.getFavs(app)));
    }

    @Test
    public void notesAreEditedOnDetailAndListedOnTheNotesTab() {
        DetailActivity d = detail("0004");
        View viewBox = d.findViewById(R.id.note_view_box);
        View editBox = d.findViewById(R.id.note_edit_box);
        EditText edit = d.findViewById(R.id.note_edit);
        // The editor starts hidden; tapping the view box swaps it in.
        assertEquals(View.GONE, editBox.getVisibility());
        viewBox.performClick();
        assertEquals(View.VISIBLE, editBox.getVisibility());
        // The note is longer than 60 characters, so the Notes tab must truncate its preview.
        String note = "番茄要选熟透的，炒到出沙再放鸡蛋。白糖一小勺就够，家里人更喜欢偏酸一些的口味。下次试试加一点番茄酱，看看颜色会不会更红亮。";
        edit.setText(note);
        click(d, R.id.note_save);
        assertEquals("已保存笔记 ✓", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editBox.getVisibility());
        assertEquals(note, text(d, R.id.note_view));

        viewBox.performClick();
        edit.setText("不要了");
        click(d, R.id.note_cancel);
        // Cancel keeps the stored note and resets the edit field to it, discarding the typed text.
        assertEquals(note, Prefs.getNote(app, "0004"));
        assertEquals(note, edit.getText().toString());

        MainActivity a = main();
        click(a, R.id.tab_notes);
        assertEquals("厨房笔记 · 1 篇", text(a, R.id.tv_title));
        ListView list = a.findViewById(R.id.list);
        // A preview is the first 60 characters plus an ellipsis, and the count gives the full
        // length.
        assertEquals(note.substring(0, 60) + "…", rowText(list, 0, R.id.tv_note));
        assertEquals(note.length() + " 字", rowText(list, 0, R.id.tv_count));
        row(list, 0).performClick();
        assertEquals("0004", openedId(a));

        // The note is cleared on the detail page still open underneath. The Notes tab shows the
        // change only after the user switches away and back, and then it shows zero and its empty
        // view.
        click(d, R.id.note_clear);
        assertEquals("笔记已清除", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tab_home);
        click(a, R.id.tab_notes);
        assertEquals("厨房笔记 · 0 篇", text(a, R.id.tv_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void blankNoteSaveClearsTheNote() {
        Prefs.setNote(app, "0001", "多放葱");
        DetailActivity d = detail("0001");
        d.findViewById(R.id.note_view_box).performClick();
        ((EditText) d.findViewById(R.id.note_edit)).setText("   ");
        click(d, R.id.note_save);
        // A whitespace-only save counts as clearing: a different toast, no notes left, and the
        // placeholder text back in view.
        assertEquals("已清除笔记", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Prefs.countNotes(app));
        assertEquals("✍️  点这里记录你的做菜心得、家人反馈、小调整...", text(d, R.id.note_view));
    }

    @Test
    public void viewedHistoryListsNewestFirstAndClears() {
        detail("0003");
        detail("0020");
        ViewedActivity v = open(ViewedActivity.class, new Intent(app, ViewedActivity.class));
        assertEquals("浏览历史 · 2 道", text(v, R.id.tv_title));
        ListView list = v.findViewById(R.id.list);
        // 0003 and then 0020 were viewed; the newer one comes first, so 0003 is row 1.
        assertEquals("清蒸鲈鱼", rowText(list, 0, R.id.tv_name));
        row(list, 1).performClick();
        assertEquals("0003", openedId(v));

        // Clearing empties history, updates the title count and swaps the list for the empty view.
        click(v, R.id.btn_clear);
        assertEquals("已清空浏览记录", ShadowToast.getTextOfLatestToast());
        assertEquals("浏览历史 · 0 道", text(v, R.id.tv_title));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void categoryGridAdapterShowsCategoriesAndReportsTheTap() {
        List<Category> cats = DataStore.get(app).categories();
        // A one-element array lets the lambda record the tapped category.
        Category[] tapped = new Category[1];
        GridView grid = new GridView(app);
        grid.setNumColumns(4);
        grid.setAdapter(new CategoryGridAdapter(app, cats, c -> tapped[0] = c));
        // Measuring and laying out at a fixed 1080 by 1920 size makes the grid create its child
        // cells, so cell 2 exists to be read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        View cell = grid.getChildAt(2);
        assertEquals(cats.get(2).emoji, ((TextView) cell.findViewById(R.id.tv_emoji)).getText().toString());
        assertEquals(cats.get(2).name, ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        cell.performClick();
        // The listener receives the same category object the adapter was given, not a copy.
        assertSame(cats.get(2), tapped[0]);
    }
}
