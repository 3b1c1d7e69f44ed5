/*
 * Takes over every navigation: returning true stops the WebView loading the URL itself.
 * dispatchUrlLoading then loads it in the same view, and overriding it changes where each URL
 * goes.
 */
package com.wang.common;

import android.webkit.WebView;

import com.wang.jsbridge.BridgeWebView;
import com.wang.jsbridge.BridgeWebViewClient;

public class H5WebViewClient extends BridgeWebViewClient {

    public H5WebViewClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        dispatchUrlLoading(view, url);
        return true;
    }

    public void dispatchUrlLoading(WebView view, String url) {
        view.loadUrl(url);
    }
}
