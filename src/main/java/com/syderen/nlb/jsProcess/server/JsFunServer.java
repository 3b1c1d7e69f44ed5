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
     * @param url
     */
    void init(Context context,String url, MgJsInterface mgJsInterface);
    /**
     * 回调原生
     */
    void callBackFun(CallBackFunction callBackFunction);

    /**
     * Implementations decide what position refers to; this interface sets no range or null rule
     * for it.
     */
    void doUsed(int position);
}
