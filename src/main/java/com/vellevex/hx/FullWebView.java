/*
 * All work happens in onCreate, and the settings are applied before loadUrl so that the page's
 * first scripts already run with them.
 */
package com.vellevex.hx;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page given in the extra "url" in a WebView that fills the screen. The agreement pages
 * are script pages with # routes, so JavaScript and DOM storage are on.
 */
public class FullWebView extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // SplashActivityTest finds this WebView as child 0 of android.R.id.content, so it must
        // stay the only content view.
        setContentView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
