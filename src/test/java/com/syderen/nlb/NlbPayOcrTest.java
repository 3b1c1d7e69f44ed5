/*
 * Robolectric tests for WebActivity's payment, WeChat login and ID-card OCR flows. Several flows
 * start another screen while the web page is paused, and the result reaches the page only once it
 * is back in front: comeBack replays that lifecycle and assertToPage checks the last message sent
 * to the page. Results cross screens through shared Constants fields such as WX_PAY_RESULT and
 * OCR_ID_CARD, which resetConstants clears before each test, and uploads go to the mock web
 * server, checked by path and multipart body.
 */
package com.syderen.nlb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.syderen.nlb.alipay.AliPayActivity;
import com.syderen.nlb.ocr.CameraOcrScanActivity;
import com.syderen.nlb.ocr.OcrFragment;
import com.syderen.nlb.wxapi.WXEntryActivity;
import com.syderen.nlb.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.syderen.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NlbPayOcrTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        resetConstants();
        server = localServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The web page comes back to the front, as after the activity it started has closed. */
    public static void comeBack(ActivityController<WebActivity> web) {
        // The tests read the page's answer only after resume, the step at which pending results
        // are expected to be sent.
        web.pause().stop().restart().resume();
    }

    /**
     * 0 when nothing has been sent yet, so waitFor can poll without a null check.
     */
    static int lastCode(Activity web) {
        try {
            JSONObject sent = lastToPage(web);
            return sent == null ? 0 : sent.getInt("beUsedCode");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void assertToPage(Activity web, int code, String msg) throws Exception {
        // Throws NullPointerException if nothing has been sent to the page yet.
        JSONObject sent = lastToPage(web);
        assertEquals(code, sent.getInt("beUsedCode"));
        assertEquals(msg, sent.getString("msg"));
    }

    /** WeChat's SDK got the request (it then fails its check for the missing WeChat app). */
    static boolean wxSendReq() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq"));
    }

    @Test
    public void wxPay105ResultSentAs108OnReturn() throws Exception {
        // The opener starts the payment page for result; payPage is built from that same intent as
        // a second WebActivity.
        ActivityController<WebActivity> opener = startNlb(null);
        pageSends(opener.get(), 101, 107, "https://nlb.app.example/n/#/pay");
        WebActivity payPage = Robolectric.buildActivity(WebActivity.class,
                shadowOf(opener.get()).getNextStartedActivityForResult().intent).setup().get();
        // The opener is in the background while payment runs, so its answer waits for comeBack.
        opener.pause().stop();
        String pay = new JSONObject().put("appid", "wx1").put("partnerid", "p").put("prepayid", "pp")
                .put("package", "Sign=WXPay").put("noncestr", "n").put("timestamp", "1").put("sign", "s").toString();
        pageSends(payPage, 101, 105, pay);
        // Code 105 hands the pay JSON unchanged to WXPayEntryActivity and finishes the payment
        // page.
        Intent sent = shadowOf(payPage).getNextStartedActivityForResult().intent;
        assertEquals(WXPayEntryActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(pay, sent.getStringExtra("string"));
        assertTrue(payPage.isFinishing());

        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, sent).setup().get();
        assertTrue(wxSendReq());
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // errCode 0 is WeChat's success code; the entry screen finishes on any response it gets
        // here.
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        comeBack(opener);
        // Back in front, the opener sends the stored result as code 108 with msg "0".
        assertToPage(opener.get(), 108, "0");
        // After delivery the shared result holds -99999, no longer 0.
        assertEquals(-99999, Constants.WX_PAY_RESULT);
    }

    @Test
    public void wxLogin110CodeSentOnReturn() throws Exception {
        ActivityController<WebActivity> web = startNlb(null);
        // Code 110 sends the WeChat auth request at once; the answer comes back through
        // WXEntryActivity while the page is in the background.
        pageSends(web.get(), 101, 110, "");
        assertTrue(wxSendReq());
        web.pause().stop();
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "abc";
        // The auth code abc is kept and given to the page as code 110 once the page is in front
        // again.
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        comeBack(web);
        assertToPage(web.get(), 110, "abc");
    }

    @Test
    public void aliPay115StartsAliPayAndCloses() throws Exception {
        WebActivity web = startNlb(null).get();
        // Code 115 passes its JSON to AliPayActivity under "string" and finishes the web page.
        pageSends(web, 101, 115, "{\"text\":\"order\"}");
        IntentForResult sent = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(AliPayActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals("{\"text\":\"order\"}", sent.intent.getStringExtra("string"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void idCard151CameraOcrUploadSentAs151() throws Exception {
        // Camera permission is granted up front so the camera screen can be started without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Upload reply whose data field is the path the page receives after the side name.
        server.enqueue(new MockResponse().setBody("{\"data\":\"/up/front.jpg\"}"));
        WebActivity web = startNlb(null).get();
        // "back" maps to contentType IDCardBack; that launch is popped here and never answered.
        pageSends(web, 101, 151, "back");
        assertEquals("IDCardBack", shadowOf(web).getNextStartedActivityForResult().intent.getStringExtra("contentType"));
        pageSends(web, 101, 151, "front");
        IntentForResult camera = shadowOf(web).getNextStartedActivityForResult();
        // Request code 1157 and an output path of pic.jpg in the app's files directory.
        assertEquals(1157, camera.requestCode);
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        File photo = new File(web.getFilesDir(), "pic.jpg");
        assertEquals(photo.getAbsolutePath(), camera.intent.getStringExtra("outputFilePath"));
        // Writes the file the camera screen would have saved, so the upload has something to send.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("contentType", camera.intent.getStringExtra("contentType")));
        // The page gets side and uploaded path joined by a comma: front,/up/front.jpg.
        waitFor(() -> lastCode(web) == 151);
        assertToPage(web, 151, "front,/up/front.jpg");
        RecordedRequest upload = server.takeRequest();
        assertTrue(upload.getPath().endsWith("common/uploadFile"));
        assertTrue(upload.getBody().readUtf8().contains("name=\"files\"; filename=\"pic.jpg\""));
        // A failed upload is told to the user.
        server.enqueue(new MockResponse().setResponseCode(500));
        pageSends(web, 101, 151, "front");
        camera = shadowOf(web).getNextStartedActivityForResult();
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        // The toast comes from the failed upload's callback, so it is waited for.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("HTTP 500", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ocrScanFrontThenBackResultSentOnReturn() throws Exception {
        // Two replies, used in order by the front and then the back upload.
        server.enqueue(new MockResponse().setBody("{\"data\":\"/up/f.jpg\"}"));
        server.enqueue(new MockResponse().setBody("{\"data\":\"/up/b.jpg\"}"));
        ActivityController<WebActivity> web = startNlb(null);
        // The web page goes to the background, as while the scan screens are in front.
        web.pause().stop();
        CameraOcrScanActivity front = capture(new Intent(RuntimeEnvironment.getApplication(), CameraOcrScanActivity.class), "front");
        Button button = front.findViewById(R.id.bt_submit);
        // The front side's button reads 下一步 (next); the back side's reads 完成 (done).
        assertEquals("下一步", button.getText().toString());
        // The front screen finishes once its upload succeeds and has stored front,/up/f.jpg in
        // OCR_ID_CARD.
        waitFor(front::isFinishing);
        assertEquals("front,/up/f.jpg", Constants.OCR_ID_CARD);
        button.performClick();
        // Clicking on the front screen starts the scan screen again with "back".
        Intent next = shadowOf(front).getNextStartedActivity();
        assertEquals("back", next.getStringExtra("string"));

        CameraOcrScanActivity back = capture(next, "back");
        button = back.findViewById(R.id.bt_submit);
        assertEquals("完成", button.getText().toString());
        // Polled until the back upload has replaced the front result in OCR_ID_CARD.
        waitFor(() -> Constants.OCR_ID_CARD.startsWith("back"));
        button.performClick();
        // Clicking on the back screen starts nothing further.
        assertNull(shadowOf(back).getNextStartedActivity());
        comeBack(web);
        // On return the page gets code 151 with the back result, and OCR_ID_CARD is emptied.
        assertToPage(web.get(), 151, "back,/up/b.jpg");
        assertEquals("", Constants.OCR_ID_CARD);
    }

    @Test
    public void scanWithoutCameraOrStorageCardStaysUp() throws Exception {
        CameraOcrScanActivity activity = Robolectric.buildActivity(CameraOcrScanActivity.class).setup().get();
        // Robolectric's fake holder exposes the surface callbacks the screen registered, so the
        // test can fire them by hand.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.surface)).getFakeSurfaceHolder();
        // No camera to be found: the screen stays up without a preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // With a camera registered, the same callbacks run again, now with a camera present.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Unmounted external storage drives the capture callback into its no-storage-card branch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The camera's picture as it reaches the screen's capture callback.
        Field taken = CameraOcrScanActivity.class.getDeclaredField("mPictureCallback");
        // The callback is a private field, so reflection is needed to reach it.
        taken.setAccessible(true);
        ((Camera.PictureCallback) taken.get(activity)).onPictureTaken(NlbMediaTest.pngBytes(), null);
        // The user gets the 没有检测到内存卡 (no memory card) toast and no dialog opens.
        assertEquals("没有检测到内存卡", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The scan screen with its result fragment; the photo is handed over as the capture callback does. */
    private static CameraOcrScanActivity capture(Intent intent, String side) throws Exception {
        CameraOcrScanActivity activity = Robolectric.buildActivity(CameraOcrScanActivity.class, intent).setup().get();
        File photo = new File(activity.getCacheDir(), "temp.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ((OcrFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .goBaiDuOcr(photo.getAbsolutePath(), side);
        return activity;
    }
}
