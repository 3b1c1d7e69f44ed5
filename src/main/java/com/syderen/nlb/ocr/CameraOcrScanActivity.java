/*
 * Runs a full-screen ID card capture: a SurfaceView shows the camera preview under a finder
 * overlay, and an OcrFragment receives each result. The camera is opened and set up when the
 * surface is created and released when it is destroyed; isPreview records whether a preview is
 * running, and capture and teardown check it. A button press takes a picture, which is decoded,
 * rotated, scaled to the overlay's size, cropped to the overlay's frame and written to a file in
 * the cache directory. The preview is then restarted and the file path, or null on failure, goes
 * to the fragment with the card side.
 */
package com.syderen.nlb.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syderen.eastbasemodule.base.ui.XActivity;
import com.syderen.nlb.R;
import com.orhanobut.logger.Logger;
import com.yang.library.utils.ScreenUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraOcrScanActivity extends XActivity {

    private CameraFinderView mCameraFinder;      //相机框
    private Camera mCamera;
    private FrameLayout mFrameLayout;
    private SurfaceView mSurface;
    private boolean isPreview = false;

    private int mScreenWidth;        //设备屏幕数据
    private int mScreenHeight;
    private OcrFragment mOcrFragment;
    private FrameLayout mFragmentContainer;
    private Button mButtonCapture;
    private String mCardSide;

    @Override
    protected int getLayoutId() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        return R.layout.activity_camera;
    }

    @Override
    protected void initListeners() {
        mButtonCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    /**
     * Relies on the views found in initViews, so those fields must be set before this runs.
     */
    @Override
    protected void initDatas() {
        SurfaceHolder holder = mSurface.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.setKeepScreenOn(true);       //屏幕常亮

        holder.addCallback(mSurfaceCallback);
        mScreenHeight = ScreenUtils.getScreenHeight(mContext);
        mScreenWidth = ScreenUtils.getScreenWidth(mContext);

        mOcrFragment = OcrFragment.newInstance(0);
        addFragment(R.id.fragment_container,mOcrFragment);
        mCardSide = getIntent().getStringExtra("string");
        // "back" selects the back-side prompt; any other value, including a missing extra, selects
        // the front.
        if ("back".equals(mCardSide)) {
            mCameraFinder.setWordContent("请扫描身份证背面");
        }else {
            mCameraFinder.setWordContent("请扫描身份证正面");
        }
    }

    @Override
    protected void initViews() {
        mFrameLayout = findViewById(R.id.frame_layout);
        mSurface = findViewById(R.id.surface);
        mButtonCapture = findViewById(R.id.button_capture);
        mCameraFinder = findViewById(R.id.camera_finder);
        mFragmentContainer = findViewById(R.id.fragment_container);
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                mCamera = Camera.open();
                Camera.Parameters parameters = mCamera.getParameters();
                if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                //持续对焦
                mCamera.setParameters(parameters);

                // setCameraParams fixes the display angle at 90, and the next call recomputes it
                // from the current screen rotation and replaces it.
                setCameraParams(mCamera, mScreenWidth, mScreenHeight);
                setCameraDisplayOrientation(mActivity, 0, mCamera);
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
                // Set only after the preview has started, so a failed open or setup leaves capture
                // disabled.
                isPreview = true;
            } catch (IOException | RuntimeException e) {
                // Also a camera that is busy or missing (open returns null without a back camera).
                Log.e("surfaceCreated", e.toString());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }


        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            //停止相机扫描
            if (mCamera != null) {
                // The preview is stopped only if it was started; the camera is always released.
                if (isPreview) {
                    mCamera.stopPreview();
                    isPreview = false;
                }
                mCamera.release(); // release the camera for other applications
                mCamera = null;
            }
        }
    };

    /**
     * 按屏幕宽高比设置相机的拍照和预览尺寸
     */
    private void setCameraParams(Camera camera, int width, int height) {
        Logger.e("setCameraParams  width=" + width + "  height=" + height);

        Camera.Parameters parameters = camera.getParameters();
        //获取相机支持的PictureSize集合
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : supportedPictureSizes) {
            Log.e("SupportedPictureSizes", " size.width=" + size.width + "  size.height=" + size.height);
        }
        // Sensor sizes are listed landscape (width > height) while the screen is portrait, so the
        // ratio is screen height over width; 1080 x 1920 gives 1.7778, which matches a 1920 x 1080
        // size.
        float reqRatio = ((float) height) / width;
        Camera.Size picSize = getProperSize(supportedPictureSizes, reqRatio);
        // Keeps the camera's current picture size when no listed size fits.
        if (null == picSize) {
            Logger.e("null == picSize");
            picSize = parameters.getPictureSize();
        }
        Logger.e("picSize.width=" + picSize.width + "  picSize.height=" + picSize.height);
        //设置选出的PictureSize
        parameters.setPictureSize(picSize.width, picSize.height);

        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : supportedPreviewSizes) {
            Log.e("SupportedPreviewSizes", " size.width=" + size.width + "  size.height=" + size.height);
        }
        Camera.Size preSize = getProperSize(supportedPreviewSizes, reqRatio);
        // When no listed size fits, the preview size is left unchanged.
        if (null != preSize) {
            Logger.e("preSize.width=" + preSize.width + "  preSize.height=" + preSize.height);
            parameters.setPreviewSize(preSize.width, preSize.height);
        }

        parameters.setJpegQuality(100);
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            //持续对焦
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.cancelAutoFocus();

        camera.setDisplayOrientation(90);
        camera.setParameters(parameters);
    }

    /**
     * 从列表中选取合适的分辨率
     * 没有接近屏幕比例的尺寸时选取16:9
     * <p>tip: 这里的w对应屏幕的height
     * h对应屏幕的width<p/>
     */
    private Camera.Size getProperSize(List<Camera.Size> pictureSizes, float screenRatio) {
        // Returns the first size, in list order, whose width/height is within 0.1 of the ratio;
        // failing that, the first size whose ratio as a float equals 16:9 (1920 x 1080 gives
        // exactly 1.7777778f); otherwise null. A screen ratio of 2.1667 skips 1920 x 1080 in the
        // first loop (difference 0.39) and picks it in the second.
        Logger.e("screenRatio=" + screenRatio);
        Camera.Size result = null;
        for (Camera.Size size : pictureSizes) {
            float currentRatio = ((float) size.width) / size.height;
            if (currentRatio - screenRatio == 0) {
                result = size;
                break;
            }
            if (Math.abs(currentRatio - screenRatio) < 0.1) {
                result = size;
                break;
            }
        }

        if (null == result) {
            for (Camera.Size size : pictureSizes) {
                float curRatio = ((float) size.width) / size.height;
                if (curRatio == 1.7777778f) {
                    result = size;
                    break;
                }
            }
        }

        return result;
    }

    public void takePicture() {
        // Only once surfaceCreated has opened the camera and started its preview.
        if (isPreview) {
            // Passes no shutter or raw callback; only the JPEG data reaches mPictureCallback.
            mCamera.takePicture(null, null, mPictureCallback);
        }
    }

    /**
     * 拍照回调
     */
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        // Holds the rotated image; inside onPictureTaken the local bitmap of the same name hides
        // it, and that local ends up as the decoded image or the crop.
        Bitmap bitmap;
        String mPath;
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Canvas canvas = new Canvas();
            mCameraFinder.draw(canvas);
            BufferedOutputStream bos = null;
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(mContext, "没有检测到内存卡", Toast.LENGTH_SHORT).show();
                    mPath = null;
                    // Returning from the try still runs the finally block, which recycles the
                    // decoded image, restarts the preview and sends a null path to the fragment.
                    return;
                }
                mPath = mContext.getCacheDir().getAbsolutePath() + "/temp.png";
                Matrix m = new Matrix();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Turns the landscape sensor image upright to match the portrait preview.
                m.setRotate(90);
                //对相机图像做旋转
                this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);

                File mediaFile = new File(mPath);

                if (!mediaFile.exists()) {
                    mediaFile.createNewFile();
                }
                bos = new BufferedOutputStream(new FileOutputStream(mediaFile));
                // Scaling to the overlay's full size lets its frame edges be used directly as
                // pixel offsets for the crop; a 1080-wide view yields a 1000 x 630 crop starting
                // at (40, 300).
                float viewWidth = mCameraFinder.getViewWidth();
                float viewHeight = mCameraFinder.getViewHeight();
                //缩放图片
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(this.bitmap,
                        (int) viewWidth, (int) viewHeight, true);
                // createBitmap throws if the frame extends past the scaled image; the catch below
                // drops the path, so nothing goes to OCR.
                bitmap = Bitmap.createBitmap(
                        scaledBitmap,
                        mCameraFinder.getScannerLeft(),
                        mCameraFinder.getScannerTop(),
                        mCameraFinder.getScannerRight() - mCameraFinder.getScannerLeft(),
                        mCameraFinder.getScannerBottom() - mCameraFinder.getScannerTop());
                //写入文件中
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            } catch (Exception e) {
                e.printStackTrace();
                mPath = null;
            } finally {
                try {
                    if (bos != null) {
                        bos.flush();
                        bos.close();
                    }
                    // Recycles the local bitmap, which is the crop when cropping succeeded.
                    bitmap.recycle();

                    // Taking a picture stops the camera preview, so it is restarted here for the
                    // next capture.
                    mCamera.stopPreview();
                    mCamera.startPreview();
                    // The fragment is called only while it is attached; it may receive a null
                    // path.
                    if (null != mOcrFragment && mOcrFragment.isAdded()) {
                        mOcrFragment.goBaiDuOcr(mPath,mCardSide);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            //按下快门之后的响应函数
        }
    };

    /**
     * 判断是否有摄像头
     * <p>
     * 判断该设备是否有摄像头
     * </p>
     * <p/>
     * return true：代表有摄像头
     * return false：代表没有摄像头
     */
    private boolean checkCameraHardware(Context context) {
        // Reports whether the device declares the camera feature.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // 有摄像头
            return true;
        } else {
            //没有摄像头
            return false;
        }
    }

    /**
     * Derives the preview angle from the camera's mounting angle and the screen rotation. For a
     * back camera at 90 with the screen at ROTATION_0, (90 - 0 + 360) % 360 = 90. For a front
     * camera the sum is negated to undo the mirror: a mounting angle of 270 at rotation 0 gives
     * 270, then (360 - 270) % 360 = 90.
     */
    public static void setCameraDisplayOrientation(Activity activity,
                                                   int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        //这里就得到了一个Camera 的Info
        android.hardware.Camera.getCameraInfo(cameraId, info);
        //然后，获得手机当前的屏幕方向，是竖屏，还是横屏
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        //这里面的常量分别代表手机当前的屏幕方向。
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        //然后根据手机的方向计算要选择的角度
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        //最后调用下面的函数完成旋转
        camera.setDisplayOrientation(result);
    }

    /**
     * The camera is released in surfaceDestroyed, not here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
