/*
 * Lists the user's own repair orders in a paged, pull-to-refresh list. Refresh and load-more both
 * call requestData, which fetches one page using the stored user id, the token and the shared page
 * counter. A worker thread hands parsed rows to the handler after a short delay. The handler
 * replaces the rows for a refresh or appends them for a load-more. onRestart triggers a refresh,
 * so the list reloads whenever the screen returns.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.MyRepairListAdapter;
import com.ixleza.cardsuser.bean.ImageUrlBean;
import com.ixleza.cardsuser.bean.MyRepairListBean;
import com.ixleza.cardsuser.bean.MyRepairListGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.AutoListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyRepairActivity extends BaseActivity implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    /**
     * Rows requested per page, sent as pageSize with every request.
     */
    private static final int DEFAULTPAGE_SIZE = 10;
    @Bind(R.id.ibtn_back)
    ImageButton mIibtnBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_right)
    TextView mTvRight;
    private AutoListView mAlv;
    private static final String TAG = "MyRepairActivity";
    private MyRepairListAdapter myRepairListAdapter;
    /**
     * Holds only the last row built while parsing. Every row also goes into the per-request result
     * list.
     */
    private MyRepairListBean myRepairListBean;
    private int mUserID;
    private String mToken;
    /**
     * Next page to request, starting at 1. Example: after a refresh loads page 1 with rows, it
     * becomes 2, so the next load-more asks for page 2.
     */
    private int page = 1;
    /**
     * The adapter keeps this same instance, so it is changed in place with clear and addAll and
     * never reassigned.
     */
    private ArrayList<MyRepairListBean> myRepairLists = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_myrepair;
    }

    @Override
    public void initView() {
        mTvTitle.setText("我的维修");
        mAlv = (AutoListView) findViewById(R.id.alv_list);
        myRepairListAdapter = new MyRepairListAdapter(MyRepairActivity.this, myRepairLists);
        mAlv.setAdapter(myRepairListAdapter);
        mAlv.setOnItemClickListener(this);
        mAlv.setOnRefreshListener(this);
        mAlv.setOnLoadListener(this);
        // Both values are needed before the first request. With no stored id (-1) or an empty
        // token, no request is made.
        mUserID = (int) PreferencesUtils.get(this, "userID", -1);
        mToken = (String) PreferencesUtils.get(this, "token", "");
        if (mUserID != -1 && !TextUtils.isEmpty(mToken)) {
            requestData(0);
        } else {
            // Closes the list's loading state and reports zero results, because no request is
            // made.
            mAlv.onLoadComplete();
            mAlv.setResultSize(0);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * The what argument picks the handler branch: 0 replaces the rows and 1 appends them. result
     * is a new list for each call, filled in the callback and passed to the handler whole.
     */
    private void requestData(final int what) {
        final ArrayList<MyRepairListBean> result = new ArrayList<>();
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:38080/user/getOwnRepairOrder")
                .tag(this)
                .addParams("uid", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("pageNo", String.valueOf(page))
                .addParams("pageSize", String.valueOf(DEFAULTPAGE_SIZE))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On failure the loading state ends with zero results and page is left as
                        // is, so the next load-more asks for the same page again.
                        Log.i(TAG, String.valueOf(e.getMessage()));
                        mAlv.onLoadComplete();
                        mAlv.setResultSize(0);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.i(TAG, response);
                        // An empty body is ignored.
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            MyRepairListGsonBean myRepairListGsonBean = gson.fromJson(response, MyRepairListGsonBean.class);
                            // Parsing happens only when code is 200 and error code is 0.
                            if (myRepairListGsonBean.getCode() == 200 && myRepairListGsonBean.getErrorCode() == 0) {
                                //解析数据
                                if (myRepairListGsonBean.getPageData().getSize() > 0) {
                                    // This runs only when the page reports a positive size. Each
                                    // entry is copied field by field into a new row bean.
                                    List<MyRepairListGsonBean.PageData.Datas> datas = myRepairListGsonBean.getPageData().getDatas();
                                    for (int j = 0; j < datas.size(); j++) {
                                        int joinPeople = datas.get(j).getJoinPeople();
                                        String addTime = datas.get(j).getAddTime();
                                        int roid = datas.get(j).getRoid();
                                        String content = datas.get(j).getContent();
                                        ArrayList<ImageUrlBean> images = datas.get(j).getImages();
                                        int status = datas.get(j).getStatus();
                                        myRepairListBean = new MyRepairListBean(status, roid, addTime, content, joinPeople, images);
                                        result.add(myRepairListBean);
                                    }
                                    // The rows are handed over 600 ms later from a separate
                                    // thread, while page is incremented right away in this
                                    // callback, before that delivery.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                Thread.sleep(600);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            //告诉主线程更新UI
                                            Message msg = handler.obtainMessage();
                                            // Carries the refresh or load flag through, so the
                                            // handler knows whether to replace or append.
                                            msg.what = what;
                                            msg.obj = result;
                                            handler.sendMessage(msg);
                                        }
                                    }).start();
                                    //更新page
                                    page++;
                                } else {//请求数据成功，但是返回的是空数据
                                    // An empty page is posted at once without the delay and page
                                    // is not advanced. A refresh then clears the list, and a
                                    // load-more adds nothing.
                                    handler.obtainMessage(what, result).sendToTarget();
                                }
                            } else {
                                // For error code 501, an intent with isoverdue=true is broadcast
                                // on the loginoverduereceiver action.
                                if (myRepairListGsonBean.getErrorCode() == 501) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isoverdue", true);
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                    sendBroadcast(intent);
                                }
                                // Any non-success response ends loading with zero results and
                                // leaves the current rows untouched.
                                mAlv.onLoadComplete();
                                mAlv.setResultSize(0);
                            }
                        }
                    }
                });

    }

    @OnClick({R.id.ibtn_back, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.tv_right://发布维修单
                // Once the release screen is left and this one restarts, onRestart reloads the
                // list.
                Intent intent = new Intent(this, ReleaseRepairActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one: position 1 maps to index 0. Position 0 and positions
        // past the last row are ignored.
        if (position > 0 && position <= myRepairLists.size()) {
            MyRepairListBean myRepairList = myRepairLists.get(position - 1);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 pairs with the handler's replace branch, so the list restarts from
        // the first page.
        page = 1;
        requestData(0);
    }

    @Override
    public void onLoad() {
        // Uses the current page, which the last non-empty response already advanced.
        requestData(1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from page 1 each time the activity comes back to the foreground.
        onRefresh();
    }

    // what 0: refresh, 1: load more
    private Handler handler = new Handler() {
        // The handler is created with the activity on the main thread, so it runs there, and list
        // and adapter changes happen on that thread.
        public void handleMessage(Message msg) {
            List<MyRepairListBean> result = (List<MyRepairListBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    // Example: with 15 rows shown, a refresh returning 10 rows leaves exactly 10.
                    mAlv.onRefreshComplete();
                    myRepairLists.clear();
                    myRepairLists.addAll(result);
                    break;
                // Example: with 10 rows shown, a load-more returning 10 rows leaves 20.
                case 1:
                    mAlv.onLoadComplete();
                    myRepairLists.addAll(result);
                    break;
            }
            // Passes the size of this request's result, not the size of the whole list.
            mAlv.setResultSize(result.size());
            //作为更新UI的操作
            myRepairListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any list request still tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
