/*
 * Shows optional HTML from the intent in a WebView with JavaScript enabled, and titles the toolbar
 * with an optional destination name.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasano.voyage.R;

public class PracticalInfosActivity extends CustomActivity {

    public static final String PRACTICAL_INFOS_EXTRA = "webview_html";
    public static final String DESTINATION_NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practical_infos);
        initToolbar();

        WebView wb = (WebView) findViewById(R.id.webview_practical_infos);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey(PRACTICAL_INFOS_EXTRA)) {
                String html = getIntent().getExtras().getString(PRACTICAL_INFOS_EXTRA);
                wb.getSettings().setJavaScriptEnabled(true);
                // An empty base URL and history URL are used, so relative links in the HTML have
                // no base to resolve against.
                wb.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                wb.setWebViewClient(new myWebViewClient());
            }

            if (extras.containsKey(DESTINATION_NAME)) {
                this.setToolbarTitle(extras.getString(DESTINATION_NAME));
            }
        }
    }

    private class myWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("http://")) {
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else {
                view.loadUrl(url);
                return false;
            }
        }
    }
}
