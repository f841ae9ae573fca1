/*
 * Shows a bundled HTML page from the app's assets in a WebView, with a back button that closes the
 * screen.
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 显示 assets 中由 HTML_PAGE 指定的页面 (如交易规则 rual_page)
 */
public class HtmlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("HTML_PAGE") + ".html");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
