/*
 * Lets a user fill up to six labelled photo slots and returns their addresses to the calling
 * activity. startForResult passes a comma-separated label string and a starting photo list.
 * initDatas shows one row per label and preloads the given photos. Tapping a slot image records
 * the slot and opens a bottom menu to pick a file, take a picture or view the image enlarged. A
 * picked or captured image comes back through takeSuccess and is uploaded. The address the server
 * returns replaces that slot's entry, and submit sends all six entries back in slot order.
 */
package com.syderen.nlb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syderen.eastbasemodule.base.ui.BottomPopWindow;
import com.syderen.eastbasemodule.base.ui.PopUtils;
import com.syderen.eastbasemodule.base.ui.XPhotoActivity;
import com.syderen.eastbasemodule.bean.PopTempletBean;
import com.syderen.nlb.utils.NetUtils;
import com.syderen.eastbasemodule.utils.display.GlideUtil;
import com.orhanobut.logger.Logger;
import com.wang.takephoto.app.TakePhoto;
import com.wang.takephoto.model.TResult;
import com.yang.library.netutils.BaseResponse;
import com.yang.library.netutils.RetrofitUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all six slot images; the take* methods override callbacks of
 * the base photo activity.
 */
public class PhotoSelectActivity_v1 extends XPhotoActivity implements View.OnClickListener {
    private View mRootView;
    private RelativeLayout mHeadBar;
    private ImageView mImageBack;
    private TextView mTvTitle;
    private TextView mTvRight;
    private RelativeLayout mRelativeRoot;
    private RelativeLayout mLinear1;
    private ImageView mImage1;
    private TextView mTv1;
    private RelativeLayout mLinear2;
    private ImageView mImage2;
    private TextView mTv2;
    private RelativeLayout mLinear3;
    private ImageView mImage3;
    private TextView mTv3;
    private RelativeLayout mLinear4;
    private ImageView mImage4;
    private TextView mTv4;
    private RelativeLayout mLinear5;
    private ImageView mImage5;
    private TextView mTv5;
    private RelativeLayout mLinear6;
    private ImageView mImage6;
    private TextView mTv6;
    private Button mButtonSubmit;
    private FrameLayout mFrame;
    private ImageView mBigImage;
    /**
     * Activity  参数传递用的Key
     * {@link #startForResult(Activity, int, ArrayList, String)}
     */
    public static String INTENT_DATA_PHOTO_TAG = "photo";
    /**
     * Extra key for the comma-separated slot labels read in initDatas.
     */
    public static String INTENT_DATA_TITLE_TAG = "itemName";

    /**
     * Activity  启动方法
     * {@link #startForResult(Activity, int, ArrayList, String)}
     *
     * @param activity
     * @param requestCode
     * @param photos
     * @param title
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList<String> photos, String title) {
        // initDatas calls split on the title and size on the photo list, so callers pass both
        // non-null; an empty list is accepted.
        Intent intent = new Intent(activity, PhotoSelectActivity_v1.class);
        intent.putStringArrayListExtra(INTENT_DATA_PHOTO_TAG, photos);
        intent.putExtra(INTENT_DATA_TITLE_TAG, title);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * File URI handed to every pick and capture request as the crop output target.
     */
    private Uri mImageUri;
    /**
     * Slot number from 1 to 6 set by the last image tap; it stays 0 until the first tap.
     */
    private int mTappedSlot;
    /**
     * Current value per slot, either a preloaded entry or an uploaded address; "" marks an empty
     * slot and is still submitted.
     */
    private String mPhoto1 = "", mPhoto2 = "", mPhoto3 = "", mPhoto4 = "", mPhoto5 = "", mPhoto6 = "";

    @Override
    protected int getLayoutId() {
        // initDatas also inflates this layout a second time to get an anchor view for the bottom
        // menu.
        return R.layout.activity_select_photo;
    }

    @Override
    protected void initViews() {

        mHeadBar = findViewById(R.id.head_bar);
        mImageBack = findViewById(R.id.image_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvRight = findViewById(R.id.tv_right);
        mRelativeRoot = findViewById(R.id.relative_root);
        mLinear1 = findViewById(R.id.linear_1);
        mImage1 = findViewById(R.id.image_1);
        mTv1 = findViewById(R.id.tv_1);
        mLinear2 = findViewById(R.id.linear_2);
        mImage2 = findViewById(R.id.image_2);
        mTv2 = findViewById(R.id.tv_2);
        mLinear3 = findViewById(R.id.linear_3);
        mImage3 = findViewById(R.id.image_3);
        mTv3 = findViewById(R.id.tv_3);
        mLinear4 = findViewById(R.id.linear_4);
        mImage4 = findViewById(R.id.image_4);
        mTv4 = findViewById(R.id.tv_4);
        mLinear5 = findViewById(R.id.linear_5);
        mImage5 = findViewById(R.id.image_5);
        mTv5 = findViewById(R.id.tv_5);
        mLinear6 = findViewById(R.id.linear_6);
        mImage6 = findViewById(R.id.image_6);
        mTv6 = findViewById(R.id.tv_6);
        mButtonSubmit = findViewById(R.id.button_submit);
        mFrame = findViewById(R.id.frame);

        mBigImage = findViewById(R.id.big_image);

        // The header title is fixed text; the per-slot labels come from the title extra instead.
        mTvTitle.setText("选择照片");
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, unlike the submit button, which returns the
                // data list.
                finishSelf();
            }
        });

    }

    @Override
    protected void initListeners() {
        // All six images share this activity's onClick, which tells them apart by view id.
        mImage1.setOnClickListener(this);
        mImage2.setOnClickListener(this);
        mImage3.setOnClickListener(this);
        mImage4.setOnClickListener(this);
        mImage5.setOnClickListener(this);
        mImage6.setOnClickListener(this);
        // Tapping anywhere on the enlarged-image overlay hides it again.
        mFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFrame.setVisibility(View.GONE);
            }
        });

        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list always has six entries, including slots hidden by the label count. For
                // example, with two labels and only slot 1 filled, the caller gets [address1, "",
                // "", "", "", ""].
                ArrayList<String> objects = new ArrayList<>();
                objects.add(mPhoto1);
                objects.add(mPhoto2);
                objects.add(mPhoto3);
                objects.add(mPhoto4);
                objects.add(mPhoto5);
                objects.add(mPhoto6);
                Intent data = new Intent();
                // The caller reads the six entries back under the "data" key.
                data.putStringArrayListExtra("data", objects);
                setResult(RESULT_OK, data);
                finishSelf();
            }
        });

    }


    @Override
    protected void initDatas() {
        // This inflated copy is never attached to the window; it only serves as the anchor passed
        // to showBottom.
        mRootView = LayoutInflater.from(mActivity).inflate(getLayoutId(), null);
        //设置文件保存路径这里放在跟目录下
        mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp.jpg"));
        // The title extra is a comma-separated list of slot labels. For example, "a,b,c" shows
        // slots 1 to 3 labelled a, b, c. Counts 1 to 6 show that many slots; more labels leave
        // every slot hidden. An empty title still splits to one element, so it shows slot 1 with
        // an empty label.
        String[] strings = getIntent().getStringExtra(INTENT_DATA_TITLE_TAG).split(",");
        if (strings.length == 1) {
            mTv1.setText(strings[0]);
            mLinear1.setVisibility(View.VISIBLE);
        } else if (strings.length == 2) {
            mTv1.setText(strings[0]);
            mLinear1.setVisibility(View.VISIBLE);
            mTv2.setText(strings[1]);
            mLinear2.setVisibility(View.VISIBLE);
        } else if (strings.length == 3) {
            mTv1.setText(strings[0]);
            mLinear1.setVisibility(View.VISIBLE);
            mTv2.setText(strings[1]);
            mLinear2.setVisibility(View.VISIBLE);
            mTv3.setText(strings[2]);
            mLinear3.setVisibility(View.VISIBLE);
        } else if (strings.length == 4) {
            mTv1.setText(strings[0]);
            mLinear1.setVisibility(View.VISIBLE);
            mTv2.setText(strings[1]);
            mLinear2.setVisibility(View.VISIBLE);
            mTv3.setText(strings[2]);
            mLinear3.setVisibility(View.VISIBLE);
            mTv4.setText(strings[3]);
            mLinear4.setVisibility(View.VISIBLE);
        } else if (strings.length == 5) {
            mTv1.setText(strings[0]);
            mLinear1.setVisibility(View.VISIBLE);
            mTv2.setText(strings[1]);
            mLinear2.setVisibility(View.VISIBLE);
            mTv3.setText(strings[2]);
            mLinear3.setVisibility(View.VISIBLE);
            mTv4.setText(strings[3]);
            mLinear4.setVisibility(View.VISIBLE);
            mTv5.setText(strings[4]);
            mLinear5.setVisibility(View.VISIBLE);
        } else if (strings.length == 6) {
            mTv1.setText(strings[0]);
            mLinear1.setVisibility(View.VISIBLE);
            mTv2.setText(strings[1]);
            mLinear2.setVisibility(View.VISIBLE);
            mTv3.setText(strings[2]);
            mLinear3.setVisibility(View.VISIBLE);
            mTv4.setText(strings[3]);
            mLinear4.setVisibility(View.VISIBLE);
            mTv5.setText(strings[4]);
            mLinear5.setVisibility(View.VISIBLE);
            mTv6.setText(strings[5]);
            mLinear6.setVisibility(View.VISIBLE);
        }


        // Photo entries line up with slots by index. Empty or missing entries are skipped, so that
        // slot keeps "" and its default image. An empty list leaves every slot unfilled.
        ArrayList<String> strs = getIntent().getStringArrayListExtra(INTENT_DATA_PHOTO_TAG);
        // Only indices 0 to 5 are read below, so entries after the sixth are ignored.
        String[] photos = new String[strs.size()];
        strs.toArray(photos);
        if (photos.length < 1) {
            return;
        } else {

            // Each length check guards shorter lists; a two-entry list fills slots 1 and 2 only.
            // Photos fill slots whatever the label count, so a fifth photo with three labels goes
            // into hidden slot 5 and is still submitted.
            if (photos.length > 0 && !TextUtils.isEmpty(photos[0])) {
                GlideUtil.loadImage(mContext, photos[0], mImage1);
                mPhoto1 = photos[0];
            }
            if (photos.length > 1 && !TextUtils.isEmpty(photos[1])) {
                GlideUtil.loadImage(mContext, photos[1], mImage2);
                mPhoto2 = photos[1];
            }
            if (photos.length > 2 && !TextUtils.isEmpty(photos[2])) {
                GlideUtil.loadImage(mContext, photos[2], mImage3);
                mPhoto3 = photos[2];
            }
            if (photos.length > 3 && !TextUtils.isEmpty(photos[3])) {
                GlideUtil.loadImage(mContext, photos[3], mImage4);
                mPhoto4 = photos[3];
            }
            if (photos.length > 4 && !TextUtils.isEmpty(photos[4])) {
                GlideUtil.loadImage(mContext, photos[4], mImage5);
                mPhoto5 = photos[4];
            }
            if (photos.length > 5 && !TextUtils.isEmpty(photos[5])) {
                GlideUtil.loadImage(mContext, photos[5], mImage6);
                mPhoto6 = photos[5];
            }
        }


    }

    @Override
    public void onClick(final View view) {
        // Menu position 0 picks an existing image, 1 captures a new one, and 2 shows the enlarged
        // view.
        List<PopTempletBean> tempBeans = new ArrayList<>();
        tempBeans.add(new PopTempletBean(0, "相册", false));
        tempBeans.add(new PopTempletBean(1, "现在拍一张", false));
        tempBeans.add(new PopTempletBean(2, "查看大图", false));

        // The menu shows before the switch below runs, but any menu choice arrives after this
        // method returns, so mTappedSlot is already set when it does.
        PopUtils.getInstance()
                .setMultiple(false)
                .setTempletBeans(tempBeans)
                .setTitle("选择方式")
                .setOnItemClick(new BottomPopWindow.OnItemClick() {
                    @Override
                    public void onClick(int position, String text) {
                        Logger.e(position + text);
                        TakePhoto takePhoto = getTakePhoto();
                        // Take-photo parameters are applied again on every menu choice, before the
                        // pick or capture starts.
                        initTakePhotoParams(takePhoto);
                        if (position == 0) {
                            takePhoto.onPickFromDocumentsWithCrop(mImageUri, getCropOptions());
                        } else if (position == 1) {
                            takePhoto.onPickFromCaptureWithCrop(mImageUri, getCropOptions());
                        } else {
                            ImageView imageView = (ImageView) view;
                            mBigImage.setImageDrawable(imageView.getDrawable());
                            mFrame.setVisibility(View.VISIBLE);
                        }

                    }
                }).showBottom(mActivity, mRootView);
        // mTappedSlot records the tapped slot, 1 to 6, for the upload callback. Every view that uses
        // this listener is one of image_1 to image_6, so one case always matches.
        switch (view.getId()) {
            case R.id.image_1:
                mTappedSlot = 1;
                break;
            case R.id.image_2:
                mTappedSlot = 2;
                break;
            case R.id.image_3:
                mTappedSlot = 3;
                break;
            case R.id.image_4:
                mTappedSlot = 4;
                break;
            case R.id.image_5:
                mTappedSlot = 5;
                break;
            case R.id.image_6:
                mTappedSlot = 6;
                break;
        }

    }

    @Override
    public void takeCancel() {
        // Cancelling leaves all slot values and images unchanged.
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // A failure is only logged, so the tapped slot keeps its previous value.
        Logger.e("" + msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Uploads the compressed copy of the chosen image rather than the crop output at
        // mImageUri.
        String path = result.getImage().getCompressPath();
        // The upload reads mTappedSlot, so the slot is whichever image opened the menu that
        // produced this result.
        executeUpLoad(new File(path));
    }

    private void executeUpLoad(File file) {
        // The slot tapped for this photo; a later tap does not move its address.
        final int slot = mTappedSlot;
        // This static setting is assigned before each upload request is built.
        RetrofitUtils.sHttpsCertificateName = "www.91nlian.com.csr";
        NetUtils.Load("https://api.service.example/mobile-app/")
                .setUrl("common/uploadFile")
                .setCallBack(new NetUtils.NetCallBack() {
                    @Override
                    public void success(BaseResponse response) {
                        try {
                            // The "data" string field of the response JSON becomes the slot's new
                            // value and the image source for that slot.
                            String data = new JSONObject(response.getJson()).getString("data");
                            // When slot is 0 no case matches, so the uploaded address is dropped.
                            switch (slot) {
                                case 1:
                                    mPhoto1 = data;
                                    GlideUtil.loadImage(PhotoSelectActivity_v1.this, data, mImage1);
                                    break;

                                case 2:
                                    mPhoto2 = data;
                                    GlideUtil.loadImage(PhotoSelectActivity_v1.this, data, mImage2);
                                    break;
                                case 3:
                                    mPhoto3 = data;
                                    GlideUtil.loadImage(PhotoSelectActivity_v1.this, data, mImage3);
                                    break;
                                case 4:
                                    mPhoto4 = data;
                                    GlideUtil.loadImage(PhotoSelectActivity_v1.this, data, mImage4);
                                    break;
                                case 5:
                                    mPhoto5 = data;
                                    GlideUtil.loadImage(PhotoSelectActivity_v1.this, data, mImage5);
                                    break;
                                case 6:
                                    mPhoto6 = data;
                                    GlideUtil.loadImage(PhotoSelectActivity_v1.this, data, mImage6);
                                    break;
                            }
                        } catch (JSONException e) {
                            // If the response has no string "data" field, the exception is printed
                            // and the slot keeps its previous value.
                            e.printStackTrace();
                        }
                    }
                }).UpLoadData(mContext, file);
    }


    /**
     * Reads a file and returns its bytes as Base64 text with default flags, or null when opening
     * or reading throws.
     */
    public static String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read call.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            // Only the bytes that read returned are encoded, starting at offset 0 of the buffer.
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case once opened; a failure while closing is only
            // printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }


}
