/*
 * Runs an Alipay payment or account authorization chosen by the intent's "string" extra, stores
 * the outcome in static fields on Constants, and finishes. The value "alipay_login" starts
 * authorization. Any other value is parsed as a PayAliBean, and its text is passed as the order
 * info to PayTask.payV2 on a worker thread. The payment result is posted to mHandler, which maps
 * it to WX_PAY_RESULT, while the authorization callback stores auth_code in ALIPAY_LOGIN_CODE.
 * WebActivity forwards these fields to its page when it restarts.
 */
package com.syderen.nlb.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.OpenAuthTask;
import com.alipay.sdk.app.PayTask;
import com.syderen.nlb.Constants;
import com.syderen.nlb.R;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class AliPayActivity extends AppCompatActivity {
    public static final String PID = "";
    public static final String AliPay_LOGIN_APP_ID = "YOUR_ALIPAY_APP_ID";
    public static final String APPID = AliPay_LOGIN_APP_ID;
    public static final String RSA2_PRIVATE = "";
    public static final String RSA_PRIVATE = "";

    public static final String TARGET_ID = "";

    /**
     * The message "what" value that marks a payment result posted from the pay thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private LinearLayout mLayout;
    private TextView mTvMessage;
    private Context mContext;


    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates it,
     * which is the main thread during activity construction. So handleMessage runs there even
     * though payV2 posts from a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult;
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Logger.e("" + payResult.toString());
                    /*结果即时的反应*/
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Constants.WX_PAY_RESULT = 0;
                    } else {
                        Constants.WX_PAY_RESULT = -1;
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        getSupportActionBar().hide();
        mLayout = findViewById(R.id.layout);
        mTvMessage = findViewById(R.id.tv_message);
        mTvMessage.setText("支付宝支付中........");
        mContext = AliPayActivity.this;
        /******* 执行支付 ************/
        String jsOrderInfo = getIntent().getStringExtra("string");
        // On the login path, the failure text and the tap-to-close handler are set before
        // authorization starts. They stay on screen only if the callback has not yet finished the
        // activity.
        if ("alipay_login".equals(jsOrderInfo)) {
            mTvMessage.setText("支付宝登录失败,点击关闭该页面");
            mTvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            openAuthScheme();
            return;
        }

        // Gson returns null for a null or empty extra, which shows the toast and leaves this
        // activity open with no payment started.
        PayAliBean payAliBean = new Gson().fromJson(jsOrderInfo, PayAliBean.class);
        if (payAliBean == null) {
            Toast.makeText(this, "数据错误,请返回重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Logger.e("" + payAliBean.getText());
        String orderInfo = payAliBean.getText();    // 订单信息
        payV2(orderInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void payV2(final String orderInfo) {
        if (TextUtils.isEmpty(APPID)) {
            Toast.makeText(mContext, "请配置AppID", Toast.LENGTH_SHORT).show();
            return;
        }
        // PayTask.payV2 blocks until the user leaves the payment flow. Its result map is handed to
        // mHandler as msg.obj under SDK_PAY_FLAG, and PayResult reads it there.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void openAuthScheme() {
        // 回跳本应用所用的 scheme
        String appAuthToken = "__nlb__";
        OpenAuthTask.BizType biz;

        Map<String, String> params = new HashMap<>();
        params.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" +
                APPID + "&scope=auth_user&state=init");
        biz = OpenAuthTask.BizType.AccountAuth;
        final OpenAuthTask task = new OpenAuthTask(AliPayActivity.this);
        task.execute(appAuthToken, biz, params, openAuthCallback, true);
    }

    final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String resultStr, Bundle bundle) {
            Logger.e(resultCode + " " + resultStr + " " + bundleToString(bundle));
            // Only OpenAuthTask.OK stores auth_code. Any other code just finishes, so
            // ALIPAY_LOGIN_CODE stays unchanged and onRestart has no new code to forward.
            if (resultCode == OpenAuthTask.OK) {
                String auth_code = bundle.getString("auth_code");

                Constants.ALIPAY_LOGIN_CODE = auth_code;
                finish();
            } else {
                finish();
            }
        }
    };

    /**
     * Formats a bundle for logging as one "key=>value" line per key, and returns "null" for a null
     * bundle. For example, a bundle holding auth_code "abc" gives "auth_code=>abc\n".
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }
}
