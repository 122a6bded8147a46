/*
 * Shows a privacy page bundled in the app's assets in a WebView under a toolbar, with JavaScript
 * turned on.
 */
package com.syvoro.mydippy;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class PrivacyPolicy extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/privacy.html");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links loading inside this view instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());

    }
}
