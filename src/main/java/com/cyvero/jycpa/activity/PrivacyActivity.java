/*
 * Read-only screen that parses the full privacy policy from an HTML string resource into styled
 * text; the back button just finishes it.
 */
package com.cyvero.jycpa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.cyvero.jycpa.R;

/** 隐私政策独立页，只供阅读；同意仍由 MainActivity 的弹窗记录 */
public class PrivacyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        TextView tv = findViewById(R.id.tv_privacy_content);
        // Legacy mode puts blank lines between block elements such as paragraphs.
        tv.setText(Html.fromHtml(
                getString(R.string.privacy_full_html),
                Html.FROM_HTML_MODE_LEGACY));
    }
}
