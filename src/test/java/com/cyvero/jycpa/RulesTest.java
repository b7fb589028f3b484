/*
 * Robolectric tests for the rules behind the screens, calling Prefs and DataStore directly with no
 * activity. Prefs histories and id lists are checked for order, duplicates, caps and bad JSON.
 * DataStore is checked for the fields search covers, related picks, the hour-to-meal table and
 * repeat-free picks, all against the bundled recipe data.
 */
package com.cyvero.jycpa;

import static org.junit.Assert.*;

import android.app.Application;

import com.cyvero.jycpa.data.DataStore;
import com.cyvero.jycpa.model.Recipe;
import com.cyvero.jycpa.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the screens: Prefs' histories, notes and id lists, DataStore's queries and picks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataStore ds = DataStore.get(app);

    /**
     * Reduces recipes to their ids so results compare as plain lists.
     */
    private static List<String> ids(List<Recipe> recipes) {
        List<String> out = new ArrayList<>();
        for (Recipe r : recipes) out.add(r.id);
        return out;
    }

    @Test
    public void searchHistoryIsTrimmedDeduplicatedNewestFirstAndCappedAtTen() {
        for (int i = 1; i <= 12; i++) Prefs.addSearchHistory(app, "q" + i);
        // Trimming makes the padded q5 a repeat, so it moves to the front instead of appearing
        // twice, and the blank query is ignored.
        Prefs.addSearchHistory(app, "  q5 ");
        Prefs.addSearchHistory(app, "   ");
        List<String> h = Prefs.getSearchHistory(app);
        assertEquals(10, h.size());
        // The cap of ten has dropped q1 and q2, the two oldest entries.
        assertEquals(Arrays.asList("q5", "q12", "q11", "q10", "q9", "q8", "q7", "q6", "q4", "q3"), h);
    }

    @Test
    public void viewedHistoryIsNewestFirstWithoutRepeatsAndAtMostFifty() {
        // Sixty ids keep only the newest fifty, r59 down to r10. Viewing r30 again moves it to the
        // front and adds no second copy.
        for (int i = 0; i < 60; i++) Prefs.addViewed(app, "r" + i);
        Prefs.addViewed(app, "r30");
        List<String> v = Prefs.parseIdList(Prefs.getViewed(app));
        assertEquals(50, v.size());
        assertEquals(50, Prefs.countViewed(app));
        assertEquals(Arrays.asList("r30", "r59", "r58"), v.subList(0, 3));
        assertEquals(1, v.stream().filter("r30"::equals).count());

        // Stored text that is not JSON reads as an empty list, so the next add starts a fresh
        // history.
        Prefs.setViewed(app, "not json");
        Prefs.addViewed(app, "r1");
        assertEquals(Arrays.asList("r1"), Prefs.parseIdList(Prefs.getViewed(app)));
    }

    @Test
    public void blankNotesCountAsAbsent() {
        // A note of only spaces and a newline counts as absent: it is neither listed nor counted.
        Prefs.setNote(app, "0001", "  \n ");
        Prefs.setNote(app, "0002", "多放葱");
        assertEquals(Arrays.asList("0002"), Prefs.getNotedIds(app));
        assertEquals(1, Prefs.countNotes(app));
    }

    @Test
    public void parseIdListDropsEmptiesAndRepeats() {
        // Empty strings and repeats are dropped and the first occurrence is kept; malformed JSON
        // yields an empty list instead of throwing.
        assertEquals(Arrays.asList("a", "b"), Prefs.parseIdList("[\"a\",\"\",\"a\",\"b\"]"));
        assertTrue(Prefs.parseIdList("{oops").isEmpty());
    }

    @Test
    public void searchCoversNameDescriptionTagsAndIngredientsOnly() {
        assertEquals(Arrays.asList("0001"), ids(ds.search("炒饭")));
        assertEquals(Arrays.asList("0001"), ids(ds.search("归宿")));
        // The padded query still matches, so queries are trimmed before matching.
        assertEquals(Arrays.asList("0001"), ids(ds.search(" 剩饭 ")));
        assertEquals(Arrays.asList("0024"), ids(ds.search("陈皮")));
        // 隔夜 is expected to find nothing, and a blank query returns no results rather than every
        // recipe.
        assertTrue(ds.search("隔夜").isEmpty());
        assertTrue(ds.search("  ").isEmpty());
    }

    @Test
    public void relatedLeavesTheRecipeOutAndStopsAtTheLimit() {
        Recipe r = ds.findById("0005");
        // Related recipes of 0005 leave out 0005 itself. With a limit of 8 only three qualify, and
        // a limit of 2 keeps the first two of them.
        assertEquals(Arrays.asList("0004", "0006", "0007"), ids(ds.related(r, 8)));
        assertEquals(Arrays.asList("0004", "0006"), ids(ds.related(r, 2)));
    }

    @Test
    public void mealOfDayBoundaries() {
        // Expected meals by hour: 0–4 夜宵, 5–9 早餐, 10–13 午餐, 14–16 下午茶, 17–20 晚餐 and 21–23 夜宵, so
        // both sides of every boundary are checked.
        String[] byHour = {"夜宵", "夜宵", "夜宵", "夜宵", "夜宵", "早餐", "早餐", "早餐", "早餐", "早餐",
                "午餐", "午餐", "午餐", "午餐", "下午茶", "下午茶", "下午茶", "晚餐", "晚餐", "晚餐", "晚餐",
                "夜宵", "夜宵", "夜宵"};
        for (int h = 0; h < 24; h++) assertEquals("hour " + h, byHour[h], DataStore.mealOfDay(h));
    }

    @Test
    public void picksNeverRepeatAndMealPicksComeFromTheMealsCategory() {
        List<Recipe> lunch = ds.mealPicks("午餐", 4);
        assertFalse(lunch.isEmpty());
        // Lunch picks all come from the 家常 category.
        for (Recipe r : lunch) assertEquals("家常", r.cat);
        // A list the same size as its set has no recipe picked twice.
        assertEquals(lunch.size(), new HashSet<>(lunch).size());

        List<Recipe> any = ds.mealPicks("brunch", 10);
        Set<String> cats = new HashSet<>();
        for (Recipe r : any) cats.add(r.cat);
        assertEquals(any.size(), new HashSet<>(any).size());
        // An unknown meal name such as brunch draws from more than one category.
        assertTrue(cats.size() > 1);

        // Even asking weekly picks for all 25 recipes yields no repeats.
        List<Recipe> weekly = ds.weeklyPicks(25);
        assertEquals(weekly.size(), new HashSet<>(weekly).size());
    }
}
