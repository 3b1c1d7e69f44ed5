// Replacement for the TakePhoto library's entry interface (no registry serves it): pick or capture, crop, compress.
package com.wang.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.wang.takephoto.compress.CompressConfig;
import com.wang.takephoto.model.CropOptions;
import com.wang.takephoto.model.TResult;

public interface TakePhoto {
    /** Picks an image from the documents app, crops it into outPutUri (a file:// URI). */
    void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options);

    /** Takes a photo with the camera app, crops it into outPutUri (a file:// URI). */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Writes a compressed JPEG copy of each result; no dialog is ever shown. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
