/*
 * Robolectric tests for WebActivity as a web shell: which URL it loads and when the splash hides,
 * how back presses are handled, and the page commands for version, close, open page, phone call,
 * update dialog and WeChat web-page share. A page message gives a function code, a command code
 * and a string payload; the function code 999 is shown to be ignored, and comma-separated payloads
 * with too few fields are refused with a fixed toast. Shared constants are reset before each test,
 * and each test starts its own activity through TestSupport.startNlb.
 */
package com.syderen.nlb;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.syderen.TestSupport.answerPermissions;
import static com.syderen.TestSupport.lastToPage;
import static com.syderen.TestSupport.nlbWebView;
import static com.syderen.TestSupport.pageSends;
import static com.syderen.TestSupport.resetConstants;
import static com.syderen.TestSupport.startNlb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NlbWebShellTest {

    /**
     * Toast text shown when a comma-separated payload has too few fields.
     */
    private static final String BAD_ARGS = "传递参数有误,请联系客服";

    @Before
    public void setUp() {
        resetConstants();
    }

    private static WebActivity start() {
        return startNlb(null).get();
    }

    private static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    @Test
    public void startLoadsHomeWithSplashUntilLoadedOrTheGivenUrl() {
        WebActivity home = start();
        WebView web = nlbWebView(home);
        View flash = home.findViewById(R.id.iv_flash);
        // With no URL the home page loads and the splash image stays visible until progress
        // reaches 100.
        assertEquals("https://nlb.app.example/n/#/index", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, flash.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, flash.getVisibility());

        // Given a URL, that URL loads and the splash is hidden from the start.
        WebActivity page = startNlb("https://nlb.app.example/p").get();
        assertEquals("https://nlb.app.example/p", shadowOf(nlbWebView(page)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.iv_flash).getVisibility());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("string", "https://nlb.app.example/q").putExtra("head", "1");
        WebView headed = nlbWebView(Robolectric.buildActivity(WebActivity.class, intent).setup().get());
        assertEquals("https://nlb.app.example/q", shadowOf(headed).getLastLoadedUrl());
        assertEquals("http://nlb.app.example", shadowOf(headed).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void versionRequestIsAnsweredWithTheInstalledVersion() throws Exception {
        WebActivity activity = start();
        // Command 113 is answered with funCode 101 and the installed version, 1.0 here.
        pageSends(activity, 101, 113, "");
        JSONObject answer = lastToPage(activity);
        assertEquals(101, answer.getInt("funCode"));
        assertEquals(113, answer.getInt("beUsedCode"));
        assertEquals("1.0", answer.getString("msg"));
    }

    @Test
    public void backGoesThroughHistoryThenFinishes() {
        WebActivity activity = start();
        WebView web = nlbWebView(activity);
        // While the WebView can go back, a back press steps through its history instead of
        // closing.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTypeTwoNeedsASecondPressWithinTwoSeconds() throws Exception {
        WebActivity activity = start();
        shadowOf(nlbWebView(activity)).setCanGoBack(true);
        // Command 111 with payload "2" switches back handling: the first press only toasts,
        // although history exists.
        pageSends(activity, 101, 111, "2");
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A message with function code 100 and command 102 then finishes the activity, and goBack
        // was never called.
        pageSends(activity, 100, 102, "");
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(nlbWebView(activity)).getGoBackInvocations());
    }

    @Test
    public void closePageFinishesTheCurrentActivity() throws Exception {
        WebActivity activity = start();
        // A function code other than 100 or 101 is ignored.
        pageSends(activity, 999, 106, "");
        assertFalse(activity.isFinishing());
        pageSends(activity, 101, 106, "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openPageStartsAWebActivityForResult() throws Exception {
        WebActivity activity = start();
        pageSends(activity, 101, 107, "https://nlb.app.example/next");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("https://nlb.app.example/next", started.intent.getStringExtra("string"));
        // Opening a page uses request code 110 and sets WX_PAY_RESULT to -2.
        assertEquals(110, started.requestCode);
        assertEquals(-2, Constants.WX_PAY_RESULT);
    }

    @Test
    public void callWithPermissionDialsTheNumber() throws Exception {
        grant(Manifest.permission.CALL_PHONE);
        WebActivity activity = start();
        // With CALL_PHONE already held, command 108 calls tel:10086 at once.
        pageSends(activity, 101, 108, "10086");
        assertCall(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertCall(Intent intent) {
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals(Uri.parse("tel:10086"), intent.getData());
    }

    @Test
    public void callPermissionDeniedOrGrantedWhenAsked() throws Exception {
        WebActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Rationale shown: a denial gives the 权限被拒绝 (permission denied) toast and a
        // permission-request intent is recorded.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        pageSends(activity, 101, 108, "10086");
        answerPermissions(activity, false);
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
        pageSends(activity, 101, 108, "10086");
        answerPermissions(activity, false);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());

        pageSends(activity, 101, 108, "10086");
        // Granting when asked goes on to place the call.
        answerPermissions(activity, true);
        assertCall(shadow.getNextStartedActivity());
    }

    @Test
    public void updateShowsTheDialogAndAForcedOneCannotBeCancelled() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebActivity activity = start();
        // Fields: version, a second field, force flag, message and APK URL; flag 0 gives a
        // cancelable dialog showing the message.
        pageSends(activity, 101, 116, "2.0,x,0,Faster pages,https://nlb.app.example/a.apk");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Faster pages", shadowOf(dialog).getMessage());
        assertTrue(shadowOf(dialog).isCancelable());

        // Flag 1 makes the update dialog impossible to cancel.
        pageSends(activity, 101, 116, "2.0,x,1,Must update,https://nlb.app.example/a.apk");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Must update", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void shareWebPageReachesWeChatWithoutError() throws Exception {
        WebActivity activity = start();
        // Three fields: URL, title and description; no error toast and the activity stays open.
        pageSends(activity, 101, 122, "https://nlb.app.example/s,Title,Description");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tooFewFieldsAreRefused() throws Exception {
        WebActivity activity = start();
        // Command 112 needs five fields, so four are refused.
        pageSends(activity, 101, 112, "id,path,title,desc");
        assertEquals(BAD_ARGS, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Command 122 needs three fields, so two are refused.
        pageSends(activity, 101, 122, "url,title");
        assertEquals(BAD_ARGS, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Command 116 with four fields shows nothing until the storage permission is answered;
        // then it is refused and no dialog opens.
        pageSends(activity, 101, 116, "2.0,x,1,info");
        assertNull(ShadowToast.getTextOfLatestToast());
        answerPermissions(activity, true);
        assertEquals(BAD_ARGS, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
