// Replacement for the com.gmself.jsbridgelib library's callback interface (no registry serves it).
package com.gmself.jsbridgelib.third;

public interface CallBackFunction {
    void onCallBack(String data);
}
