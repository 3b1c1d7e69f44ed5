/*
 * Acts on messages decoded from the web page according to their numeric code. Codes 1001 and 1002
 * take a photo from the camera or the gallery, upload it, and send the address the server returns
 * back to the page. Code 2001 opens another web screen at the message text, and code 2002 finishes
 * the current activity. The context must be an AppCompatActivity, because the permission and photo
 * helpers are attached to it. setWebController must be called before any upload finishes, since
 * the replies travel through that controller.
 */
package com.syderen.payment.ui.websetting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.syderen.payment.bean.WebMessage;
import com.syderen.payment.ui.WebActivity;
import com.syderen.payment.ui.utils.NetUtils;
import com.syderen.nlb.utils.PermissionFragment;
import com.syderen.nlb.utils.PermissionUtils;
import com.wang.common.IHandleJsData;
import com.wang.common.WebController;
import com.wang.takephoto.TakePhotoResult;
import com.wang.takephoto.TakePhotoUtil;
import com.yang.library.netutils.BaseResponse;
import com.yang.library.utils.AppManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class HandleJsDataImpl implements IHandleJsData<WebMessage> {
    private Context mContext;

    /**
     * Used only to push upload results back to the page. It stays null until setWebController is
     * called.
     */
    private WebController mWebController;

    public void setWebController(WebController webController) {
        mWebController = webController;
    }

    public HandleJsDataImpl(Context context) {
        mContext = context;
    }

    @Override
    public void handle(WebMessage webMessage) {
        webMessage.getBeUsedCode();

        // Codes other than the four listed fall through the switch and are ignored.
        switch (webMessage.getBeUsedCode()) {
            case 1001:
                takeCamera(webMessage);
                break;
            case 1002:
                takeGallery(webMessage);
                break;
            case 2001:
                openActivity(webMessage);
                break;
            case 2002:
                closeActivity(webMessage);
                break;
        }
    }

    public void takeCamera(WebMessage message) {
        // The context is cast here, so a context that is not an AppCompatActivity throws
        // ClassCastException before any permission is requested.
        PermissionUtils.getInstance().attach((AppCompatActivity) mContext).requestPermission(PermissionFragment.PERMISSION_CODE, new PermissionFragment.PermissionResult() {
            @Override
            public void granted(int permissionId) {
                // Runs only from the granted callback, so the camera opens only after CAMERA
                // permission is granted.
                TakePhotoUtil.getInstance().attach((AppCompatActivity) mContext).requestPhoto(TakePhotoUtil.TakePhotoFragment.TYPE_CAMERA, new TakePhotoResult() {
                    @Override
                    public void takeSuccess(String uri) {
                        LogUtil.e(uri);
                        NetUtils.Load().setUrl("common/uploadFile").setCallBack(new NetUtils.NetCallBack() {
                            @Override
                            public void success(BaseResponse response) {
                                // Only status 200 counts as success; any other status sends no
                                // reply to the page.
                                if (response.getStautscode() == 200) {
                                    try {
                                        // The response body must be JSON whose data field holds
                                        // the uploaded file address. A missing field or bad JSON
                                        // ends in the catch, and the page gets no reply.
                                        String url = new JSONObject(response.getJson()).getString("data");
                                        // The second argument, 1001, echoes the request code, so
                                        // the page can tell a camera result from a gallery result
                                        // (1002).
                                        mWebController.CallJs(new WebMessage(111, 1001, url));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).UpLoadData(mContext, new File(uri), "https://pay.example/pay1.0/");
                    }
                });
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Same three nested steps as takeCamera (permission, photo, upload). It differs in asking for
     * WRITE_EXTERNAL_STORAGE, opening the gallery, and replying with code 1002.
     */
    public void takeGallery(WebMessage message) {
        PermissionUtils.getInstance().attach((AppCompatActivity) mContext).requestPermission(PermissionFragment.PERMISSION_CODE, new PermissionFragment.PermissionResult() {
            @Override
            public void granted(int permissionId) {
                TakePhotoUtil.getInstance().attach((AppCompatActivity) mContext).requestPhoto(TakePhotoUtil.TakePhotoFragment.TYPE_GALLERY, new TakePhotoResult() {
                    @Override
                    public void takeSuccess(String uri) {
                        LogUtil.e(uri);
                        NetUtils.Load().setUrl("common/uploadFile").setCallBack(new NetUtils.NetCallBack() {
                            @Override
                            public void success(BaseResponse response) {
                                if (response.getStautscode() == 200) {
                                    try {
                                        String url = new JSONObject(response.getJson()).getString("data");
                                        mWebController.CallJs(new WebMessage(111, 1002, url));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).UpLoadData(mContext, new File(uri), "https://pay.example/pay1.0/");
                    }
                });
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    public void openActivity(WebMessage message) {
        Intent intent = new Intent(mContext, WebActivity.class);
        // The message text is passed under the key url, so for code 2001 getMsg holds the address
        // to open.
        intent.putExtra("url", message.getMsg());
        mContext.startActivity(intent);
    }

    public void closeActivity(WebMessage message) {

        // Finishes whatever activity AppManager reports as current, which need not be the activity
        // held in mContext.
        AppManager.getAppManager().currentActivity().finish();
    }
}
