package com.syderen.payment.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.syderen.eastbasemodule.base.ui.XActivity;
import com.syderen.payment.R;
import com.orhanobut.logger.Logger;

public class MainActivity extends XActivity {

    public static String intent = "route://app.example:6666/RouteType?token=token";
    public static final String ROUTE_TYPE_PAY = "/EM_PAY";
    public static final String ROUTE_TYPE_HOME = "/EM_HOME";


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
            String queryToekn = uri.getQueryParameter("token");
            //完成base64解码
            byte[] decode = Base64.decode(queryToekn, Base64.DEFAULT);
            Logger.e("" + new String(decode));

            // path : 第一个 "/" 以后的内容，算是 RouteType 吧
            String path = uri.getPath();
            if (ROUTE_TYPE_PAY.equals(path)) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", new String(decode));
                startActivity(intent);
            }
            if (ROUTE_TYPE_HOME.equals(path)) {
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
