package com.syderen.nlb.jsProcess.server;

import android.content.Context;

import com.gmself.jsbridgelib.mgjsbridgelib.MgJsInterface;
import com.gmself.jsbridgelib.third.CallBackFunction;

/**
 * 与webView交互 接口
 */
public interface JsFunServer {

    /**
     * 在初始化的时候使用
     * @param context
     * @param msg
     */
    void init(Context context,String msg, MgJsInterface mgJsInterface);
    /**
     * 回调原生
     */
    void callBackFun(CallBackFunction callBackFunction);

    /**
     * Handles the message for the page's beUsedCode.
     */
    void doUsed(int beUsedCode);
}
