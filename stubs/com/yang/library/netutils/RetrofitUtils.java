// Replacement for the com.yang.library.netutils network helper's entry point (no registry serves it): base URL and one shared OkHttp client.
package com.yang.library.netutils;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

public class RetrofitUtils {

    // Only assigned by callers; no TLS setup is done with it.
    public static String sHttpsCertificateName;
    public static String sBaseUrl;
    // Every request goes through this client; read at request time so a test can replace it.
    public static OkHttpClient sOkHttpClient = new OkHttpClient();

    private final Context mContext;

    private RetrofitUtils(Context context) {
        mContext = context;
    }

    public static RetrofitUtils getInstance(Context context, String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) sBaseUrl = baseUrl;
        return new RetrofitUtils(context.getApplicationContext());
    }

    public static void changeApiBaseUrl(String url) {
        sBaseUrl = url;
    }

    public NetApi createNetAPI() {
        return new NetApi(mContext);
    }
}
