// Replacement for the com.gmself.jsbridgelib library's listener interface (no registry serves it).
package com.gmself.jsbridgelib.listener;

import com.gmself.jsbridgelib.entity.JsMsg;
import com.gmself.jsbridgelib.third.CallBackFunction;

public interface MG_JsListener {
    void frameWorkListener(String event);

    void JsListener(String data, JsMsg jsMsg, CallBackFunction cf);
}
