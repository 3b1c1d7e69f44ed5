/*
 * Recognizes one side of an ID card from a photo path, previews the photo, shows two recognized
 * fields, uploads the photo, then publishes a comma-joined record in Constants.OCR_ID_CARD and
 * finishes the host activity. goBaiDuOcr is the entry point. It fetches an access token, the token
 * callback calls recIDCard, and the recognition callback calls executeUpLoad, so each step starts
 * only from the previous step's success. mStringBuilder is reset at the start of each run and
 * filled in order: side, recognized fields, then server path. The views bound in initViews must
 * exist before goBaiDuOcr or a click runs, since both use them without null checks.
 */
package com.syderen.nlb.ocr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syderen.eastbasemodule.customViews.CustomTextView;
import com.syderen.nlb.utils.NetUtils;
import com.syderen.nlb.Constants;
import com.syderen.nlb.R;
import com.syderen.nlb.base.XApp;
import com.syderen.nlb.base.XFragment;
import com.orhanobut.logger.Logger;
import com.yang.library.netutils.BaseResponse;
import com.yang.library.netutils.RetrofitUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrFragment extends XFragment {

    private ImageView mImagePreview;
    private CustomTextView mText1;
    private CustomTextView mText2;
    private Button mBtSubmit;

    /**
     * Stores the id under the key "id" in the arguments, where initDatas reads it back.
     */
    public static OcrFragment newInstance(int id) {
        OcrFragment fragment = new OcrFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String mAccessToken;
    private String mPicturePath;
    /**
     * Holds the record for Constants.OCR_ID_CARD: for cardSide "front", name A, number B and
     * server path P it ends as "front,A,B,P".
     */
    private StringBuilder mStringBuilder;
    @Override
    protected void initListeners() {
        mBtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label itself selects the action, because goBaiDuOcr sets 完成 after a
                // back-side run and 下一步 otherwise; a finished back side closes the screen and
                // anything else goes on to scan the back.
                if("完成".equals(mBtSubmit.getText().toString())){
                    mActivity.finish();
                }else{
                    Intent intent = new Intent(mContext, CameraOcrScanActivity.class);
                    // The "back" extra comes back to goBaiDuOcr as cardSide for the next photo.
                    intent.putExtra("string", "back");
                    startActivity(intent);
                    mActivity.finish();
                }
            }
        });


    }

    @Override
    protected void initDatas() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getInt("id");
        }
    }

    private ProgressDialog mProgressDialog;
    /**
     * Only the "back" side changes the button text. An empty path returns before any dialog is
     * shown.
     */
    public void goBaiDuOcr(String path,final String cardSide) {

        Logger.e(""+path);
        if(TextUtils.isEmpty(path)){
            return;
        }
        if("back".equals(cardSide)){
            mBtSubmit.setText("完成");
        }else{
            mBtSubmit.setText("下一步");
        }
        // The dialog is built once per fragment and reused by later runs, with only its message
        // set again.
        if(mProgressDialog==null){
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        mProgressDialog.setMessage("信息识别中");
        // Being cancelable lets the user dismiss the dialog, but the token, recognition and upload
        // callbacks still run and still finish the activity on success.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

        // A fresh builder per run keeps a second photo from appending to the first run's record.
        mStringBuilder=new StringBuilder();

        mStringBuilder.append(cardSide+",");
        // The recognition callback passes this field to executeUpLoad, so it must hold the file
        // for the whole run.
        mPicturePath=path;

        // Both Glide caches are bypassed so the preview always reads the file as it is now, even
        // when the same path was shown before.
        Glide.with(mContext).load(new File(mPicturePath)).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mImagePreview);
        // A token is fetched before every recognition, and recIDCard runs only when that succeeds.
        // A token error shows a toast and closes the dialog.
        OCR.getInstance(mContext).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                mAccessToken = accessToken.getAccessToken();
                // Recognition uses the side given by the caller, while the fields shown are picked
                // by the side the service reports back.
                recIDCard(cardSide, mPicturePath);
            }

            @Override
            public void onError(OCRError error) {
                ToastUtil(""+error.getMessage());
                mProgressDialog.dismiss();
            }
        }, XApp.getAppContext());

    }

    //识别身份证
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);

        OCR.getInstance(mContext).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result stops the chain here: no upload, no dialog dismissal and no change
                // to Constants.OCR_ID_CARD.
                if (result != null) {
                    // The side is read from the result, not from cardSide. Empty fields are not
                    // appended, so the builder never gets an empty token.
                    if ("front".equals(result.getIdCardSide())) {
                        mText1.setRightText("姓名");
                        mText2.setRightText("身份证号");
                        mText1.setRightText(result.getName().toString());
                        mText2.setRightText(result.getIdNumber().toString());
                        if(!TextUtils.isEmpty(result.getName().toString()))
                        mStringBuilder.append(result.getName().toString()+",");
                        if(!TextUtils.isEmpty(result.getIdNumber().toString()))
                        mStringBuilder.append(result.getIdNumber().toString()+",");
                    }
                    if ("back".equals(result.getIdCardSide())) {
                        mText1.setRightText("起始日期");
                        mText2.setRightText("截止日期");
                        mText1.setRightText(result.getSignDate().toString());
                        mText2.setRightText(result.getExpiryDate().toString());
                        if(!TextUtils.isEmpty(result.getSignDate().toString()))
                        mStringBuilder.append(result.getSignDate().toString()+",");
                        if(!TextUtils.isEmpty(result.getExpiryDate().toString()))
                        mStringBuilder.append(result.getExpiryDate().toString()+",");
                    }

                    // Runs for any reported side; if it is neither front nor back, the record
                    // holds only the side before the server path.
                    executeUpLoad(new File(mPicturePath));//上传文件

                }
            }

            @Override
            public void onError(OCRError error) {
                // A recognition error ends the run with a toast, leaving only the side in the
                // builder and publishing nothing.
                ToastUtil(""+error.getMessage());
                mProgressDialog.dismiss();
            }
        });

    }


    /**
     * The success callback dismisses the dialog, then appends the server path from "data",
     * publishes the string and finishes the activity. A JSON error only prints a stack trace.
     */
    private void executeUpLoad(File file) {
        RetrofitUtils.sHttpsCertificateName = "www.service.example.csr";
        // No parameters are set, so the upload carries only the photo as the multipart part files.
        // Failures are handled inside NetUtils, which shows a toast because no recycler view is
        // attached.
        NetUtils
                .Load("https://nlb.service.example/nlb-app/")
                .setUrl("common/uploadFile")
                .setCallBack(new NetUtils.NetCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {

                        if(mProgressDialog!=null&&mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        try {
                            JSONObject obj=new JSONObject(baseResponse.getJson());
                            // A response without a string "data" field throws here, so
                            // Constants.OCR_ID_CARD keeps its old value and the activity stays
                            // open.
                            String imgPath = obj.getString("data");//path保存路径
                            mStringBuilder.append(imgPath);
                            // Written only after recognition and upload both succeed; the server
                            // path is the last element and, unlike the earlier ones, has no
                            // trailing comma.
                            Constants.OCR_ID_CARD=mStringBuilder.toString();
                            mActivity.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                })
                .UpLoadData(mContext,file);
    }




    @Override
    protected void initViews() {
        // The click listener and goBaiDuOcr dereference these fields, so this binding must happen
        // before either runs.
        mImagePreview = findViewById(R.id.image_preview);
        mText1 = findViewById(R.id.text_1);
        mText2 = findViewById(R.id.text_2);
        mBtSubmit = findViewById(R.id.bt_submit);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ocr;
    }







}
