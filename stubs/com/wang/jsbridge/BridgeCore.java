// Stand-in for the JS bridge core of the com.wang.jsbridge / com.gmself.jsbridgelib libraries (no registry serves them):
// the injected page script plus the Java side of window.WebViewJavascriptBridge, shared by both web view types.
package com.wang.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class BridgeCore {
    /** Name of the Java object the page script sends through. */
    public static final String JS_INTERFACE_NAME = "WebViewJavascriptBridgeNative";
    /** Prefix of every script Java evaluates to deliver a message; followed by a JSON object and ")". */
    public static final String NATIVE_CALL_PREFIX = "WebViewJavascriptBridge._handleMessageFromNative(";

    /** Injected when a page finishes loading; defines window.WebViewJavascriptBridge once. */
    public static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){window." + JS_INTERFACE_NAME + ".send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){"
            + "if(typeof data==='function'){cb=data;data=null;}"
            + "var id='';"
            + "if(cb){id='cb_'+(++uid)+'_'+new Date().getTime();callbacks[id]=cb;}"
            + "send({handlerName:name,data:data,callbackId:id});},"
            + "_handleMessageFromNative:function(m){"
            + "if(typeof m==='string'){m=JSON.parse(m);}"
            + "if(m.responseId){var cb=callbacks[m.responseId];"
            + "if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];if(!h){return;}"
            + "var id=m.callbackId;"
            + "h(m.data,function(d){if(id){send({responseId:id,responseData:d});}});}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    /** Runs a script on the owning web view. */
    public interface ScriptRunner {
        void evaluate(String script);
    }

    private final ScriptRunner mRunner;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
    private BridgeHandler mDefaultHandler;
    private long mNextId;

    public BridgeCore(ScriptRunner runner) {
        mRunner = runner;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "";
        if (callBack != null) {
            synchronized (mCallbacks) {
                callbackId = "java_cb_" + (++mNextId);
                mCallbacks.put(callbackId, callBack);
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handlerName);
        message.addProperty("data", data);
        message.addProperty("callbackId", callbackId);
        sendToPage(message);
    }

    /** Called by the page script (possibly off the main thread) with one JSON message. */
    @JavascriptInterface
    public void send(final String json) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(json);
            }
        });
    }

    private void dispatch(String json) {
        JsonObject message = JsonParser.parseString(json).getAsJsonObject();
        String responseId = text(message.get("responseId"));
        if (responseId != null && responseId.length() > 0) {
            CallBackFunction callBack;
            synchronized (mCallbacks) {
                callBack = mCallbacks.remove(responseId);
            }
            if (callBack != null) {
                callBack.onCallBack(text(message.get("responseData")));
            }
            return;
        }
        String handlerName = text(message.get("handlerName"));
        BridgeHandler handler = handlerName == null ? null : mHandlers.get(handlerName);
        if (handler == null) {
            handler = mDefaultHandler;
        }
        if (handler == null) {
            return;
        }
        final String callbackId = text(message.get("callbackId"));
        handler.handler(text(message.get("data")), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId != null && callbackId.length() > 0) {
                    JsonObject response = new JsonObject();
                    response.addProperty("responseId", callbackId);
                    response.addProperty("responseData", data);
                    sendToPage(response);
                }
            }
        });
    }

    private void sendToPage(JsonObject message) {
        final String script = NATIVE_CALL_PREFIX + message.toString() + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mRunner.evaluate(script);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRunner.evaluate(script);
                }
            });
        }
    }

    // Strings stay as they are; objects and arrays become their JSON text.
    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
