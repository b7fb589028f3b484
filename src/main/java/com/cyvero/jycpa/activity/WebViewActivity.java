/*
 * Shows a page with a back button that finishes it, a title taken from the "title" extra, and a
 * WebView that loads the "url" extra, so the caller must supply both extras.
 */
package com.cyvero.jycpa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvero.jycpa.R;

/** 用户协议 / 隐私政策页面：标题取 extra "title"，WebView 加载 extra "url" */
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));

        WebView web = findViewById(R.id.webview);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
