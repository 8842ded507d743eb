/*
 * Online payment screen. It reads optional extras from the launching intent and, when the pay
 * button is tapped with the WeChat option checked, pays through the WeChat SDK. wxPay posts the
 * user id, token and trade number, gets back signed prepay parameters, and hands them to the
 * IWXAPI it created and registered just before the request. An Alipay path is also present:
 * requestOutTradeNo fetches an order string into mResult and an amount, and zfbPay passes mResult
 * to PayTask.payV2 on a worker thread, posting the result to mHandler, which turns status codes
 * into toasts. Each network method returns without sending unless mUserID isn't -1 and the token,
 * plus the trade number where one is sent, is non-empty.
 */
package com.ixleza.cardsuser.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class GameOrderConfirmationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two flags are the Message.what values mHandler uses to tell authorization results (2)
     * apart from payment results (1).
     */
    private static final int SDK_AUTH_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    private ImageButton mIbtnBack;
    private TextView mTvTitle;
    private TextView mTvGoodsname;
    private TextView mTvTotalpayment;
    private TextView mTvBalancededuction;
    private TextView mTvActualpayment;
    private TextView mTvBalance;
    private CheckBox mCbBalance;
    private RadioButton mRbtnWechat;
    private RadioButton mRbtnZfb;
    private Button mBtnPay;
    private String mGoodsname;
    private int mUserID;
    private String mToken;
    /**
     * Balance set by requestAmount after a successful response.
     */
    private float mBalanceAmount;
    //微信支付
    private IWXAPI api;
    /**
     * Trade number sent to both payment endpoints; wxPay and requestOutTradeNo send nothing while
     * it is empty.
     */
    private String mTardeNo;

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
        //接收从上一个activity传值过来的值
        Bundle bundle = getIntent().getExtras();
        // The extras are optional; with no bundle, none of them are read. Each key falls back to
        // "" when it is absent.
        if (bundle != null) {
            String uid = bundle.getString("uid", "");
            String token = bundle.getString("token", "");
            String paypwd = bundle.getString("payPassword", "");
            String amount = bundle.getString("amount", "");//余额
            Toast.makeText(this, "uid:" + uid + "/amount:" + amount, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initData() {

    }



    /**
     * Builds a PayReq from the server's prepay parameters and sends it through the WeChat SDK.
     * Nothing happens unless the id, token and trade number are all set.
     */
    private void wxPay() {
        if (mUserID != -1 && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mTardeNo)) {
            //1.调用WXAPIFactory.createWXAPI获取wxapi对象
            api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
            //2.将应用的appId注册到微信
            api.registerApp("WX_APP_ID_PLACEHOLDER");
            // The button is disabled here and enabled again in both onError and onResponse, so
            // repeated taps cannot send duplicate orders while a request is in flight.
            mBtnPay.setEnabled(false);//一点击之后按钮就不能点击
            OkHttpUtils.post()
                    .url("http://203.0.113.1:38080/pay/order/goods")
                    .tag(this)
                    .addParams("userID", String.valueOf(mUserID))
                    .addParams("token", mToken)
                    .addParams("tradeNo", mTardeNo)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mBtnPay.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Re-enabled before any parsing, so the button is usable again
                            // whichever branch follows.
                            mBtnPay.setEnabled(true);
                            Log.i("pagevalue", response);
                            if (!TextUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                WxPayGsonBean wxPayGsonBean = gson.fromJson(response, WxPayGsonBean.class);
                                // A payment request is only made when code is 200, errorCode is 0
                                // and params is present; otherwise nothing is sent to WeChat.
                                if (wxPayGsonBean.getCode() == 200 && wxPayGsonBean.getErrorCode() == 0) {
                                    if (wxPayGsonBean.getParams() != null) {
                                        //调用微信支付
                                        PayReq req = new PayReq();
                                        req.appId = wxPayGsonBean.getParams().getAppid();
                                        req.partnerId = wxPayGsonBean.getParams().getPartnerid();//商户号
                                        req.prepayId = wxPayGsonBean.getParams().getPrepayid();//预支付订单
                                        req.nonceStr = wxPayGsonBean.getParams().getNonceStr();//随机字符串
                                        req.timeStamp = wxPayGsonBean.getParams().getTimestamp();//时间戳
                                        req.sign = wxPayGsonBean.getParams().getSign();//签名
                                        req.packageValue = "Sign=WXPay";//扩展字段 暂填写固定值Sign=WXPay
                                        Log.i("pagevalue", req.toString());
                                        // Sent through the api registered at the start of wxPay;
                                        // nothing in this class receives the payment outcome.
                                        api.sendReq(req);
                                    }
                                } else if (wxPayGsonBean.getErrorCode() == 501) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isoverdue", true);
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                    sendBroadcast(intent);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 请求客户余额
     */
    private void requestAmount() {
        // GETs the user's balance; on success it stores the amount and shows it, for example 12.5
        // as "(余额12.5)". Errors are ignored.
        if (mUserID != -1 && !TextUtils.isEmpty(mToken)) {
            OkHttpUtils.get()
                    .url("http://203.0.113.1:38080/user/getAmount")
                    .tag(this)
                    .addParams("userID", String.valueOf(mUserID))
                    .addParams("token", mToken)
                    .build()
                    .execute(new StringCallback() {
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
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Order string from requestOutTradeNo that zfbPay hands to the Alipay SDK; null until that
     * request succeeds.
     */
    private String mResult;
    private float mTotlepay;//总金额
    /**
     * Amount from requestOutTradeNo, shown as the actual payment.
     */
    private float totalAmount;//实付金额

    /**
     * 向服务器请求支付宝付款凭据
     */
    private void requestOutTradeNo() {
        // POSTs the id, token and trade number. On success it stores the order string in mResult
        // and the amount in totalAmount, and shows the amount, for example 20.0 as "20.0".
        if (mUserID != -1 && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mTardeNo)) {
            OkHttpUtils.post()
                    .url("http://192.168.1.2:8080/pay/order/getTradeNo/goods/full")
                    .tag(this)
                    .addParams("userID", String.valueOf(mUserID))
                    .addParams("token", mToken)
                    .addParams("tradeNo", mTardeNo)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // getMessage() may return null, and android.util.Log rejects a null
                            // message, so String.valueOf turns it into the text "null".
                            Log.i("payouttrade2", String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("payouttrade2", response);
                            if (!TextUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                GetTradeGsonBean getTradeGsonBean = gson.fromJson(response, GetTradeGsonBean.class);
                                if (getTradeGsonBean.getCode() == 200 && getTradeGsonBean.getErrorCode() == 0) {
                                    mResult = getTradeGsonBean.getResult();
                                    totalAmount = getTradeGsonBean.getAmount();
                                    mTvActualpayment.setText(String.valueOf(totalAmount));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is tied to the
     * main thread's Looper. Results posted from the payment thread therefore reach the Toasts on
     * the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The result map from payV2 is wrapped in PayResult; only the status "9000" gives
                // the success toast, and every other status, including a cancel, gives the failure
                // toast.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(GameOrderConfirmationActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(GameOrderConfirmationActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Both success and failure toasts append the auth code, for example
                // "authCode:abc".
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(GameOrderConfirmationActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(GameOrderConfirmationActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * 调用SDK支付
     */
    public void zfbPay() {
        // mResult is copied into a final local, so the runnable uses the value from the moment of
        // the call; it is null if requestOutTradeNo has not yet succeeded.
        final String orderInfo = mResult; // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the user leaves the payment flow, which is why it runs on a
                // separate thread and not on the main thread.
                PayTask alipay = new PayTask(GameOrderConfirmationActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                // The result map travels to mHandler under SDK_PAY_FLAG, because the Toasts must
                // be shown from the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_pay:
                // The pay button only acts when the WeChat option is checked; otherwise the tap
                // does nothing.
                if (mRbtnWechat.isChecked()) {
                    wxPay();//微信
                }
                break;
        }
    }
}
