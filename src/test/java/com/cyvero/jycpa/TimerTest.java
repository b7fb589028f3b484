/*
 * Robolectric tests for the timer tab inside MainActivity; before each test Home is opened and the
 * timer tab selected. Time moves only when the main looper's fake clock is advanced, so a
 * countdown of minutes runs instantly. The end of a countdown is checked through the shadows of
 * the media player, the vibrator and toasts.
 */
package com.cyvero.jycpa;

import static com.cyvero.jycpa.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.cyvero.jycpa.activity.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The 计时 tab: presets, typed times, start / pause / resume / reset and the end of a countdown. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private MainActivity a;

    @Before
    public void openTimerTab() {
        a = main();
        click(a, R.id.tab_timer);
    }


    /**
     * Moves the main looper's clock forward and runs every task due in that span, such as
     * countdown ticks.
     */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int progress() {
        return ((ProgressBar) a.findViewById(R.id.progress_ring)).getProgress();
    }

    @Test
    public void presetCountsDownAndTheEndBeepsVibratesAndToasts() {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player the timer creates. The registered media info gives the
        // beep a length, so its playback can reach completion.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
        // The device's decoder: the beep resource is a 400 ms sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + a.getPackageName() + "/" + R.raw.beep), new ShadowMediaPlayer.MediaInfo(400, 0));
        click(a, R.id.btn_preset_3);
        assertEquals("3", text(a, R.id.et_min));
        click(a, R.id.btn_start_pause);
        assertEquals("暂停", text(a, R.id.btn_start_pause));
        assertEquals("03:00", text(a, R.id.tv_time));

        pass(60);
        assertEquals("02:00", text(a, R.id.tv_time));
        // After 60 of 180 seconds a third has elapsed, shown as progress 33.
        assertEquals(33, progress());

        // 121 more seconds passes the end by one, enough for the final tick; the display stops at
        // 00:00 with full progress and the button reverts to 开始.
        pass(121);
        assertEquals("00:00", text(a, R.id.tv_time));
        assertEquals(100, progress());
        assertTrue(text(a, R.id.tv_state).startsWith("时间到啦"));
        assertEquals("开始", text(a, R.id.btn_start_pause));
        assertEquals("⏰ 时间到啦！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.raw.beep, player[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player[0].getState());
        // The end also runs the vibrator for 500 ms.
        assertEquals(500, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void typedTimeIsClampedAndZeroAsksForATime() {
        ((EditText) a.findViewById(R.id.et_min)).setText("150");
        ((EditText) a.findViewById(R.id.et_sec)).setText("75");
        click(a, R.id.btn_start_pause);
        // 150 minutes and 75 seconds are clamped, so the display shows the 99:59 maximum.
        assertEquals("99:59", text(a, R.id.tv_time));

        click(a, R.id.btn_reset);
        // Reset zeroes the display and returns the button to 开始.
        assertEquals("00:00", text(a, R.id.tv_time));
        assertEquals("开始", text(a, R.id.btn_start_pause));
        ((EditText) a.findViewById(R.id.et_min)).setText("-4");
        ((EditText) a.findViewById(R.id.et_sec)).setText("");
        click(a, R.id.btn_start_pause);
        // A negative minute count and an empty seconds field give no time, so start refuses with a
        // toast and the button stays 开始.
        assertEquals("开始", text(a, R.id.btn_start_pause));
        assertEquals("请输入或选择时长", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseKeepsTheRemainderForResume() {
        ((EditText) a.findViewById(R.id.et_min)).setText("0");
        ((EditText) a.findViewById(R.id.et_sec)).setText("10");
        click(a, R.id.btn_start_pause);
        pass(3);
        // Pausing after 3 of 10 seconds keeps 7 seconds and relabels the button 继续.
        click(a, R.id.btn_start_pause);
        assertEquals("继续", text(a, R.id.btn_start_pause));
        assertEquals("已暂停", text(a, R.id.tv_state));
        assertEquals("00:07", text(a, R.id.tv_time));

        ((EditText) a.findViewById(R.id.et_min)).setText("5");
        // Time passing while paused changes nothing, and resuming continues from the kept 7
        // seconds instead of rereading the edited minutes.
        pass(30);
        assertEquals("00:07", text(a, R.id.tv_time));
        click(a, R.id.btn_start_pause);
        assertEquals("00:07", text(a, R.id.tv_time));
        // 8 seconds covers the 7 left plus the final tick.
        pass(8);
        assertTrue(text(a, R.id.tv_state).startsWith("时间到啦"));
    }
}
