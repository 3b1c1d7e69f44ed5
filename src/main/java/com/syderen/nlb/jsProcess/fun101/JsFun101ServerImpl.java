/*
 * Turns numbered commands from a web page's JavaScript bridge into native Android actions:
 * scanning, photo picking, payments, opening or closing pages, phone calls, saving and sharing
 * images, WeChat login and sharing, version queries and updates, and ID card OCR. init stores the
 * hosting context, the raw message string and the bridge. doUsed then sends a command code to a
 * single handler, and that handler reads the shared msg field. Many handlers cast the context to
 * Activity, AppCompatActivity or WebActivity, so the context must be such an activity. Several
 * handlers answer later through mgJsInterface.callJs(101, code, value) or through activity
 * results. The image handlers download with Glide off the main thread, compress the file, then act
 * on the main thread.
 */
package com.syderen.nlb.jsProcess.fun101;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.syderen.nlb.Constants;
import com.syderen.nlb.PhotoSelectActivity_v1;
import com.syderen.nlb.R;
import com.syderen.nlb.WebActivity;
import com.syderen.nlb.alipay.AliPayActivity;
import com.syderen.nlb.base.XApp;
import com.syderen.nlb.jsProcess.server.JsFunServer;
import com.syderen.nlb.utils.BitmapUtils;
import com.syderen.nlb.utils.PermissionFragment;
import com.syderen.nlb.utils.PermissionUtils;
import id.zelory.compressor.Compressor;
import com.syderen.nlb.wxapi.WXPayEntryActivity;
import com.syderen.plugin.core.zxing.ScanUtils;
import com.gmself.jsbridgelib.mgjsbridgelib.MgJsInterface;
import com.gmself.jsbridgelib.third.CallBackFunction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.orhanobut.logger.Logger;
import com.wang.update.util.UpdateAppUtils;
import com.yang.library.netutils.RetrofitUtils;
import com.yang.library.netutils.settings.CallBack;
import com.yang.library.utils.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds one command's input between init and doUsed. Callbacks that run later, after a permission
 * grant or a download, read the msg field as it is when they run, not as it was when doUsed was
 * called.
 */
public class JsFun101ServerImpl implements JsFunServer {

    /**
     * Hosting screen. Handlers cast it to Activity subtypes, so a context that is not one of them
     * throws ClassCastException in those handlers.
     */
    private Context context;
    /**
     * Raw argument from the page, whose format depends on the command: comma-separated fields for
     * 112, 116 and 122, an image address for 109, 132 and 133, a number for 108, and "back" or
     * anything else for 151.
     */
    private String msg;
    /**
     * Bridge callback registered through callBackFun; doUsed passes it a result only when that
     * result string is non-empty.
     */
    private CallBackFunction callBackFun;

    /**
     * Channel for asynchronous answers to the page, always called here with 101 first and the
     * command code second.
     */
    private MgJsInterface mgJsInterface;

    /**
     * Must run before doUsed. It only stores references, so a null msg surfaces later as a
     * NullPointerException in handlers that call trim or split on it.
     */
    @Override
    public void init(Context context, String msg, MgJsInterface mgJsInterface) {
        this.context = context;
        this.msg = msg;
        this.mgJsInterface = mgJsInterface;
    }

    @Override
    public void callBackFun(CallBackFunction callBackFun) {
        this.callBackFun = callBackFun;
    }

    /**
     * Each case breaks, so one handler at most runs per call. Codes not listed, such as 114 or
     * 120, fall through the switch and do nothing.
     */
    @Override
    public void doUsed(int beUsedCode) {
        String doResult = null;
        switch (beUsedCode) {
            case 101: {//扫一扫
                do101();
                break;
            }
            case 102: {//图片上传
                do102();
                break;
            }
            case 103: {//wap扫码
                do103();
                break;
            }
            case 104: {//扫码
                do104();
                break;
            }
            case 105: {//微信支付
                do105();
                break;
            }
            case 106: {//关闭当前页面
                do106();
                break;
            }
            case 107: {//打开新网页
                do107();
                break;
            }
            case 108: {//拨打电话
                do108();
                break;
            }
            case 109: {//保存图片
                do109();
                break;
            }
            case 110: {//微信登录
                do110();
                break;
            }
            case 111: {//web返回类型
                do111();
                break;
            }
            case 112: {//分享小程序
                do112();
                break;
            }
            case 113: {//获取版本号
                do113();
                break;
            }
            case 115: {//支付宝支付
                do115();
                break;
            }
            case 116: {//更新版本
                do116();
                break;
            }
            case 122: {//分享网址
                do122();
                break;
            }
            // Codes 115 and 125 both start Alipay; do125 differs only in keeping the web screen
            // open.
            case 125: {//支付宝支付
                do125();
                break;
            }
            case 132: {//分享图片
                do132();
                break;
            }
            case 133: {//保存H5转的图片
                do133();
                break;
            }
            case 151: {//身份证识别
                do151();
                break;
            }
        }
        //有callBack返回JSBridgeHandler的情况
        if (!TextUtils.isEmpty(doResult))
            callBackFun.onCallBack(doResult);
    }

    /**
     * Codes 101, 103 and 104 all open the same scanner. Nothing in this class receives the scan
     * result.
     */
    private void do101() {
        ScanUtils.goScan(context);
    }

    /**
     * H5页面扫描
     */
    private void do103() {
        ScanUtils.goScan(context);
    }

    /**
     * Builds a seven-entry list with the trimmed msg first and six empty strings after it. It then
     * opens the photo picker with request code 1102, so the hosting activity must handle 1102 in
     * its results.
     */
    private void do102() {
        ArrayList<String> list = new ArrayList<>();
        list.add("" + msg.trim());
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        PhotoSelectActivity_v1.startForResult(((Activity) context), 1102, list, "照片");
    }

    /**
     * 扫码
     */
    private void do104() {
        ScanUtils.goScan(context);
    }

    /**
     * Passes msg to the WeChat pay screen with request code 111. The empty-string concatenation
     * turns a null msg into the text "null" instead of throwing.
     */
    private void do105() {
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        intent.putExtra("string", "" + msg);
        //要求返回界面关闭
        ((WebActivity) context).startActivityForResult(intent, 111);
        ((WebActivity) context).finishSelf();
    }

    /**
     * Alipay payment that, like do105, starts the payment screen with request code 111 and then
     * closes the current web screen.
     */
    private void do115() {
        Intent intent=new Intent(context,AliPayActivity.class);
        intent.putExtra("string",""+msg);
        ((WebActivity)context).startActivityForResult(intent,111);
        ((WebActivity)context).finishSelf();
    }


    /**
     * Same intent and request code as do115, but finishSelf is not called, so the web screen stays
     * open under the payment screen.
     */
    private void do125() {
        Intent intent=new Intent(context,AliPayActivity.class);
        intent.putExtra("string",""+msg);
        ((WebActivity)context).startActivityForResult(intent,111);
    }


    /**
     * Closes the activity that AppManager reports as current, not the context stored by init.
     */
    private void do106() {
         AppManager.getAppManager().currentActivity().finish();
    }

    /**
     * 参数：版本名,?,是否强制更新(1),更新说明,安装包地址
     * The notes may hold commas, so the address is the last field.
     */
    private void do116() {
        // The update runs only inside granted. No handling for a denied request is supplied here.
        PermissionUtils.getInstance().attach((AppCompatActivity) context).requestPermission(PermissionFragment.PERMISSION_CODE, new PermissionFragment.PermissionResult() {
            @Override
            public void granted(int requestCode) {
                // Example: "2.1.0,x,1,Fix A,Fix B,path/a.apk" splits into 6 fields. The version
                // name is index 0, isForce comes from index 2, the notes are indices 3 to 4 joined
                // back as "Fix A,Fix B", and the path is index 5.
                String[] msgs = msg.split(",");
                // split drops trailing empty fields, so "2.1.0,x,1,notes," yields only 4 fields
                // and also lands here with the support toast and no update.
                if (msgs.length < 5) {
                    Toast.makeText(context, "传递参数有误,请联系客服", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the exact string "1" forces the update; "true" or " 1" do not.
                boolean isForce = "1".equals(msgs[2]) ? true : false;
                // Versions are compared by name. With exactly five fields, copyOfRange(3, 4)
                // leaves the single notes field at index 3.
                UpdateAppUtils.from((Activity) context).checkBy(UpdateAppUtils.CHECK_BY_VERSION_NAME).serverVersionName(msgs[0]).updateInfo(TextUtils.join(",", Arrays.copyOfRange(msgs, 3, msgs.length - 1))).apkPath(msgs[msgs.length - 1]).isForce(isForce).update();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Resets the static WX_PAY_RESULT to -2 before opening msg in a new WebActivity with request
     * code 110, so no earlier stored value carries into the new page.
     */
    private void do107() {
        Constants.WX_PAY_RESULT = -2;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("string", "" + msg);
        ((WebActivity) context).startActivityForResult(intent, 110);
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, which is why CALL_PHONE
     * is requested first. msg is appended to "tel:" without encoding.
     */
    private void do108() {
        PermissionUtils.getInstance().attach((AppCompatActivity) context).requestPermission(PermissionFragment.PERMISSION_CODE, new PermissionFragment.PermissionResult() {
            @Override
            public void granted(int requestCode) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + msg));
                context.startActivity(intent);
            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * Downloads the image at msg, inserts it into MediaStore and asks the media scanner to index
     * the file. It answers the page with "1" or "0" through callJs(101, 109, ...).
     */
    private void do109() {
        PermissionUtils.getInstance().attach((AppCompatActivity) context).requestPermission(PermissionFragment.PERMISSION_CODE, new PermissionFragment.PermissionResult() {
            @Override
            public void granted(int requestCode) {
                RetrofitUtils.sHttpsCertificateName="2100519__cert.example.pfx";
                RetrofitUtils.getInstance(context, "https://app.example/api/").createNetAPI().download("" + msg, new CallBack() {
                    @Override
                    public void onSucess(String filePath, String fileName, long downLength) {
                        Logger.e(filePath + "\t" + fileName);
                        String saved = null;
                        try {
                            // insertImage returns null when it cannot insert. A
                            // FileNotFoundException also leaves saved null, and the answer below
                            // maps null to "0".
                            saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        //发送广播，通知刷新图库的显示
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                        // The scan broadcast above is sent whether or not the insert worked; only
                        // the reported value depends on saved.
                        mgJsInterface.callJs(101, 109, saved != null ? "1" : "0");
                    }

                    @Override
                    public void onError(Throwable err) {
                        Logger.e("" + err.getMessage());
                        // A failed download still answers the page with "0", so the page is not
                        // left waiting after a download error.
                        mgJsInterface.callJs(101, 109, "0");
                    }
                });
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Sends a WeChat authorization request with user-info scope and the fixed state "none".
     * Nothing in this class receives the response.
     */
    private void do110() {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        iwxapi.sendReq(req);
    }

    /**
     * Stores msg in the static WEB_BACK_TYPE, where it stays until another 111 call overwrites it.
     */
    private void do111() {
        Constants.WEB_BACK_TYPE = msg;
    }

    private void do112() {
        // Fields are split on every comma. A comma inside the title or description shifts later
        // fields, and index 4 is then no longer the image address.
        String[] strings = msg.split(",");
        if (strings.length < 5) {//5个字段：小程序原始ID，路径，标题，描述，图片链接
            Toast.makeText(context, "传递参数有误,请联系客服", Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts on a new thread, moves to the io scheduler for the blocking Glide download, and
        // returns to the main thread to build the WeChat request.
        Observable.just(strings[4]).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).
                map(new Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        // downloadOnly fetches the file through Glide. get() blocks until the file
                        // is ready, which is why this step runs off the main thread.
                        FutureTarget<File> futureTarget =
                                Glide.with(context)
                                        .load(url)
                                        .downloadOnly(500, 500);
                        File imageFile = null;
                        try {
                            imageFile = futureTarget.get();
                            // Compression shrinks the image to fit 500 by 500 at quality 75, and
                            // the result path is later read into thumbData.
                            return new Compressor(context)
                                    .setMaxWidth(500)
                                    .setMaxHeight(500)
                                    .setQuality(75)
                                    .compressToFile(imageFile).getAbsolutePath();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Any download or compression failure returns null instead of throwing.
                        // onNext then skips the share, and onError is not reached.
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors in the chain are ignored, and the page gets no answer for command 112
                    // in any case.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String imagePath) {
                        if (imagePath != null) {
                            // Re-splits the msg field as it is when onNext runs; from the next
                            // declaration on, the name msg refers to the local WXMediaMessage
                            // instead.
                            String[] fields = msg.split(",");
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                            miniProgramObj.webpageUrl = "http://app.example/d/#/saoMaXiaZai"; // 低版本兼容网页链接
                            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                            miniProgramObj.userName = fields[0];     // 小程序原始id
                            miniProgramObj.path = fields[1];            //小程序页面路径
                            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                            msg.title = fields[2];                    // 小程序消息title
                            msg.description = fields[3];               // 小程序消息desc
                            // image2Bytes is called twice: once for thumbData and once only to log
                            // the byte count.
                            msg.thumbData = BitmapUtils.image2Bytes(imagePath);      // 小程序消息封面图片
                            Logger.e("" + BitmapUtils.image2Bytes(imagePath).length);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The transaction id is "miniProgram" followed by the current time in
                            // milliseconds, e.g. "miniProgram1234".
                            req.transaction = buildTransaction("miniProgram");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
                            wxapi.sendReq(req);
                        }
                    }
                });

    }

    /**
     * Answers the page with the installed versionName. If the package lookup fails, a fixed error
     * text is sent instead, so the page still gets a reply.
     */
    private void do113() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mgJsInterface.callJs(101, 113, "获取版本号异常");
            return;
        }
        mgJsInterface.callJs(101, 113, packageInfo.versionName);
    }

    /**
     * A null type yields only the millisecond timestamp. Otherwise the type is prefixed, so "img"
     * at 1234 ms gives "img1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    //region -----------------分享网址---------------------
    private void do122() {
        // Expects url,title,description and ignores fields beyond three. For example "u,t,d1,d2"
        // shares description "d1", because a comma cuts the description short.
        String[] msgs = msg.split(",");
        if (msgs.length < 3) {
            Toast.makeText(context, "传递参数有误,请联系客服", Toast.LENGTH_SHORT).show();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = msgs[0];
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = msgs[1];
        msg.description = msgs[2];
        //图片写死
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
        // The app icon is encoded as PNG, and PNG is lossless, so the quality value 100 has no
        // effect on the bytes.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, os);
        msg.thumbData = os.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        // The icon bitmap is recycled only after its bytes have been copied into thumbData and the
        // request has been sent.
        thumb.recycle();

    }

    /**
     * Downloads msg as an image up to 900 by 1650, saves it to the gallery and shares the saved
     * file to the WeChat timeline. It answers the page through callJs(101, 132, ...).
     */
    private void do132() {
        PermissionUtils.getInstance().attach((AppCompatActivity) context).requestPermission(PermissionFragment.PERMISSION_CODE, new PermissionFragment.PermissionResult() {
            @Override
            public void granted(int requestCode) {
                //利用glide下载图片并压缩，然后传给后面的分享图片
                Observable.just(msg)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.io())
                        .map(new Func1<String, String>() {
                            @Override
                            public String call(String url) {
                                // Same blocking Glide download as in do112, with the larger 900 by
                                // 1650 bounds used for a full shared image instead of a thumbnail.
                                FutureTarget<File> futureTarget =
                                        Glide.with(context)
                                                .load(url)
                                                .downloadOnly(900, 1650);
                                File imageFile = null;
                                try {
                                    imageFile = futureTarget.get();
                                    return new Compressor(context)
                                            .setMaxWidth(900)
                                            .setMaxHeight(1650)
                                            .setQuality(75)
                                            .compressToFile(imageFile).getAbsolutePath();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // A null result is passed on to onNext like any other value, so
                                // these failures never reach onError.
                                return null;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(String bmp) {
                                Bitmap bitmap = BitmapUtils.fileTobitmap(bmp);
                                // A null bitmap shows a toast and reports "0", and no WeChat
                                // request is built.
                                if (null == bitmap) {
                                    Toast.makeText(context, "分享图片到朋友圈发生异常,请稍后重试", Toast.LENGTH_SHORT).show();
                                    mgJsInterface.callJs(101, 132, "0");
                                    return;
                                }
                                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

                                // The image is shared by the file path that saveImageToGallery
                                // returns, not by bytes.
                                String imgPath = BitmapUtils.saveImageToGallery(context, bitmap);
                                WXImageObject imageObject = new WXImageObject();
                                imageObject.imagePath = imgPath;
                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = imageObject;
                                // The 100 by 100 thumbnail must be scaled before bitmap.recycle(),
                                // because a recycled bitmap can no longer be read.
                                Bitmap bmp2 = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                                bitmap.recycle();
                                msg.thumbData = BitmapUtils.Bitmap2Bytes(bmp2);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("img");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                api.sendReq(req);
                                // "1" is reported as soon as sendReq has been called, not when
                                // WeChat finishes the share.
                                mgJsInterface.callJs(101, 132, "1");
                            }
                        });
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 保存H5生成的分享图到本地
     */
    private void do133() {
        // Uses the same download and compress pipeline as do132 but only saves to the gallery. It
        // answers the page through callJs(101, 133, ...).
        PermissionUtils.getInstance().attach((AppCompatActivity) context).requestPermission(PermissionFragment.PERMISSION_CODE, new PermissionFragment.PermissionResult() {
            @Override
            public void granted(int requestCode) {
                Observable.just(msg)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.io())
                        .map(new Func1<String, String>() {
                            @Override
                            public String call(String url) {
                                FutureTarget<File> futureTarget =
                                        Glide.with(context)
                                                .load(url)
                                                .downloadOnly(900, 1650);
                                File imageFile = null;
                                try {
                                    imageFile = futureTarget.get();
                                    return new Compressor(context)
                                            .setMaxWidth(900)
                                            .setMaxHeight(1650)
                                            .setQuality(75)
                                            .compressToFile(imageFile).getAbsolutePath();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(String s) {
                                Bitmap bitmap = BitmapUtils.fileTobitmap(s);
                                if (null == bitmap) {
                                    mgJsInterface.callJs(101, 133, "0");
                                    Toast.makeText(context, "图片保存本地异常,请稍后重试", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                String imgPath = BitmapUtils.saveImageToGallery(context, bitmap);
                                // A null or empty saved path counts as failure. Unlike the
                                // decode-failure branch above, this "0" branch shows no toast.
                                if (!TextUtils.isEmpty(imgPath)) {
                                    mgJsInterface.callJs(101, 133, "1");
                                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                                } else
                                    mgJsInterface.callJs(101, 133, "0");
                            }
                        });

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }


    /**
     * After camera permission is granted, fetches an OCR access token and initializes the native
     * camera helper with the OCR license. It then opens the ID card camera with request code 1157,
     * so the hosting activity must handle 1157.
     */
    private void do151() {
        PermissionUtils.getInstance().attach((AppCompatActivity) context).requestPermission(PermissionFragment.PERMISSION_CODE, new PermissionFragment.PermissionResult() {
            @Override
            public void granted(int requestCode) {
                OCR.getInstance(context).initAccessToken(new OnResultListener<AccessToken>() {
                    @Override
                    public void onResult(AccessToken accessToken) {
                        // 调用成功，返回AccessToken对象
                        CameraNativeHelper.init(context, OCR.getInstance(context).getLicense(),
                                new CameraNativeHelper.CameraNativeInitCallback() {
                                    @Override
                                    public void onError(int errorCode, Throwable e) {
                                        // This local msg hides the field only inside onError.
                                        // Codes 10, 11 and 12 get fixed texts, and any other code
                                        // is logged as its number.
                                        String msg;
                                        switch (errorCode) {
                                            case 10:
                                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                                break;
                                            case 11:
                                                msg = "授权本地质量控制token获取失败";
                                                break;
                                            case 12:
                                                msg = "本地质量控制";
                                                break;
                                            default:
                                                msg = String.valueOf(errorCode);
                                        }
                                        Logger.e("" + msg);
                                    }
                                });
                        // The output path is the same pic.jpg in the app files directory on every
                        // call.
                        Intent intent = new Intent(context, CameraActivity.class);
                        intent.putExtra("outputFilePath", new File(context.getFilesDir(), "pic.jpg").getAbsolutePath());
                        intent.putExtra("nativeEnable", true);
                        // nativeEnableManual设置了之后CameraActivity中不再自动初始化和释放模型
                        // 请手动使用CameraNativeHelper初始化和释放模型
                        intent.putExtra("nativeEnableManual", true);

                        // Only the exact string "back" selects the back of the card; any other
                        // msg, including an empty one, selects the front.
                        if ("back".equals(msg))
                            intent.putExtra("contentType", "IDCardBack");//FRONT是正面，反面是BACK
                        else
                            intent.putExtra("contentType",
                                    "IDCardFront");
                        ((Activity) context).startActivityForResult(intent, 1157);
                    }

                    // A token failure is only logged: no camera opens and the page gets no answer.
                    @Override
                    public void onError(OCRError ocrError) {
                        // 调用失败，返回OCRError对象
                        Logger.e("" + ocrError.getMessage());
                    }
                }, XApp.getAppContext());

            }
        }, Manifest.permission.CAMERA);
    }
}
