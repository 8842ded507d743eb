/*
 * Lists the user's own games for status code KEY as a paged list that can be refreshed and
 * extended. requestData builds a GET with the saved user ID, token, page and page size, maps every
 * record in the response to a ViewOwnGameBean, and sends the batch to the handler. The handler
 * replaces the shown rows on a refresh (what 0) or appends them on a load (what 1). The page
 * counter is shared state: onRefresh sets it back to 1 and each non-empty page moves it forward.
 * The list view and adapter come from initView, which must come before initData because every
 * callback uses them.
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
import com.ixleza.cardsuser.adapter.ViewOwnGameAdapter;
import com.ixleza.cardsuser.bean.ViewOwnGameBean;
import com.ixleza.cardsuser.bean.ViewOwnGameGsonBean;
import com.ixleza.cardsuser.common.Basefragment;
import com.ixleza.cardsuser.ui.MatchDetailsActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.AutoListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ViewGamesJxzFragment extends Basefragment implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private static final String TAG = "ViewGamesDfkFragment";
    private AutoListView mAlvList;
    private ViewOwnGameAdapter mViewOwnGameAdapter;
    private ViewOwnGameBean mViewOwnGameBean;
    /**
     * The adapter reads from this list directly. Only handleMessage clears or extends it, and it
     * always calls notifyDataSetChanged afterwards.
     */
    private ArrayList<ViewOwnGameBean> mViewOwnGameLists = new ArrayList<ViewOwnGameBean>();
    private int mUserID;
    private String mToken;
    private static final int KEY = 3; // KEY为查询我的对局的状态码,3代表进行中
    private static final int DEFAULTPAGE_SIZE = 10;
    /**
     * Page to ask for next. A refresh sets it to 1, and two non-empty loads after that raise it to
     * 3.
     */
    private int page = 1;

    /**
     * 数据加载完成,判断刷新什么
     */
    private Handler handler = new Handler() {
        // The message object is the ArrayList from requestData. Refresh (0) swaps in the new rows,
        // and load (1) adds them after the existing ones. Other what values leave the rows alone
        // but still report the count and notify the adapter.
        @Override
        public void handleMessage(Message msg) {
            List<ViewOwnGameBean> result = (List<ViewOwnGameBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    mAlvList.onRefreshComplete();
                    mViewOwnGameLists.clear();
                    mViewOwnGameLists.addAll(result);
                    break;
                case 1:
                    mAlvList.onLoadComplete();
                    mViewOwnGameLists.addAll(result);
                    break;
                default:
                    break;
            }
            // Reports how many rows arrived in this batch, from 0 up to DEFAULTPAGE_SIZE.
            mAlvList.setResultSize(result.size());
            mViewOwnGameAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_viewgamesjxz;
    }

    @Override
    public void initView() {
        mAlvList = (AutoListView) v.findViewById(R.id.alv_list);
        mViewOwnGameAdapter = new ViewOwnGameAdapter(getActivity(), mViewOwnGameLists);
        mAlvList.setAdapter(mViewOwnGameAdapter);
        mAlvList.setOnItemClickListener(ViewGamesJxzFragment.this);
        mAlvList.setOnRefreshListener(ViewGamesJxzFragment.this);
        mAlvList.setOnLoadListener(ViewGamesJxzFragment.this);
    }

    @Override
    public void initData() {
        // With no stored values, userID -1 and an empty token go into the request as they are.
        mUserID = (int) PreferencesUtils.get(getActivity(), "userID", -1);
        mToken = (String) PreferencesUtils.get(getActivity(), "token", "");
        // The initial request is sent as a refresh (what 0) for page 1.
        requestData(0);
    }

    /**
     * what chooses replace (0) or append (1) in the handler. A new result list is made per
     * request, so batches from separate calls never share rows.
     */
    private void requestData(final int what) {
        final ArrayList<ViewOwnGameBean> result = new ArrayList<ViewOwnGameBean>();
        // Tagging with this fragment lets onDestroy cancel the call; each page holds at most
        // DEFAULTPAGE_SIZE rows.
        OkHttpUtils.get().url("http://203.0.113.10:38080/game/getOwnGame").tag(this)
                .addParams("userID", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("pageNo", String.valueOf(page))
                .addParams("pageSize", String.valueOf(DEFAULTPAGE_SIZE))
                .addParams("key", String.valueOf(KEY))
                .build().execute(new StringCallback() {

            // A failed call sends nothing to the handler and just ends loading with a result size
            // of 0.
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i(TAG, String.valueOf(e.getMessage()));
                mAlvList.onLoadComplete();
                mAlvList.setResultSize(0);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG, response);
                // A blank response is skipped and the list view is left as it is.
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    ViewOwnGameGsonBean viewOwnGameGson = gson.fromJson(response, ViewOwnGameGsonBean.class);
                    // Both errorCode 0 and code 200 are required before any rows are read.
                    if (viewOwnGameGson.getErrorCode() == 0 && viewOwnGameGson.getCode() == 200) {
                        if (viewOwnGameGson.getPageData().getSize() > 0) {
                            ArrayList<ViewOwnGameGsonBean.PageData.Datas> datas = viewOwnGameGson.getPageData().getDatas();
                            for (int i = 0; i < datas.size(); i++) {
                                ViewOwnGameGsonBean.PageData.Datas data = datas.get(i);
                                String chessRoomName = data.getChessRoomName();
                                String gameType = data.getGameType();
                                int shortPlayer = data.getShortPlayer();
                                String createTime = data.getCreateTime();
                                String tradeNo = data.getTradeNo();
                                float pay = data.getPay();
                                int gameID = data.getGameID();

                                // KEY is copied into every bean. The field is overwritten on each
                                // pass, and the list keeps every bean.
                                mViewOwnGameBean = new ViewOwnGameBean(KEY, gameType, shortPlayer, chessRoomName, createTime, pay, tradeNo, gameID);

                                result.add(mViewOwnGameBean);
                            }
                            // Delivery waits on a separate thread, but page is increased straight
                            // away, so the counter moves ahead before the rows are shown.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //延时600毫秒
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
                            //页码自增
                            page++;
                        } else {
                            // An empty page goes to the handler immediately and page stays the
                            // same, so the next load repeats that page number.
                            handler.obtainMessage(what, result).sendToTarget();
                        }
                    } else {
                        // Error code 501 is the only case that broadcasts with isoverdue true. All
                        // these failures finish loading with zero results.
                        if (viewOwnGameGson.getErrorCode() == 501) {//token 过期广播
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 holds no game. Position 1 maps to index 0 and position size to the last index,
        // while anything else is ignored.
        if (position > 0 && position <= mViewOwnGameLists.size()) {
            int gameID = mViewOwnGameLists.get(position-1).getGameID();
            // Rows whose gameID is 0 do not open the details screen.
            if (gameID != 0) {
                Intent intent = new Intent(getActivity(), MatchDetailsActivity.class);
                intent.putExtra("gameID", gameID);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh() {
        // page must be reset before the request so that the replaced list starts again from page
        // 1.
        page = 1;
        requestData(0);
    }

    @Override
    public void onLoad() {
        requestData(1);
    }

    /**
     * Cancels requests tagged with this fragment in requestData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
