/*
 * Runs a cooking countdown: preset buttons or the minute and second fields set a duration, one
 * button toggles start and pause, and another resets. State lives in totalMillis, remainingMillis
 * and running; remainingMillis above zero while running is false means paused, and the next start
 * resumes from it instead of reading the fields. Every start or resume replaces the CountDownTimer
 * with a new one for the time left, ticking each second to update the clock, progress ring and
 * status. When it finishes it plays a sound, vibrates and shows a toast. Destroying the view
 * cancels the timer and releases the player.
 */
package com.cyvero.jycpa.fragment;

import android.app.Fragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvero.jycpa.R;

/**
 * 倒计时计时器：用 CountDownTimer，到时间播放提示音并震动。
 */
public class TimerFragment extends Fragment {

    private TextView tvTime, tvState;
    private EditText etMin, etSec;
    private ProgressBar progressRing;
    private Button btnStartPause, btnReset;

    /**
     * Replaced on every start or resume and set to null by cancelTimer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Duration of the current round, kept across pauses so the progress percentage stays relative
     * to the whole round.
     */
    private long totalMillis = 0L;
    /**
     * Time left at the last tick; zero means no round is in progress.
     */
    private long remainingMillis = 0L;
    private boolean running = false;
    private MediaPlayer mediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View root = inflater.inflate(R.layout.fragment_timer, container, false);
        progressRing = root.findViewById(R.id.progress_ring);
        tvTime = root.findViewById(R.id.tv_time);
        tvState = root.findViewById(R.id.tv_state);
        etMin = root.findViewById(R.id.et_min);
        etSec = root.findViewById(R.id.et_sec);
        btnStartPause = root.findViewById(R.id.btn_start_pause);
        btnReset = root.findViewById(R.id.btn_reset);

        // The ring is driven in percent, 0 to 100, by onTick and onFinish.
        progressRing.setProgress(0);

        // 预设按钮
        root.findViewById(R.id.btn_preset_3).setOnClickListener(v -> applyPreset(3, 0));
        root.findViewById(R.id.btn_preset_5).setOnClickListener(v -> applyPreset(5, 0));
        root.findViewById(R.id.btn_preset_10).setOnClickListener(v -> applyPreset(10, 0));
        root.findViewById(R.id.btn_preset_15).setOnClickListener(v -> applyPreset(15, 0));

        // 开始/暂停
        btnStartPause.setOnClickListener(v -> {
            if (running) pauseTimer();
            else startOrResume();
        });

        // 重置
        btnReset.setOnClickListener(v -> resetTimer());

        // 初始显示
        renderTime(0);
        tvState.setText("点击预设或输入时间，然后点开始");

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops tick callbacks from writing to views that no longer exist.
        cancelTimer();
        releaseMediaPlayer();
    }

    private void applyPreset(int min, int sec) {
        etMin.setText(String.valueOf(min));
        // A zero seconds value leaves the field blank, which parseOrZero reads as 0.
        etSec.setText(sec == 0 ? "" : String.valueOf(sec));
        // 收起键盘
        InputMethodManager im = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null && etMin != null) {
            im.hideSoftInputFromWindow(etMin.getWindowToken(), 0);
        }
        // A preset only fills the fields. It does not start the timer or clear a paused countdown,
        // so the button keeps naming what a tap will do.
        btnStartPause.setText(running ? "暂停" : remainingMillis > 0 ? "继续" : "开始");
    }

    private void startOrResume() {
        if (running) return;

        // Only a fresh round reads the fields; a paused round keeps its remaining time.
        if (remainingMillis <= 0) {
            // 新一轮：从输入读时间
            int min = parseOrZero(etMin.getText().toString());
            int sec = parseOrZero(etSec.getText().toString());
            // Minutes are clamped to 0..99 and seconds to 0..59, so 7 min 90 s becomes 7:59, which
            // is (420 + 59) * 1000 = 479000 ms.
            if (min < 0) min = 0;
            if (min > 99) min = 99;
            if (sec < 0) sec = 0;
            if (sec > 59) sec = 59;
            // The 1000L makes the product a long; the int part is at most 5999.
            totalMillis = (min * 60 + sec) * 1000L;
            remainingMillis = totalMillis;
        }

        // Empty or zero fields leave nothing to count down, so a toast asks for a duration.
        if (remainingMillis <= 0) {
            Toast.makeText(getActivity(), "请输入或选择时长", Toast.LENGTH_SHORT).show();
            return;
        }

        beginCountdown(remainingMillis);
    }

    private void beginCountdown(long millis) {
        // The previous timer is cancelled first so only one timer drives the views.
        cancelTimer();
        // tick 1 秒一次
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                remainingMillis = left;
                renderTime(left);
                // The percentage is elapsed time over total: total 180000 and left 45000 gives
                // 135000 * 100 / 180000 = 75; the guard avoids dividing by zero.
                int pct = totalMillis > 0
                        ? (int) ((totalMillis - left) * 100 / totalMillis)
                        : 0;
                progressRing.setProgress(pct);
                tvState.setText("正在倒计时…");
            }

            @Override
            public void onFinish() {
                // Clearing the remaining time makes the next start read the fields again.
                remainingMillis = 0;
                running = false;
                renderTime(0);
                progressRing.setProgress(100);
                tvState.setText("时间到啦 🍲");
                btnStartPause.setText("开始");
                onTimerDone();
            }
        }.start();
        // start() returns at once and ticks arrive later, so the flag and label are set right
        // after scheduling.
        running = true;
        btnStartPause.setText("暂停");
    }

    private void pauseTimer() {
        if (!running) return;
        // remainingMillis keeps its value from the last tick, and a resume starts a new timer from
        // it.
        cancelTimer();
        running = false;
        btnStartPause.setText("继续");
        tvState.setText("已暂停");
    }

    private void resetTimer() {
        cancelTimer();
        running = false;
        remainingMillis = 0;
        // Clearing the total as well makes the next start a fresh round.
        totalMillis = 0;
        renderTime(0);
        progressRing.setProgress(0);
        tvState.setText("点击预设或输入时间，然后点开始");
        btnStartPause.setText("开始");
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            // Errors from cancel are ignored, and the field is nulled so repeated calls do
            // nothing.
            try { countDownTimer.cancel(); } catch (Exception ignored) {}
            countDownTimer = null;
        }
    }

    private void renderTime(long millis) {
        // Integer division rounds down: 89999 ms is 89 s, shown as "01:29".
        long totalSec = millis / 1000;
        long m = totalSec / 60;
        long s = totalSec % 60;
        tvTime.setText(String.format("%02d:%02d", m, s));
    }

    /**
     * Null, blank or non-numeric input yields 0; negative numbers parse and the caller clamps
     * them.
     */
    private static int parseOrZero(String s) {
        if (s == null) return 0;
        s = s.trim();
        if (s.isEmpty()) return 0;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    // ----- 到时提示音 -----

    private void onTimerDone() {
        // 1) 提示音
        playBeep();
        // 2) 简单震动
        try {
            // A 500 ms vibration, using VibrationEffect on API 26 and later and the older long
            // overload before that; any failure is ignored.
            Vibrator vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (vib != null && vib.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vib.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vib.vibrate(500);
                }
            }
        } catch (Exception ignored) {
        }
        // 3) Toast
        Toast.makeText(getActivity(), "⏰ 时间到啦！", Toast.LENGTH_SHORT).show();
    }

    private void playBeep() {
        // Releasing first keeps a single player alive.
        releaseMediaPlayer();
        try {
            // 优先使用 res/raw/beep
            mediaPlayer = MediaPlayer.create(getActivity(), R.raw.beep);
            // MediaPlayer.create returns null when it cannot load the resource, and the default
            // notification sound is tried instead.
            if (mediaPlayer == null) {
                // 否则用系统默认通知音
                Uri notif = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mediaPlayer = MediaPlayer.create(getActivity(), notif);
            }
            // The player is started, then released after five seconds by a Handler on the current
            // thread's looper.
            if (mediaPlayer != null) {
                mediaPlayer.start();
                // 5 秒后自动释放
                new Handler().postDelayed(this::releaseMediaPlayer, 5000);
            }
        } catch (Exception ignored) {
            // 没声音也不影响主功能
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                // It is stopped only while playing, then released and nulled so later calls skip
                // it.
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception ignored) {}
            mediaPlayer = null;
        }
    }
}
