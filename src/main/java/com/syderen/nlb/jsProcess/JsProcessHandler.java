/*
 * Sends a message from the JS bridge to a handler chosen by its function code: 100 goes to
 * JsFun100ServerImpl and 101 to JsFun101ServerImpl. execute creates a new handler for each call,
 * initializes it with the context, the message payload and the bridge interface, hands it the
 * callback if there is one, and finally runs doUsed with the message's beUsedCode.
 */
package com.syderen.nlb.jsProcess;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syderen.nlb.jsProcess.fun100.JsFun100ServerImpl;
import com.syderen.nlb.jsProcess.fun101.JsFun101ServerImpl;
import com.syderen.nlb.jsProcess.server.JsFunServer;
import com.gmself.jsbridgelib.entity.JsMsg;
import com.gmself.jsbridgelib.mgjsbridgelib.MgJsInterface;
import com.gmself.jsbridgelib.third.CallBackFunction;

public class JsProcessHandler {
    private JsMsg jsMsg;
    private Context context;
    private MgJsInterface mgJsInterface;
    private JsFunServer jsFunServer;

    /**
     * The constructor only stores its arguments; nothing runs until execute is called.
     */
    public JsProcessHandler(@NonNull JsMsg jsMsg, @NonNull Context context,@NonNull MgJsInterface mgJsInterface) {
        this.jsMsg = jsMsg;
        this.context = context;
        this.mgJsInterface = mgJsInterface;
    }

    /**
     * 处理事件
     */
    public void execute(CallBackFunction function) {
        doMsg(function);
    }

    /**
     * 处理事件
     */
    private void doMsg(CallBackFunction function) {
        // With no message, or a code other than 100 or 101, nothing runs and the callback is never
        // invoked.
        if (jsMsg == null) return;
        switch (jsMsg.getFunCode()) {
            case 100://操作导航
                jsFunServer = new JsFun100ServerImpl();//转到底层实现
                break;
            case 101:
                jsFunServer = new JsFun101ServerImpl();
                break;
            default:
                return;
        }
        /**
         * 处理具体的事件
         */
        jsFunServer.init(context,jsMsg.getMsg(),mgJsInterface);//初始化通信连接
        // With a null callback the handler's callback field is left unset.
        if (null != function){
            jsFunServer.callBackFun(function);//向js端进行回调处理
        }
        // This call comes last because the handler reads the state set up by init and callBackFun.
        jsFunServer.doUsed(jsMsg.getBeUsedCode());//执行处理流程
    }
}
