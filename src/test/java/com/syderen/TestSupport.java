package com.syderen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.gmself.jsbridgelib.third.BridgeWebView;
import com.syderen.nlb.Constants;
import com.syderen.nlb.R;
import com.syderen.nlb.WebActivity;
import com.wang.jsbridge.BridgeCore;
import com.yang.library.netutils.RetrofitUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the local server, the page side of the bridge, the host's permission answers. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a local server and points the app's one OkHttp client at it, whatever host a request names. */
    public static MockWebServer localServer() throws Exception {
        final MockWebServer server = new MockWebServer();
        server.start();
        RetrofitUtils.sOkHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http")
                    .host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        return server;
    }

    /** Runs the main looper until the condition holds (background work may be needed first). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** FileProvider caches the first test's storage roots in a static field; each test has new folders. */
    public static void freshFileProvider() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Resets the values the activities hand to each other. */
    public static void resetConstants() {
        Constants.WX_PAY_RESULT = -99999;
        Constants.WX_LOGIN_CODE = "";
        Constants.OCR_ID_CARD = "";
        Constants.ALIPAY_LOGIN_CODE = "";
        Constants.WEB_BACK_TYPE = "";
    }

    /** Starts the nlb WebActivity as the launcher does, with an optional "string" extra. */
    public static ActivityController<WebActivity> startNlb(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        if (url != null) {
            intent.putExtra("string", url);
        }
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    /** The system web view under the nlb activity's X5 view. */
    public static WebView nlbWebView(Activity activity) {
        BridgeWebView webView = activity.findViewById(R.id.webView);
        return (WebView) webView.getView();
    }

    /** The page sends {funCode, beUsedCode, msg} to the JavaPort handler, as its script does. */
    public static void pageSends(WebView webView, String handler, String data) throws Exception {
        BridgeCore bridge = (BridgeCore) shadowOf(webView).getJavascriptInterface(BridgeCore.JS_INTERFACE_NAME);
        bridge.send(new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "").toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pageSends(Activity nlb, int funCode, int beUsedCode, String msg) throws Exception {
        String data = new JSONObject().put("funCode", funCode).put("beUsedCode", beUsedCode).put("msg", msg).toString();
        pageSends(nlbWebView(nlb), "JavaPort", data);
    }

    /** The last message the bridge evaluated in the page, as {handlerName, data, callbackId}. */
    public static JSONObject lastToPage(WebView webView) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith(BridgeCore.NATIVE_CALL_PREFIX)) {
            return null;
        }
        return new JSONObject(script.substring(BridgeCore.NATIVE_CALL_PREFIX.length(), script.length() - 1));
    }

    /** The last {funCode, beUsedCode, msg} the nlb shell sent to the page's functionInJs handler. */
    public static JSONObject lastToPage(Activity nlb) throws Exception {
        JSONObject message = lastToPage(nlbWebView(nlb));
        return message == null ? null : new JSONObject(message.getString("data"));
    }

    /** Answers the pending runtime permission request as the system dialog would. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = sent.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            java.util.Arrays.fill(results, -1);
        }
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, data);
    }
}
