// Plain stand-in for the Baidu OCR SDK's error type (the cloud OCR service can't be had here).
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
