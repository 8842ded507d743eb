/*
 * Shows one group-buy item fetched by the goodsID passed in the intent. requestDataBannner loads
 * the details, and the reply fills the name, the sold count, the current price and the
 * struck-through original price. The item's image paths are wrapped as ADInfo entries and go to a
 * looping CycleViewPager through initialize. The order button depends on the returned status: 200
 * opens ordering, sending a logged-out user to login instead, and 404 marks the deal as ended. An
 * expired-login error code is broadcast instead of shown.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.ADInfo;
import com.ixleza.cardsuser.bean.BulkRecomDetailGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.CycleViewPager;
import com.ixleza.cardsuser.widget.ViewFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*团购详情*/
public class BulkRecommendDeatilActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BulkRecommendDeatilActivity";
    /**
     * Set from preferences in initData and read only when the order button is tapped, so the value
     * at tap time decides between login and order confirmation.
     */
    private ImageButton mIbtnBack;
    private ImageButton mIbtnShare;
    private CycleViewPager mCycleViewPager;
    private TextView mTvTradename;
    private TextView mTvPresentprice;
    private TextView mTvOriginalprice;
    private TextView mTvNum;
    private RelativeLayout mRlGraphicdetails;
    private Button mBtnOrder;
    /**
     * Holds the image views handed to the pager, including the two extra wrap-around copies added
     * in initialize.
     */
    private List<ImageView> mViews = new ArrayList<ImageView>();
    private List<ADInfo> mInfos = new ArrayList<ADInfo>();
    private ADInfo mAdInfo;
    /**
     * Defaults to -1 when the intent has no goodsID, and that value is still sent to the detail
     * request.
     */
    private int mGoodsID;
    private int mUserID;
    private String mToken;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bulkrecommenddeatil;
    }

    @Override
    public void initView() {
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mIbtnShare = (ImageButton) findViewById(R.id.ibtn_share);
        mTvTradename = (TextView) findViewById(R.id.tv_tradename);
        mTvPresentprice = (TextView) findViewById(R.id.tv_presentprice);
        mTvOriginalprice = (TextView) findViewById(R.id.tv_originalprice);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mRlGraphicdetails = (RelativeLayout) findViewById(R.id.rl_graphicdetails);
        mBtnOrder = (Button) findViewById(R.id.btn_order);

        mTvOriginalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线

        mIbtnBack.setOnClickListener(this);
        mIbtnShare.setOnClickListener(this);
        mRlGraphicdetails.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            mGoodsID = intent.getIntExtra("goodsID", -1);
        }
        // The detail request starts here, before initData has read the user id, which is not
        // needed until a tap.
        requestDataBannner();
    }

    @Override
    public void initData() {
        mUserID = (int) PreferencesUtils.get(this, "userID", -1);
        mToken = (String) PreferencesUtils.get(this, "token", "");
    }

    public void requestDataBannner() {
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:38080/goods/detail/")
                .tag(this)
                .addParams("goodsID", String.valueOf(mGoodsID))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, response);
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            final BulkRecomDetailGsonBean bulkRecomDetailGsonBean = gson.fromJson(response, BulkRecomDetailGsonBean.class);
                            // The same code 200 and errorCode 0 test marks success; the else
                            // branch below handles failures.
                            if (bulkRecomDetailGsonBean.getCode() == 200 && bulkRecomDetailGsonBean.getErrorCode() == 0) {
                                // If the reply has no image list, the banner is left as it is but
                                // the text fields are still filled.
                                if (bulkRecomDetailGsonBean.getImages() != null) {
                                    ArrayList<BulkRecomDetailGsonBean.Images> bannerList = bulkRecomDetailGsonBean.getImages();
                                    for (BulkRecomDetailGsonBean.Images bannerItem : bannerList) {
                                        bannerItem.getGoodsID();
                                        bannerItem.getGoodsImageID();
                                        bannerItem.getImageTime();
                                        String path = bannerItem.getPath();
                                        // Each image path is wrapped in an ADInfo, and the pager
                                        // reads it back through getImageURL.
                                        mAdInfo = new ADInfo(0, path, "", 0);
                                        mInfos.add(mAdInfo);
                                    }
                                    //初始化广告图片组件
                                    initialize();
                                }
                                final int status = bulkRecomDetailGsonBean.getStatus();
                                double goodsPrice = bulkRecomDetailGsonBean.getGoodsPrice();
                                double Mprice = bulkRecomDetailGsonBean.getMprice();
                                String goodsName = bulkRecomDetailGsonBean.getGoodsName();
                                long buyCopies = bulkRecomDetailGsonBean.getBuyCopies();
                                // Final because the order button's click listener captures it; it
                                // is sent as a long extra, so the receiving screen has to read it
                                // with getLongExtra.
                                final long goodsID = bulkRecomDetailGsonBean.getGoodsID();
                                mTvTradename.setText(goodsName);
                                mTvNum.setText(String.valueOf(buyCopies));
                                mTvPresentprice.setText(String.valueOf(goodsPrice));
                                mTvOriginalprice.setText(String.valueOf(Mprice));
                                // Status 200 turns the button into an active orange order button
                                // with a click listener; 404 shows it in a lighter shade with no
                                // listener; any other status leaves the button as the layout
                                // defines it.
                                if (status == 200) {
                                    mBtnOrder.setVisibility(View.VISIBLE);
                                    mBtnOrder.setBackgroundColor(getResources().getColor(R.color.color_orange));
                                    mBtnOrder.setText("立即下单");
                                    mBtnOrder.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mUserID == -1) {
                                                startActivity(new Intent(BulkRecommendDeatilActivity.this, LoginActivity.class));
                                            } else {
                                                Intent intent = new Intent(BulkRecommendDeatilActivity.this, OrderConfirmationActivity.class);
                                                intent.putExtra("goodsID", goodsID);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                } else if (status == 404) {
                                    mBtnOrder.setVisibility(View.VISIBLE);
                                    mBtnOrder.setBackgroundColor(getResources().getColor(R.color.color_orange_light));
                                    mBtnOrder.setText("团购结束");
                                }
                            } else {
                                int errorCode = bulkRecomDetailGsonBean.getErrorCode();
                                // Error code 501 triggers a broadcast with isoverdue set to true
                                // on the login-overdue action, for whichever receiver handles it;
                                // other error codes are ignored.
                                if (errorCode == 501) {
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

    /**
     * 初始化相关
     */
    private void initialize() {
        // 没有图片时不填充
        if (mInfos.isEmpty()) {
            return;
        }
        //fragment展示图片
        mCycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.fragment_cycle_vp_content);
        // Looping needs one extra copy at each end: the last image goes first and the first image
        // goes last. For example, images A, B, C give the views C, A, B, C, A, which is five views
        // for three entries.
        mViews.add(ViewFactory.getImageView(this, mInfos.get(mInfos.size() - 1).getImageURL()));
        for (int i = 0; i < mInfos.size(); i++) {
            String url = mInfos.get(i).getImageURL();
            mViews.add(ViewFactory.getImageView(this, url));
        }
        mViews.add(ViewFactory.getImageView(this, mInfos.get(0).getImageURL()));
        //在加载数据前设置是否循环
        mCycleViewPager.setCycle(true);
        mCycleViewPager.setData(mViews, mInfos, mAdCycleViewListener);
        //设置轮播
        mCycleViewPager.setWheel(true);
        // 设置轮播时间
        mCycleViewPager.setTime(2800);
        //设置圆点指示图标组居中显示
        mCycleViewPager.setIndicatorCenter();
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (mCycleViewPager.isCycle()) {
                // Because of the extra leading copy in looping mode, pager position 1 is info
                // index 0, so one is subtracted to line the two up.
                position = position - 1;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the detail request if it is still pending, so its response cannot update views
        // after the activity is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
