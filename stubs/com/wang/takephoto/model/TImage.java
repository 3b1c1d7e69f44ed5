// Replacement for the TakePhoto library's image paths (no registry serves it).
package com.wang.takephoto.model;

public class TImage {
    private String mOriginalPath;
    private String mCompressPath;

    public TImage(String originalPath, String compressPath) {
        mOriginalPath = originalPath;
        mCompressPath = compressPath;
    }

    /** The cropped file at the caller's output URI. */
    public String getOriginalPath() {
        return mOriginalPath;
    }

    /** The compressed copy, or the original path when compression is off. */
    public String getCompressPath() {
        return mCompressPath;
    }
}
