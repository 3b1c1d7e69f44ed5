// Replacement for the com.wang.jsbridge library's handler interface (no registry serves it).
package com.wang.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
