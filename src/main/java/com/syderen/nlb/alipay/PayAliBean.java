package com.syderen.nlb.alipay;

/**
 * The page's Alipay order JSON: {"text": "<signed order info>"}.
 */
public class PayAliBean {
    private String text;

    public String getText() {
        return text;
    }
}
