// Replacement for the com.wang.jsbridge library's web view (no registry serves it), built on BridgeCore.
package com.wang.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BridgeWebView extends WebView {
    private final BridgeCore mCore;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCore = new BridgeCore(new BridgeCore.ScriptRunner() {
            @Override
            public void evaluate(String script) {
                evaluateJavascript(script, null);
            }
        });
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(mCore, BridgeCore.JS_INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mCore.registerHandler(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mCore.setDefaultHandler(handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        mCore.callHandler(handlerName, data, callBack);
    }
}
