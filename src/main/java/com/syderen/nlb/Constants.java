package com.syderen.nlb;

/**
 * Values handed between screens. WebActivity.onRestart sends the pending ones to the page and
 * resets them.
 */
public class Constants {
    /** WeChat / Alipay pay result; -99999 means nothing pending. */
    public static int WX_PAY_RESULT = -99999;
    public static String WX_LOGIN_CODE = "";
    public static String OCR_ID_CARD = "";
    public static String ALIPAY_LOGIN_CODE = "";
    /** "2": the back key needs two presses within 2 s to exit (set by code 111). */
    public static String WEB_BACK_TYPE = "";
}
