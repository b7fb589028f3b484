/*
 * A horizontal bar of four tabs, built from an inflated layout, in which each tab's click calls
 * select with that tab's index. The selected tab is held in currentIndex, where -1 means no tab is
 * selected. Both select and selectSilent first recolor the previous tab as inactive and then
 * recolor the new tab as active. Only select notifies the listener, and it ignores an index that
 * is already selected.
 */
package com.cyvero.jycpa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvero.jycpa.R;

/**
 * 底部 4 Tab 导航。
 * 本组件只负责 UI + 回调（setOnTabSelectedListener），不做 tab 切换本身。
 *
 * 用法：
 *   bottomNav.setOnTabSelectedListener(idx -> ...);
 *   bottomNav.select(0);     // 主动选中某 tab（触发回调）
 *   bottomNav.selectSilent(2); // 静默选中（不触发回调）
 */
public class BottomNavView extends LinearLayout {

    /**
     * Bounds the indices that select and selectSilent accept. The switch in applyActiveStyle
     * handles only 0 to 3, so raising this also needs new cases and views.
     */
    private static final int TAB_COUNT = 4;

    public interface Listener {
        void onTabSelected(int index);
    }

    private Listener listener;
    /**
     * Starts at -1, meaning no tab is highlighted. applyActiveStyle skips negative indices, so the
     * first select only colors the new tab.
     */
    private int currentIndex = -1;

    private final LinearLayout tabHome;
    private final LinearLayout tabTimer;
    private final LinearLayout tabNotes;
    private final LinearLayout tabMe;

    private final ImageView icoHome, icoTimer, icoNotes, icoMe;
    private final TextView labelHome, labelTimer, labelNotes, labelMe;

    public BottomNavView(Context context) {
        this(context, null);
    }

    public BottomNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        // attachToRoot is true, so the inflated children become children of this LinearLayout. The
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_nav, this, true);

        tabHome = findViewById(R.id.tab_home);
        tabTimer = findViewById(R.id.tab_timer);
        tabNotes = findViewById(R.id.tab_notes);
        tabMe = findViewById(R.id.tab_me);

        icoHome = findViewById(R.id.ico_home);
        icoTimer = findViewById(R.id.ico_timer);
        icoNotes = findViewById(R.id.ico_notes);
        icoMe = findViewById(R.id.ico_me);

        labelHome = findViewById(R.id.label_home);
        labelTimer = findViewById(R.id.label_timer);
        labelNotes = findViewById(R.id.label_notes);
        labelMe = findViewById(R.id.label_me);

        // Clicks go through select, so tapping the tab that is already active changes nothing and
        // fires no callback.
        tabHome.setOnClickListener(v -> select(0));
        tabTimer.setOnClickListener(v -> select(1));
        tabNotes.setOnClickListener(v -> select(2));
        tabMe.setOnClickListener(v -> select(3));
    }

    public void setOnTabSelectedListener(Listener l) { this.listener = l; }

    /** 主动选中（触发回调） */
    public void select(int idx) {
        // Re-selecting the current index returns before the listener runs; for example, select(2)
        // called twice fires once. Out-of-range indices are ignored silently.
        if (idx < 0 || idx >= TAB_COUNT || idx == currentIndex) return;
        applyActiveStyle(currentIndex, false);
        currentIndex = idx;
        applyActiveStyle(currentIndex, true);
        // The listener runs after the colors and currentIndex are updated, so it sees the new
        // state. A null listener is allowed.
        if (listener != null) listener.onTabSelected(idx);
    }

    /** 静默选中（不触发回调）；传负数则取消所有选中 */
    public void selectSilent(int idx) {
        if (idx < 0) {
            applyActiveStyle(currentIndex, false);
            currentIndex = -1;
            return;
        }
        // Unlike select, there is no same-index check here. Re-applying the current index
        // deactivates and then reactivates it, which leaves it unchanged.
        if (idx >= TAB_COUNT) return;
        applyActiveStyle(currentIndex, false);
        currentIndex = idx;
        applyActiveStyle(currentIndex, true);
    }

    private void applyActiveStyle(int idx, boolean active) {
        // Covers currentIndex == -1 when there is no previous tab to clear.
        if (idx < 0) return;
        int color = active ? 0xFF662C16 : 0xFF999999;
        switch (idx) {
            case 0: icoHome.setColorFilter(color); labelHome.setTextColor(color); break;
            case 1: icoTimer.setColorFilter(color); labelTimer.setTextColor(color); break;
            case 2: icoNotes.setColorFilter(color); labelNotes.setTextColor(color); break;
            case 3: icoMe.setColorFilter(color); labelMe.setTextColor(color); break;
        }
    }
}
