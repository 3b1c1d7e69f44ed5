/*
 * Connects a bridge web view to typed message handling. The Builder collects the view, two port
 * names, a JSON converter and a handler, and build copies them in and registers the Java-side
 * port. Page messages on the Java port are logged, converted to T and passed to the handler.
 * CallJs works the other way: it converts T to a string and calls the page's JS port.
 */
package com.wang.common;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.wang.jsbridge.BridgeHandler;
import com.wang.jsbridge.BridgeWebView;
import com.wang.jsbridge.CallBackFunction;
import com.wang.jsbridge.DefaultHandler;

public class WebController<T> {
    private Context mContext;
    private BridgeWebView mBridgeWebView;
    private String mJavaPortName;
    private String mJsPortName;
    private IJsonConvert<T> mJsonConvert;
    private IHandleJsData<T> mHandleJsData;

    /**
     * Returns true after stepping back one page in the web history. Returns false when there is no
     * history, so the caller can close the screen instead.
     */
    public boolean canBack() {
        if (mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
            return true;
        }
        return false;
    }

    public void CallJs(T t) {
        // Needs mJsonConvert; the same converter is used in both directions, turning T to a string
        // here and strings to T in init.
        CallJs(mJsonConvert.jsonConvert(t));
    }

    public void CallJs(String data) {
        Log.e("JsBridge", data + "");
        // The reply callback ignores anything the page returns, so each call is one-way.
        mBridgeWebView.callHandler(mJsPortName, data,
                new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
    }

    public void loadUrl(String url) {
        mBridgeWebView.loadUrl(url);
    }

    /**
     * Called by build. It needs mBridgeWebView, mJavaPortName, mJsonConvert and mHandleJsData
     * already set, because the registered handler uses all of them on every incoming message.
     */
    public void init() {
        mBridgeWebView.setDefaultHandler(new DefaultHandler());
        mBridgeWebView.registerHandler(mJavaPortName, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("JsBridge", data + "");
                mHandleJsData.handle(mJsonConvert.convertJson(data));
            }
        });
    }

    public static class Builder<T> {
        private Context context;
        private BridgeWebView bridgeWebView;
        private String javaPortName;
        private String jsPortName;
        private IJsonConvert<T> jsonConvert;
        private IHandleJsData<T> handleJsData;

        public Builder setJavaPortName(String javaPortName) {
            this.javaPortName = javaPortName;
            return this;
        }

        public Builder setJsPortName(String jsPortName) {
            this.jsPortName = jsPortName;
            return this;
        }

        public Builder setBridgeWebView(BridgeWebView bridgeWebView) {
            this.bridgeWebView = bridgeWebView;
            return this;
        }

        public Builder setJsonConvert(IJsonConvert jsonConvert) {
            this.jsonConvert = jsonConvert;
            return this;
        }

        public Builder setHandleJsData(IHandleJsData<T> handleJsData) {
            this.handleJsData = handleJsData;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


        /**
         * Builds a new H5WebView from context, so setContext must come first. It adds the view to
         * the group and replaces any view set earlier with setBridgeWebView.
         */
        public Builder addBridgeView(ViewGroup viewGroup) {
            H5WebView webView = new H5WebView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewGroup.addView(webView);
            bridgeWebView = webView;
            return this;
        }

        /**
         * Copies every builder field and then calls init, so all the setters the controller
         * depends on must run before build.
         */
        public WebController build() {
            WebController webController = new WebController();
            webController.mBridgeWebView = bridgeWebView;
            webController.mJavaPortName = javaPortName;
            webController.mJsPortName = jsPortName;
            webController.mJsonConvert = jsonConvert;
            webController.mHandleJsData = handleJsData;
            webController.mContext = context;
            webController.init();
            return webController;
        }
    }
}
