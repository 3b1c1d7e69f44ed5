/*
 * Robolectric tests for shared UI and network helpers: an XFragment subclass's error, progress and
 * data views, its toasts and activity launches; three LoadDialog classes that must show, replace
 * and hide their dialog the same way; and NetUtils's POST, GET, multipart upload and error paths.
 * Before each test the shared constants are reset, a mock web server is set up and a plain
 * AppCompatActivity is built as host; the server is shut down after. Network tests enqueue canned
 * responses, start a request, poll with waitFor until a callback fills an array slot, then take
 * the recorded request to check method, path and body.
 */
package com.syderen.nlb;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.syderen.TestSupport;
import com.syderen.nlb.base.XFragment;
import com.syderen.nlb.utils.LoadDialog;
import com.syderen.nlb.utils.NetUtils;
import com.yang.library.netutils.NetDataBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.syderen.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseUiNetTest {
    /**
     * Base URL handed to NetUtils; the recorded paths keep its /api/ prefix, so changing it
     * changes the expected paths below.
     */
    private static final String BASE = "https://nlb.app.example/api/";
    private MockWebServer server;
    private AppCompatActivity activity;

    /**
     * Minimal concrete XFragment: it gives a layout and empty init hooks, so only the base class
     * helpers are exercised.
     */
    public static class Page extends XFragment {
        protected int getLayoutId() {
            return R.layout.fragment_ocr;
        }

        protected void initViews() {
        }

        protected void initListeners() {
        }

        protected void initDatas() {
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetConstants();
        server = TestSupport.localServer();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void xFragmentHelpers() {
        Page page = new Page();
        // commitNow attaches the fragment synchronously, so getView is already non-null on the
        // next line; the helpers put their error and progress layouts inside this view, so it is
        // used as a ViewGroup.
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        ViewGroup target = (ViewGroup) page.getView();
        // A one-element array lets the click lambda record the retry, since captured locals must
        // be effectively final.
        boolean[] retried = {false};
        page.showNetError(target, v -> retried[0] = true);
        target.findViewById(R.id.layout_error).performClick();
        assertTrue(retried[0]);
        page.showNetProgress(target);
        // After showNetProgress the error view is expected gone and the progress layout present,
        // so the two are not shown together.
        assertNull(target.findViewById(R.id.error));
        assertNotNull(target.findViewById(R.id.layout_progress));
        page.showData(target);
        // showData removes the progress layout again.
        assertNull(target.findViewById(R.id.layout_progress));
        page.showToast("a");
        assertEquals("a", ShadowToast.getTextOfLatestToast());
        page.ToastUtil("b");
        assertEquals("b", ShadowToast.getTextOfLatestToast());
        // With only a string, goActivity puts it under the extra "string" and adds no "num" extra;
        // the three-argument form below puts the int under "type".
        page.goActivity(WebActivity.class, "x");
        // Robolectric queues started intents, so each call pops the one just started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("x", started.getStringExtra("string"));
        assertFalse(started.hasExtra("num"));
        page.goActivity(WebActivity.class, 3, "y");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, started.getIntExtra("type", 0));
        assertEquals("y", started.getStringExtra("string"));
    }

    @Test
    public void loadDialogs() {
        // Each of the three LoadDialog classes is held to the same contract by checkDialog.
        checkDialog(() -> LoadDialog.Load(activity), LoadDialog::hide);
        checkDialog(() -> com.syderen.payment.ui.utils.LoadDialog.Load(activity),
                com.syderen.payment.ui.utils.LoadDialog::hide);
        checkDialog(() -> com.syderen.payment.utils.LoadDialog.Load(activity),
                com.syderen.payment.utils.LoadDialog::hide);
    }

    /**
     * A load shows a dialog holding a layout_progress view; a second load dismisses the first and
     * shows a new one, so two loads leave one dialog showing; hide dismisses the current one.
     */
    private void checkDialog(Runnable load, Runnable hide) {
        load.run();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertNotNull(first.findViewById(R.id.layout_progress));
        load.run();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        hide.run();
        assertFalse(second.isShowing());
    }

    @Test
    public void netUtilsRequests() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three responses, served in order to the three requests below; the names n0, n1 and
            // n2 tell which request got which response.
            server.enqueue(new MockResponse().setBody("{\"data\":{\"name\":\"n" + i + "\"}}"));
        }
        String[] got = new String[3];
        // POST: setNetData pairs are sent form-encoded, as the body a=1 shows, and the NetCallBack
        // receives the raw JSON text.
        NetUtils.Load().setUrl("post").setNetData("a", "1")
                .setCallBack((NetUtils.NetCallBack) r -> got[0] = r.getJson()).LoadNetData(activity, BASE);
        // The request completes asynchronously, so waitFor polls until the callback has filled its
        // slot.
        waitFor(() -> got[0] != null);
        assertEquals("{\"data\":{\"name\":\"n0\"}}", got[0]);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /api/post", request.getMethod() + " " + request.getPath());
        assertEquals("a=1", request.getBody().readUtf8());

        // GET with a typed NetDataBack: the JSON's data object arrives as a map, giving name n1,
        // and the setNetData pair becomes the query string q=2.
        NetUtils.Load().setUrl("get").setNetData("q", "2").setCallBack(new NetDataBack<Map<String, String>>() {
            public void success(Map<String, String> data) {
                got[1] = data.get("name");
            }
        }).GetNetData(activity, BASE);
        waitFor(() -> got[1] != null);
        assertEquals("n1", got[1]);
        assertEquals("/api/get?q=2", server.takeRequest().getPath());

        File file = new File(activity.getCacheDir(), "up.jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Load with a URL uses it as the base instead of the default, giving the path /up/photo;
        // the file goes out as a multipart part named files with its own file name.
        NetUtils.Load("https://files.example/up/").setUrl("photo")
                .setCallBack((NetUtils.NetCallBack) r -> got[2] = r.getJson()).UpLoadData(activity, file);
        waitFor(() -> got[2] != null);
        request = server.takeRequest();
        assertEquals("/up/photo", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("name=\"files\"; filename=\"up.jpg\""));
    }

    @Test
    public void netUtilsErrorToastsOnceAndCallsErrorBack() {
        // Two 500 responses, one for each call made on the same NetUtils instance.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        int[] errors = {0};
        // An ErrorBack counts failures; the same configured instance is reused for a POST and then
        // a GET.
        NetUtils net = NetUtils.Load().setUrl("fail").setCallBack((NetUtils.ErrorBack) () -> errors[0]++);
        net.LoadNetData(activity, BASE);
        waitFor(() -> errors[0] == 1);
        // The toast text carries the HTTP status, here HTTP 500.
        assertEquals("HTTP 500", ShadowToast.getTextOfLatestToast());
        net.GetNetData(activity, BASE);
        waitFor(() -> errors[0] == 2);
        // Two failures leave a single toast in total, although ErrorBack ran for both.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
