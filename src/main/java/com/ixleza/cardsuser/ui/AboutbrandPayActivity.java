/*
 * Shows the price of a requested game and pays for it through WeChat. initView reads the user id
 * and token from preferences and the game settings (crid, gameType, shortPlayer, duration) from
 * the launching intent. It then sends two requests at once: the price query fills both amount
 * labels, and the game-add call stores a trade number. When the WeChat option is checked, the pay
 * button sends that trade number to the pay-order endpoint and turns the signed fields it returns
 * into a PayReq for the WeChat client. Every request is tagged with this activity so onDestroy can
 * cancel any that are still pending.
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

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.CommonGsonBean;
import com.ixleza.cardsuser.bean.GetTradeGsonBean;
import com.ixleza.cardsuser.bean.WxPayGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AboutbrandPayActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mIbtnBack;
    private TextView mTvTitle;
    private TextView mTvGoodsname;
    private TextView mTvTotalpayment;
    private TextView mTvBalancededuction;
    private TextView mTvActualpayment;
    private TextView mTvBalance;
    private RadioButton mRbtnWechat;
    private RadioButton mRbtnZfb;
    private Button mBtnPay;
    private CheckBox mCbBalance;
    /**
     * Created and registered in wxPay before the order request starts, because the response
     * callback uses it to send the PayReq.
     */
    private IWXAPI api;
    private float totalAmount;
    private float mBalanceAmount;
    /**
     * Defaults to -1 when no user id is saved; requestAmount and wxPay treat -1 as "not logged in"
     * and return early.
     */
    private int mUserID;
    private String mToken;
    private long mCrid;
    private String mGameType;
    private int mShortPlayer;
    private String mDuration;
    /**
     * Price from the price query; it is written to both the total and the actual payment labels.
     */
    private float mprice;
    private float mTotlepay;
    private String mGoodsname;
    private String mResult;
    /**
     * Stays null until the game-add request succeeds, and wxPay does nothing while it is empty.
     */
    private String mTradeNo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_paytest;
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

        mUserID = (int) PreferencesUtils.get(this, "userID", -1);
        mToken = (String) PreferencesUtils.get(this, "token", "");
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to -1 for the numbers and to null for the strings, and
            // these values are sent to the server unchanged.
            mCrid = intent.getLongExtra("crid", -1);
            mGameType = intent.getStringExtra("gameType");
            mShortPlayer = intent.getIntExtra("shortPlayer", -1);
            mDuration = intent.getStringExtra("duration");
        }
        // The two requests run side by side and their responses can arrive in either order; a pay
        // tap before requestAdd has stored mTradeNo is ignored by wxPay's guard.
        requestPayPrice();
        requestAdd();
    }
    /*获取用户余额*/
    private void requestAmount() {
        // With no saved user or token no request is sent, so the balance keeps its previous value.
        if (mUserID == -1 || TextUtils.isEmpty(mToken)) {
            return;
        }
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
                            // Success needs both code 200 and errorCode 0; any other reply leaves
                            // mBalanceAmount unchanged.
                            if (getTradeGsonBean.getCode() == 200 && getTradeGsonBean.getErrorCode() == 0) {
                                mBalanceAmount = getTradeGsonBean.getAmount();
                                mTvBalance.setText("(余额" + mBalanceAmount + ")");
                            }
                        }
                    }
                });
    }
    /*获取购买的价格*/
    private void requestPayPrice() {
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:38080/game/query/price")
                .tag(this)
                .addParams("initiatorID", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("CRID", String.valueOf(mCrid))
                .addParams("gameType", mGameType)
                .addParams("shortPlayer", String.valueOf(mShortPlayer))
                .addParams("duration", mDuration)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("epay", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("e", response);
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            CommonGsonBean commonGsonBean = gson.fromJson(response, CommonGsonBean.class);
                            // Uses the same success test as the other requests; on failure the
                            // labels keep their layout text and mprice stays 0.
                            if (commonGsonBean.getCode() == 200 && commonGsonBean.getErrorCode() == 0) {
                                mprice = commonGsonBean.getPrice();
                                mTvTotalpayment.setText(String.valueOf(mprice));
                                mTvActualpayment.setText(String.valueOf(mprice));
                            }
                        }
                    }
                });
    }
    /*添加开局*/
    private void requestAdd() {
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:38080/game/add")
                .tag(this)
                .addParams("initiatorID", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("CRID", String.valueOf(mCrid))
                .addParams("gameType", mGameType)
                .addParams("shortPlayer", String.valueOf(mShortPlayer))
                .addParams("duration", mDuration)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("epay", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("e", response);
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            CommonGsonBean commonGsonBean = gson.fromJson(response, CommonGsonBean.class);
                            if (commonGsonBean.getCode() == 200 && commonGsonBean.getErrorCode() == 0) {
                                // The trade number identifies the game just created; wxPay sends
                                // it to the pay-order endpoint to get the WeChat payment fields.
                                mTradeNo = commonGsonBean.getTradeNo();
                            }
                        }
                    }
                });
    }

    private void wxPay() {
        if (mUserID == -1 || TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mTradeNo)) {
            return;
        }
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Disabling the button blocks repeated taps from opening several pay orders while one is
        // pending; both callbacks enable it again, whether the request succeeds or fails.
        mBtnPay.setEnabled(false);
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:38080/pay/order/game")
                .tag(this)
                .addParams("userID", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("tradeNo", mTradeNo)

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mBtnPay.setEnabled(true);
                        Log.i("weixinpay", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mBtnPay.setEnabled(true);
                        Log.i("pagevalue", mTradeNo + "/" + response);
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            WxPayGsonBean wxPayGsonBean = gson.fromJson(response, WxPayGsonBean.class);
                            // The params object is checked before any of its fields are read,
                            // because every PayReq field comes from it.
                            if (wxPayGsonBean.getCode() == 200 && wxPayGsonBean.getErrorCode() == 0 && wxPayGsonBean.getParams() != null) {

                                PayReq req = new PayReq();
                                req.appId = wxPayGsonBean.getParams().getAppid();
                                req.partnerId = wxPayGsonBean.getParams().getPartnerid();
                                req.prepayId = wxPayGsonBean.getParams().getPrepayid();
                                req.nonceStr = wxPayGsonBean.getParams().getNonceStr();
                                req.timeStamp = wxPayGsonBean.getParams().getTimestamp();
                                req.sign = wxPayGsonBean.getParams().getSign();
                                // The package field is not taken from the server; it holds the
                                // fixed value WeChat app payments expect.
                                req.packageValue = "Sign=WXPay";
                                Log.i("pagevalue", req.toString());
                                api.sendReq(req);
                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {
        // Only "poker" picks the card-game label; any other game type shows the mahjong label.
        if (mGameType.equals("poker")) {
            mTvGoodsname.setText("约牌局");
        } else {
            mTvGoodsname.setText("约麻将局");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_pay:
                // Only the WeChat option starts a payment; otherwise the tap does nothing.
                if (mRbtnWechat.isChecked()) {
                    wxPay();
                } else {
                    return;
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still pending under this activity's tag, so no response comes back
        // to a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
