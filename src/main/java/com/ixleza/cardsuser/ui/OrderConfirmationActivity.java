/*
 * Shows an order confirmation screen for one goods item and turns the chosen quantity into an
 * order. initView reads the goods ID from the launching intent, and initData then reads the saved
 * user ID and token and, when the application holds a non-zero location, fetches the purchase
 * limit, remaining allowance, name, price and pickup room from the server. The plus and minus
 * buttons move the quantity field within the allowance and show the rounded price. Submitting
 * checks the quantity again, posts the order and opens PayActivity with the goods name, the
 * returned trade number and the rounded total. Error code 501 from either request broadcasts the
 * login-expired action instead.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.GetTradeGsonBean;
import com.ixleza.cardsuser.bean.OrderConfirmationGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.common.MyApplication;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import okhttp3.Call;

/**
 * The activity is its own click listener, so one onClick switches on the view ID for the back,
 * plus, minus and submit buttons.
 */
public class OrderConfirmationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The fields filled by the order-data response keep their defaults until that response
     * succeeds: canBuyNumber stays 0 and mCrid stays null, which blocks every plus click and every
     * order submission.
     */
    private static final String TAG = "OrderConfirmationActivity";
    //线性布局
    private LinearLayout mLlPickupgoods;
    //按钮
    private Button mBbtnJian;
    //按钮
    private Button mBtnJia;
    //按钮
    private Button mBtnOrder;
    //返回ImageButton
    private ImageButton mIbtnBack;
    //标题Textview
    private TextView mTvTitle;
    //可购买数量
    private TextView mTvCanbuynum;
    //棋牌室名字
    private TextView mTvChessname;
    //棋牌室地址
    private TextView mTvChessaddress;
    //商品细节
    private TextView mTvGoodsdetails;
    //付款
    private TextView mTvPayprice;
    //输入商品个数
    private EditText mEtInputgoodsnum;
    //接收商品ID
    private long mGoodsID;
    //定义当前登录用户的用户id
    private int mUserID;
    //定义当前登录用户的token
    private String mToken;
    //每人限购个数
    private int limit;
    //当前还可以购买的个数
    private int canBuyNumber;
    //地址的纬度
    private double mLatitude;
    //地址的经度
    private double mLongitude;

    //商品名称
    private String mGoodsName;
    //商品价格
    private float mGoodsPrice;
    //棋牌室的ID，生成订单号使用
    private String mCrid;
    //计数器
    private int mCount = 0;
    //保留小数位数
    private static final int SCALE = 2;
    //舍入模式
    private static final int ROUNDINGMODE = BigDecimal.ROUND_HALF_UP;
    //总的支付价格
    private float totlepay;
    // 最终保留两位小数的数
    private float ft;

    /**
     * 返回布局ID
     *
     * @return
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_orderconfirmation;
    }

    /**
     * 初始化视图控件
     */
    @Override
    public void initView() {
        //找到布局控件
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("确认订单");

        mTvCanbuynum = (TextView) findViewById(R.id.tv_canbuynum);
        mTvChessname = (TextView) findViewById(R.id.tv_chessname);
        mTvChessaddress = (TextView) findViewById(R.id.tv_chessaddress);

        mLlPickupgoods = (LinearLayout) findViewById(R.id.ll_pickupgoods);

        mTvGoodsdetails = (TextView) findViewById(R.id.tv_goodsdetails);

        mBtnJia = (Button) findViewById(R.id.btn_jia);

        mEtInputgoodsnum = (EditText) findViewById(R.id.et_inputgoodsnum);

        mBbtnJian = (Button) findViewById(R.id.btn_jian);

        mTvPayprice = (TextView) findViewById(R.id.tv_payprice);

        mBtnOrder = (Button) findViewById(R.id.btn_order);
        //设置监听
        mIbtnBack.setOnClickListener(this);
        mLlPickupgoods.setOnClickListener(this);
        mBtnJia.setOnClickListener(this);
        mBbtnJian.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);

        //接收商品ID
        Intent intent = getIntent();
        if (intent != null) {
            // -1 marks a missing goods ID, and requestOrderData makes no request for that value.
            mGoodsID = intent.getLongExtra("goodsID", -1);
        }
    }

    /**
     * 初始化数据
     */

    @Override
    public void initData() {
        //从本地读写工具类获取用户id
        mUserID = (int)PreferencesUtils.get(this, "userID", -1);
        //从本地读写工具类获取用户Token
        mToken = (String)PreferencesUtils.get(this, "token", "");

        //请求定位信息
        initLoc();
    }

    /**
     * 请求定位信息
     */
    private void initLoc() {
        //获取自定义的Application
        MyApplication myApplication = (MyApplication) getApplication();
        //获取用户所在的经纬度
        mLatitude = myApplication.getmLatitude();
        mLongitude = myApplication.getmLongitude();
        Log.i(TAG, mLatitude + "/" + mLongitude);
        //判断经纬度是否为空
        if (!(mLatitude == 0 && mLongitude == 0)) {
            // Both coordinates at exactly 0 count as no location fix, so the screen stays unfilled
            // and, with canBuyNumber still 0, every plus click and every submission of a positive
            // quantity ends in the limit toast. initLoc runs only after initData has read the user
            // ID and token, which the request's guard needs. The coordinates are passed as
            // arguments that shadow the fields of the same name and hold the same values.
            requestOrderData(mLatitude, mLongitude);
        }
    }

    /**
     * 请求订单信息
     *
     * @param mLatitude
     * @param mLongitude
     */
    public void requestOrderData(double mLatitude, double mLongitude) {
        //判断商品ID和用户ID和Token是否为空
        if (mGoodsID != -1 && mUserID != -1 && !TextUtils.isEmpty(mToken)) {
            //创建请求对象
            OkHttpUtils
                    .get()
                    .url("http://203.0.113.10:38080/goods/toOder/")
                    .tag(this)
                    .addParams("userID", String.valueOf(mUserID))
                    .addParams("token", mToken)
                    .addParams("lng", String.valueOf(mLongitude))
                    .addParams("lat", String.valueOf(mLatitude))
                    .addParams("goodsID", String.valueOf(mGoodsID))
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request is only logged, and the screen keeps its default
                            // values.
                            Log.i(TAG, String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i(TAG, response);
                            if (!TextUtils.isEmpty(response)) {
                                //解析GSON
                                Gson gson = new Gson();
                                OrderConfirmationGsonBean orderConfirmationGsonBean = gson.fromJson(response, OrderConfirmationGsonBean.class);
                                // Only code 200 together with error code 0 counts as success.
                                // Error code 501 is handled below, and any other combination is
                                // ignored without a message.
                                if (orderConfirmationGsonBean.getCode() == 200 && orderConfirmationGsonBean.getErrorCode() == 0) {
                                    //每人限购个数和当前还可以购买的个数
                                    limit = orderConfirmationGsonBean.getLimit();
                                    canBuyNumber = orderConfirmationGsonBean.getCanBuyNumber();
                                    // canBuyNumber, not limit, is the bound that the plus button
                                    // and submission check against.
                                    mTvCanbuynum.setText("每人限购" + limit + ",当前还可以购买" + canBuyNumber);
                                    //商品名称
                                    mGoodsName = orderConfirmationGsonBean.getGoodsName();
                                    mTvGoodsdetails.setText(mGoodsName);
                                    //设置商品价格
                                    mGoodsPrice = orderConfirmationGsonBean.getGoodsPrice();
                                    // Without a chessroom object mCrid stays null, and submission
                                    // then stops at the no-pickup-room toast. The price is stored
                                    // here but is not displayed until a plus or minus click.
                                    if (orderConfirmationGsonBean.getChessroom() != null) {
                                        //棋牌室的ID
                                        mCrid = orderConfirmationGsonBean.getChessroom().getCrid();
                                        //设置棋牌室名字
                                        mTvChessname.setText(orderConfirmationGsonBean.getChessroom().getName());
                                        //设置棋牌室地址
                                        mTvChessaddress.setText(orderConfirmationGsonBean.getChessroom().getAddress());
                                    }
                                } else if (orderConfirmationGsonBean.getErrorCode() == 501) {
                                    //发送登录过期广播
                                    Intent intent = new Intent();
                                    //携带登录过期消息
                                    intent.putExtra("isoverdue", true);
                                    //指定登录过期广播的Action
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                    // The broadcast carries isoverdue=true under a fixed action,
                                    // and nothing else on this screen changes when the login has
                                    // expired.
                                    sendBroadcast(intent);
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Posts the order with the quantity string as typed (trimmed) and the pickup room ID from the
     * order-data response; onClick has already checked that mCrid is non-null. Callers must set ft
     * before calling, because the success handler forwards ft and does not recompute it.
     */
    private void requestLastData(String mnumber) {

        OkHttpUtils
                .post()
                .url("http://203.0.113.10:38080/goods/addOrder")
                .addParams("userID", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("lng", String.valueOf(mLongitude))
                .addParams("lat", String.valueOf(mLatitude))
                .addParams("goodsID", String.valueOf(mGoodsID))
                .addParams("crid", mCrid)
                .addParams("number", mnumber)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("xixixi", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("xixixi", response);
                        if (!TextUtils.isEmpty(response)) {

                            Gson gson = new Gson();
                            GetTradeGsonBean getTradeGsonBean = gson.fromJson(response, GetTradeGsonBean.class);
                            // The same success rule applies as for the order-data request: code
                            // 200 with error code 0.
                            if (getTradeGsonBean.getCode() == 200 && getTradeGsonBean.getErrorCode() == 0) {
                                String tradeNo = getTradeGsonBean.getTradeNo();

                                Intent intent = new Intent(OrderConfirmationActivity.this,PayActivity.class);
                                intent.putExtra("goodsname",mGoodsName);
                                intent.putExtra("tradeNo",tradeNo);
                                // ft was rounded in onClick from the price times the submitted
                                // quantity, so PayActivity gets the total for this order even if
                                // the price label was last set for another quantity.
                                intent.putExtra("totlepay",ft);

                                // This screen is not finished here, so leaving the payment screen
                                // returns to it.
                                startActivity(intent);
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

    @Override
    public void onClick(View v) {
        String number = mEtInputgoodsnum.getText().toString().trim();
        // The field is read again on every click, so typed edits count; an empty field reads as 0.
        int i = TextUtils.isEmpty(number) ? 0 : Integer.parseInt(number);
        //计数从输入框里的数量开始
        mCount = i;
        switch (v.getId()) {
            //返回
            case R.id.ibtn_back:
                finish();
                break;
            //提交订单
            case R.id.btn_order:
                // The checks run in this order: over the allowance, then zero or less, then no
                // pickup room. With canBuyNumber 3, typing 5 gives the limit toast and typing 0
                // gives the choose-quantity toast.
                if (i > canBuyNumber) {
                    MyToast.makeText(this, "数量已达到上限", Toast.LENGTH_SHORT).show();
                } else if (i <= 0) {
                    MyToast.makeText(this, "请选择商品数量", Toast.LENGTH_SHORT).show();
                } else if (mCrid == null) {
                    MyToast.makeText(this, "没有可提货的棋牌室", Toast.LENGTH_SHORT).show();
                } else {
                    //按提交的数量算出需要支付的金额
                    totlepay = mGoodsPrice * i;
                    // new BigDecimal(float) takes the float's exact binary value and then rounds
                    // it half-up to two places; a price of 0.125 times 1 gives 0.13, and a price
                    // of 1.25 times 3 gives exactly 3.75.
                    ft = new BigDecimal(totlepay).setScale(SCALE, ROUNDINGMODE).floatValue();
                    requestLastData(number);
                }
                break;
            //减号按钮
            case R.id.btn_jian:
                // Minus stops at 0 and does not check the allowance, so a typed value above
                // canBuyNumber can be stepped down. From a field of 1 the quantity becomes 0 and
                // the label shows a price of 0.0.
                if (i > 0) {
                    mCount--;
                    mEtInputgoodsnum.setText(String.valueOf(mCount));
                    // The price is recomputed from the new count with the same half-up, two-place
                    // rounding that the submit path uses.
                    totlepay = mGoodsPrice * mCount;
                    //保留小数
                    BigDecimal bd = new BigDecimal(totlepay);
                    ft = bd.setScale(SCALE, ROUNDINGMODE).floatValue();
                    // 返回结果
                    mTvPayprice.setText("需要支付：￥" + ft);
                }
                break;
            //加号按钮
            case R.id.btn_jia:
                // Plus raises the quantity only while the field is below canBuyNumber; with an
                // allowance of 2 and a field of 2, the limit toast appears and nothing changes.
                if (i < canBuyNumber) {
                    mCount++;
                    mEtInputgoodsnum.setText(String.valueOf(mCount));
                    totlepay = mGoodsPrice * mCount;
                    //保留小数
                    BigDecimal bd = new BigDecimal(totlepay);
                    ft = bd.setScale(SCALE, ROUNDINGMODE).floatValue();
                    // 显示需要支付的金额
                    mTvPayprice.setText("需要支付：￥" + ft);
                } else {
                    MyToast.makeText(this, "数量已达到上限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 取消请求
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the in-flight requests tagged with this activity, such as the order-data
        // request.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
