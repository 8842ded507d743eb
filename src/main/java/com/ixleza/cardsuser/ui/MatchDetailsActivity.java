/*
 * Shows one card game's details and lets the user ask to join it. initView reads the game id from
 * the intent and the user id and token from preferences, then requestData fetches the game and
 * fills the header text, a map marker at the venue, a status panel and the list of joined players.
 * Choosing "apply to join" opens a confirm dialog whose OK button calls join, and a successful
 * join hides that panel and calls requestData again to refresh. The MapView gets onCreate,
 * onResume, onPause and onDestroy from the matching activity callbacks, and onDestroy also cancels
 * requests tagged with this activity.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.AboutAgencyListAdapter;
import com.ixleza.cardsuser.bean.AboutAgencyListBean;
import com.ixleza.cardsuser.bean.CommonGsonBean;
import com.ixleza.cardsuser.bean.GameDetailsGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.ListViewForScrollView;
import com.ixleza.cardsuser.widget.MyDialog;
import com.ixleza.cardsuser.widget.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MatchDetailsActivity extends BaseActivity {


    /**
     * Log tag for the raw detail response printed in requestData.
     */
    private static final String TAG = "MatchDetailsActivity";
    @Bind(R.id.ibtn_back)
    ImageButton mIbtnBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.ibtn_right)
    ImageButton mIbtnShare;
    @Bind(R.id.iv_type)
    ImageView mIvType;
    @Bind(R.id.tv_type)
    TextView mTvType;
    @Bind(R.id.tv_matchnum_detals)
    TextView mTvMatchnumDetals;
    @Bind(R.id.tv_fewpeople)
    TextView mTvFewpeople;
    @Bind(R.id.tv_palytime)
    TextView mTvPalytime;
    @Bind(R.id.tv_chessname)
    TextView mTvChessname;
    @Bind(R.id.tv_chessAddress)
    TextView mTvChessAddress;
    @Bind(R.id.rl_loc)
    RelativeLayout mRlLoc;
    @Bind(R.id.tv_join)
    TextView mTvJoin;
    @Bind(R.id.lv)
    ListViewForScrollView mLv;
    @Bind(R.id.sc)
    ScrollView scrollView;
    @Bind(R.id.ll_myinitiate)
    LinearLayout mLlMyinitiate;
    @Bind(R.id.ll_verify)
    LinearLayout mLlVerify;
    @Bind(R.id.ll_invitefriends)
    LinearLayout mLlInvitefriends;
    @Bind(R.id.tv_initiatestate)
    TextView mTvInitiatestate;
    @Bind(R.id.ll_initiatestate)
    LinearLayout mLlInitiatestate;
    @Bind(R.id.ll_applystate)
    LinearLayout mLlApplystate;
    @Bind(R.id.ll_call)
    LinearLayout mLlCall;
    @Bind(R.id.tv_applystate_right_state)
    TextView mTvApplystateRightState;

    /**
     * The adapter reads from this list, and it is cleared and refilled on each successful detail
     * response.
     */
    private ArrayList<AboutAgencyListBean> mLists = new ArrayList<>();
    private AboutAgencyListAdapter mListAdapter;
    /**
     * Holds only the most recently built list item, and each loop pass in requestData overwrites
     * it.
     */
    private AboutAgencyListBean mAgencyListBean;
    /**
     * Stays 0 when the intent carries no gameID extra, and that 0 is still sent to the server.
     */
    private int mGameID;
    /**
     * Falls back to -1 when preferences hold no userID, so the owner check in requestData then
     * matches no real creator.
     */
    private int mUserID;
    private String mToken;
    /**
     * Looked up in onCreate, and every lifecycle callback below forwards to it, so it must be
     * non-null by then.
     */
    private MapView mMapView = null;
    /**
     * mLng and mLat stay 0 until the first successful response, and setUpMap reads them, so init
     * must run after they are assigned.
     */
    private double mLng;
    private double mLat;
    /**
     * Null until the first successful response. Once set, init skips setup, so a later refresh
     * after joining neither moves the camera nor adds a second marker.
     */
    private AMap aMap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_matchdetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The MapView needs its own onCreate with the saved state before init can call getMap on
        // it.
        super.onCreate(savedInstanceState);
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.onCreate(savedInstanceState);
    }

    /**
     * Builds the map only once per activity, on the first successful detail response.
     */
    private void init() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Uses the coordinates just copied from the response. Both the marker and the camera
        // centre on this point.
        LatLng defaultLocation = new LatLng(mLat, mLng);

        UiSettings settings = aMap.getUiSettings();
        settings.setCompassEnabled(false);
        settings.setScaleControlsEnabled(false);

        MarkerOptions otMarkerOptions = new MarkerOptions();
        otMarkerOptions.position(defaultLocation);
        otMarkerOptions.visible(true);
        // The marker can be dragged on screen, but its new position is never read back, so mLat
        // and mLng keep the server's values.
        otMarkerOptions.draggable(true);
        otMarkerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.loc_pink));
        aMap.addMarker(otMarkerOptions);

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                defaultLocation, 13);// 改变地图的中心点，并且更改缩放等级为13
        aMap.moveCamera(cameraUpdate);// 调用moveCamera这个方法为地图状态更新

    }

    @Override
    public void initView() {
        mTvTitle.setText("牌局详情");
        mIbtnShare.setVisibility(View.VISIBLE);
        mIbtnShare.setImageResource(R.mipmap.share);

        // Starts the page at the top of the scroll view, which contains the embedded player list.
        scrollView.smoothScrollTo(0, 0);

        // The adapter keeps this same mLists instance, so later changes to mLists need
        // notifyDataSetChanged to show up.
        mListAdapter = new AboutAgencyListAdapter(MatchDetailsActivity.this, mLists);
        mLv.setAdapter(mListAdapter);

        Intent intent = getIntent();
        // Without an intent the id keeps its default of 0 and the request below still goes out.
        if (intent != null) {
            mGameID = intent.getIntExtra("gameID", 0);
        }
        // The casts assume the stored userID is an Integer and the token a String. A value stored
        // under either key with another type would throw ClassCastException.
        mUserID = (int) PreferencesUtils.get(this, "userID", -1);
        mToken = (String) PreferencesUtils.get(this, "token", "");

        // Must come after the three values above are read, because they become the request's query
        // parameters.
        requestData();
    }

    /**
     * Sends userID, token and gameID as query parameters on a GET. The tag lets onDestroy cancel a
     * request still in flight.
     */
    private void requestData() {
        OkHttpUtils//
                .get()
                .url("http://203.0.113.1:38080/game/detail")
                .tag(this)
                .addParams("userID", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("gameID", String.valueOf(mGameID))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the user sees only a toast, and the screen keeps
                        // whatever it showed before.
                        MyToast.makeText(MatchDetailsActivity.this, getResources().getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, response);
                        // An empty body is ignored, with no message and no change to the screen.
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            GameDetailsGsonBean detailsGsonBean = gson.fromJson(response, GameDetailsGsonBean.class);
                            // The response counts as a success only when both code is 200 and
                            // errorCode is 0. Any other pair falls to the 501 check below.
                            if (detailsGsonBean.getCode() == 200 && detailsGsonBean.getErrorCode() == 0) {
                                detailsGsonBean.getAvatar();
                                detailsGsonBean.getUserName();
                                detailsGsonBean.getGameTime();
                                detailsGsonBean.getSex();
                                detailsGsonBean.getLevel();
                                detailsGsonBean.getGameCount();
                                int status = detailsGsonBean.getStatus();
                                String gameType = detailsGsonBean.getGameType();
                                int shortPlayer = detailsGsonBean.getShortPlayer();
                                int duration = detailsGsonBean.getDuration();
                                int joinUser = detailsGsonBean.getJoinUser();
                                int userID = detailsGsonBean.getUserID();
                                final String phone = detailsGsonBean.getPhone();
                                String address = detailsGsonBean.getAddress();
                                String name = detailsGsonBean.getName();
                                // The coordinates are assigned before init so setUpMap reads the
                                // venue position rather than the default 0,0.
                                mLat = detailsGsonBean.getLat();
                                mLng = detailsGsonBean.getLng();
                                init();
                                // A game type other than these two leaves mTvType with its
                                // previous text.
                                if (gameType.equals("mahjong")) {
                                    mTvType.setText("麻将局");
                                } else if (gameType.equals("poker")) {
                                    mTvType.setText("牌局");
                                }
                                // The values 1 to 3 each get their own label. Any other value,
                                // including 0 or a number above 3, shows the full-table label.
                                if (shortPlayer == 1) {
                                    mTvMatchnumDetals.setText("四缺一");
                                } else if (shortPlayer == 2) {
                                    mTvMatchnumDetals.setText("四缺二");
                                } else if (shortPlayer == 3) {
                                    mTvMatchnumDetals.setText("四缺三");
                                } else {//等于0的情况
                                    mTvMatchnumDetals.setText("全桌");
                                }
                                // For example, a duration of 3 gives "玩3小时", and a joinUser of 2
                                // on the next line gives "已加入2/3" against a fixed 3.
                                mTvPalytime.setText("玩" + duration + "小时");
                                mTvJoin.setText("已加入" + joinUser + "/3");
                                mTvFewpeople.setText("还差" + shortPlayer + "人");
                                mTvChessname.setText(name);
                                mTvChessAddress.setText(address);
                                // Status picks one panel: 0 and 1 show the initiate-state panel,
                                // while 2 and 3 show the apply-state panel. Any other value shows
                                // neither. A refresh does not hide a panel that an earlier
                                // response already showed.
                                if (status == 0) {
                                    //不可加入
                                    mLlInitiatestate.setVisibility(View.VISIBLE);
                                    mTvInitiatestate.setText("不可加入");
                                    mLlInitiatestate.setBackgroundColor(getResources().getColor(R.color.color_orange_light));
                                } else if (status == 1) {
                                    //申请加入
                                    mLlInitiatestate.setVisibility(View.VISIBLE);
                                    mTvInitiatestate.setText("申请加入");

                                    // Each click inflates a new layout and builds a new dialog, so
                                    // no dialog state is carried between taps.
                                    mLlInitiatestate.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            final View view = getLayoutInflater().inflate(R.layout.lay_mydialog_exit, null);
                                            final Button btnOk = (Button) view.findViewById(R.id.btn_ok);
                                            final Button btnCancle = (Button) view.findViewById(R.id.btn_cancle);
                                            final TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_title);
                                            final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                                            tvDialogTitle.setText("提示");
                                            tvContent.setText("确定加入此牌局?");
                                            // The dialog is passed to join so that join can
                                            // dismiss it once the server confirms the join.
                                            final MyDialog builder = new MyDialog(MatchDetailsActivity.this, view, R.style.common_dialog);
                                            btnOk.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The dialog stays open while the request runs and
                                                    // after a failed join, so the user can retry or
                                                    // cancel.
                                                    join(builder);
                                                }
                                            });
                                            btnCancle.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    builder.dismiss();
                                                }
                                            });
                                            builder.show();
                                            builder.setContentView(view);
                                        }
                                    });
                                } else if (status == 2) {
                                    //已加入
                                    mLlApplystate.setVisibility(View.VISIBLE);
                                    mTvApplystateRightState.setText("已加入");

                                    // The phone number is captured as a final local, so this
                                    // listener keeps the number from this response until a later
                                    // response replaces the listener.
                                    mLlCall.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A null or empty number shows a toast instead of
                                            // calling. ACTION_CALL places the call directly rather
                                            // than opening the dialer, which requires the
                                            // CALL_PHONE permission.
                                            if (!TextUtils.isEmpty(phone)) {
                                                Intent intent = new Intent(Intent.ACTION_CALL);
                                                intent.setData(Uri.parse("tel:" + phone));
                                                startActivity(intent);
                                            } else {
                                                MyToast.makeText(MatchDetailsActivity.this, "暂时没有预留电化", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                } else if (status == 3) {
                                    //已申请
                                    mLlApplystate.setVisibility(View.VISIBLE);
                                    mTvApplystateRightState.setText("已申请");
                                    // An applied-for game gets the same call behaviour as a joined
                                    // one, and only the status label differs.
                                    mLlCall.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!TextUtils.isEmpty(phone)) {
                                                Intent intent = new Intent(Intent.ACTION_CALL);
                                                intent.setData(Uri.parse("tel:" + phone));
                                                startActivity(intent);
                                            } else {
                                                MyToast.makeText(MatchDetailsActivity.this, "暂时没有预留电化", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }

                                // The creator-only section appears when the game's owner id equals
                                // the stored user id.
                                if (userID == mUserID) {
                                    mLlMyinitiate.setVisibility(View.VISIBLE);
                                }

                                // 重新请求时先清空旧的成员列表
                                mLists.clear();
                                // Tells the adapter the list is empty right away, so a refresh
                                // does not briefly show old players next to new ones.
                                mListAdapter.notifyDataSetChanged();
                                ArrayList<GameDetailsGsonBean.UserInGame> userInGame = detailsGsonBean.getUserInGame();
                                for (GameDetailsGsonBean.UserInGame user : userInGame) {
                                    String userHead = user.getAvatar();
                                    String userName = user.getUserName();
                                    int gameWithMe = user.getGameWtihMe();
                                    int gender = user.getSex();
                                    int level = user.getLevel();
                                    int count = user.getGameCount();
                                    // Level, game count and games-with-me reach the list item as
                                    // strings, while gender stays an int. For example, level 5
                                    // becomes "5".
                                    mAgencyListBean = new AboutAgencyListBean(userHead, userName, gender, String.valueOf(level), String.valueOf(count), String.valueOf(gameWithMe));
                                    mLists.add(mAgencyListBean);
                                    // Notifying inside the loop redraws the list once per added
                                    // player, not just once at the end.
                                    mListAdapter.notifyDataSetChanged();
                                }
                            } else if (detailsGsonBean.getErrorCode() == 501) {
                                //账号已经过期
                                Intent intent = new Intent();
                                intent.putExtra("isoverdue", true);
                                intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                sendBroadcast(intent);
                            }

                        }
                    }
                });
    }

    @Override
    public void initData() {

    }

    /**
     * Clicks from the three bound views arrive here and are matched by view id. Only the back
     * button has its own case, and it closes the screen.
     */
    @OnClick({R.id.ibtn_back, R.id.ibtn_right, R.id.rl_loc})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the same three values as form parameters. Success again requires errorCode 0 and code
     * 200, and anything else gives a failure toast with the dialog still open.
     */
    private void join(final MyDialog builder) {

        OkHttpUtils//
                .post()
                .url("http://203.0.113.1:38080/game/join")
                .tag(this)
                .addParams("userID", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("gameID", String.valueOf(mGameID))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.makeText(MatchDetailsActivity.this, getResources().getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            CommonGsonBean gsonBean = gson.fromJson(response, CommonGsonBean.class);
                            if (gsonBean.getErrorCode() == 0 && gsonBean.getCode() == 200) {
                                MyToast.makeText(MatchDetailsActivity.this, "加入成功", Toast.LENGTH_SHORT).show();
                                builder.dismiss();
                                // The apply panel is hidden before the refresh, so the status in
                                // the new response decides what appears next.
                                mLlInitiatestate.setVisibility(View.GONE);
                                // The refresh rebuilds the text and the player list but not the
                                // map, because aMap is already set.
                                requestData();
                            } else {
                                MyToast.makeText(MatchDetailsActivity.this, "加入失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map's resources. Cancelling by tag then stops pending detail or join
        // callbacks from touching this finished activity's views.
        mMapView.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must follow the activity's resume and pause, so each callback forwards right
        // after super.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
