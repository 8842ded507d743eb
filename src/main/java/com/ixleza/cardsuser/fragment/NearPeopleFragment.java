/*
 * Shows a paged, pull-to-refresh list of users near the device's stored location, fetched from a
 * server endpoint, and opens that user's details when one is tapped. initView wires the list
 * widget and reads the saved user ID and token. initLoc records the current point in startLatlng
 * and loads page 1 only when a location is known. requestData builds a NearPeopleBean for each
 * returned user, adding a straight-line distance from startLatlng to that user's reported
 * coordinates, and passes the batch to handler after a delay. handler replaces or appends to
 * nearAboutLsits, the list shared with the adapter; refresh resets the page counter and load-more
 * continues it.
 */
package com.ixleza.cardsuser.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.NearPeopleAdapter;
import com.ixleza.cardsuser.bean.NearPeopleBean;
import com.ixleza.cardsuser.bean.NearPeopleGsonBean;
import com.ixleza.cardsuser.common.Basefragment;
import com.ixleza.cardsuser.common.MyApplication;
import com.ixleza.cardsuser.ui.NearPeopleDetailsActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.AutoListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *  找身边->找人
 */
public class NearPeopleFragment extends Basefragment implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private AutoListView mAlv;
    private NearPeopleAdapter nearPeopleAdapter;
    private MyApplication myApplication;
    private NearPeopleBean nearPeopleBean;
    private int mUserID;
    private String mToken;

    private double mLatitude;
    private double mLongitude;

    /**
     * Next page to request. After a page-1 response with a users array it becomes 2, so the
     * following load-more sends pageNo 2 with pageSize 10.
     */
    private int page = 1;
    private static final int DEFAULTPAGE_SIZE = 10;
    private static final String TAG = "NearPeopleFragment";
    private ArrayList<NearPeopleBean> nearAboutLsits = new ArrayList<NearPeopleBean>();
    /**
     * Origin for every distance calculation in requestData; only initLoc sets it, and only when
     * both coordinates are non-zero.
     */
    private LatLng startLatlng;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearpeople;
    }

    @Override
    public void initView() {
        mAlv = (AutoListView) v.findViewById(R.id.alv_list);
        nearPeopleAdapter = new NearPeopleAdapter(getActivity(), nearAboutLsits);
        mAlv.setAdapter(nearPeopleAdapter);
        mAlv.setOnItemClickListener(this);
        mAlv.setOnRefreshListener(this);
        mAlv.setOnLoadListener(this);

        // Missing preferences fall back to -1 and an empty token, which are still sent with each
        // request.
        mUserID = (int) PreferencesUtils.get(getActivity(), "userID", -1);
        mToken = (String) PreferencesUtils.get(getActivity(), "token", "");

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
        // Zero in either coordinate counts as no location yet: no request runs and startLatlng
        // stays unset.
        if (mLongitude != 0 && mLatitude != 0) {
            startLatlng=new LatLng(mLatitude, mLongitude);
            page = 1;
            requestData(0);
        }
    }


    /**
     * what is passed through to handler: 0 replaces the list and 1 appends to it.
     */
    private void requestData(final int what) {
        final ArrayList<NearPeopleBean> result = new ArrayList<>();
        OkHttpUtils.get().url("http://203.0.113.10:38080/user/getUserAround/").tag(this)
                .addParams("userID", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("lng", String.valueOf(mLongitude))
                .addParams("lat", String.valueOf(mLatitude))
                .addParams("pageNo", String.valueOf(page))
                .addParams("pageSize", String.valueOf(DEFAULTPAGE_SIZE))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed call closes the load footer and reports zero results.
                        mAlv.onLoadComplete();
                        mAlv.setResultSize(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("s", response);
                        // An empty body skips all handling, including the completion calls on the
                        // list widget.
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            NearPeopleGsonBean nearPeopleGsonBean = gson.fromJson(response, NearPeopleGsonBean.class);

                            // A response counts as success only when code is 200 and errorCode is
                            // 0.
                            if (nearPeopleGsonBean.getCode() == 200 && nearPeopleGsonBean.getErrorCode() == 0) {
                                if (nearPeopleGsonBean.getUsers() != null) {
                                    ArrayList<NearPeopleGsonBean.Users> users = nearPeopleGsonBean.getUsers();
                                    for (NearPeopleGsonBean.Users u : users) {
                                        String avatar = u.getAvatar();
                                        // The server's distance string is kept alongside the
                                        // locally computed distance, and both go into the bean.
                                        String distance = u.getDistance();
                                        int gameCount = u.getGameCount();
                                        int level = u.getLevel();
                                        int sex = u.getSex();
                                        int userID = u.getUserID();
                                        String userName = u.getUserName();
                                        //求两点间的距离
                                        double lat = u.getLat();
                                        double lng = u.getLng();
                                        LatLng endLatlng=new LatLng(lat,lng);
                                        // calculateLineDistance gives the straight-line distance
                                        // between startLatlng and this user's point as a float.
                                        float dis=AMapUtils.calculateLineDistance(startLatlng,endLatlng);

                                        // The nearPeopleBean field is overwritten on each pass and
                                        // ends up holding the last user in the batch.
                                        nearPeopleBean = new NearPeopleBean(avatar, distance, gameCount, sex, level, userName, userID,dis);
                                        result.add(nearPeopleBean);

                                    }
                                    // A background thread waits 600 ms before posting the batch;
                                    // handler, created on the main thread, applies it to the
                                    // views.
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
                                    // The counter moves on as soon as the batch is built, not when
                                    // handler runs.
                                    page++;
                                } else {
                                    // With no users array, an empty batch is delivered at once and
                                    // page is left unchanged; for a refresh this empties the list.
                                    handler.obtainMessage(what, result).sendToTarget();
                                }
                            } else {
                                // errorCode 501 sends the login-overdue broadcast with
                                // isoverdue=true before the footer is closed.
                                if (nearPeopleGsonBean.getErrorCode() == 501) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isoverdue", true);
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                    getActivity().sendBroadcast(intent);
                                }
                                mAlv.onLoadComplete();
                                mAlv.setResultSize(0);
                            }
                        }
                    }
                });
    }

    /**
     * Main-thread merge point for both refresh and load-more. The batch size is reported to the
     * list widget, for example 10 for a full page or 4 for the last one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<NearPeopleBean> result = (List<NearPeopleBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    mAlv.onRefreshComplete();
                    nearAboutLsits.clear();
                    nearAboutLsits.addAll(result);
                    break;
                case 1:
                    mAlv.onLoadComplete();
                    nearAboutLsits.addAll(result);
                    break;

                default:
                    break;
            }
            mAlv.setResultSize(result.size());
            nearPeopleAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击进入用户详情
        if (position > 0 && position <= nearAboutLsits.size()) {
            int userID = nearAboutLsits.get(position - 1).getUserID();
            Intent intent = new Intent(getActivity(), NearPeopleDetailsActivity.class);
            intent.putExtra("userID", userID);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh starts over at page 1 and replaces the list through what 0.
        page = 1;
        requestData(0);

    }


    @Override
    public void onLoad() {
        // Load-more reuses page, which the previous successful response already advanced.
        requestData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the HTTP requests tagged with this fragment when it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }


}
