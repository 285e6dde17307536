/*
 * Shows a web page under a title. Other screens call startActivity, which packs the title and URL
 * into intent extras, and onCreate reads them back, sets tvTitle and loads the URL into mWebView.
 * A click on lay_left closes the screen.
 */
package com.quavidex.cshine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavidex.cshine.R;

/**
 * Shows one agreement page (user agreement or privacy policy) under its title.
 */
public class PrivacyAgreementActivity extends BaseActivity {

    /**
     * The keys are private, so other classes open this screen through startActivity rather than by
     * building the intent themselves.
     */
    private static final String INTENT_TITLE = "intent_title";
    private static final String INTENT_URL = "intent_url";

    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Both values are stored unchanged; onCreate is where they are read.
     */
    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, PrivacyAgreementActivity.class);
        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_privacy_agreement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        // With no title extra, getStringExtra gives null and TextView shows empty text.
        tvTitle.setText(getIntent().getStringExtra(INTENT_TITLE));
        // Links on the page open in this WebView, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(INTENT_URL));
    }

    public void onClick(View view) {
        // Clicks on any other view are ignored.
        if (view.getId() == R.id.lay_left) {
            finish();
        }
    }
}
