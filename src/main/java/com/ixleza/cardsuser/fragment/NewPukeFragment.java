/*
 * Home-tab list of nearby games of one type. initView attaches an adapter over mMatchLists.
 * initData fetches the first page of games near the coordinates held in MyApplication, refills
 * that same list and notifies the adapter. Tapping a row opens that game's details by gameID.
 * Subclasses change only getGameType, which sets the gameType request parameter, and the request
 * is tagged with the fragment so onDestroy can cancel it.
 */
package com.ixleza.cardsuser.fragment;

import android.content.Intent;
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
import com.ixleza.cardsuser.widget.ListViewForScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 首页-->最新扑克
 */
public class NewPukeFragment extends Basefragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "NewPukeFragment";
    /**
     * Sent as pageSize on the single request, which only ever asks for page 1.
     */
    private static final int PAGE_SIZE = 5;
    private ListViewForScrollView mLvNewGames;
    private HomeNewMatchAdapter mAdapter;
    /**
     * Shared with the adapter. It is cleared and refilled in place rather than replaced, so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<HomeNewMatchBean> mMatchLists = new ArrayList<HomeNewMatchBean>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_newgames;
    }

    /**
     * 约局类型，最新麻将改为mahjong
     */
    protected String getGameType() {
        return "poker";
    }

    @Override
    public void initView() {
        mLvNewGames = (ListViewForScrollView) v.findViewById(R.id.lv_newgames);
        mAdapter = new HomeNewMatchAdapter(getActivity(), mMatchLists);
        mLvNewGames.setAdapter(mAdapter);
        mLvNewGames.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Longitude and latitude come from the application object, and both are 0.0 if nothing has
        // stored a location yet.
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        // When logged out, userID is sent as -1 and token as an empty string, and the request
        // still goes out.
        OkHttpUtils.get().url("http://203.0.113.10:38080/game/getGameAround/").tag(this)
                .addParams("userID", String.valueOf(PreferencesUtils.get(getActivity(), "userID", -1)))
                .addParams("token", (String) PreferencesUtils.get(getActivity(), "token", ""))
                .addParams("lng", String.valueOf(myApplication.getmLongitude()))
                .addParams("lat", String.valueOf(myApplication.getmLatitude()))
                .addParams("gameType", getGameType())
                .addParams("pageNo", String.valueOf(1))
                .addParams("pageSize", String.valueOf(PAGE_SIZE))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body is ignored, and the list keeps its previous rows.
                        if (!TextUtils.isEmpty(response)) {
                            HomeNewMatchGsonBean homeNewMatchGsonBean = new Gson().fromJson(response, HomeNewMatchGsonBean.class);
                            if (homeNewMatchGsonBean.getCode() == 200 && homeNewMatchGsonBean.getErrorCode() == 0) {
                                // A null games array leaves the current rows in place instead of
                                // clearing them.
                                if (homeNewMatchGsonBean.getGames() != null) {
                                    // Clearing first makes each successful load replace the rows
                                    // rather than append to them.
                                    mMatchLists.clear();
                                    for (HomeNewMatchGsonBean.Games g : homeNewMatchGsonBean.getGames()) {
                                        mMatchLists.add(new HomeNewMatchBean(g.getGameType(), g.getShortPlayer(), g.getName(),
                                                g.getStartTime(), g.getAvatar(), g.getUserName(), g.getSex(), g.getLevel(),
                                                g.getIsJoin(), g.getGameID()));
                                    }
                                    // Needed because the adapter's list was changed in place.
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else if (homeNewMatchGsonBean.getErrorCode() == 501) {//账号过期
                                Intent intent = new Intent();
                                intent.putExtra("isoverdue", true);
                                intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                getActivity().sendBroadcast(intent);
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击进入约局详情
        Intent intent = new Intent(getActivity(), MatchDetailsActivity.class);
        // position indexes mMatchLists directly, so the adapter's row order must follow this list.
        intent.putExtra("gameID", mMatchLists.get(position).getGameID());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the game request if it is still pending when the fragment goes away.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
