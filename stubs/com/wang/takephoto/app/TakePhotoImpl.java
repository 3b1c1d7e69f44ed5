// Replacement for the TakePhoto library's implementation (no registry serves it): system apps via intents.
package com.wang.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.wang.takephoto.compress.CompressConfig;
import com.wang.takephoto.model.CropOptions;
import com.wang.takephoto.model.TImage;
import com.wang.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Documents (ACTION_GET_CONTENT) or camera (ACTION_IMAGE_CAPTURE into cache/take_photo_capture.jpg),
 * then the system crop into the caller's output file, then an optional compressed copy
 * (cache/compress_<name>). Requests start from the Activity or Fragment given, so results come
 * back there and must be handed to onActivityResult.
 */
public class TakePhotoImpl implements TakePhoto {
    public static final int REQUEST_PICK = 7701;
    public static final int REQUEST_CAPTURE = 7702;
    public static final int REQUEST_CROP = 7703;
    public static final String CAPTURE_FILE = "take_photo_capture.jpg";

    private Activity mActivity;
    private Fragment mFragment;
    private TakeResultListener mListener;
    private Uri mOutPutUri;
    private Uri mCaptureUri;
    private CropOptions mCropOptions;
    private CompressConfig mCompressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        mFragment = fragment;
        mListener = listener;
    }

    private Context context() {
        return mFragment != null ? mFragment.getActivity() : mActivity;
    }

    /** A content URI for a local file, through the app's FileProvider. */
    private Uri contentUri(File file) {
        Context context = context();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    @Override
    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        mOutPutUri = outPutUri;
        mCropOptions = options;
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        mOutPutUri = outPutUri;
        mCropOptions = options;
        try {
            mCaptureUri = contentUri(new File(context().getCacheDir(), CAPTURE_FILE));
        } catch (RuntimeException e) {
            fail(e.toString());
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        mCompressConfig = config;
    }

    private void start(Intent intent, int requestCode) {
        try {
            if (mFragment != null) {
                mFragment.startActivityForResult(intent, requestCode);
            } else {
                mActivity.startActivityForResult(intent, requestCode);
            }
        } catch (RuntimeException e) {
            // ActivityNotFoundException when no app handles the intent
            fail(e.toString());
        }
    }

    private void crop(Uri source) {
        Uri out;
        try {
            out = contentUri(new File(mOutPutUri.getPath()));
        } catch (RuntimeException e) {
            fail(e.toString());
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // The clip carries the output URI so the grant flags cover it too.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, out));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (mCropOptions != null) {
            intent.putExtra("aspectX", mCropOptions.getAspectX());
            intent.putExtra("aspectY", mCropOptions.getAspectY());
            intent.putExtra("outputX", mCropOptions.getOutputX());
            intent.putExtra("outputY", mCropOptions.getOutputY());
        }
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        start(intent, REQUEST_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mListener.takeCancel();
        } else if (requestCode == REQUEST_PICK) {
            if (data == null || data.getData() == null) {
                fail("no image picked");
            } else {
                crop(data.getData());
            }
        } else if (requestCode == REQUEST_CAPTURE) {
            crop(mCaptureUri);
        } else {
            File original = new File(mOutPutUri.getPath());
            if (!original.isFile() || original.length() == 0) {
                fail("cannot read " + original);
                return;
            }
            try {
                String compressed = mCompressConfig == null ? original.getPath() : compress(original).getPath();
                mListener.takeSuccess(new TResult(new TImage(original.getPath(), compressed)));
            } catch (IOException e) {
                fail(e.toString());
            }
        }
    }

    /** Scales down by powers of two to maxPixel, then lowers the JPEG quality until maxSize fits. */
    private File compress(File source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > mCompressConfig.getMaxPixel()) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        ByteArrayOutputStream bytes;
        int quality = 90;
        do {
            bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > mCompressConfig.getMaxSize() && quality > 10);
        File out = new File(context().getCacheDir(), "compress_" + source.getName());
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bytes.writeTo(stream);
        } finally {
            stream.close();
        }
        return out;
    }

    private void fail(String msg) {
        mListener.takeFail(new TResult(null), msg);
    }
}
