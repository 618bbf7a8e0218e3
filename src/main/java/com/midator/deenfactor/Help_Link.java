/*
 * Shows one web page full screen and without a title bar, chosen by the "value" extra of the
 * starting intent. Links clicked inside the page keep loading in the same WebView, and each
 * finished load swaps the progress bar for the page.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class Help_Link extends Activity {
    WebView browser;
    View view;
    String rules, terms;
    ProgressBar progressBar1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_link);
        terms = "http://www.support.example/cgu";
        rules = "http://www.support.example/regles";
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        browser = (WebView) findViewById(R.id.webkit1);
        browser.getSettings().setJavaScriptEnabled(true);
        // The extra must be present, because equals is called on it. Only an exact "terms" selects
        // the terms page.
        if (getIntent().getStringExtra("value").equals("terms")) {
            browser.loadUrl(terms);

        } else {
            browser.loadUrl(rules);

        }
        // Overriding URL loading keeps navigation inside this WebView. Setting the client after
        // loadUrl still works because the load runs asynchronously.
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every finished load, including followed links, so the progress
                // bar is hidden once and the browser stays shown.
                browser.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
    }


}
