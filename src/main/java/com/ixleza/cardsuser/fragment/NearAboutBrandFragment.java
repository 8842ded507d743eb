/*
 * Shows a paged, pull-to-refresh list of games around the device's stored location, fetched from a
 * server endpoint, and opens a details screen when one is tapped. initView wires the list widget
 * and reads the saved user ID and token, then initLoc loads the first page only when a location is
 * known. requestData sends the page request, turns each returned game into a HomeNewMatchBean and
 * hands the batch to handler after a delay. handler either replaces or appends to
 * homeNewMatchLists, the list shared with the adapter. The page counter is shared by refresh,
 * which resets it to 1, and load-more, which continues from the last successful page.
 */
package com.ixleza.cardsuser.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.HomeNewMatchAdapter;
import com.ixleza.cardsuser.bean.HomeNewMatchBean;
import com.ixleza.cardsuser.bean.HomeNewMatchGsonBean;
import com.ixleza.cardsuser.common.Basefragment;
import com.ixleza.cardsuser.common.MyApplication;
import com.ixleza.cardsuser.ui.MatchDetailsActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.AutoListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 找身边-->找品牌
 */
public class NearAboutBrandFragment extends Basefragment implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private AutoListView mAlvList;
    private HomeNewMatchAdapter homeNewMatchAdapter;
    private MyApplication myApplication;
    private int userID;
    private String token;
    private HomeNewMatchBean homeNewMatchBean;

    /**
     * Next page number to request. Refresh and initLoc reset it to 1, and each response that
     * carries a games array increments it, so a load-more after the first page asks for pageNo 2.
     */
    private int page = 1;
    private static final int DEFAULTPAGE_SIZE = 10;
    private static final String TAG = "NearAboutBrandFragment";
    /**
     * Backing list shared by reference with the adapter; it is changed only in handler, which then
     * calls notifyDataSetChanged.
     */
    private ArrayList<HomeNewMatchBean> homeNewMatchLists = new ArrayList<HomeNewMatchBean>();

    private double mLatitude;
    private double mLongitude;

    private double mLnt;
    private double mLat;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearaboutbrand;
    }

    @Override
    public void initView() {
        mAlvList = (AutoListView) v.findViewById(R.id.alv_list);
        homeNewMatchAdapter = new HomeNewMatchAdapter(getActivity(), homeNewMatchLists);
        mAlvList.setAdapter(homeNewMatchAdapter);

        mAlvList.setOnItemClickListener(this);
        mAlvList.setOnRefreshListener(this);
        mAlvList.setOnLoadListener(this);

        // When nothing is stored, the defaults of -1 and an empty token are still sent with every
        // request.
        userID = (int) PreferencesUtils.get(getActivity(), "userID", -1);
        token = (String) PreferencesUtils.get(getActivity(), "token", "");
        //定位
        initLoc();

    }

    @Override
    public void initData() {
    }


    private void initLoc() {
        myApplication = (MyApplication) getActivity().getApplication();
        mLatitude = myApplication.getmLatitude();
        mLongitude = myApplication.getmLongitude();
        Log.i(TAG, mLatitude + "/" + mLongitude);
        // A coordinate of exactly 0 counts as no fix yet, so no request is made and the list stays
        // empty until the user pulls to refresh.
        if (mLatitude != 0 && mLongitude != 0) {
            page = 1;
            requestData(0);
        }
    }


    /**
     * what selects how handler merges the batch: 0 replaces the list (refresh) and 1 appends to it
     * (load more). The same value is passed back in the message.
     */
    private void requestData(final int what) {
        final ArrayList<HomeNewMatchBean> result = new ArrayList<>();
        // Requests are tagged with this fragment so that onDestroy can cancel them all at once.
        OkHttpUtils.get().url("http://203.0.113.10:38080/game/getGameAround/").tag(this)
                .addParams("userID", String.valueOf(userID))
                .addParams("token", token)
                .addParams("lng", String.valueOf(mLongitude))
                .addParams("lat", String.valueOf(mLatitude))
                .addParams("pageNo", String.valueOf(page))
                .addParams("pageSize", String.valueOf(DEFAULTPAGE_SIZE))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the footer is closed and a result size of 0 is
                        // reported for this attempt.
                        mAlvList.onLoadComplete();
                        mAlvList.setResultSize(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body runs no branch, so the list widget gets no completion
                        // call.
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            HomeNewMatchGsonBean homeNewMatchGsonBean = gson.fromJson(response, HomeNewMatchGsonBean.class);

                            // Success needs both code 200 and errorCode 0; any other combination
                            // goes to the else branch below.
                            if (homeNewMatchGsonBean.getCode() == 200 && homeNewMatchGsonBean.getErrorCode() == 0) {
                                if (homeNewMatchGsonBean.getGames() != null) {
                                    ArrayList<HomeNewMatchGsonBean.Games> games = homeNewMatchGsonBean.getGames();
                                    for (HomeNewMatchGsonBean.Games g : games) {
                                        String avatar = g.getAvatar();
                                        int shortPlayer = g.getShortPlayer();
                                        String gameType = g.getGameType();
                                        String name = g.getName();
                                        String userName = g.getUserName();
                                        int level = g.getLevel();
                                        String startTime = g.getStartTime();
                                        int sex = g.getSex();
                                        int isJoin = g.getIsJoin();
                                        int gameID = g.getGameID();
                                        // The bean is stored in the homeNewMatchBean field on each
                                        // pass, so after the loop that field holds the last game
                                        // of the batch.
                                        homeNewMatchBean = new HomeNewMatchBean(gameType, shortPlayer, name, startTime, avatar, userName, sex, level, isJoin, gameID);
                                        result.add(homeNewMatchBean);
                                    }

                                    // A background thread sleeps 600 ms and then delivers the
                                    // batch; handler, created on the main thread, is what touches
                                    // the views.
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(600);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Message msg = handler.obtainMessage();
                                            msg.what = what;
                                            msg.obj = result;
                                            handler.sendMessage(msg);
                                        }
                                    }).start();
                                    // page advances right away, before the delayed message
                                    // arrives, so the next load-more asks for the following page
                                    // even if handler has not run yet.
                                    page++;
                                } else {
                                    // A success without a games array delivers an empty batch at
                                    // once and leaves page unchanged; with what 0 this clears the
                                    // list.
                                    handler.obtainMessage(what, result).sendToTarget();
                                }
                            } else {
                                // errorCode 501 broadcasts the login-overdue action with
                                // isoverdue=true; other failures only close the footer.
                                if (homeNewMatchGsonBean.getErrorCode() == 501) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isoverdue", true);
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                    getActivity().sendBroadcast(intent);
                                }
                                mAlvList.onLoadComplete();
                                mAlvList.setResultSize(0);
                            }
                        }
                    }
                });
    }


    /**
     * Runs on the main thread for both refresh and load-more results. It reports the batch size to
     * the list widget, for example 10 for a full page or 3 for a short one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<HomeNewMatchBean> result = (List<HomeNewMatchBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    mAlvList.onRefreshComplete();
                    homeNewMatchLists.clear();
                    homeNewMatchLists.addAll(result);
                    break;
                case 1:
                    mAlvList.onLoadComplete();
                    homeNewMatchLists.addAll(result);
                    break;

                default:
                    break;
            }
            mAlvList.setResultSize(result.size());
            homeNewMatchAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击进入约战详情
        if (position > 0 && position <= homeNewMatchLists.size()) {
            int gameID = homeNewMatchLists.get(position - 1).getGameID();
            // A gameID of 0 opens nothing.
            if (gameID != 0) {
                Intent intent = new Intent(getActivity(), MatchDetailsActivity.class);
                intent.putExtra("gameID", gameID);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 and uses what 0, so the results replace the current list.
        page = 1;
        requestData(0);


    }

    @Override
    public void onLoad() {
        // Load-more keeps the current page value, which the last successful response already
        // advanced.
        requestData(1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any HTTP requests still in flight that carry this fragment's tag.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
