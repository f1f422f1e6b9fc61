package com.soldevo.soldevo_privace_z_space.common.view.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.soldevo.soldevo_privace_z_space.common.view.BaseWebView;

/**
 * Layout that holds one BaseWebView filling it. Pages open inside the view: links followed by the
 * page load here too, unless a caller replaces the WebViewClient through getWebView().
 */
public class MyWebView extends FrameLayout {

    private BaseWebView webView;

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new BaseWebView(context);
        webView.setListener(new BaseWebView.Listener() {
            @Override
            public void onPageStart() {
            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public boolean shouldOverrideLoad(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onPageFinish() {
            }

            @Override
            public void onProgress(int p) {
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the address as it is; an empty address loads nothing. */
    public void loadUrlDirect(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadPage(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }
}
