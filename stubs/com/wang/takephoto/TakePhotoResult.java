// Replacement for the TakePhoto helper's result callback (no registry serves it).
package com.wang.takephoto;

public interface TakePhotoResult {
    /** path: the compressed JPEG of the cropped photo. */
    void takeSuccess(String path);
}
