/*
 * Presents the payment step for an order created on the confirmation screen and starts an in-app
 * WeChat payment for it. initView reads the saved user ID and token and the intent's goods name,
 * trade number and total, and shows that total in both the total and actual-payment labels. It
 * then asks the server for the trade's amount, which replaces the actual-payment label when it
 * succeeds. Pressing pay with the WeChat option checked requests prepayment parameters for the
 * trade number and passes them to the WeChat SDK. Any request that returns error code 501
 * broadcasts the login-expired action instead.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.GetTradeGsonBean;
import com.ixleza.cardsuser.bean.WxPayGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.MyToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * The activity is its own click listener, and onClick handles only the back and pay buttons.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    //返回ImageButton
    private ImageButton mIbtnBack;
    //标题Textview
    private TextView mTvTitle;

    //商品名称
    private TextView mTvGoodsname;
    //总额
    private TextView mTvTotalpayment;
    //实付
    private TextView mTvActualpayment;
    //balance是复选按钮
    private CheckBox mCbBalance;
    //余额
    private TextView mTvBalance;
    //微信单选按钮
    private RadioButton mRbtnWechat;
    //支付宝单选按钮
    private RadioButton mRbtnZfb;
    //余额抵扣
    private TextView mTvBalancededuction;
    //支付Button
    private Button mBtnPay;

    //接收商品名字
    private String mGoodsname;
    //定义当前登录用户的用户id
    private int mUserID;
    //定义当前登录用户的token
    private String mToken;
    //接收订单号
    private String mTardeNo;
    //接收应付总额
    private float mTotlepay;
    //接收余额
    private float mBalanceAmount;

    //服务器返回的结果
    private String mResult;
    //总的支付金额(最终从服务器端获取后赋值)
    private float totalAmount;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created and registered on each wxPay call that passes its guard, then used by the response
     * callback to send the payment request.
     */
    private IWXAPI api;//微信支付

    /**
     * 获取到布局ID
     *
     * @return
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    /**
     * 初始化视图控件
     */
    @Override
    public void initView() {
        //找到布局控件
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("在线支付");

        mTvGoodsname = (TextView) findViewById(R.id.tv_goodsname);

        mTvTotalpayment = (TextView) findViewById(R.id.tv_totalpayment);

        mTvActualpayment = (TextView) findViewById(R.id.tv_actualpayment);

        mRbtnWechat = (RadioButton) findViewById(R.id.rbtn_wechat);

        mBtnPay = (Button) findViewById(R.id.btn_pay);
        //设置监听
        mBtnPay.setOnClickListener(this);
        mIbtnBack.setOnClickListener(this);

        //从本地读写工具类获取用户id
        mUserID = (int)PreferencesUtils.get(this, "userID", -1);
        //从本地读写工具类获取用户Token
        mToken = (String)PreferencesUtils.get(this, "token", "");

        Intent intent =getIntent();
        if (intent != null){
            mGoodsname = intent.getStringExtra("goodsname");
            mTardeNo = intent.getStringExtra("tradeNo");
            // A missing total reads as -1, which both labels then show as -1.0.
            mTotlepay = intent.getFloatExtra("totlepay",-1);

            mTvGoodsname.setText(mGoodsname);
            mTvTotalpayment.setText(String.valueOf(mTotlepay));
            // The actual-payment label starts equal to the total and is overwritten by
            // requestOutTradeNo on success.
            mTvActualpayment.setText(String.valueOf(mTotlepay));
        }

        // Runs after the user ID, token and trade number are read, because its guard needs all
        // three; without them no request is made and both labels keep the intent's total.
        requestOutTradeNo();
    }

    /**
     * Nothing is loaded here, because initView already reads the preferences and the intent and
     * starts the amount request.
     */
    @Override
    public void initData() {

    }

    /**
     * 向服务器请求微信预支付订单并调起微信支付
     */

    private void wxPay() {
        //判断用户id,Token和订单号是否为空
        if (mUserID != -1 && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mTardeNo)) {
            //创建微信API实例
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            //注册到微信
            api.registerApp("YOUR_WECHAT_APP_ID");
            //请求之前按钮先变为不可点击，防止多次点击
            mBtnPay.setEnabled(false);
            //请求服务器,生成微信预支付订单
            OkHttpUtils
                    .post()
                    .url("http://203.0.113.10:38080/pay/order/goods")
                    .tag(this)
                    .addParams("userID", String.valueOf(mUserID))
                    .addParams("token", mToken)
                    .addParams("tradeNo", mTardeNo)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The button is disabled before the request and enabled again on both
                            // error and response, so one tap starts at most one prepayment request
                            // and the user can retry after a failure.
                            mBtnPay.setEnabled(true);
                            MyToast.makeText(PayActivity.this, getResources().getText(R.string.conn_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            //应答到达后，按钮恢复为可点击
                            mBtnPay.setEnabled(true);
                            Log.i("pagevalue", response);
                            if (!TextUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                WxPayGsonBean wxPayGsonBean = gson.fromJson(response, WxPayGsonBean.class);
                                // A payment is sent only when code is 200, error code is 0 and the
                                // params object is present. Otherwise, apart from the 501 case,
                                // nothing is sent and the button is simply usable again.
                                if (wxPayGsonBean.getCode() == 200 && wxPayGsonBean.getErrorCode() == 0) {
                                    //判断微信预订单参数是否为空
                                    if (wxPayGsonBean.getParams() != null) {
                                        //创建请求参数
                                        PayReq req = new PayReq();
                                        // Each PayReq field is copied from the server's params,
                                        // including the signature; the app computes no signature
                                        // of its own.
                                        req.appId = wxPayGsonBean.getParams().getAppid();
                                        req.partnerId = wxPayGsonBean.getParams().getPartnerid();
                                        req.prepayId = wxPayGsonBean.getParams().getPrepayid();
                                        req.nonceStr = wxPayGsonBean.getParams().getNonceStr();
                                        req.timeStamp = wxPayGsonBean.getParams().getTimestamp();
                                        req.sign = wxPayGsonBean.getParams().getSign();
                                        // packageValue is a fixed constant rather than a value
                                        // from the server response.
                                        req.packageValue = "Sign=WXPay";
                                        Log.i("pagevalue", req.toString());
                                        //发送请求到微信
                                        api.sendReq(req);
                                    }
                                } else if (wxPayGsonBean.getErrorCode() == 501) {
                                    //发送登录过期广播
                                    Intent intent = new Intent();
                                    //携带登录过期消息
                                    intent.putExtra("isoverdue", true);
                                    //指定登录过期广播的Action
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                    sendBroadcast(intent);
                                }
                            }
                        }
                    });
        }
    }

    //从服务器端获取用户余额
    private void requestAmount() {
        //判断用户id和Token是否为空
        if (mUserID != -1 && !TextUtils.isEmpty(mToken)) {
            // Fetches the user's balance when the user ID and token are present. A failed request
            // is ignored without any message.
            OkHttpUtils
                    .get()
                    .url("http://203.0.113.10:38080/user/getAmount")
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
                                } else if (getTradeGsonBean.getErrorCode() == 501) {
                                    //发送登录过期广播
                                    Intent intent = new Intent();
                                    //携带登录过期消息
                                    intent.putExtra("isoverdue", true);
                                    //指定登录过期广播的Action
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                    sendBroadcast(intent);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Posts the trade number to the server and, on success, stores the returned result string and
     * amount. The server amount then replaces the intent's total as the shown actual payment: with
     * an intent total of 7.5 and a server amount of 7.0, the actual-payment label shows 7.0 while
     * the total label keeps 7.5.
     */
    private void requestOutTradeNo() {
        //判断用户id和Token和订单号是否为空
        if (mUserID != -1 && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mTardeNo)) {
            //向服务器提交数据
            OkHttpUtils
                    .post()
                    .url("http://192.168.1.2:8080/pay/order/getTradeNo/goods/full")
                    .tag(this)
                    .addParams("userID", String.valueOf(mUserID))
                    .addParams("token", mToken)
                    .addParams("tradeNo", mTardeNo)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request is only logged, and the actual payment stays at the
                            // intent's total.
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
                                } else if (getTradeGsonBean.getErrorCode() == 501) {
                                    //发送登录过期广播
                                    Intent intent = new Intent();
                                    //携带登录过期消息
                                    intent.putExtra("isoverdue", true);
                                    //指定登录过期广播的Action
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                    sendBroadcast(intent);
                                }
                            }
                        }
                    });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.ibtn_back:
                finish();
                break;
            //支付
            case R.id.btn_pay:
                //判断是否选择了微信支付
                if (mRbtnWechat.isChecked()) {
                    // Only the WeChat option starts a payment; with it unchecked, pressing pay
                    // does nothing.
                    wxPay();
                }
                break;
        }
    }
}
