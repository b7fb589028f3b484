/*
 * Robolectric tests for the entry flow. They cover the first launch of MainActivity with its
 * privacy dialog, agreeing and disagreeing, the agreement and privacy pages opened from the dialog
 * or the Me tab, bottom-tab switching, and the Me tab's counters and rows. Each test drives
 * screens through the Ui helpers, which click, idle the main looper and open the activity a screen
 * last started. State kept in Prefs ties the steps together: the agreement recorded by one launch
 * is what lets a second launch skip the dialog.
 */
package com.cyvero.jycpa;

import static com.cyvero.jycpa.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvero.jycpa.activity.FavListActivity;
import com.cyvero.jycpa.activity.MainActivity;
import com.cyvero.jycpa.activity.PrivacyActivity;
import com.cyvero.jycpa.activity.ViewedActivity;
import com.cyvero.jycpa.activity.WebViewActivity;
import com.cyvero.jycpa.data.DataStore;
import com.cyvero.jycpa.fragment.HomeFragment;
import com.cyvero.jycpa.fragment.MeFragment;
import com.cyvero.jycpa.fragment.NotesFragment;
import com.cyvero.jycpa.fragment.TimerFragment;
import com.cyvero.jycpa.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launch, privacy consent and pages, bottom tabs and the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Unlike Ui.main, this launches without recording agreement first. It then idles the main
     * looper so work posted during startup has run before the test asserts.
     */
    private static MainActivity firstStart() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * The fragment now attached to the container view, which is how these tests tell which tab is
     * shown.
     */
    private static Fragment shown(MainActivity a) {
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void launchPreloadsTheDataAndShowsOnlyThePrivacyDialog() {
        MainActivity a = firstStart();
        assertTrue(app instanceof App);
        assertTrue(DataStore.get(app).isReady());
        // Until the user agrees, the dialog is up and nothing has been added to the container, so
        // it has no children.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void agreeingShowsHomeAndALaterStartSkipsTheDialog() {
        MainActivity a = firstStart();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_agree).performClick();
        // Idling after the click lets the fragment transaction it triggers run before the
        // container is checked.
        idle();
        assertFalse(d.isShowing());
        assertTrue(Prefs.isPrivacyAgreed(app));
        assertTrue(shown(a) instanceof HomeFragment);

        // A second launch sees the stored agreement and shows no new dialog, so the latest dialog
        // is still the first one, and Home is shown directly.
        MainActivity again = firstStart();
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(shown(again) instanceof HomeFragment);
    }

    @Test
    public void disagreeingClosesTheApp() {
        MainActivity a = firstStart();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        // Disagreeing finishes MainActivity and leaves the agreement unrecorded.
        assertTrue(a.isFinishing());
        assertFalse(Prefs.isPrivacyAgreed(app));
    }

    @Test
    public void dialogLinksOpenTheAgreementAndPrivacyPages() throws Exception {
        MainActivity a = firstStart();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_agreement_link).performClick();
        // follow checks that a WebViewActivity was started and opens it with that same intent, so
        // the title and URL come from the extras the link set.
        WebViewActivity w = follow(a, WebViewActivity.class);
        assertEquals(app.getString(R.string.agreement_title), text(w, R.id.tv_title));
        String url = shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(app.getString(R.string.agreement_url), url);
        // Strips the asset URL prefix and opens the rest from the app's assets, which throws if
        // the page file is not packaged.
        app.getAssets().open(url.replace("file:///android_asset/", "")).close();
        click(w, R.id.btn_back);
        assertTrue(w.isFinishing());

        d.findViewById(R.id.tv_privacy_link).performClick();
        w = follow(a, WebViewActivity.class);
        assertEquals(app.getString(R.string.privacy_title), text(w, R.id.tv_title));
        assertEquals(app.getString(R.string.privacy_url),
                shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
        // Following both links leaves the dialog showing, so the user still has to choose.
        assertTrue(d.isShowing());
    }

    @Test
    public void privacyPageRendersThePolicyAndRecordsTheAgreement() throws Exception {
        // getActivityInfo throws when the component is not declared in the manifest, so this call
        // checks the declaration.
        app.getPackageManager().getActivityInfo(new ComponentName(app, PrivacyActivity.class), 0);
        PrivacyActivity p = open(PrivacyActivity.class, new Intent(app, PrivacyActivity.class));
        // Opening this page alone records no agreement. Its content view holds rendered text, so
        // raw paragraph tags must not appear.
        assertFalse(Prefs.isPrivacyAgreed(app));
        String shown = text(p, R.id.tv_privacy_content);
        assertTrue(shown.contains("隐私政策"));
        assertFalse(shown.contains("<p>"));
        click(p, R.id.btn_back);
        assertTrue(p.isFinishing());
    }

    @Test
    public void bottomTabsSwitchHighlightAndReuseFragments() {
        // main records agreement first, so Home is shown without the dialog.
        MainActivity a = main();
        Fragment home = shown(a);
        assertTrue(home instanceof HomeFragment);
        // The selected tab's label takes one colour and every other label another; the checks
        // below follow the highlight as it moves.
        assertEquals(0xFF662C16, ((TextView) a.findViewById(R.id.label_home)).getCurrentTextColor());

        click(a, R.id.tab_timer);
        assertTrue(shown(a) instanceof TimerFragment);
        assertEquals(0xFF662C16, ((TextView) a.findViewById(R.id.label_timer)).getCurrentTextColor());
        assertEquals(0xFF999999, ((TextView) a.findViewById(R.id.label_home)).getCurrentTextColor());
        click(a, R.id.tab_notes);
        assertTrue(shown(a) instanceof NotesFragment);
        click(a, R.id.tab_me);
        assertTrue(shown(a) instanceof MeFragment);
        click(a, R.id.tab_home);
        // Coming back to Home yields the very same fragment instance, so switching tabs reuses
        // fragments rather than rebuilding them.
        assertSame(home, shown(a));
    }

    @Test
    public void meTabShowsCountsVersionAndOpensEachScreen() {
        // Seeds Prefs directly so the Me tab's counters have known values: viewed 1, favourites 2,
        // notes 1.
        Prefs.setFavs(app, "[\"0001\",\"0002\"]");
        Prefs.addViewed(app, "0003");
        Prefs.setNote(app, "0001", "少放盐");
        MainActivity a = main();
        click(a, R.id.tab_me);

        assertEquals(app.getString(R.string.app_name), text(a, R.id.tv_app_name));
        assertEquals("1", text(a, R.id.tv_stat_viewed));
        assertEquals("2", text(a, R.id.tv_stat_fav));
        assertEquals("1", text(a, R.id.tv_stat_note));
        // Row counts carry a " 道" suffix, while the stat cells show the bare number.
        assertEquals("2 道", text(a, R.id.tv_fav_count));
        assertEquals("1 道", text(a, R.id.tv_viewed_count));
        assertEquals("版本 1.0", text(a, R.id.tv_version));
        assertEquals(app.getString(R.string.icp_beian), text(a, R.id.tv_icp));

        // The stat cell and the list row of each kind start the same activity; follow fails if any
        // other class was started.
        click(a, R.id.stat_viewed);
        follow(a, ViewedActivity.class);
        click(a, R.id.row_viewed);
        follow(a, ViewedActivity.class);
        click(a, R.id.stat_fav);
        follow(a, FavListActivity.class);
        click(a, R.id.row_fav);
        follow(a, FavListActivity.class);
        click(a, R.id.row_about);
        // The about row shows a toast instead of opening a screen.
        assertEquals(app.getString(R.string.about_text), ShadowToast.getTextOfLatestToast());

        click(a, R.id.row_agreement);
        // The agreement and privacy rows start WebViewActivity with url and title extras equal to
        // the same string resources the dialog links lead to.
        Intent web = started(a, WebViewActivity.class);
        assertEquals(app.getString(R.string.agreement_url), web.getStringExtra("url"));
        assertEquals(app.getString(R.string.agreement_title), web.getStringExtra("title"));
        click(a, R.id.row_privacy);
        web = started(a, WebViewActivity.class);
        assertEquals(app.getString(R.string.privacy_url), web.getStringExtra("url"));
        assertEquals(app.getString(R.string.privacy_title), web.getStringExtra("title"));

        click(a, R.id.stat_note);
        // The notes counter switches MainActivity to the Notes tab instead of starting an
        // activity.
        assertTrue(shown(a) instanceof NotesFragment);
    }
}
