// Replacement for the com.gmself.jsbridgelib library's message entity (no registry serves it).
package com.gmself.jsbridgelib.entity;

public class JsMsg {
    private int funCode;
    private int beUsedCode;
    private String msg;

    public int getFunCode() {
        return funCode;
    }

    public int getBeUsedCode() {
        return beUsedCode;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "JsMsg{funCode=" + funCode + ", beUsedCode=" + beUsedCode + ", msg='" + msg + "'}";
    }
}
