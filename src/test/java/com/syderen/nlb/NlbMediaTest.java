/*
 * Robolectric tests for WebActivity's media commands: a page message with function code 101 and a
 * command code (101, 103 and 104 scan, 102 photo select, 109 save image, 112 mini-program share,
 * 132 share image, 133 save page image) makes the activity start another screen or download from
 * the mock server, and its answer returns to the page as JSON with beUsedCode and msg. Each test
 * grants storage permission, starts the web shell through TestSupport.startNlb and drives it with
 * pageSends and lastToPage. The ask helper ties these together: enqueue a response, send the
 * command with the server URL, then poll until the page gets the expected msg for that code.
 */
package com.syderen.nlb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.ImageDecoder;

import com.google.zxing.integration.android.IntentIntegrator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static com.syderen.TestSupport.lastToPage;
import static com.syderen.TestSupport.localServer;
import static com.syderen.TestSupport.pageSends;
import static com.syderen.TestSupport.resetConstants;
import static com.syderen.TestSupport.startNlb;
import static com.syderen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NlbMediaTest {

    /** Legacy graphics has no ImageDecoder for a file on SDK 35; MediaStore.insertImage needs one. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Reads the descriptor as a stream and passes it to the input-stream decoder with an 8 KiB
         * buffer, so images given by file descriptor decode like streamed ones.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
        }
    }

    private MockWebServer server;
    private WebActivity web;

    @Before
    public void setUp() throws Exception {
        resetConstants();
        server = localServer();
        // Granted before the activity is built, so the permission is already held when each test's
        // command runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        web = startNlb(null).get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A real 4x4 PNG encoded with ImageIO, so the app gets decodable image bytes; NlbPayOcrTest
     * also uses it as camera picture data.
     */
    static byte[] pngBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static MockResponse png() throws Exception {
        return new MockResponse().setBody(new Buffer().write(pngBytes()));
    }

    /**
     * Returns the last msg only if the last message to the page carries this beUsedCode, otherwise
     * null, so waitFor keeps polling past earlier answers; JSON errors become AssertionError so
     * the polling lambda needs no checked exception.
     */
    private String answer(int code) {
        try {
            JSONObject sent = lastToPage(web);
            return sent != null && sent.getInt("beUsedCode") == code ? sent.getString("msg") : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The page sends code with the server's URL for path. */
    private void ask(int code, String path, MockResponse response, String expected) throws Exception {
        server.enqueue(response);
        // Function code 101, the command code, and the absolute mock server URL as payload.
        pageSends(web, 101, code, server.url(path).toString());
        // expected.equals is called, not answer(code).equals, because answer returns null while
        // the page has no matching reply yet.
        waitFor(() -> expected.equals(answer(code)));
    }

    private static final String SCAN = "com.google.zxing.client.android.SCAN";

    @Test
    public void scanCodesStartTheScannerAndItsResultGoesToThePageAs104() throws Exception {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        // Registers an app that resolves the zxing SCAN intent, so IntentIntegrator finds a
        // scanner to start.
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(
                new Intent(SCAN).addCategory(Intent.CATEGORY_DEFAULT), scanner);
        // Each of codes 101, 103 and 104 starts the scanner, and the result is sent to the page as
        // 104 whichever code asked, e.g. code-103 arrives under 104.
        for (int code : new int[]{101, 103, 104}) {
            pageSends(web, 101, code, "");
            ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
            assertEquals(SCAN, scan.intent.getAction());
            assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
            // receiveResult delivers the scanner's reply through onActivityResult with the
            // SCAN_RESULT extra that IntentIntegrator reads.
            shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", "code-" + code));
            assertEquals("code-" + code, answer(104));
        }
    }

    @Test
    public void photoUploadOpensPhotoSelectAndSendsTheFirstAddressAs102() throws Exception {
        // The payload is trimmed: " p1 " arrives as p1 in the first of seven photo slots, the
        // other six empty.
        pageSends(web, 101, 102, " p1 ");
        ShadowActivity.IntentForResult select = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity_v1.class.getName(), select.intent.getComponent().getClassName());
        assertEquals(1102, select.requestCode);
        assertEquals("照片", select.intent.getStringExtra("itemName"));
        assertEquals(Arrays.asList("p1", "", "", "", "", "", ""),
                select.intent.getStringArrayListExtra("photo"));
        // Only the first entry of the returned list goes to the page as code 102, so p2 is sent
        // and p3 is not.
        ArrayList<String> data = new ArrayList<>(Arrays.asList("p2", "p3", "", "", "", ""));
        shadowOf(web).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", data));
        assertEquals("p2", answer(102));
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void saveImageDownloadsAndAnswers109OneOrZero() throws Exception {
        // Saving answers 1 for a decodable image and 0 when the download fails with 500.
        ask(109, "/a.png", png(), "1");
        // The first download requested exactly the path given in the payload.
        assertEquals("/a.png", server.takeRequest().getPath());
        ask(109, "/b.png", new MockResponse().setResponseCode(500), "0");
    }

    @Test
    public void shareMiniProgramFetchesTheImageAndReachesWeChat() throws Exception {
        server.enqueue(png());
        // Five comma-separated fields: id, page path, title, description and image URL.
        pageSends(web, 101, 112, "gh_1,pages/x,T,D," + server.url("/a.png"));
        // With no WeChat app present, the SDK logs a failed sendReq; that log shows the share
        // reached the SDK after the image was fetched.
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertEquals("/a.png", server.takeRequest().getPath());
        // No toast means the share hit none of the app's error messages.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareImageAnswers132() throws Exception {
        ask(132, "/a.png", png(), "1");
        // A 404 answers 0 and shows the share-failure toast checked next.
        ask(132, "/b.png", new MockResponse().setResponseCode(404), "0");
        assertEquals("分享图片到朋友圈发生异常,请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveH5ImageAnswers133() throws Exception {
        ask(133, "/a.png", png(), "1");
        // A successful save also tells the user by toast.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ask(133, "/b.png", new MockResponse().setResponseCode(404), "0");
    }
}
