package com.cyvero.jycpa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.util.Prefs;

/** 隐私政策独立页，打开即记录为已同意 */
public class PrivacyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // Agreement is stored as soon as the page opens, before any content is shown. MainActivity
        // then skips its dialog on the next start.
        Prefs.setPrivacyAgreed(this);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        TextView tv = findViewById(R.id.tv_privacy_content);
        tv.setText(Html.fromHtml(
                getString(R.string.privacy_full_html),
                Html.FROM_HTML_MODE_LEGACY));
    }
}
