/*
 * Web view client that hands URL overriding to its bridge-client parent unchanged, and logs each
 * URL at error level before passing it to the parent's dispatchUrlLoading.
 */
package com.syderen.payment.ui.websetting;

import android.util.Log;
import android.webkit.WebView;

import com.wang.common.H5WebViewClient;
import com.wang.jsbridge.BridgeWebView;

public class CustomerWebClient extends H5WebViewClient {
    public CustomerWebClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void dispatchUrlLoading(WebView view, String url) {
        // The empty-string prefix turns a null url into the text "null", so the log call always
        // gets a non-null message.
        Log.e("Web", "" + url);

        super.dispatchUrlLoading(view, url);
    }
}
