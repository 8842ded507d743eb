/*
 * Shows a paged list of nearby items in an AutoListView, using the latitude and longitude the
 * application object already holds. Pull-to-refresh and load-more both call requestData, which
 * does an HTTP GET for the current page. On success it parses the JSON with Gson into beans and
 * posts them to the handler after a short delay; the handler then replaces or extends the list the
 * adapter shares. The page counter is shared state: refresh resets it to 1, and each page of data
 * increments it. Tapping a row opens the detail screen with that item's crid.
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
import com.ixleza.cardsuser.adapter.NearChessAdapter;
import com.ixleza.cardsuser.bean.NearChessBean;
import com.ixleza.cardsuser.bean.NearChessGsonBean;
import com.ixleza.cardsuser.common.Basefragment;
import com.ixleza.cardsuser.common.MyApplication;
import com.ixleza.cardsuser.ui.ChessRomDeatilActivity;
import com.ixleza.cardsuser.widget.AutoListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Function:    综合/附近
 */
public class ComprehensiveFragment extends Basefragment implements AdapterView.OnItemClickListener,
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private static final String TAG = "ComprehensiveFragment";
    /**
     * Sent as pageSize on every request, so each page asks for at most 10 items.
     */
    private static final int DEFAULTPAGE_SIZE = 10;
    private AutoListView mAlv;
    private NearChessAdapter nearChessAdapter;
    private double mLatitude;
    private double mLongitude;
    /**
     * The next page number to request. It starts at 1, goes up only after a response that carries
     * data, and goes back to 1 on refresh.
     */
    private int page = 1;
    /**
     * The adapter holds this same list object, so the handler changes it in place and then
     * notifies the adapter instead of swapping in a new list.
     */
    private ArrayList<NearChessBean> nearList = new ArrayList<>();
    private NearChessBean nearChessBean;
    private MyApplication myApplication;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comprehensive;
    }

    @Override
    public void initView() {
        /**
         * mAlv:mAutoList View
         */
        mAlv = (AutoListView) v.findViewById(R.id.alv_list);
        // The adapter is given nearList itself, so later clear/addAll calls show up after
        // notifyDataSetChanged.
        nearChessAdapter = new NearChessAdapter(getActivity(), nearList);
        mAlv.setAdapter(nearChessAdapter);
        mAlv.setOnItemClickListener(this);
        mAlv.setOnRefreshListener(this);
        mAlv.setOnLoadListener(this);

        // The first load starts here once the list and its listeners exist, so the callbacks can
        // safely touch mAlv.
        initLoc();
    }

    @Override
    public void initData() {
    }

    /**
     * 加载定位数据
     */
    private void initLoc() {
        // 从application中读取已保存的经纬度
        myApplication = (MyApplication) getActivity().getApplication();
        mLatitude = myApplication.getmLatitude();
        mLongitude = myApplication.getmLongitude();

        Log.i(TAG, mLatitude + "/" + mLongitude);

        // When either coordinate is exactly 0, no request is made and the list stays empty.
        if (mLongitude == 0 || mLatitude == 0) {

        } else {
            // page is reset before the first request, so it asks for pageNo=1 and the handler
            // treats the result as a refresh (what=0).
            page = 1;
            requestData(0);
        }
    }

    /**
     * http请求数据
     * what: 0为刷新，1为加载更多
     */
    private void requestData(final int what) {
        // Collects this call's items on its own. The handler then decides whether to put them in
        // place of nearList (what=0) or add them to the end (what=1).
        final ArrayList<NearChessBean> result = new ArrayList<>();
        // The request is tagged with this fragment, so onDestroyView can cancel it by tag.
        // Longitude and latitude go as text, for example 116.4 becomes "116.4".
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:38080/CR/list/")
                .tag(this)
                .addParams("lng", String.valueOf(mLongitude))
                .addParams("lat", String.valueOf(mLatitude))
                .addParams("pageNo", String.valueOf(page))
                .addParams("pageSize", String.valueOf(DEFAULTPAGE_SIZE)) //普通用户此页面默认个数为10
                .addParams("key", "1")
                .build()
                .execute(new StringCallback() {
                    // On a network failure the loading footer is closed and a result size of 0 is
                    // reported; nearList is left as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mAlv.onLoadComplete();
                        mAlv.setResultSize(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("resp", response);
                        if (!TextUtils.isEmpty(response)) {

                            Gson gson = new Gson();
                            NearChessGsonBean nearChessGsonBean = gson.fromJson(response, NearChessGsonBean.class);
                            // Items are read only when both code is 200 and errorCode is 0. Any
                            // other pair goes to the error branch below.
                            if (nearChessGsonBean.getCode() == 200 && nearChessGsonBean.getErrorCode() == 0) {

                                if (nearChessGsonBean.getPageData() != null) {

                                    if (nearChessGsonBean.getPageData().getDatas() != null) {
                                        // Each server record is copied into a NearChessBean in the
                                        // order the adapter's bean expects: cover, name, distance,
                                        // review, lowPrice, tags, played, crid.
                                        ArrayList<NearChessGsonBean.PageData.Datas> datas = nearChessGsonBean.getPageData().getDatas();
                                        for (NearChessGsonBean.PageData.Datas c : datas) {
                                            String cover = c.getCover(); //图片地址
                                            String name = c.getName(); //名字
                                            Long distance = c.getDistance(); //距离
                                            float review = c.getReview();//消费的评分
                                            double lowPrice = c.getLowPrice(); //最低价
                                            //游戏类型标签
                                            String tags = c.getTags();
                                            int played = c.getPlayed(); //使用次数
                                            int crid = c.getCrid();
                                            nearChessBean = new NearChessBean(cover, name, distance, review, lowPrice, tags, played, crid);
                                            result.add(nearChessBean);
                                        }
                                        //新建一个线程，延时后发送消息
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


                                        // page goes up at once, before the delayed message
                                        // arrives. So after page 1 comes back with 10 items, the
                                        // next onLoad asks for pageNo=2.
                                        page++;
                                    } else {
                                        // With no data list, an empty result is sent right away
                                        // and page stays the same. A refresh (what=0) therefore
                                        // clears nearList.
                                        handler.obtainMessage(what, result).sendToTarget();
                                    }
                                } else {
                                    handler.obtainMessage(what, result).sendToTarget();
                                }
                            } else {
                                int errorCode = nearChessGsonBean.getErrorCode();
                                // errorCode 501 sends a broadcast with isoverdue=true on the
                                // loginoverduereceiver action, and the footer is then reset like
                                // any other error.
                                if (errorCode == 501) {
                                    //通知重新登陆
                                    Intent intent = new Intent();//创建Intent对象
                                    intent.putExtra("isoverdue", true);
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");//设置Intent action属性
                                    getActivity().sendBroadcast(intent);//发送广播
                                }


                                mAlv.onLoadComplete();
                                mAlv.setResultSize(0);
                            }

                        }

                    }
                });

    }

    /**
     * Handles each posted page: what=0 ends the refresh and puts the page in place of the list,
     * and what=1 ends the load-more and appends the page. Both report the page size and refresh
     * the adapter.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            List<NearChessBean> result = (List<NearChessBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    mAlv.onRefreshComplete();
                    nearList.clear();
                    nearList.addAll(result);
                    break;
                case 1:
                    mAlv.onLoadComplete();
                    nearList.addAll(result);
                    break;

            }

            // Gives the list view the size of this page only, not the total, for example 10 for a
            // full page or 3 for a short last page.
            mAlv.setResultSize(result.size());
            nearChessAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Data rows start at position 1, so position 1 maps to nearList.get(0). Position 0 and
        // anything past the list size do nothing.
        if (position > 0 && position <= nearList.size()) {
            NearChessBean nearChessBean = nearList.get(position - 1);
            int crid = nearChessBean.getCrid();
            Intent intent = new Intent(getActivity(), ChessRomDeatilActivity.class);
            intent.putExtra("crid", crid);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 first makes the refresh fetch from the start, and the handler's
        // what=0 branch then puts these items in place of the whole list.
        page = 1;
        requestData(0);
    }

    @Override
    public void onLoad() {
        // Uses the page that the last successful response moved forward, so nothing is reset here.
        requestData(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any request still tagged with this fragment, so its callback does not run
        // against views that are gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
