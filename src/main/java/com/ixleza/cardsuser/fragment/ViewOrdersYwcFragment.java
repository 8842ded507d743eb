/*
 * Shows a paged order list for the signed-in user, filtered by the fixed key value 4, with
 * pull-to-refresh and load-more on an AutoListView. Both gestures go through requestData, which
 * fetches one page from the server, turns each returned entry into an OrderListBean and hands the
 * batch to the handler. The batch is tagged 0 to replace the list or 1 to append to it. The page
 * counter is shared state: refresh resets it to 1 and each non-empty page advances it, so
 * load-more asks for the next page. A 501 error code triggers the login-overdue broadcast.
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
import com.ixleza.cardsuser.adapter.OrderAdapter;
import com.ixleza.cardsuser.bean.OrderListBean;
import com.ixleza.cardsuser.bean.OrderListGsonBean;
import com.ixleza.cardsuser.common.Basefragment;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.AutoListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ViewOrdersYwcFragment extends Basefragment implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {


    private static final String TAG = "ViewOrdersDpjFragment";
    private AutoListView mAlvList;
    /**
     * Read from preferences in initData; -1 and an empty token are the stored defaults when
     * nothing was saved.
     */
    private int mUserID;
    private String mToken;
    private ArrayList<OrderListBean> mOrderLists = new ArrayList<>();
    private OrderAdapter mOrderAdapter;

    /**
     * Next page number to request; it starts at 1, is reset to 1 by onRefresh and advances only
     * after a page with entries, so an empty page is asked for again on the next load.
     */
    private int page = 1;
    private static final int DEFAULTPAGE_SIZE = 10;
    /**
     * Sent as the key parameter and also stored in every OrderListBean built here.
     */
    private static final int KEY = 4;
    private OrderListBean mOrderListBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_viewordersywc;
    }

    @Override
    public void initView() {
        mAlvList = (AutoListView) v.findViewById(R.id.alv_list);

        // The adapter is given mOrderLists itself, so the handler edits that list in place and
        // then only needs notifyDataSetChanged.
        mOrderAdapter = new OrderAdapter(getActivity(), mOrderLists);
        mAlvList.setAdapter(mOrderAdapter);


        mAlvList.setOnItemClickListener(this);
        mAlvList.setOnRefreshListener(this);
        mAlvList.setOnLoadListener(this);
    }

    @Override
    public void initData() {

        mUserID = (int) PreferencesUtils.get(getActivity(), "userID", -1);
        mToken = (String) PreferencesUtils.get(getActivity(), "token", "");

        // The first load uses what 0, so it replaces the list just as a refresh does, with page
        // still at 1.
        requestData(0);

    }

    /**
     * what selects how the handler applies the page: 0 clears and refills, 1 appends; the same
     * value travels unchanged into the message.
     */
    private void requestData(final int what) {
        final ArrayList<OrderListBean> result = new ArrayList<>();
        OkHttpUtils.get().url("http://203.0.113.1:38080/goods/ownOrder")
                .tag(this)
                .addParams("userID", String.valueOf(mUserID))
                .addParams("token",mToken)
                .addParams("pageNo", String.valueOf(page))
                .addParams("pageSize",String.valueOf(DEFAULTPAGE_SIZE))//10 为每页的数。按自己项目的需求定义。一般为10
                .addParams("key",String.valueOf(KEY)).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call,Exception e, int id) {
                Log.i(TAG, String.valueOf(e.getMessage()));
                // Ending the load and reporting a result size of 0 lets the list leave its loading
                // state when the request fails.
                mAlvList.onLoadComplete();
                //下拉没有记载到数据的时候也需要吧setResultSize的值设为0
                mAlvList.setResultSize(0);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG,response);
                if (!TextUtils.isEmpty(response)){
                    Gson gson = new Gson();
                    OrderListGsonBean orderListGsonBean = gson.fromJson(response, OrderListGsonBean.class);

                    // Only a response with errorCode 0 and code 200 is treated as data; anything
                    // else ends loading with size 0.
                    if (orderListGsonBean.getErrorCode()==0&&orderListGsonBean.getCode()==200){
                        if (orderListGsonBean.getPageData().getSize() >0){
                            ArrayList<OrderListGsonBean.PageData.Datas> datas = orderListGsonBean.getPageData().getDatas();

                            for (int i = 0; i <datas.size(); i++) {
                                OrderListGsonBean.PageData.Datas data = datas.get(i);
                                String  cover = data.getCover();
                                long  goodsOrderID = data.getGoodsOrderID();
                                String  goodsName = data.getGoodsName();
                                float  goodsPrice = data.getGoodsPrice();
                                String  tradeNo = data.getTradeNo();
                                float  payAmount = data.getPayAmount();

                                // The price is passed on as a string while the paid amount stays a
                                // float.
                                mOrderListBean = new OrderListBean(KEY, goodsOrderID, tradeNo, goodsName, cover, String.valueOf(goodsPrice),payAmount);
                                result.add(mOrderListBean);
                            }
                            // The batch reaches the handler from a worker thread after a 600 ms
                            // pause rather than being posted directly.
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
                            // The counter advances as soon as the page is parsed, before the
                            // delayed message arrives; for example, a refresh returning 10 entries
                            // leaves page at 2, so the next onLoad asks for pageNo 2.
                            page++;
                        }else{
                            // An empty page still goes through the handler so the refresh or load
                            // finishes; with what 0 this empties the list, and page stays
                            // unchanged.
                            handler.obtainMessage(what, result).sendToTarget();
                        }

                    }else{
                        //请求数据失败或者登录过期
                        if (orderListGsonBean.getErrorCode()==501){
                            // The broadcast carries isoverdue true, which LoginOverdueReceiver
                            // checks before opening its login dialog.
                            Intent intent = new Intent();
                            intent.putExtra("isoverdue",true);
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
//        position=0为标题项
        if (position > 0 && position <= mOrderLists.size()) {

        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; this lets the worker thread in requestData post results that then change the
     * list and adapter there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            List<OrderListBean> result = (List<OrderListBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    mAlvList.onRefreshComplete();
                    mOrderLists.clear();
                    mOrderLists.addAll(result);
                    break;
                case 1:
                    mAlvList.onLoadComplete();
                    mOrderLists.addAll(result);
                    break;
                default:
                    break;
            }
            // The batch size is reported in both cases; for example, appending 3 entries passes 3,
            // and an empty batch passes 0.
            mAlvList.setResultSize(result.size());
            mOrderAdapter.notifyDataSetChanged();
        };
    };

    @Override
    public void onRefresh() {
        // Restarting at page 1 together with what 0 means the refreshed list holds only the first
        // page.
        page = 1;
        requestData(0);
    }

    @Override
    public void onLoad() {
        // Requests the current page without resetting it, and the handler appends the result.
        requestData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
