// Plain stand-in for the Baidu OCR SDK's ID card result (the cloud OCR service can't be had here).
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private final String mIdCardSide;
    private final Word mName;
    private final Word mIdNumber;
    private final Word mSignDate;
    private final Word mExpiryDate;

    public IDCardResult(String idCardSide, Word name, Word idNumber, Word signDate, Word expiryDate) {
        mIdCardSide = idCardSide;
        mName = name;
        mIdNumber = idNumber;
        mSignDate = signDate;
        mExpiryDate = expiryDate;
    }

    public String getIdCardSide() {
        return mIdCardSide;
    }

    public Word getName() {
        return mName;
    }

    public Word getIdNumber() {
        return mIdNumber;
    }

    public Word getSignDate() {
        return mSignDate;
    }

    public Word getExpiryDate() {
        return mExpiryDate;
    }
}
