// Replacement for the com.yang.library.netutils request API (no registry serves it): form post, get, multipart upload and download over OkHttp.
package com.yang.library.netutils;

import android.content.Context;

import com.yang.library.netutils.settings.BaseSubscriber;
import com.yang.library.netutils.settings.CallBack;
import com.yang.library.netutils.settings.ExceptionHandle;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetApi {

    private final Context mContext;

    NetApi(Context context) {
        mContext = context;
    }

    public void postData(String url, Map<String, Object> map, BaseSubscriber<BaseResponse> s) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            body.add(e.getKey(), String.valueOf(e.getValue()));
        }
        send(new Request.Builder().url(resolve(url)).post(body.build()).build(), s);
    }

    public void getData(String url, Map<String, Object> map, BaseSubscriber<BaseResponse> s) {
        HttpUrl.Builder httpUrl = resolve(url).newBuilder();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            httpUrl.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        send(new Request.Builder().url(httpUrl.build()).get().build(), s);
    }

    public void uploadIcon(String url, Map<String, Object> map, MultipartBody.Part part, BaseSubscriber<BaseResponse> s) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : map.entrySet()) {
            body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
        }
        body.addPart(part);
        send(new Request.Builder().url(resolve(url)).post(body.build()).build(), s);
    }

    public void download(final String url, final CallBack callBack) {
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                HttpUrl httpUrl = resolve(url);
                List<String> segments = httpUrl.pathSegments();
                File dir = mContext.getExternalFilesDir(null);
                if (dir == null) dir = mContext.getFilesDir();
                File file = new File(dir, segments.get(segments.size() - 1));
                try (Response response = execute(new Request.Builder().url(httpUrl).build());
                     BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                }
                return file;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            @Override
            public void call(File file) {
                callBack.onSucess(file.getPath(), file.getName(), file.length());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callBack.onError(throwable);
            }
        });
    }

    // Absolute urls are used as they are; relative ones are resolved against the base URL.
    private static HttpUrl resolve(String url) {
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) return absolute;
        HttpUrl resolved = HttpUrl.get(RetrofitUtils.sBaseUrl).resolve(url);
        if (resolved == null) throw new IllegalArgumentException("Bad url: " + url);
        return resolved;
    }

    // Runs the call; a non-2xx answer becomes an HttpError carrying the status code.
    private static Response execute(Request request) throws Exception {
        Response response = RetrofitUtils.sOkHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new ExceptionHandle.HttpError(response.code());
        }
        return response;
    }

    private static void send(final Request request, BaseSubscriber<BaseResponse> s) {
        Observable.fromCallable(new Callable<BaseResponse>() {
            @Override
            public BaseResponse call() throws Exception {
                try (Response response = execute(request)) {
                    BaseResponse result = new BaseResponse();
                    result.json = response.body().string();
                    result.stautscode = response.code();
                    return result;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }
}
