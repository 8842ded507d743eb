/*
 * Payment screen for one order: it reads the goods name, trade number and total from the starting
 * intent, shows the total as both the full and the actual amount, and pays when the pay button is
 * pressed with the WeChat option checked. WeChat payment posts the trade number to the server,
 * builds a PayReq from the returned parameters and hands it to the WeChat SDK. The Alipay path
 * runs PayTask on a worker thread and posts its result map to mHandler, which shows a toast on the
 * main thread. Server replies with error code 501 send the login-overdue broadcast.
 */
package com.ixleza.cardsuser.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.GetTradeGsonBean;
import com.ixleza.cardsuser.bean.WxPayGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.pay.zfbpay.AuthResult;
import com.ixleza.cardsuser.pay.zfbpay.PayResult;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class AboutbrandPay2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes that mHandler switches on: 1 carries a payment result map, 2 an authorization
     * result map.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    private ImageButton mIbtnBack;
    private TextView mTvTitle;
    private TextView mTvGoodsname;
    private TextView mTvTotalpayment;
    private TextView mTvBalancededuction;
    private TextView mTvBalance;
    private CheckBox mCbBalance;
    private RadioButton mRbtnWechat;
    private RadioButton mRbtnZfb;
    private TextView mTvActualpayment;
    private Button mBtnPay;
    private String mGoodsname;
    private float mTotlepay;
    private int mUserID;
    private String mToken;
    private String mTardeNo;
    private IWXAPI api;
    private float mBalanceAmount;
    private String mResult;
    private float totalAmount;


    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the activity, which lets the payment worker thread hand its result back for a
     * toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only a status of "9000" counts as success; every other status, including a
                    // missing one, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(AboutbrandPay2Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AboutbrandPay2Activity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus为“9000”且result_code为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(AboutbrandPay2Activity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(AboutbrandPay2Activity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initView() {
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("在线支付");
        mTvGoodsname = (TextView) findViewById(R.id.tv_goodsname);
        mTvTotalpayment = (TextView) findViewById(R.id.tv_totalpayment);
        mTvActualpayment = (TextView) findViewById(R.id.tv_actualpayment);
        mRbtnWechat = (RadioButton) findViewById(R.id.rbtn_wechat);
        mBtnPay = (Button) findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(this);
        mIbtnBack.setOnClickListener(this);

        // -1 and an empty token are the stored defaults and serve as the not-signed-in markers
        // checked by wxPay and requestAmount.
        mUserID = (int) PreferencesUtils.get(this, "userID", -1);
        mToken = (String) PreferencesUtils.get(this, "token", "");
        Intent intent = getIntent();
        if (intent != null) {
            mGoodsname = intent.getStringExtra("goodsname");
            mTardeNo = intent.getStringExtra("tradeNo");
            // Defaults to -1 when the intent has no totlepay extra, and that value is then what
            // both amount views show.
            mTotlepay = intent.getFloatExtra("totlepay", -1);

            mTvGoodsname.setText(mGoodsname);
            mTvTotalpayment.setText(String.valueOf(mTotlepay));
            mTvActualpayment.setText(String.valueOf(mTotlepay));
        }

    }

    private void wxPay() {
        // Nothing happens unless a user ID, a token and a trade number are all present.
        if (mUserID != -1 && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mTardeNo)) {
            // The API object is created with the app id and that id is registered before any
            // request is sent through it.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
            // Disables the pay button while the order request is being issued.
            mBtnPay.setEnabled(false);
            OkHttpUtils.post().url("http://203.0.113.1:38080/pay/order/game")
                    .tag(this)
                    .addParams("userID", String.valueOf(mUserID))
                    .addParams("token", mToken)
                    .addParams("tradeNo", mTardeNo)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i("pagevalue", response);
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        WxPayGsonBean wxPayGsonBean = gson.fromJson(response, WxPayGsonBean.class);
                        // Only a reply with code 200, errorCode 0 and non-null params produces a
                        // payment request; otherwise only a 501 error code has any effect.
                        if (wxPayGsonBean.getCode() == 200 && wxPayGsonBean.getErrorCode() == 0) {
                            if (wxPayGsonBean.getParams() != null) {
                                PayReq req = new PayReq();
                                req.appId = wxPayGsonBean.getParams().getAppid();
                                req.partnerId = wxPayGsonBean.getParams().getPartnerid();
                                req.prepayId = wxPayGsonBean.getParams().getPrepayid();
                                req.nonceStr = wxPayGsonBean.getParams().getNonceStr();
                                req.timeStamp = wxPayGsonBean.getParams().getTimestamp();
                                req.sign = wxPayGsonBean.getParams().getSign();
                                // WeChat app payment uses this fixed package value rather than one
                                // from the server.
                                req.packageValue = "Sign=WXPay";
                                Log.i("pagevalue", req.toString());
                                // Hands the signed request to the WeChat app; the outcome of the
                                // payment is not reported back to this method.
                                api.sendReq(req);
                            }
                        } else {
                            if (wxPayGsonBean.getErrorCode() == 501) {
                                Intent intent = new Intent();
                                intent.putExtra("isoverdue", true);
                                intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                sendBroadcast(intent);
                            }
                        }
                    }
                }
            });
            mBtnPay.setEnabled(true);
        }

    }

    /**
     * Fetches the user's balance with the same sign-in guard as wxPay and writes it to mTvBalance
     * as "(余额" plus the amount plus ")"; a 501 error code sends the login-overdue broadcast.
     */
    private void requestAmount() {
        if (mUserID != -1 && !TextUtils.isEmpty(mToken)) {
            OkHttpUtils.get().url("http://203.0.113.1:38080/user/getAmount")
                    .tag(this)
                    .addParams("userID", String.valueOf(mUserID))
                    .addParams("token", mToken)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        GetTradeGsonBean getTradeGsonBean = gson.fromJson(response, GetTradeGsonBean.class);
                        if (getTradeGsonBean.getCode() == 200 && getTradeGsonBean.getErrorCode() == 0) {
                            mBalanceAmount = getTradeGsonBean.getAmount();
                            mTvBalance.setText("(余额" + mBalanceAmount + ")");
                        } else {
                            if (getTradeGsonBean.getErrorCode() == 501) {
                                Intent intent = new Intent();
                                intent.putExtra("isoverdue", true);
                                intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                sendBroadcast(intent);
                            }

                        }
                    }
                }
            });
        }

    }

    public void zfbPay() {
        // The order string in mResult is captured before the thread starts, so later changes to
        // mResult do not affect this payment.
        final String orderInfo = mResult;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AboutbrandPay2Activity.this);
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread; the true
                // argument asks the SDK to show its loading view.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posts the result map to mHandler under SDK_PAY_FLAG, where PayResult reads its
                // status.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_pay:
                // The pay button only acts when the WeChat option is checked; with it unchecked
                // the click does nothing.
                if (mRbtnWechat.isChecked()) {
                    wxPay();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);

    }
}
