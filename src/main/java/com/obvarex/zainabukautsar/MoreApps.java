/*
 * Shows one screen whose web view loads the store's developer listing for this app's package id
 * each time the activity is created.
 */
package com.obvarex.zainabukautsar;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The developer's other apps: the web form of the store's developer page that the drawer's
 * update item opens in the store app.
 */
public class MoreApps extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        WebView webView = findViewById(R.id.moreapps_webview);
        webView.loadUrl("https://play.google.com/store/apps/developer?id=com.obvarex.zainabukautsar");
    }
}
