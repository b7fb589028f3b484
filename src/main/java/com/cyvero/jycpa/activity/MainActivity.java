/*
 * Hosts four tab fragments in one container and switches between them when the bottom navigation
 * reports a tap or when another component calls switchTab. Until Prefs records privacy agreement,
 * no tab is shown. Instead the dialog's callback either records agreement and opens the home tab,
 * or closes the whole task via finishAffinity. Each tab's fragment is built on its first visit and
 * cached by tab index, so later visits re-add the same instance through replace.
 */
package com.cyvero.jycpa.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.fragment.HomeFragment;
import com.cyvero.jycpa.fragment.MeFragment;
import com.cyvero.jycpa.fragment.NotesFragment;
import com.cyvero.jycpa.fragment.TimerFragment;
import com.cyvero.jycpa.ui.BottomNavView;
import com.cyvero.jycpa.ui.PrivacyDialog;
import com.cyvero.jycpa.util.Prefs;

public class MainActivity extends Activity {

    /**
     * These values double as indices into fragmentCache, so they must stay within 0..TAB_COUNT-1;
     * showTab ignores anything outside that range.
     */
    public static final int TAB_HOME = 0, TAB_TIMER = 1, TAB_NOTES = 2, TAB_ME = 3;
    private static final int TAB_COUNT = 4;

    private FrameLayout container;
    private BottomNavView nav;

    /**
     * -1 matches no tab, so the first showTab call never takes the same-tab shortcut and always
     * commits a transaction.
     */
    private int currentTab = -1;
    /**
     * Keeps one fragment per tab for the activity's lifetime; a replaced fragment stays here and
     * is re-added on return instead of being rebuilt.
     */
    private final Fragment[] fragmentCache = new Fragment[TAB_COUNT];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 沉浸式状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Opaque white status bar; the light-status-bar flag set next draws its icons dark so they
        // stay visible against it.
        getWindow().setStatusBarColor(0xFFFFFFFF);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Resizes the window when the soft keyboard opens instead of letting it cover the content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_main);

        container = findViewById(R.id.container);
        nav = findViewById(R.id.nav);

        // The listener is wired before the first showTab, so navigation already routes through
        // showTab when the home tab appears.
        nav.setOnTabSelectedListener(this::showTab);

        if (!Prefs.isPrivacyAgreed(this)) {
            showPrivacyDialog();
        } else {
            showTab(TAB_HOME);
        }
    }

    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setCallback(agreed -> {
            if (agreed) {
                Prefs.setPrivacyAgreed(this);
                showTab(TAB_HOME);
            } else {
                finishAffinity();
            }
        });
        dialog.show();
    }

    private void showTab(int index) {
        if (index < 0 || index >= TAB_COUNT) return;
        // A repeated tap on the current tab only re-syncs the nav highlight; no fragment
        // transaction is made.
        if (currentTab == index) {
            // 静默刷新高亮状态（避免手动设置时触发回调）
            nav.selectSilent(index);
            return;
        }
        currentTab = index;

        // 同步 nav 状态
        nav.selectSilent(index);

        // Example: the first visit to TAB_NOTES finds null, builds a NotesFragment and caches it,
        // and a later visit reuses it.
        Fragment f = fragmentCache[index];
        if (f == null) {
            switch (index) {
                case TAB_HOME:    f = new HomeFragment();    break;
                case TAB_TIMER:   f = new TimerFragment();   break;
                case TAB_NOTES:   f = new NotesFragment();   break;
                case TAB_ME:      f = new MeFragment();      break;
                default: return;
            }
            fragmentCache[index] = f;
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.container, f);
        // This lets the switch go through even after state has been saved, for example from a late
        // dialog callback, at the cost that the change can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /** 切换到指定底部 Tab */
    public void switchTab(int index) {
        // Delegates so outside callers get the same range check, same-tab shortcut and nav sync as
        // taps.
        showTab(index);
    }
}
