/*
 * Checks the Alipay login round trip. A page message with code 125 and "alipay_login" starts
 * AliPayActivity for result. An auth callback with code 9000 then finishes that activity, and the
 * auth code is sent back to the page under 125. The NoOpenAuth shadow replaces openAuthScheme with
 * a call counter, so no real Alipay request is made.
 */
package com.syderen.nlb.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syderen.nlb.NlbPayOcrTest;
import com.syderen.nlb.R;
import com.syderen.nlb.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static com.syderen.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AliPayLoginTest.NoOpenAuth.class)
public class AliPayLoginTest {

    /** Alipay's OpenAuthTask can't be shadowed (obfuscated bytecode) and under Robolectric calls Alipay's servers. */
    @Implements(AliPayActivity.class)
    public static class NoOpenAuth extends org.robolectric.shadows.ShadowActivity {
        /**
         * Static so the test can read it without the shadow instance; nothing here resets it.
         */
        static int calls;

        @Implementation
        public void openAuthScheme() {
            calls++;
        }
    }

    @Test
    public void aliLogin125CodeSentOnReturn() throws Exception {
        resetConstants();
        ActivityController<WebActivity> web = startNlb(null);
        pageSends(web.get(), 101, 125, "alipay_login");
        Intent sent = shadowOf(web.get()).getNextStartedActivityForResult().intent;
        assertEquals(AliPayActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("alipay_login", sent.getStringExtra("string"));
        web.pause().stop();
        AliPayActivity ali = Robolectric.buildActivity(AliPayActivity.class, sent).setup().get();
        // Right after setup, before any callback, the screen already shows the failure text.
        assertEquals("支付宝登录失败,点击关闭该页面", ((TextView) ali.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(1, NoOpenAuth.calls);
        Bundle result = new Bundle();
        result.putString("auth_code", "ac1");
        // Calls the activity's callback field directly, as Alipay would, with result code 9000 and
        // an "auth_code" of "ac1".
        ali.openAuthCallback.onResult(9000, "", result);
        assertTrue(ali.isFinishing());
        NlbPayOcrTest.comeBack(web);
        NlbPayOcrTest.assertToPage(web.get(), 125, "ac1");
    }
}
