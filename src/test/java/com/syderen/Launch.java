/*
 * Holds two Robolectric tests that act as launch entry points. nlb starts the nlb WebActivity,
 * passing the launch.url system property as the string extra when it is set, and prints the URL
 * its web view last loaded. payment starts the payment MainActivity with a VIEW intent carrying
 * launch.link, then takes the next activity it started. It runs that activity through setup and
 * prints what its web view loaded.
 */
package com.syderen;

import android.content.Intent;
import android.net.Uri;

import com.gmself.jsbridgelib.third.BridgeWebView;
import com.syderen.nlb.R;
import com.syderen.nlb.WebActivity;
import com.syderen.payment.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host. Run with
 * mvn -q test -Dtest=Launch#nlb [-Dlaunch.url=...] or mvn -q test -Dtest=Launch#payment -Dlaunch.link=route://...
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void nlb() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        String url = System.getProperty("launch.url", "");
        // An empty property adds no extra, so getStringExtra returns null in the activity.
        if (!url.isEmpty()) {
            intent.putExtra("string", url);
        }
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The bridge view wraps the real WebView; getView returns it so its shadow can report the
        // loaded URL.
        BridgeWebView webView = activity.findViewById(R.id.webView);
        System.out.println("nlb WebActivity loaded: "
                + shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
    }

    @Test
    public void payment() {
        String uri = System.getProperty("launch.link", "");
        Intent link = uri.isEmpty() ? new Intent(Intent.ACTION_VIEW) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // A null intent means MainActivity started nothing, so the test stops there without
        // failing.
        if (opened == null) {
            System.out.println("payment MainActivity opened no page");
            return;
        }
        com.syderen.payment.ui.WebActivity web =
                Robolectric.buildActivity(com.syderen.payment.ui.WebActivity.class, opened).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.web_view);
        System.out.println("payment WebActivity loaded: " + shadowOf(view).getLastLoadedUrl());
    }
}
