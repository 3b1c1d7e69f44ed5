// Replacement for the TakePhoto library's crop options (no registry serves it): the system crop extras.
package com.wang.takephoto.model;

public class CropOptions {
    private int mAspectX;
    private int mAspectY;
    private int mOutputX;
    private int mOutputY;

    public CropOptions(int aspectX, int aspectY, int outputX, int outputY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
        mOutputX = outputX;
        mOutputY = outputY;
    }

    public int getAspectX() {
        return mAspectX;
    }

    public int getAspectY() {
        return mAspectY;
    }

    public int getOutputX() {
        return mOutputX;
    }

    public int getOutputY() {
        return mOutputY;
    }
}
