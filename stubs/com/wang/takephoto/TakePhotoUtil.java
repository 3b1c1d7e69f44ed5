// Replacement for the TakePhoto helper that works without a base activity (no registry serves it).
package com.wang.takephoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.wang.takephoto.app.TakePhoto;
import com.wang.takephoto.app.TakePhotoImpl;
import com.wang.takephoto.compress.CompressConfig;
import com.wang.takephoto.model.CropOptions;
import com.wang.takephoto.model.TResult;

import java.io.File;

/**
 * Gives each activity one retained headless TakePhotoFragment, which runs TakePhotoImpl itself
 * and so receives its activity results.
 */
public class TakePhotoUtil {
    private static final String TAG = "TakePhotoUtil";
    private static final TakePhotoUtil sInstance = new TakePhotoUtil();

    public static TakePhotoUtil getInstance() {
        return sInstance;
    }

    public TakePhotoFragment attach(AppCompatActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        TakePhotoFragment fragment = (TakePhotoFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new TakePhotoFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class TakePhotoFragment extends Fragment implements TakePhoto.TakeResultListener {
        public static final int TYPE_CAMERA = 101;
        public static final int TYPE_GALLERY = 102;
        /** The cropped photo, in the app's cache dir. */
        public static final String OUTPUT_FILE = "take_photo.jpg";

        private TakePhoto mTakePhoto;
        private TakePhotoResult mResult;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        /** type 101 = camera, 102 = gallery; both cropped and compressed. The latest result wins. */
        public void requestPhoto(int type, TakePhotoResult result) {
            mResult = result;
            if (mTakePhoto == null) {
                mTakePhoto = new TakePhotoImpl(this, this);
                mTakePhoto.onEnableCompress(new CompressConfig(200 * 1024, 1280), false);
            }
            Uri out = Uri.fromFile(new File(getActivity().getCacheDir(), OUTPUT_FILE));
            CropOptions crop = new CropOptions(1, 1, 800, 800);
            if (type == TYPE_CAMERA) {
                mTakePhoto.onPickFromCaptureWithCrop(out, crop);
            } else if (type == TYPE_GALLERY) {
                mTakePhoto.onPickFromDocumentsWithCrop(out, crop);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (mTakePhoto != null) {
                mTakePhoto.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void takeSuccess(TResult result) {
            if (mResult != null) {
                mResult.takeSuccess(result.getImage().getCompressPath());
            }
        }

        @Override
        public void takeFail(TResult result, String msg) {
        }

        @Override
        public void takeCancel() {
        }
    }
}
