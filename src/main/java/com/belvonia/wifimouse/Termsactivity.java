/*
 * Shows either the terms page or the privacy page from the app's server in a WebView, chosen by
 * the boolean "privacy" extra. A progress overlay stays up until the page finishes, and back steps
 * through the WebView history before leaving.
 */
package com.belvonia.wifimouse;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.belvonia.wifimouse.Utils.AppUtils;
import com.initlogic.wificomputer.R;

public class Termsactivity extends AppCompatActivity {

    WebView webView;
    boolean privacy;

    /**
     * Hides the progress overlay when a page finishes and keeps every followed link inside the
     * same WebView.
     */
    private class ProgressWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            findViewById(R.id.rl_progress).setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    private void loadTermsPage() {
        if (privacy) {
            webView.loadUrl(AppUtils.serverUrl + AppUtils.privacyPageFile);
        } else {
            webView.loadUrl(AppUtils.serverUrl + AppUtils.termsPageFile);
        }
        webView.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when there is no WebView history to go back through.
        if (webView == null || !webView.canGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsactivity);
        setSupportActionBar(findViewById(R.id.app_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (getIntent() != null) {
            // A missing extra leaves privacy false, so the terms page loads.
            privacy = getIntent().getBooleanExtra("privacy", false);
        }
        if (privacy)
            getSupportActionBar().setTitle("Privacy Policy!");
        else
            getSupportActionBar().setTitle("Terms & Condition");

        AppPrefs.getInstance(this);
        webView = findViewById(R.id.wvTerms);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ProgressWebViewClient());

        // The overlay is shown before loading; ProgressWebViewClient hides it in onPageFinished.
        findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        loadTermsPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
