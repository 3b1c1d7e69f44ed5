/*
 * Bridge message with a function code, a beUsedCode value and a text payload. The fields are set
 * in the constructor and only read afterwards.
 */
package com.syderen.payment.bean;

public class WebMessage {
    private int funCode;
    private int beUsedCode;
    private String msg;

    public WebMessage(int funCode, int beUsedCode, String msg) {
        this.funCode = funCode;
        this.beUsedCode = beUsedCode;
        this.msg = msg;
    }

    public int getFunCode() {
        return funCode;
    }

    public int getBeUsedCode() {
        return beUsedCode;
    }

    public String getMsg() {
        return msg;
    }
}
