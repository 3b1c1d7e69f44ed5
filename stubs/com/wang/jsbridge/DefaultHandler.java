// Replacement for the com.wang.jsbridge library's handler for messages with no handler name (no registry serves it).
package com.wang.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
