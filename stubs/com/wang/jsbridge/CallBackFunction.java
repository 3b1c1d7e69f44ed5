// Replacement for the com.wang.jsbridge library's callback interface (no registry serves it).
package com.wang.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
