// Replacement for the com.gmself.jsbridgelib library's X5 bridge web view (no registry serves it), built on
// com.wang.jsbridge.BridgeCore.
package com.gmself.jsbridgelib.third;

import android.content.Context;
import android.util.AttributeSet;

import com.gmself.jsbridgelib.listener.MG_JsListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wang.jsbridge.BridgeCore;
import com.wang.jsbridge.BridgeHandler;

public class BridgeWebView extends WebView {
    public static final String EVENT_PAGE_FINISHED = "onPageFinished";

    private final BridgeCore mCore;
    private MG_JsListener mListener;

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
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(BridgeCore.BRIDGE_JS, null);
                if (mListener != null) {
                    mListener.frameWorkListener(EVENT_PAGE_FINISHED);
                }
            }
        });
    }

    public void setMgJsListener(MG_JsListener listener) {
        mListener = listener;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mCore.registerHandler(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, final CallBackFunction callBack) {
        mCore.callHandler(handlerName, data, callBack == null ? null : new com.wang.jsbridge.CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                callBack.onCallBack(data);
            }
        });
    }
}
