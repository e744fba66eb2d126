/*
 * Shows a booking web page inside a WebView, with the page address passed in through the intent
 * that getStartIntent builds. onCreate styles the toolbar, and then initUI reads the address,
 * configures the WebView and starts loading it while a modal loading dialog is on screen. The
 * WebViewClient dismisses that dialog when a page finishes or when a link containing "/mobile/" is
 * handed off to another app, and onDestroy dismisses it as a last resort.
 */
package com.jalredor.pinecliffs.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.jalredor.pinecliffs.R;

public class BookWebViewActivity extends BaseActivity {
    private static final String TAG = BookWebViewActivity.class.getName();

    public static final String BOOK_URL = "BOOK_URL";
    private WebView bookWv;
    private String url;
    private ProgressDialog progressDialog;

    /**
     * Callers should build the intent here so the URL travels under the BOOK_URL key that initUI
     * reads back.
     */
    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, BookWebViewActivity.class);
        intent.putExtra(BOOK_URL, url);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.book_accomodation_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colorizeToolbar(ContextCompat.getColor(this, R.color.dark_gray));
        String titleRes = "Book "+ this.getResources().getString(R.string.accomodations);
        setToolbarTitle(titleRes);
        initUI();
    }


    /**
     * Must run after super.onCreate has set the layout, because book_Wv is looked up from it.
     */
    private void initUI() {
        String bookUrl = getIntent().getStringExtra(BOOK_URL);

        Log.d(TAG, "initUI: " + bookUrl);
        bookWv = (WebView) findViewById(R.id.book_Wv);
        WebSettings webSettings = bookWv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        bookWv.getSettings().setUserAgentString("Android");

        bookWv.getSettings().setSupportZoom(true);
        bookWv.getSettings().setBuiltInZoomControls(true);
        bookWv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        bookWv.getSettings().setUseWideViewPort(true);

        // Shown before any WebView client is attached; each later dismissal goes through
        // dismissDialog.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.system_progress_loading));

        bookWv.setWebChromeClient(new WebChromeClient());
        bookWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("/mobile/")){
                    dismissDialog();
                    Intent bookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(bookIntent);
                    dismissDialog();
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().contains("/mobile/")){
                    dismissDialog();
                    Intent bookIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    startActivity(bookIntent);
                    return true;
                }
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for each finished page; after the first one, dismissDialog finds the
                // dialog hidden and does nothing.
                dismissDialog();
                super.onPageFinished(view, url);
            }
        });
        bookWv.loadUrl(bookUrl);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    /**
     * The isShowing check makes repeated calls harmless, so every path can call it. It relies on
     * initUI having already created progressDialog.
     */
    private void dismissDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
