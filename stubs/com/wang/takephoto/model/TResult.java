// Replacement for the TakePhoto library's result (no registry serves it).
package com.wang.takephoto.model;

public class TResult {
    private TImage mImage;

    public TResult(TImage image) {
        mImage = image;
    }

    /** Null when the request failed. */
    public TImage getImage() {
        return mImage;
    }
}
