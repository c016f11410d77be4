package com.melvilia.mybenefitswork.ui.mybenefits.benefits;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvilia.mybenefitswork.R;

/**
 * Shows one web document under a title: a page given by the extra "WebViewUrl", or HTML given
 * inline by "WebViewContent" (the membership agreement). "WebViewTitle" is the toolbar title.
 * Reached before login too (terms and privacy links), so it needs no member session.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getIntent().getStringExtra("WebViewTitle"));

        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        String content = getIntent().getStringExtra("WebViewContent");
        String url = getIntent().getStringExtra("WebViewUrl");
        if (content != null) {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
