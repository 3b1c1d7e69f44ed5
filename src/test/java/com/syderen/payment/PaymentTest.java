package com.syderen.payment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.syderen.TestSupport;
import com.syderen.payment.bean.WebMessage;
import com.syderen.payment.ui.MainActivity;
import com.syderen.payment.ui.WebActivity;
import com.syderen.payment.ui.websetting.JsonConvertImpl;
import com.wang.common.H5WebView;
import com.wang.common.WebController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private static final String PAGE = "https://pay.example/pay1.0/index.html";
    private static final String PAGE2 = "https://pay.example/pay1.0/order.html";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetConstants();
        TestSupport.freshFileProvider();
        server = TestSupport.localServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A null url still gives a running activity; builderAddsBridgeView uses it only as a Context.
     */
    private static WebActivity web(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebView view(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    private static void send(Activity activity, int code, String msg) throws Exception {
        // funCode is always 1 here; beUsedCode picks the action, as the tests show: 1001 camera,
        // 1002 gallery, 2001 open a page, 2002 close this one.
        String data = new JSONObject().put("funCode", 1).put("beUsedCode", code).put("msg", msg).toString();
        TestSupport.pageSends(view(activity), "JavaPort", data);
    }

    /** The data of the last message to the page's functionInJs handler, or null. */
    private static String toPage(Activity activity) {
        // Any failure, such as no message yet or a missing key, gives null, so waitFor can poll
        // this until the reply appears.
        try {
            JSONObject message = TestSupport.lastToPage(view(activity));
            return message.getString("handlerName").equals("functionInJs") ? message.getString("data") : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String token(String url) {
        // Standard Base64 of the URL's bytes in the platform charset; deepLinkRoutes expects
        // MainActivity to turn it back into exactly PAGE.
        return "?token=" + Base64.getEncoder().encodeToString(url.getBytes());
    }

    private static Intent link(String route) {
        // A null route gives an ACTION_VIEW intent with no data.
        Intent intent = new Intent(Intent.ACTION_VIEW, route == null ? null : Uri.parse("route://app.example:6666" + route));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // MainActivity finishes in every case; the result is the activity it started, or null when
        // it started none.
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void deepLinkRoutes() {
        for (String path : new String[]{"/EM_PAY", "/EM_HOME"}) {
            Intent opened = link(path + token(PAGE));
            assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(PAGE, opened.getStringExtra("url"));
        }
        assertNull(link("/EM_OTHER" + token(PAGE)));
        assertNull(link(null));
        // Only the payment site's pages get the bridge; a missing or broken token opens nothing.
        assertNull(link("/EM_PAY" + token("https://other.example/pay1.0/")));
        assertNull(link("/EM_PAY"));
        // "%25%25" reaches the app as "%%", which is not Base64, so nothing opens.
        assertNull(link("/EM_PAY?token=%25%25"));
    }

    @Test
    public void webActivityLoadsAndBacksThroughHistory() {
        WebActivity activity = web(PAGE);
        assertEquals(PAGE, shadowOf(view(activity)).getLastLoadedUrl());
        shadowOf(view(activity)).pushEntryToHistory(PAGE);
        shadowOf(view(activity)).pushEntryToHistory(PAGE2);
        // With two history entries, the first back goes to PAGE and keeps the activity; the
        // second, with no earlier page, finishes it.
        activity.onBackPressed();
        assertEquals(PAGE, view(activity).getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraAndGalleryUploadsSentToPage() throws Exception {
        upload(1001, Manifest.permission.CAMERA, MediaStore.ACTION_IMAGE_CAPTURE, 200);
        upload(1002, Manifest.permission.WRITE_EXTERNAL_STORAGE, Intent.ACTION_GET_CONTENT, 200);
        // A 500 answer checks the failure path.
        upload(1002, Manifest.permission.WRITE_EXTERNAL_STORAGE, Intent.ACTION_GET_CONTENT, 500);
    }

    private void upload(int code, String permission, String action, int status) throws Exception {
        String url = "https://pay.example/img/" + code + ".jpg";
        server.enqueue(new MockResponse().setResponseCode(status).setBody("{\"data\":\"" + url + "\"}"));
        WebActivity activity = web(PAGE);
        send(activity, code, "");
        // Within one test the grant may already be in place from an earlier call, so the
        // permission dialog is answered only when needed.
        if (activity.checkSelfPermission(permission) != 0) {
            TestSupport.answerPermissions(activity, true);
        }
        assertEquals(0, activity.checkSelfPermission(permission));
        ShadowActivity shadow = shadowOf(activity);
        Intent photo = shadow.getNextStartedActivityForResult().intent;
        assertEquals(action, photo.getAction());
        shadow.receiveResult(photo, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop result below carries no data, so the test writes an 8x8 JPEG to take_photo.jpg
        // in the cache directory as the cropped image before delivering it.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "take_photo.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        if (status != 200) {
            // A failed upload is told to the user, and nothing goes to the page.
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            // The toast text is built from the status code, here "HTTP 500".
            assertEquals("HTTP " + status, ShadowToast.getTextOfLatestToast());
            assertNull(toPage(activity));
            return;
        }
        TestSupport.waitFor(() -> toPage(activity) != null);
        // The reply uses funCode 111, echoes the request's beUsedCode and puts the URL from the
        // server's "data" field in msg.
        assertEquals("{\"funCode\":111,\"beUsedCode\":" + code + ",\"msg\":\"" + url + "\"}",
                toPage(activity));
        RecordedRequest request = server.takeRequest();
        // The upload path carries the /pay1.0/ prefix, as PAGE's path does.
        assertEquals("/pay1.0/common/uploadFile", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("name=\"files\""));
    }

    @Test
    public void pageOpensAndClosesPages() throws Exception {
        WebActivity first = web(PAGE);
        // Code 2001 with a URL in msg starts a new WebActivity for that URL.
        send(first, 2001, PAGE2);
        Intent opened = shadowOf(first).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(PAGE2, opened.getStringExtra("url"));
        WebActivity second = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        send(second, 2002, "");
        // Code 2002 finishes only the activity that received it.
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
    }

    @Test
    public void builderAddsBridgeView() {
        // The FrameLayout is made on a WebActivity's context; addBridgeView is expected to add
        // exactly one H5WebView to it, which loads the URL given to the controller.
        FrameLayout group = new FrameLayout(web(null));
        WebController controller = new WebController.Builder<WebMessage>().setContext(group.getContext())
                .addBridgeView(group).setJsonConvert(new JsonConvertImpl()).build();
        controller.loadUrl(PAGE);
        assertEquals(1, group.getChildCount());
        assertEquals(PAGE, shadowOf((H5WebView) group.getChildAt(0)).getLastLoadedUrl());
    }
}
