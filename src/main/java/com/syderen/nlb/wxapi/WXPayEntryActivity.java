/*
 * Shows a waiting message, then takes one of two paths. With pay JSON it sends a pay request; on
 * WeChat's return trip it passes the intent to handleIntent, so onResp records the code and
 * finishes. Both paths create the API with sAppId, so the return trip relies on an earlier request
 * in the same process having set it.
 */
package com.syderen.nlb.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.syderen.nlb.Constants;
import com.syderen.nlb.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started by code 105 with the server's pay parameters as JSON in the "string" extra; sends the
 * PayReq to WeChat. WeChat calls this activity back with the result, which goes to
 * Constants.WX_PAY_RESULT for WebActivity to send to the page.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    // The app id of the last pay request, for the callback instance WeChat starts without one.
    private static String sAppId;

    private TextView mTvMessage;
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // Assumes the activity's theme supplies an action bar.
        getSupportActionBar().hide();
        mTvMessage = findViewById(R.id.tv_message);
        mTvMessage.setText("微信支付中........");

        String payJson = getIntent().getStringExtra("string");
        JSONObject json = null;
        // An absent or empty extra marks WeChat's callback launch: json stays null, so no request
        // is sent and only handleIntent runs.
        if (!TextUtils.isEmpty(payJson)) {
            try {
                json = new JSONObject(payJson);
                // getString throws when appid is missing, which takes the error path. The fields
                // read below use optString and default to an empty string.
                sAppId = json.getString("appid");
            } catch (JSONException e) {
                Logger.e("" + e.getMessage());
                Toast.makeText(this, "数据错误,请返回重试", Toast.LENGTH_SHORT).show();
                // Returning right after finish stops the rest of onCreate from creating the API or
                // sending a request with bad data.
                finish();
                return;
            }
        }
        mApi = WXAPIFactory.createWXAPI(this, sAppId);
        mApi.handleIntent(getIntent(), this);
        if (json != null) {
            sendPay(json);
        }
    }

    private void sendPay(JSONObject json) {
        PayReq req = new PayReq();
        req.appId = sAppId;
        req.partnerId = json.optString("partnerid");
        req.prepayId = json.optString("prepayid");
        req.packageValue = json.optString("package");
        req.nonceStr = json.optString("noncestr");
        req.timeStamp = json.optString("timestamp");
        req.sign = json.optString("sign");
        // The app is registered with WeChat under the same id before sendReq.
        mApi.registerApp(sAppId);
        mApi.sendReq(req);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.e("wx pay errCode " + resp.errCode);
        // Any nonzero code, user cancel included, shows the same not-completed text; the exact
        // code still goes to Constants.
        mTvMessage.setText(resp.errCode == BaseResp.ErrCode.ERR_OK ? "支付成功" : "支付未完成");
        Constants.WX_PAY_RESULT = resp.errCode;
        finish();
    }
}
