// Plain stand-in for the Baidu OCR SDK's entry point (a cloud OCR service that can't be had here):
// answers at once, with a token object and results that carry the requested side and empty words.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

public class OCR {

    private static OCR sInstance;

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    // No key is made or read here.
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onResult(new AccessToken(""));
    }

    public String getLicense() {
        return "";
    }

    // No recognition happens here.
    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        listener.onResult(new IDCardResult(params.getIdCardSide(),
                new Word(""), new Word(""), new Word(""), new Word("")));
    }
}
