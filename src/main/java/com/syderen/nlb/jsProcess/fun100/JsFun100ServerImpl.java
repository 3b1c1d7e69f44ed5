/*
 * Handles function code 100 from the JS bridge. JsProcessHandler first calls init and callBackFun
 * to store the context, message, interface and callback, then calls doUsed. doUsed picks an action
 * by code: 102 triggers a back press on the context as an Activity, and 101 returns an empty
 * string. A result is sent to the callback only when it is non-empty.
 */
package com.syderen.nlb.jsProcess.fun100;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.syderen.nlb.jsProcess.server.JsFunServer;
import com.gmself.jsbridgelib.mgjsbridgelib.MgJsInterface;
import com.gmself.jsbridgelib.third.CallBackFunction;

public class JsFun100ServerImpl implements JsFunServer {
    //上下文环境
    private Context context;
    //事务处理消息
    private String msg;
    //事务唯一标识符
    private int Tag;
    //交互环境
    private MgJsInterface mgJsInterface;
    //指定回调函数
    private CallBackFunction callBackFun;

    //初始化通信环境
    @Override
    public void init(Context context, String msg, MgJsInterface mgJsInterface){
        this.context = context;
        this.msg = msg;
        this.mgJsInterface = mgJsInterface;
    }

    @Override
    //加载回调函数
    public void callBackFun(CallBackFunction callBackFun){
        this.callBackFun = callBackFun;
    }

    @Override
    public void doUsed(int beUsedCode) {
        String result = null;
        // Codes other than 101 and 102 leave result null, so nothing happens.
        switch (beUsedCode){
            //执行状态
            case 101:
                result = do101();
                break;
            case 102:
                result = do102();
                break;
        }
        if (!TextUtils.isEmpty(result)) {//有结果进行处理
            callBackFun.onCallBack(result);
            return;
        }
    }

    private String do102() {
        // The context must be an Activity for this cast to succeed.
        if (context != null){
            ((Activity) context).onBackPressed();
        }
        return null;
    }

    /**
     * 返回方法
     */
    private String do101(){
        // An empty result means doUsed sends nothing back through the callback.
        return "";
    }
}
