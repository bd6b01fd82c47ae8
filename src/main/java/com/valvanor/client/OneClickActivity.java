package com.valvanor.client;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The card provider's page: posts the "params" extra to the "url" extra in a WebView and
 * finishes with RESULT_OK once the page flow reaches the provider's finish page.
 */
public class OneClickActivity extends AppCompatActivity {

    static final String FINISH_PAGE = "/finish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url != null && url.contains(FINISH_PAGE)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        setContentView(webView);
        webView.postUrl(getIntent().getStringExtra("url"), getIntent().getStringExtra("params").getBytes());
    }
}
