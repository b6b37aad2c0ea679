/*
 * The screen shows the order number and offers two ways to pay. For WeChat, the server's signed
 * parameters are copied into a PayReq and handed to the WeChat app; the result comes back later as
 * an intent, routed through handleIntent to onResp. For Alipay, the server's order string goes to
 * PayTask on a worker thread, whose result is read there directly. Either success goes through
 * paid, which reports the type with the saved user id and, once the server answers, returns to
 * MainActivity with isFinish set.
 */
package com.edu.nbl.work.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.edu.nbl.work.HttpClient;
import com.edu.nbl.work.MainActivity;
import com.edu.nbl.work.R;
import com.edu.nbl.work.UiCallBack;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

/**
 * Pays for an order (extra "orderNo") by WeChat or Alipay, and is WeChat's callback for the
 * result. A payment that succeeds is recorded with the way it was paid (1 WeChat, 2 Alipay) and
 * opens MainActivity's pay-success dialog.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Sent to updateOrder as the type, so these numbers are what the server records.
     */
    public static final int PAY_WECHAT = 1;
    public static final int PAY_ALIPAY = 2;
    /**
     * Created in onCreate; onNewIntent depends on it being set.
     */
    private IWXAPI api;
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        orderNo = getIntent().getStringExtra("orderNo");
        ((TextView) findViewById(R.id.order_no)).setText(orderNo);
        // Made with no app id; registerApp gets the appid from each server reply before a send.
        api = WXAPIFactory.createWXAPI(this, null);
        // Passes the launching intent to the api, so a result carried by it reaches onResp.
        api.handleIntent(getIntent(), this);
        findViewById(R.id.iv_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.wechat_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpClient.getInstance().wechatPay(orderNo).enqueue(new UiCallBack() {
                    @Override
                    public void onResponseInUI(Call call, String body) {
                        try {
                            // Every key below must be present: getString throws JSONException for
                            // a missing one, and the catch shows a toast.
                            JSONObject json = new JSONObject(body);
                            PayReq req = new PayReq();
                            req.appId = json.getString("appid");
                            req.partnerId = json.getString("partnerid");
                            req.prepayId = json.getString("prepayid");
                            req.nonceStr = json.getString("noncestr");
                            req.timeStamp = json.getString("timestamp");
                            req.packageValue = json.getString("package");
                            req.sign = json.getString("sign");
                            api.registerApp(req.appId);
                            // false means the request wasn't handed over; true only means it was
                            // sent, and the outcome comes later in onResp.
                            if (!api.sendReq(req)) {
                                Toast.makeText(WXPayEntryActivity.this, "微信支付失败,请确认已安装微信", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(WXPayEntryActivity.this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailureInUI(Call call, IOException e) {
                        Toast.makeText(WXPayEntryActivity.this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        findViewById(R.id.ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpClient.getInstance().getAliPayParams(orderNo).enqueue(new UiCallBack() {
                    @Override
                    public void onResponseInUI(Call call, final String orderInfo) {
                        // PayTask waits for Alipay's answer, so it must not run on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks this worker thread until Alipay answers; true asks
                                // the SDK to show its loading view.
                                final Map<String, String> result = new PayTask(WXPayEntryActivity.this).payV2(orderInfo, true);
                                // Views and paid are handled back on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only resultStatus 9000 counts as paid; any other value,
                                        // or none, shows the failure toast.
                                        if ("9000".equals(result.get("resultStatus"))) {
                                            paid(PAY_ALIPAY);
                                        } else {
                                            Toast.makeText(WXPayEntryActivity.this, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onFailureInUI(Call call, IOException e) {
                        Toast.makeText(WXPayEntryActivity.this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current with the newest intent.
        setIntent(intent);
        // An intent delivered while this activity is open goes to the api too, so its result still
        // reaches onResp.
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Both checks must hold; a non-pay response or any errCode other than ERR_OK, a cancel
        // included, shows the failure toast.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            paid(PAY_WECHAT);
        } else {
            Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the order paid, then shows the pay-success dialog on the main screen.
     */
    private void paid(int type) {
        // -1 is sent when no userId has been saved; orderNo is not sent, only the user and the
        // type.
        int userId = getSharedPreferences("isLogin", MODE_PRIVATE).getInt("userId", -1);
        HttpClient.getInstance().updateOrder(userId, type).enqueue(new UiCallBack() {
            @Override
            public void onResponseInUI(Call call, String body) {
                // The body isn't read: any reply leads to MainActivity.
                Intent intent = new Intent(WXPayEntryActivity.this, MainActivity.class);
                intent.putExtra("isFinish", true);
                // CLEAR_TOP removes the activities above a MainActivity already in the task, so it
                // ends up on top with isFinish.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailureInUI(Call call, IOException e) {
                // On failure the screen stays open and nothing is retried.
                Toast.makeText(WXPayEntryActivity.this, "支付结果提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
