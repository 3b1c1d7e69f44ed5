/*
 * Shows a web page whose URL arrives in the "url" extra. initViews builds the H5WebView, its
 * client, a JSON converter and a JS-data handler, and wires them into a WebController under the
 * JavaPort/functionInJs bridge names. initDatas loads the URL through that controller, so it
 * depends on initViews having run first. The back key is handed to the controller before the
 * activity closes. getResources pins the font scale so system text size does not change the pages.
 */
package com.syderen.payment.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import com.syderen.eastbasemodule.base.ui.XActivity;
import com.syderen.payment.R;
import com.syderen.payment.ui.websetting.CustomerWebClient;
import com.syderen.payment.ui.websetting.HandleJsDataImpl;
import com.syderen.payment.ui.websetting.JsonConvertImpl;
import com.wang.common.H5WebView;
import com.wang.common.IHandleJsData;
import com.wang.common.IJsonConvert;
import com.wang.common.WebController;

public class WebActivity extends XActivity {

    public static final String JS_PORT_NAME = "functionInJs";  // js端提供的调用方法
    public static final String JAVA_PORT_NAME = "JavaPort";    // 安卓端提供的调用方法


    private H5WebView mWebView;
    private WebController mWebController;
    private IHandleJsData mIHandleJsData;
    private WebViewClient mWebViewClient;
    private IJsonConvert mJsonConvert;
    /**
     * Raw "url" extra, kept after initDatas reads it.
     */
    private String mURLString;

    @Override
    protected int getLayoutId() {
        getSupportActionBar().hide();
        return R.layout.activity_payment_web;
    }

    @Override
    protected void initViews() {
        mWebView = findViewById(R.id.web_view);
        mJsonConvert = new JsonConvertImpl();
        mIHandleJsData = new HandleJsDataImpl(WebActivity.this);

        mWebView.setCommonSettings();
        mWebViewClient = new CustomerWebClient(mWebView);
        mWebView.setWebViewClient(mWebViewClient);

        mWebController = new WebController.Builder<>()
                .setContext(WebActivity.this)
                .setJavaPortName(JAVA_PORT_NAME)
                .setJsPortName(JS_PORT_NAME)
                .setBridgeWebView(mWebView)
                .setJsonConvert(mJsonConvert)
                .setHandleJsData(mIHandleJsData)
                .build();

        ((HandleJsDataImpl) mIHandleJsData).setWebController(mWebController);
    }

    @Override
    protected void initDatas() {
        mURLString = getIntent().getStringExtra("url");
        // A missing or empty extra leaves the web view blank instead of loading anything.
        if (!TextUtils.isEmpty(mURLString)) {
            // 加载 web 主页 URL
            mWebController.loadUrl(mURLString);
        }
    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void onBackPressed() {
        // When canBack() returns true, the press does not close the activity.
        if (!mWebController.canBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // Forced back to 1 on every call and written into the shared Resources, so the layout
        // ignores the system font-size setting.
        configuration.fontScale = 1;//设置正常字体大小的倍数
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }
}
