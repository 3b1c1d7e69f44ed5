// Replacement for the com.gmself.jsbridgelib library's entry point (no registry serves it): ties an X5 BridgeWebView
// to a listener, messages {funCode, beUsedCode, msg} in both directions.
package com.gmself.jsbridgelib.mgjsbridgelib;

import android.app.Activity;

import com.gmself.jsbridgelib.entity.JsMsg;
import com.gmself.jsbridgelib.listener.MG_JsListener;
import com.gmself.jsbridgelib.third.BridgeWebView;
import com.gmself.jsbridgelib.third.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wang.jsbridge.BridgeHandler;

import java.util.Map;

public class MgJsInterface {
    private BridgeWebView mWebView;
    private String mJsPortName;

    private MgJsInterface() {
    }

    public BridgeWebView getWebView() {
        return mWebView;
    }

    public void loadURL(String url) {
        mWebView.loadUrl(url);
    }

    public void loadURL(String url, Map<String, String> headers) {
        mWebView.loadUrl(url, headers);
    }

    public String getURL() {
        return mWebView.getUrl();
    }

    /** Sends {"funCode":..,"beUsedCode":..,"msg":..} as a string to the page's jsPortName handler. */
    public void callJs(int funCode, int beUsedCode, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("funCode", funCode);
        data.addProperty("beUsedCode", beUsedCode);
        data.addProperty("msg", msg);
        mWebView.callHandler(mJsPortName, data.toString(), null);
    }

    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public static class Builder {
        private BridgeWebView mWebView;
        private String mJsPortName;
        private String mFrameWorkPortName;
        private MG_JsListener mListener;

        public Builder(BridgeWebView webView) {
            mWebView = webView;
        }

        public Builder jsPortName(String jsPortName) {
            mJsPortName = jsPortName;
            return this;
        }

        public Builder frameWorkPortName(String frameWorkPortName) {
            mFrameWorkPortName = frameWorkPortName;
            return this;
        }

        public Builder mgJsListener(MG_JsListener listener) {
            mListener = listener;
            return this;
        }

        // Everything runs on the web view's own context; the activity is not needed here.
        public Builder bindActivity(Activity activity) {
            return this;
        }

        public MgJsInterface build() {
            MgJsInterface mgJsInterface = new MgJsInterface();
            mgJsInterface.mWebView = mWebView;
            mgJsInterface.mJsPortName = mJsPortName;
            final MG_JsListener listener = mListener;
            mWebView.setMgJsListener(listener);
            mWebView.registerHandler(mFrameWorkPortName, new BridgeHandler() {
                @Override
                public void handler(String data, final com.wang.jsbridge.CallBackFunction function) {
                    if (listener == null) {
                        return;
                    }
                    JsMsg jsMsg = new Gson().fromJson(data, JsMsg.class);
                    listener.JsListener(data, jsMsg, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            function.onCallBack(answer);
                        }
                    });
                }
            });
            return mgJsInterface;
        }
    }
}
