package com.torlezo.android.adagent;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlezo.android.modiverse.R;

import ads.AdAgentRegistry;
import ads.AdInfo;

/**
 * Shows a web page ad (the intent data) until the user closes it or puts it off, as TextAdDialog
 * does for text.
 */
public class URLAdDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdAgentRegistry.setUrlAdDialog(this);
        setContentView(R.layout.ad_url_dialog);
        // The intent data is the page URL. Without it the page stays blank, but the buttons still
        // work.
        String url = getIntent().getDataString();
        AdInfo ad = TextAdDialog.findAd(getIntent().getStringExtra("messageId"), url, "url");
        WebView webView = (WebView) findViewById(R.id.adWebView);
        // A plain WebViewClient makes links open inside this view instead of another app.
        webView.setWebViewClient(new WebViewClient());
        if (url != null) {
            webView.loadUrl(url);
        }
        TextAdDialog.bindButtons(this, ad);
    }

    @Override
    protected void onDestroy() {
        // Clears only our own entry, so a newer URL dialog stays registered.
        if (AdAgentRegistry.getUrlAdDialog() == this) {
            AdAgentRegistry.setUrlAdDialog(null);
        }
        super.onDestroy();
    }
}
