/*
 * Shows a page in a WebView under a title text. pageUrl and pageTitle read the intent extras, and
 * they are the hooks a subclass overrides to fix them. A null url leaves the view blank.
 */
package com.lanlavex.location.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.leaf.library.StatusBarUtil;
import com.lanlavex.location.R;

/**
 * A web page under a title bar: the "url" and "title" extras (String).
 */
public class WebActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setDarkMode(this);
        ((TextView) findViewById(R.id.web_title)).setText(pageTitle());
        webView = findViewById(R.id.web_view);
        // The pages are script-driven; links open here instead of in a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = pageUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    protected String pageTitle() {
        return getIntent().getStringExtra("title");
    }

    /**
     * The title bar's close action: it finishes at once, unlike back, which first walks the page
     * history.
     */
    public void webClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the visited pages and leaves the screen only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
