/*
 * Reads the page address and heading from the launching intent, shows the heading and loads the
 * page into the WebView with JavaScript and automatic image loading turned on. The private
 * WebViewClient keeps every followed link inside this same WebView, and it hides the spinner once
 * a page finishes or a link is taken. The on-screen back icon goes through the same back handling
 * as the system back key.
 */
package com.belnolix.allpunjabiradio;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one web page inside the app. The caller passes the address in the "url" extra and the
 * heading text in the "Name" extra.
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    ProgressBar progress_circular;
    TextView web_name;
    String url;
    ImageView back;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.webview);
        back=findViewById(R.id.back);
        web_name=findViewById(R.id.web_name);
        progress_circular=findViewById(R.id.progress_circular);

        url=getIntent().getStringExtra("url");
        web_name.setText(getIntent().getStringExtra("Name"));
        // The client is set before loadUrl, so that the first page and every later link click both
        // pass through MyBrowser.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class MyBrowser extends WebViewClient {
        /**
         * This loads the clicked link into this view and returns true, so navigation stays here
         * instead of going to another app. The spinner is hidden at once, without waiting for the
         * new page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            progress_circular.setVisibility(View.GONE);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress_circular.setVisibility(View.GONE);
        }
    }
}
