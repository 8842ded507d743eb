/*
 * Shows the details of one chess room, picked by the integer "crid" extra on the launching intent.
 * initView binds the views and click handlers, reads the id, then calls requestData. requestData
 * fetches the room over HTTP, parses the JSON with Gson, fills the name, photo, both ratings,
 * price, address and played count, and keeps name, address, phone and id in fields. onClick reads
 * those fields: joining posts a sticky SelectChessEvent alongside starting InitGameActivity, and
 * the phone row places a call. Requests carry the activity as their tag, so onDestroy can cancel
 * any that are still running.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.ChessDeatilGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.event.SelectChessEvent;
import com.ixleza.cardsuser.utils.GlideUtils;
import com.ixleza.cardsuser.widget.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ChessRomDeatilActivity extends BaseActivity implements View.OnClickListener {
    //返回按钮
    private ImageButton mIbtnback;
    private ImageButton mIbtnShare;
    private ImageButton mIbtnSc;
    private TextView mTvChessname;
    private RatingBar mRtb;
    private ImageView mIvChessPhoto;
    private TextView mTvScore;
    private TextView mTvPrice;
    private Button mBtnJoin;
    private TextView mTvAddress;
    private LinearLayout mLlAddress;
    private LinearLayout mLlCallphone;
    private RatingBar mRtb2;
    private TextView mTvScore2;
    private TextView mTvPlayed;
    /**
     * mName, mPhone and mAddress stay null until a successful response fills them, so clicks that
     * come earlier see null values.
     */
    private String mName;
    private String mPhone;
    private String mAddress;
    /**
     * Room id sent as CRID; -1 when the intent lacks the "crid" extra, which makes requestData
     * send nothing.
     */
    private int mCrid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chessrom;
    }

    @Override
    public void initView() {
        mIbtnback = (ImageButton) findViewById(R.id.ibtnback);
        mIbtnShare = (ImageButton) findViewById(R.id.ibtn_share);
        mIbtnSc = (ImageButton) findViewById(R.id.ibtn_sc);
        mTvChessname = (TextView) findViewById(R.id.tv_chessname);
        mRtb = (RatingBar) findViewById(R.id.rtb);
        mIvChessPhoto = (ImageView) findViewById(R.id.iv_chessphoto);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mBtnJoin = (Button) findViewById(R.id.btn_join);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mLlAddress = (LinearLayout) findViewById(R.id.ll_address);
        mLlCallphone = (LinearLayout) findViewById(R.id.ll_callphone);
        mRtb2 = (RatingBar) findViewById(R.id.rtb2);
        mTvScore2 = (TextView) findViewById(R.id.tv_score2);
        mTvPlayed = (TextView) findViewById(R.id.tv_played);

        mIbtnback.setOnClickListener(this);
        mIbtnShare.setOnClickListener(this);
        mIbtnSc.setOnClickListener(this);
        mBtnJoin.setOnClickListener(this);
        mLlAddress.setOnClickListener(this);
        mLlCallphone.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // If getIntent() returned null, mCrid would keep its default 0, which is not -1, so
            // requestData would still send a request.
            mCrid = intent.getIntExtra("crid", -1);
        }
        // Runs after every findViewById call because the response callback writes straight into
        // these views.
        requestData();
    }

    @Override
    public void initData() {

    }

    /**
     * Sends a GET with the CRID parameter only when an id is present; the views are filled only if
     * the body is non-empty and both status checks pass.
     */
    private void requestData() {
        if (mCrid != -1) {
            OkHttpUtils.get()
                    .url("http://203.0.113.1:38080/CR/detail/")
                    .tag(this)
                    .addParams("CRID", String.valueOf(mCrid))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A connection failure only shows a toast; the views keep their layout
                            // defaults and nothing is retried.
                            MyToast.makeText(ChessRomDeatilActivity.this, getResources().getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // An empty body is ignored without any message to the user.
                            if (!TextUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                // Malformed JSON makes Gson throw a JsonSyntaxException out of
                                // this callback.
                                ChessDeatilGsonBean chessDeatilGsonBean = gson.fromJson(response, ChessDeatilGsonBean.class);
                                // Both checks must pass: for example, code 200 with errorCode 3
                                // matches neither branch, so nothing is shown and nothing is
                                // broadcast.
                                if (chessDeatilGsonBean.getErrorCode() == 0 && chessDeatilGsonBean.getCode() == 200) {
                                    if (chessDeatilGsonBean.getChessRoom() != null) {
                                        ChessDeatilGsonBean.ChessRoom chessRoom = chessDeatilGsonBean.getChessRoom();
                                        String cover = chessRoom.getCover();//图片链接
                                        mName = chessRoom.getName();//名字
                                        float review = chessRoom.getReview();//评分
                                        int lowPrice = chessRoom.getLowPrice();//最低价格
                                        mAddress = chessRoom.getAddress();//详细地址
                                        // Replaces the id from the intent with the one in the
                                        // response; the join event in onClick sends this value.
                                        mCrid = chessRoom.getCrid();//ID
                                        mPhone = chessRoom.getPhone();//手机号码
                                        int played = chessRoom.getPlayed();//已约量
                                        GlideUtils.glideImage(ChessRomDeatilActivity.this, cover, mIvChessPhoto, R.mipmap.load_error);//设置图片
                                        mTvChessname.setText(mName);//设置名字
                                        mRtb.setRating(review);//设置评分
                                        // The text is the float's default string form: a review of
                                        // 4.5 shows "4.5分", and a review of 4 shows "4.0分".
                                        mTvScore.setText(review + "分");
                                        // lowPrice is an int, so a value of 30 shows "￥30" with no
                                        // decimals.
                                        mTvPrice.setText("￥" + lowPrice);
                                        mTvAddress.setText(mAddress);
                                        mRtb2.setRating(review);
                                        mTvScore2.setText(review + "分");
                                        // A played count of 12 shows "已约12局".
                                        mTvPlayed.setText("已约" + played + "局");
                                    }
                                } else if (chessDeatilGsonBean.getErrorCode() == 501) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnback:
                finish();
                break;
            case R.id.btn_join:
                startActivity(new Intent(this, InitGameActivity.class));
                // A sticky post is kept by EventBus, so a subscriber that registers after this
                // call, such as in the activity just started, still receives it. Before the data
                // arrives, name and address are null here.
                EventBus.getDefault().postSticky(new SelectChessEvent(mName, "", mAddress, mCrid));
                break;
            case R.id.ll_callphone:
                // mPhone is null until a successful response, so taps before then show the
                // no-phone toast.
                if (!TextUtils.isEmpty(mPhone)) {
                    // ACTION_CALL places the call without going through the dialer and needs the
                    // CALL_PHONE permission at runtime; without it, startActivity throws a
                    // SecurityException.
                    Intent call_phone = new Intent(Intent.ACTION_CALL);
                    call_phone.setData(Uri.parse("tel:" + mPhone));
                    startActivity(call_phone);
                } else {
                    MyToast.makeText(this, "商家暂时没有预留电话", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback writes to the views
        // after the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
