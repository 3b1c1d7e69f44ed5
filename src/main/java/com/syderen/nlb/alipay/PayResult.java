/*
 * Reads the resultStatus and result entries from an Alipay pay result map once, at construction. A
 * missing key leaves the matching field null, and toString prints both.
 */
package com.syderen.nlb.alipay;

import java.util.Map;

/**
 * The map PayTask.payV2 returns.
 */
public class PayResult {
    private String mResultStatus;
    private String mResult;

    public PayResult(Map<String, String> rawResult) {
        mResultStatus = rawResult.get("resultStatus");
        mResult = rawResult.get("result");
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    public String getResult() {
        return mResult;
    }

    @Override
    public String toString() {
        return "resultStatus={" + mResultStatus + "};result={" + mResult + "}";
    }
}
