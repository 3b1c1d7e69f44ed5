// Plain stand-in for the Baidu OCR SDK's recognised word (the cloud OCR service can't be had here).
package com.baidu.ocr.sdk.model;

public class Word {
    private final String mWords;

    public Word(String words) {
        mWords = words;
    }

    @Override
    public String toString() {
        return mWords;
    }
}
