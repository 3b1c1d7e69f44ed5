/*
 * Turns an incoming deep link into a payment web page. It reads the link's token query parameter
 * and Base64-decodes it into a page URL. It then starts WebActivity with that URL only when the
 * URL is https on PAY_HOST and the link path is ROUTE_TYPE_PAY or ROUTE_TYPE_HOME. The activity
 * finishes in every case, so it never stays on screen.
 */
package com.syderen.payment.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.syderen.eastbasemodule.base.ui.XActivity;
import com.syderen.payment.R;
import com.orhanobut.logger.Logger;

public class MainActivity extends XActivity {

    /**
     * Shape of the expected link: the path is the route type and the token carries the
     * Base64-encoded page URL.
     */
    public static String intent = "route://app.example:6666/RouteType?token=token";
    public static final String ROUTE_TYPE_PAY = "/EM_PAY";
    public static final String ROUTE_TYPE_HOME = "/EM_HOME";
    public static final String PAY_HOST = "pay.example";


    @Override
    protected int getLayoutId() {
        getSupportActionBar().hide();
        return R.layout.activity_payment_main;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            //从参数中获取 token
            String queryToken = uri.getQueryParameter("token");
            //完成base64解码; a missing or malformed token decodes to nothing
            byte[] decode = new byte[0];
            try {
                // A missing token becomes "", which decodes to an empty array. Malformed Base64
                // throws, and the catch leaves decode empty. An empty string then parses to a Uri
                // with a null scheme, so the check below fails and nothing opens.
                decode = Base64.decode(queryToken == null ? "" : queryToken, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                Logger.e("token: " + e.getMessage());
            }
            Logger.e("" + new String(decode));
            // Only the payment site's own pages are opened, as they get the native bridge.
            Uri page = Uri.parse(new String(decode));
            boolean trusted = "https".equals(page.getScheme()) && PAY_HOST.equals(page.getHost());

            // path : 第一个 "/" 以后的内容，算是 RouteType 吧
            String path = uri.getPath();
            // A path equals at most one route constant, so at most one of these two branches
            // starts WebActivity.
            if (trusted && ROUTE_TYPE_PAY.equals(path)) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", new String(decode));
                startActivity(intent);
            }
            if (trusted && ROUTE_TYPE_HOME.equals(path)) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", new String(decode));
                startActivity(intent);
            }
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void initListeners() {

    }

}
