/*
 * Shows the signed-in user's friends in a paged AutoListView, or the login prompt when no user id
 * is stored. initData reads the user id and token from preferences and loads page 1 only when both
 * are present. requestData does an HTTP GET, parses the JSON with Gson and posts the beans to the
 * handler after a delay; the handler replaces or extends the list the adapter shares. A
 * LoginSuccessEvent from EventBus reloads the credentials, clears the old friends and loads them
 * again, or hides the content when the event reports a logout.
 */
package com.ixleza.cardsuser.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.MyFriendsAdapter;
import com.ixleza.cardsuser.bean.MyFriendsBean;
import com.ixleza.cardsuser.bean.MyFriendsGsonBean;
import com.ixleza.cardsuser.common.Basefragment;
import com.ixleza.cardsuser.event.LoginSuccessEvent;
import com.ixleza.cardsuser.ui.LoginActivity;
import com.ixleza.cardsuser.ui.NearPeopleDetailsActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.AutoListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Function    :    首页的好友
 */
public class HomeFriendsFragment extends Basefragment implements AdapterView.OnItemClickListener,
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private static final String TAG = "HomeFriendsFragment";
    private static final int DEFAULTPAGE_SIZE = 10;
    private AutoListView mAlv;
    /**
     * Sent with every request together with mUserID. An empty string counts as signed out.
     */
    private String mToken;
    /**
     * The next page to request. Refresh and a new login set it to 1, and it goes up only after a
     * page that has data.
     */
    private int page = 1;
    private MyFriendsAdapter myFriendsAdapter;
    /**
     * -1 means no user id is stored, which is the default PreferencesUtils.get returns here.
     */
    private int mUserID;
    private ArrayList<MyFriendsBean> myFriendsLists = new ArrayList<>();
    private MyFriendsBean myFriendsBean;
    @Bind(R.id.btn_login)
    Button mBtnLogin;
    @Bind(R.id.rl_islogin)
    RelativeLayout mRlIslogin;
    @Bind(R.id.ll_content)
    LinearLayout mLlContent;
    @Bind(R.id.ibtn_back)
    ImageButton mIbtnBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homefriends;
    }

    @Override
    public void initView() {

        // Registered here and unregistered in onDestroy. Between the two, onEvent gets
        // LoginSuccessEvent posts.
        EventBus.getDefault().register(this);
        mIbtnBack.setVisibility(View.GONE);
        mTvTitle.setText("好友");
        /**
         * mAlv:mAutoList View
         */
        mAlv = (AutoListView) v.findViewById(R.id.alv_list);
        // The adapter holds myFriendsLists itself, so the handler and onEvent change it in place
        // and then notify the adapter.
        myFriendsAdapter = new MyFriendsAdapter(getActivity(), myFriendsLists);
        mAlv.setAdapter(myFriendsAdapter);
        mAlv.setOnItemClickListener(this);
        mAlv.setOnRefreshListener(this);
        mAlv.setOnLoadListener(this);
    }

    @Override
    public void initData() {

        mUserID = (int) PreferencesUtils.get(getActivity(), "userID", -1);
        mToken = (String) PreferencesUtils.get(getActivity(), "token", "");
        // The content shows whenever a user id is stored, even with an empty token, but a request
        // needs both, as checked below.
        if (mUserID != -1) {
            mLlContent.setVisibility(View.VISIBLE);
        } else {
            mRlIslogin.setVisibility(View.VISIBLE);
        }
        if (mUserID != -1 && !TextUtils.isEmpty(mToken)) {

            requestData(0);
        } else {
            // With no credentials, the footer is closed and a size of 0 is reported instead of
            // making a request.
            mAlv.onLoadComplete();
            mAlv.setResultSize(0);
        }


    }

    /**
     * http请求数据
     * what: 0为刷新，1为加载更多
     */
    private void requestData(final int what) {

        final ArrayList<MyFriendsBean> result = new ArrayList<>();


        // The request is tagged with this fragment, so onDestroy can cancel it.
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:38080/user/getOwnFriend")
                .tag(this)
                .addParams("userID", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("pageNo", String.valueOf(page))
                .addParams("pageSize", String.valueOf(DEFAULTPAGE_SIZE)) //普通用户此页面默认个数为10
                .build()
                .execute(new StringCallback() {
                    // On a network failure the message is logged, the footer is closed and a size
                    // of 0 is reported; the list is left as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, String.valueOf(e.getMessage()));

                        mAlv.onLoadComplete();
                        mAlv.setResultSize(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, response);
                        if (!TextUtils.isEmpty(response)) {

                            Gson gson = new Gson();
                            MyFriendsGsonBean myFriendsGsonBean = gson.fromJson(response, MyFriendsGsonBean.class);
                            // Items are read only when code is 200 and errorCode is 0. Any other
                            // answer just resets the footer.
                            if (myFriendsGsonBean.getCode() == 200 && myFriendsGsonBean.getErrorCode() == 0) {

                                // Rows are read only when the page reports a size above 0.
                                // Otherwise an empty result goes straight to the handler, and a
                                // refresh then empties the list.
                                if (myFriendsGsonBean.getPageData().getSize() > 0) {
                                    List<MyFriendsGsonBean.PageData.Datas> datas = myFriendsGsonBean.getPageData().getDatas();
                                    for (int i = 0; i < datas.size(); i++) {
                                        String avatar = datas.get(i).getAvatar();
                                        datas.get(i).getGameCount();
                                        datas.get(i).getLastTime();
                                        int level = datas.get(i).getLevel();
                                        int sex = datas.get(i).getSex();
                                        int userID = datas.get(i).getUserID();
                                        String userName = datas.get(i).getUserName();
                                        // MyFriendsBean takes its arguments in this order: userID,
                                        // avatar, sex, level, userName.
                                        myFriendsBean = new MyFriendsBean(userID, avatar, sex, level, userName);
                                        result.add(myFriendsBean);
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

                                    // page goes up before the delayed message is handled. After
                                    // page 1 comes back, the next onLoad asks for pageNo=2.
                                    page++;
                                } else {
                                    handler.obtainMessage(what, result).sendToTarget();
                                }
                            } else {
                                mAlv.onLoadComplete();
                                mAlv.setResultSize(0);
                            }
                        }

                    }
                });

    }


    /**
     * Reads the credentials from preferences again, because the event itself only says whether the
     * user is logged in.
     */
    @Subscribe
    public void onEvent(LoginSuccessEvent event) throws Exception {

        if (event != null) {
            mUserID = (int) PreferencesUtils.get(getActivity(), "userID", -1);
            mToken = (String) PreferencesUtils.get(getActivity(), "token", "");
            if (event.getLogin()) {
                mLlContent.setVisibility(View.VISIBLE);
                mRlIslogin.setVisibility(View.GONE);
                // 换了用户，先清掉上一个用户的好友
                myFriendsLists.clear();
                // The adapter is notified at once, so the old user's rows disappear before the new
                // request finishes.
                myFriendsAdapter.notifyDataSetChanged();
                if (mUserID != -1 && !TextUtils.isEmpty(mToken)) {
                    // page is reset so the new user's list starts at pageNo=1 and takes the place
                    // of the list through what=0.
                    page = 1;
                    requestData(0);
                } else {
                    mAlv.onLoadComplete();
                    mAlv.setResultSize(0);
                }

            } else {
                // On logout the content is hidden and the login prompt is shown; no request is
                // made.
                mLlContent.setVisibility(View.GONE);
                mRlIslogin.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Bound through the view binder's debouncing listener. The only id handled opens
     * LoginActivity, and its result comes back as a LoginSuccessEvent.
     */
    @OnClick({R.id.btn_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                //跳转登陆页面
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in initView, and cancelTag drops any request still
        // tagged with this fragment.
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * what=0 ends the refresh and puts the page in place of myFriendsLists, and what=1 ends the
     * load-more and appends the page. Both then report the page size and refresh the adapter.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            List<MyFriendsBean> result = (List<MyFriendsBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    mAlv.onRefreshComplete();
                    myFriendsLists.clear();
                    myFriendsLists.addAll(result);
                    break;
                case 1:
                    mAlv.onLoadComplete();
                    myFriendsLists.addAll(result);
                    break;
            }
            // Reports only this page's size, for example 10 for a full page or 4 for a short one.
            mAlv.setResultSize(result.size());
            myFriendsAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 maps to myFriendsLists.get(0). Position 0 and anything past the list are
        // ignored, and a valid tap passes the friend's user id to the details screen.
        if (position > 0 && position <= myFriendsLists.size()) {
            MyFriendsBean myFriendsBean = myFriendsLists.get(position - 1);
            int userid = myFriendsBean.getUserid();

            Intent intent = new Intent(getActivity(), NearPeopleDetailsActivity.class);
            intent.putExtra("userID", userid);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page first makes the refresh fetch page 1 and put it in place of the whole
        // list.
        page = 1;
        requestData(0);
    }

    @Override
    public void onLoad() {
        // Requests whatever page the last successful response moved to, and appends it through
        // what=1.
        requestData(1);
    }
}
