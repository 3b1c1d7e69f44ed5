package com.syderen.eastbasemodule.base.ui;

import android.content.Intent;

import com.wang.takephoto.app.TakePhoto;
import com.wang.takephoto.app.TakePhotoImpl;
import com.wang.takephoto.compress.CompressConfig;
import com.wang.takephoto.model.CropOptions;
import com.wang.takephoto.model.TResult;

/**
 * XActivity with one TakePhoto: pick or capture, crop, compress. Results come back through the
 * TakeResultListener methods, which subclasses override and call through super.
 */
public abstract class XPhotoActivity extends XActivity implements TakePhoto.TakeResultListener {
    private TakePhoto mTakePhoto;

    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            mTakePhoto = new TakePhotoImpl(this, this);
        }
        return mTakePhoto;
    }

    /**
     * Turns compression on: at most 200 KB and 1280 px on the longer side.
     */
    public void initTakePhotoParams(TakePhoto takePhoto) {
        takePhoto.onEnableCompress(new CompressConfig(200 * 1024, 1280), false);
    }

    public CropOptions getCropOptions() {
        return new CropOptions(1, 1, 800, 800);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
