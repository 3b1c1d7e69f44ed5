/*
 * Hosts a bridged web view that loads the app's web page and passes messages between the page's
 * script and native code. Page calls arrive through mgJsListener and go to JsProcessHandler on the
 * main thread, and native results go back to the page through mgJsInterface.callJs. Results from
 * other screens arrive in two ways. Some come through static fields on Constants, which onRestart
 * forwards and then clears. Others come through onActivityResult, for a code scan, a picked path
 * and an ID card photo. The ID card path runs OCR, then uploads the image, and builds a
 * comma-separated string that is sent to the page only after the upload succeeds.
 */
package com.syderen.nlb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.syderen.eastbasemodule.base.ui.XActivity;
import com.syderen.nlb.utils.NetUtils;
import com.syderen.eastbasemodule.third_party.mg_dataProcess.MGThreadTool;
import com.syderen.eastbasemodule.third_party.mg_dataProcess.MGThreadTool_mainThread;
import com.syderen.nlb.jsProcess.JsProcessHandler;
import com.gmself.jsbridgelib.entity.JsMsg;
import com.gmself.jsbridgelib.listener.MG_JsListener;
import com.gmself.jsbridgelib.mgjsbridgelib.MgJsInterface;
import com.gmself.jsbridgelib.third.BridgeWebView;
import com.gmself.jsbridgelib.third.CallBackFunction;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.orhanobut.logger.Logger;
import com.yang.library.netutils.BaseResponse;
import com.yang.library.netutils.RetrofitUtils;
import com.yang.library.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends XActivity {

    private BridgeWebView webView;
    private MgJsInterface mgJsInterface;
    /**
     * Action code of the most recent page call, copied from each incoming JsMsg; it stays -1 until
     * the page has called in at least once.
     */
    private int currentBeUsedCode = -1;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always falls outside the 2000 ms window and shows the toast.
     */
    private long firstTime = 0;
    /**
     * Overlay image that is made visible only when the default index page is loaded, and hidden
     * once loading reaches 100.
     */
    private ImageView mIvFlash;

    @Override
    protected int getLayoutId() {
        /* 设置ui窗口样式*/
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.webView);
        mIvFlash = findViewById(R.id.iv_flash);

        mgJsInterface = new MgJsInterface.Builder(webView)
                .jsPortName("functionInJs")
                .frameWorkPortName("JavaPort")
                .mgJsListener(mgJsListener)
                .bindActivity(this)
                .build();

        /* 如果检测到页面加载完成，取消动画*/
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Intermediate progress values leave the overlay in place, so it disappears only
                // when the page reports a full load.
                if (newProgress == 100) {
                    mIvFlash.setVisibility(View.GONE);
                }
            }
        });
        /* 设置 混合模式*/
        mgJsInterface.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        mgJsInterface.getWebView();
        /* 设置调试模式*/
        BridgeWebView.setWebContentsDebuggingEnabled(true);
    }


    @Override
    protected void initDatas() {
        // A null or empty URL extra falls back to the default index page; TextUtils.isEmpty treats
        // both the same.
        String url = getExtraString();
        if (!TextUtils.isEmpty(url)) {
            // Any non-empty "head" extra switches to loading with a fixed Referer header; the
            // extra's own value is not used beyond this check.
            if (TextUtils.isEmpty(getIntent().getStringExtra("head"))) {
                mgJsInterface.loadURL(url + "");
            } else {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", "http://nlb.app.example");
                mgJsInterface.loadURL(url + "", headers);
            }
        } else {
            mgJsInterface.loadURL("https://nlb.app.example/n/#/index");
            // Only the default page shows the overlay; onProgressChanged hides it again at 100.
            mIvFlash.setVisibility(View.VISIBLE);
            Logger.e(mgJsInterface.getURL() + "");
        }
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when this activity comes back after being stopped, for example after
        // AliPayActivity finishes and writes its outcome into Constants. Each pending value is
        // posted to the page, and the field is then reset so that a later restart does not send it
        // again.
        if (Constants.WX_PAY_RESULT != -99999) {
            //调用前台的wx支付接口
            MGThreadTool.getInstance().doInMainThread(new MGThreadTool_mainThread() {
                @Override
                public void executeInMainThread() {
                    mgJsInterface.callJs(101, 108, Constants.WX_PAY_RESULT + "");
                }
            });
            Constants.WX_PAY_RESULT = -99999;
        }

        if (!StringUtils.isEmpty(Constants.WX_LOGIN_CODE)) {
            //调用前台的wx登录接口
            MGThreadTool.getInstance().doInMainThread(new MGThreadTool_mainThread() {
                @Override
                public void executeInMainThread() {
                    mgJsInterface.callJs(101, 110, Constants.WX_LOGIN_CODE + "");
                }
            });
            Constants.WX_LOGIN_CODE = "";
        }
        // The same pattern applies to the ID card string and the alipay login code: a non-empty
        // value is sent once, then cleared to "".
        if (!StringUtils.isEmpty(Constants.OCR_ID_CARD)) {
            //调用前台的身份证识别接口
            MGThreadTool.getInstance().doInMainThread(new MGThreadTool_mainThread() {
                @Override
                public void executeInMainThread() {
                    mgJsInterface.callJs(101, 151, Constants.OCR_ID_CARD + "");
                }
            });

            Constants.OCR_ID_CARD = "";
        }

        if (!StringUtils.isEmpty(Constants.ALIPAY_LOGIN_CODE)) {
            //调用前台的alipay登录接口
            MGThreadTool.getInstance().doInMainThread(new MGThreadTool_mainThread() {
                @Override
                public void executeInMainThread() {
                    mgJsInterface.callJs(101, 125, Constants.ALIPAY_LOGIN_CODE + "");
                }
            });
            Constants.ALIPAY_LOGIN_CODE = "";
        }
    }

    @Override
    public void onBackPressed() {
        // With WEB_BACK_TYPE "2", exiting takes two presses within 2000 ms. For example, with
        // firstTime 0, a press at t=10000 shows the toast and sets firstTime to 10000. A press at
        // 11500 differs by 1500 and finishes the activity, while a press at 12500 differs by 2500
        // and shows the toast again with a new window. Otherwise, the default back handling runs
        // only when mgJsInterface.back() returns false.
        if ("2".equals(Constants.WEB_BACK_TYPE)) {
            if ((System.currentTimeMillis() - firstTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            if (!mgJsInterface.back()) {
                super.onBackPressed();
            }
        }
    }

    MG_JsListener mgJsListener = new MG_JsListener() {
        @Override
        public void frameWorkListener(String event) {

        }

        @Override
        public void JsListener(String s, final JsMsg jsMsg, final CallBackFunction cf) {
            // The work is posted through MGThreadTool's main-thread helper so JsProcessHandler
            // runs there; cf is handed on so the handler can answer the page's call.
            MGThreadTool.getInstance().doInMainThread(new MGThreadTool_mainThread() {
                @Override
                public void executeInMainThread() {
                    Logger.e("" + jsMsg.toString());
                    //获取当前操作的动作标识符
                    currentBeUsedCode = jsMsg.getBeUsedCode();
                    new JsProcessHandler(jsMsg, mContext, mgJsInterface).execute(cf);
                }
            });
        }
    };

    private static final int ACTION_CODE_SELECT_PHOTO = 0x0501;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        /**
         * 扫码
         */
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // parseActivityResult returns null when the request code does not belong to the
            // scanner, and getContents is null when the scan was cancelled. Empty contents are
            // also dropped, so only a real scan result reaches the page.
            final IntentResult result = IntentIntegrator.parseActivityResult(
                    requestCode, resultCode, data);
            if (result != null) {
                if (result.getContents() != null) {
                    final String scanResult = result.getContents();
                    if (TextUtils.isEmpty(scanResult)) {
                        return;
                    }
                    MGThreadTool.getInstance().doInMainThread(new MGThreadTool_mainThread() {
                        @Override
                        public void executeInMainThread() {
                            mgJsInterface.callJs(101, 104, scanResult);
                        }
                    });
                }
            }
        } else if (requestCode == 1102) {
            // Only a RESULT_OK return is handled; the first entry of the "data" string list extra
            // is sent to the page.
            if (resultCode == Activity.RESULT_OK) {
                MGThreadTool.getInstance().doInMainThread(new MGThreadTool_mainThread() {
                    @Override
                    public void executeInMainThread() {
                        ArrayList<String> pathList = data.getStringArrayListExtra("data");
                        mgJsInterface.callJs(101, 102, pathList.get(0));
                    }
                });
            }
        }
        /*身份证识别*/
        else if (requestCode == 1157 && resultCode == Activity.RESULT_OK) {
            // 释放内存
            CameraNativeHelper.release();
            // Recognition goes ahead only if pic.jpg exists in the app's files directory;
            // otherwise no dialog is shown and nothing is sent.
            File file = new File(this.getFilesDir(), "pic.jpg");
            if (file.exists()) {
                String filePath = file.getAbsolutePath();
                Logger.e(filePath + "");
                String contentType = data.getStringExtra("contentType");
                // The dialog is created once, then reused and shown again for each later
                // recognition.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                mProgressDialog.setMessage("信息识别中");
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                mPicturePath = filePath;
                // A fresh builder is started for each recognition, and its first field is the card
                // side. For example, contentType "IDCardFront" starts it with ID_CARD_SIDE_FRONT +
                // ",". Any other contentType besides the two checked leaves the side empty, so the
                // builder starts with just ",".
                mStringBuilder = new StringBuilder();
                String iDCardSide = "";
                if ("IDCardFront".equals(contentType)) {
                    iDCardSide = IDCardParams.ID_CARD_SIDE_FRONT;
                } else if ("IDCardBack".equals(contentType)) {
                    iDCardSide = IDCardParams.ID_CARD_SIDE_BACK;
                }
                mStringBuilder.append(iDCardSide + ",");
                recIDCard(iDCardSide, mPicturePath);
            }
        }
    }

    /**
     * These three fields carry the state of one recognition across onActivityResult, the OCR
     * callbacks and executeUpLoad; starting another recognition replaces them.
     */
    private ProgressDialog mProgressDialog;
    private String mPicturePath;
    private StringBuilder mStringBuilder;

    /**
     * Builds the OCR request for the given side and image, then starts recognition. On success it
     * appends the recognized fields and starts the upload. On error it shows the message and
     * dismisses the dialog, and nothing is sent to the page.
     */
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长。
        param.setImageQuality(20);
        OCR.getInstance(mContext).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result sends nothing and leaves the dialog showing; the user can still
                // dismiss it because it was made cancelable.
                if (result != null) {
                    /*正面*/
                    if (IDCardParams.ID_CARD_SIDE_FRONT.equals(result.getIdCardSide())) {
                        // The front side adds name then ID number, and the back side adds sign
                        // date then expiry date, each followed by a comma and skipped when empty.
                        // A front result therefore builds up as "side,name,number," before the
                        // upload link is appended.
                        if (!TextUtils.isEmpty(result.getName().toString())) {
                            //姓名
                            mStringBuilder.append(result.getName().toString() + ",");
                        }
                        if (!TextUtils.isEmpty(result.getIdNumber().toString())) {
                            //身份证号
                            mStringBuilder.append(result.getIdNumber().toString() + ",");
                        }
                    }
                    /*反面*/
                    if (IDCardParams.ID_CARD_SIDE_BACK.equals(result.getIdCardSide())) {
                        if (!TextUtils.isEmpty(result.getSignDate().toString())) {
                            //签发日期
                            mStringBuilder.append(result.getSignDate().toString() + ",");
                        }
                        if (!TextUtils.isEmpty(result.getExpiryDate().toString())) {
                            //身份证过期日期
                            mStringBuilder.append(result.getExpiryDate().toString() + ",");
                        }
                    }
                    //上传图片
                    executeUpLoad(new File(mPicturePath));
                }
            }

            @Override
            public void onError(OCRError error) {
                ToastUtil(error.getMessage() + "");
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Uploads the photo to common/uploadFile. On success it dismisses the dialog and reads the
     * response JSON's "data" field as the image link. That link is appended last, with no trailing
     * comma, and the whole string is sent with the same codes that onRestart uses for OCR_ID_CARD.
     * A JSONException is only printed, so in that case the page receives nothing.
     */
    private void executeUpLoad(File file) {
        RetrofitUtils.sHttpsCertificateName = "www.91nlian.com.csr";
        NetUtils.Load("https://nlb.app.example/nlb-app/")
                .setUrl("common/uploadFile")
                .setCallBack(new NetUtils.NetCallBack() {
                    @Override
                    public void success(BaseResponse response) {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response.getJson());
                            String link = jsonObject.getString("data");
                            mStringBuilder.append(link);//写入图片
                            mgJsInterface.callJs(101, 151, mStringBuilder.toString() + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .UpLoadData(mContext, file);
    }

}
