/*
 * A modal dialog with summary text, two link views that open WebViewActivity with url and title
 * extras, and agree and disagree buttons. The caller sets the callback before showing it. Back and
 * outside taps are disabled, so only the two buttons close the dialog, and each reports its
 * choice.
 */
package com.cyvero.jycpa.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.activity.WebViewActivity;

/**
 * 首启隐私弹窗：自定义 Dialog，不可关闭，含"用户协议"和"隐私政策"两个可点击链接。
 * 点"同意"回调 true，点"不同意"回调 false。
 * 链接使用本地 WebViewActivity 打开。
 */
public class PrivacyDialog extends Dialog {

    public interface Callback {
        void onResult(boolean agreed);
    }

    /**
     * May be null, in which case the buttons still dismiss the dialog but report nothing.
     */
    private Callback callback;

    public PrivacyDialog(Context context) {
        super(context);
    }

    public void setCallback(Callback c) { this.callback = c; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        Window w = getWindow();
        if (w != null) {
            // Replaces the window background with a fully transparent one, so what is visible is
            // drawn by the inflated layout.
            w.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // 宽度占屏 88%
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.88f);
            // The int cast truncates: a 1080 px wide screen gives 950 (from 950.4). The height
            // follows the content.
            w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With both flags off, neither the back key nor an outside touch dismisses the dialog, so
        // a result only ever comes from a button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tvSummary = findViewById(R.id.tv_privacy_summary);
        tvSummary.setText(getContext().getString(R.string.privacy_summary));

        // 点协议链接可打开 WebView
        findViewById(R.id.tv_agreement_link).setOnClickListener(v ->
            openWeb(getContext().getString(R.string.agreement_url),
                getContext().getString(R.string.agreement_title)));
        findViewById(R.id.tv_privacy_link).setOnClickListener(v ->
            openWeb(getContext().getString(R.string.privacy_url),
                getContext().getString(R.string.privacy_title)));

        Button btnAgree = findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(v -> {
            // The dialog is already dismissed when the callback runs, on both buttons.
            dismiss();
            if (callback != null) callback.onResult(true);
        });
        Button btnDisagree = findViewById(R.id.btn_disagree);
        btnDisagree.setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onResult(false);
        });
    }

    private void openWeb(String url, String title) {
        // Builds an explicit intent with the url and title extras and starts it from the dialog's
        // own context.
        Intent i = new Intent(getContext(), WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        getContext().startActivity(i);
    }
}
