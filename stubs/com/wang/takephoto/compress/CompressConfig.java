// Replacement for the TakePhoto library's compression settings (no registry serves it).
package com.wang.takephoto.compress;

public class CompressConfig {
    private int mMaxSize;
    private int mMaxPixel;

    /** maxSize in bytes of the JPEG, maxPixel for the longer side. */
    public CompressConfig(int maxSize, int maxPixel) {
        mMaxSize = maxSize;
        mMaxPixel = maxPixel;
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    public int getMaxPixel() {
        return mMaxPixel;
    }
}
