/*
 * Builds and sends one network request per instance. Load() creates a fresh instance, and the
 * chained setters fill mMap, the path, callbacks and flags. LoadNetData, GetNetData and UpLoadData
 * send the request through RetrofitUtils as a POST, a GET or a multipart upload. Every outcome
 * goes to pretreatSuccess or pretreatError. These log the request, hide LoadDialog, update an
 * optional SuperRefreshRecyclerView and call the registered callbacks. A retry from the list's
 * error view reuses the stored base URL, isGet and the same parameters.
 */
package com.syderen.payment.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.wang.swipelayout.SuperRefreshRecyclerView;
import com.yang.library.netutils.BaseResponse;
import com.yang.library.netutils.GsonUtils;
import com.yang.library.netutils.NetDataBack;
import com.yang.library.netutils.RetrofitUtils;
import com.yang.library.netutils.settings.BaseSubscriber;
import com.yang.library.netutils.settings.ExceptionHandle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetUtils {
    /**
     * Replaced by each Load() call, so it only ever refers to the newest instance.
     */
    private static NetUtils mNetUtils;
    /**
     * Request parameters keyed by action name; a repeated key overwrites the earlier value.
     */
    private HashMap<String, Object> mMap = new HashMap<>();
    private String mUrl;
    private String mBaseUrl;
    /**
     * Set only by GetNetData; the error-view retry reads it to repeat a GET instead of a POST.
     */
    private boolean isGet;
    private ErrorBack mErrorBack;
    private NetCallBack mNetCallBack;
    private Net2016Back mNet2016Back;
    private NetDataBack mNetDataBack;
    private boolean isShowProgress = true;
    /**
     * pretreatError clears this after its first toast, so later failures on the same instance show
     * none.
     */
    private boolean isShowToast = true;
    private SuperRefreshRecyclerView mRecyclerView;

    public static NetUtils Load() {
        mNetUtils = new NetUtils();
        return mNetUtils;
    }

    /**
     * @param recyclerView 分页控件
     */
    public NetUtils setRecycle(SuperRefreshRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        return this;
    }

    /**
     * Null data is stored as "" so the key is still sent.
     */
    public NetUtils setNetData(String action, Object data) {
        if (data == null) {
            data = "";
        }
        mMap.put(action, data);
        return this;
    }


    /**
     * When isData is false the parameter is left out entirely, even if data is non-null.
     */
    public NetUtils setNetData(String action, Object data, boolean isData) {
        if (isData) {
            if (data == null) {
                data = "";
            }
            mMap.put(action, data);
        }
        return this;
    }

    public NetUtils setUrl(String url) {
        mUrl = url;
        return this;
    }

    public NetUtils setCallBack(NetCallBack netCallBack) {
        mNetCallBack = netCallBack;
        return this;
    }

    public NetUtils setNet2016Back(Net2016Back net2016Back) {
        mNet2016Back = net2016Back;
        return this;
    }

    /**
     * Overloads are chosen by argument type; a NetDataBack set here takes precedence over a
     * NetCallBack in pretreatSuccess.
     */
    public NetUtils setCallBack(NetDataBack netDataBack) {
        mNetDataBack = netDataBack;
        return this;
    }

    public NetUtils setCallBack(ErrorBack errorBack) {
        mErrorBack = errorBack;
        return this;
    }


    public NetUtils isShow(boolean isShowProgress) {
        this.isShowProgress = isShowProgress;
        return this;
    }

    public NetUtils isShowToast(boolean isShowToast) {
        this.isShowToast = isShowToast;
        return this;
    }


    /**
     * Stores baseUrl so the error-view retry can resend to the same server.
     */
    public void LoadNetData(final Context context, String baseUrl) {
        mBaseUrl = baseUrl;
        RetrofitUtils.getInstance(context, baseUrl).createNetAPI().postData(mUrl, mMap,

                new BaseSubscriber<BaseResponse>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        pretreatError(context, e.message);
                    }

                    @Override
                    public void onSuccess(BaseResponse json) {
                        pretreatSuccess(json, context);
                    }
                });
    }

    public void GetNetData(final Context context, String baseUrl) {
        mBaseUrl = baseUrl;
        isGet = true;
        RetrofitUtils.getInstance(context, baseUrl).createNetAPI().getData(mUrl, mMap,
                new BaseSubscriber<BaseResponse>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        pretreatError(context, e.message);
                    }

                    @Override
                    public void onSuccess(BaseResponse json) {
                        pretreatSuccess(json, context);
                    }
                });
    }

    /**
     * The file is sent as form part "files" under its own name, together with the mMap parameters.
     */
    public void UpLoadData(final Context context, File file, String baseUrl) {
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("files", file.getName(), photoRequestBody);
        RetrofitUtils.getInstance(context, baseUrl).createNetAPI().uploadIcon(mUrl, mMap, photo,
                new BaseSubscriber<BaseResponse>(context) {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        pretreatError(context, e.message);
                    }

                    @Override
                    public void onSuccess(BaseResponse json) {
                        pretreatSuccess(json, context);
                    }
                });

    }

    public void changeUrl(String url) {
        Load();
        // Changes the base URL RetrofitUtils uses for later requests.
        RetrofitUtils.changeApiBaseUrl(url);
    }

    public void pretreatSuccess(BaseResponse json, Context context) {
        // Builds a query-style log line: {a=1, b=2} gives "a=1&b=2& ", and cutting the last
        // character removes only the space. HashMap order is not fixed.
        StringBuilder temp = new StringBuilder();
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            temp.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        temp.append(" ");
        // The cast requires context to be an Activity.
        Logger.e(((Activity) context).getComponentName().getClassName() + "\n" + RetrofitUtils.sBaseUrl + mUrl + "?"
                + temp.toString().substring(0, temp.length() - 1));
        Logger.e(json.getJson());

        LoadDialog.hide();
        if (mRecyclerView != null) {
            mRecyclerView.showData();
            // Reads one character after the 11-character "totalRow": key. "totalRow":0 gives "0"
            // and shows the empty view, while "totalRow":12 gives "1" and keeps the data.
            int index = json.getJson().indexOf("\"totalRow\":");
            String totalRow = json.getJson().substring(index + 11, index + 12);
            if ("0".equals(totalRow)) {
                mRecyclerView.showEmpty(null);
            }
        }
        // With no NetDataBack, mNetCallBack must be set, and it receives the unparsed response.
        if (mNetDataBack == null) {
            mNetCallBack.success(json);
            return;
        }
        // Re-parses the raw JSON with a type taken from the NetDataBack instance and passes on
        // only its data part.
        BaseResponse fromJson = GsonUtils.fromJson(json.getJson(), GsonUtils.getTypeClass(mNetDataBack));
        mNetDataBack.success(fromJson.getData());
    }

    public void pretreatError(Context context, String message) {
        StringBuilder temp = new StringBuilder();
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            temp.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // Math.max keeps an empty map from giving substring(0, -1). {a=1} gives "a=1&", which is
        // trimmed to "a=1".
        Logger.e(RetrofitUtils.sBaseUrl + mUrl + "?" + temp.toString().substring(0, Math.max(0, temp.length() - 1)));
        LoadDialog.hide();
        // ErrorBack runs before the list or toast handling, whether or not a list is attached.
        if (mErrorBack != null) {
            mErrorBack.error();
        }

        // Stops both the refresh and the load-more indicators. The error view replaces the list
        // only when no items are shown yet.
        if (mRecyclerView != null) {
            mRecyclerView.showData();
            mRecyclerView.setLoadingMore(false);
            mRecyclerView.setRefreshing(false);
            if (mRecyclerView.getItemCount() == 0) {
                mRecyclerView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry switches the progress flag off, shows the list's own progress
                        // and resends with the same verb, base URL and parameters.
                        isShow(false);
                        mRecyclerView.showProgress();
                        if (isGet) {
                            GetNetData(context, mBaseUrl);
                        } else {
                            LoadNetData(context, mBaseUrl);
                        }
                    }
                });
            }
        } else {
            if (isShowToast) {
                // An empty message falls back to a fixed "request timed out, retry" text.
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(context, "请求超时,请重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
            isShowToast = false;
        }
    }


    public void LoadPayData(final Context context) {
    }

    public void postPayJson(final Context context, String url) {

    }


    private NetUtils() {
        // Every new instance resets the static certificate file name that RetrofitUtils uses.
        RetrofitUtils.sHttpsCertificateName = "2100519__xjhbgj.com.pfx";
    }

    public interface ErrorBack {
        void error();
    }

    public interface NetCallBack {
        void success(BaseResponse json);
    }

    public interface Net2016Back {
        void success(BaseResponse json);
    }


}
