/*
 * BridgeWebView with constructors for code and for XML inflation. JavaScript and DOM storage stay
 * off until setCommonSettings is called explicitly; neither constructor calls it.
 */
package com.wang.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.wang.jsbridge.BridgeWebView;

public class H5WebView extends BridgeWebView {

    public H5WebView(Context context) {
        super(context);
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommonSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
