/*
 * Profile tab that shows either a logged-in panel (user name and balance) or a login prompt, based
 * on the userID and token saved in preferences. The state is re-read in onResume and whenever a
 * LoginSuccessEvent arrives, and when the user is logged in a balance request follows. Every view
 * in ENTRIES routes to onClick, which opens the about page freely, sends logged-out users to
 * login, and otherwise starts the matching screen, passing a page index for the game and order
 * lists. The EventBus registration and the tagged requests are released in onDestroy.
 */
package com.ixleza.cardsuser.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.GetTradeGsonBean;
import com.ixleza.cardsuser.common.Basefragment;
import com.ixleza.cardsuser.event.LoginSuccessEvent;
import com.ixleza.cardsuser.ui.AboutActivity;
import com.ixleza.cardsuser.ui.BalanceActivity;
import com.ixleza.cardsuser.ui.FeedBackActivity;
import com.ixleza.cardsuser.ui.LoginActivity;
import com.ixleza.cardsuser.ui.ModifyNickNameActivity;
import com.ixleza.cardsuser.ui.MyPromotionActivity;
import com.ixleza.cardsuser.ui.MyRepairActivity;
import com.ixleza.cardsuser.ui.MyScActivity;
import com.ixleza.cardsuser.ui.ViewAllGamesActivity;
import com.ixleza.cardsuser.ui.ViewAllOrdersActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Function    :    首页的我的：用户名和余额（未登录时为登录按钮），以及各个入口
 */
public class HomeWodFragment extends Basefragment implements View.OnClickListener {
    /**
     * Each id must exist in fragment_homewod, because initView attaches the listener to each
     * lookup result. An id added here also needs a case in onClick, or it only works as a login
     * shortcut.
     */
    private static final int[] ENTRIES = {R.id.btn_login, R.id.tv_game_dfk, R.id.tv_game_jxz, R.id.tv_game_dpj,
            R.id.tv_game_ywc, R.id.tv_order_dfk, R.id.tv_order_dsh, R.id.tv_order_dpj, R.id.tv_order_ywc,
            R.id.tv_myrepair, R.id.tv_nickname, R.id.tv_feedback, R.id.tv_balance, R.id.tv_promotion,
            R.id.tv_mysc, R.id.tv_about};
    private LinearLayout mLlUser;
    private LinearLayout mLlIslogin;
    private TextView mTvUserName;
    private TextView mTvAmount;
    /**
     * Cached by showUser and read by onClick. A value of -1, or an empty token, means logged out.
     */
    private int mUserID;
    private String mToken;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homewod;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy. The subscription lets a login or logout
        // elsewhere refresh this tab without waiting for onResume.
        EventBus.getDefault().register(this);
        ((ImageButton) v.findViewById(R.id.ibtn_back)).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.tv_title)).setText("我的");
        mLlUser = (LinearLayout) v.findViewById(R.id.ll_user);
        mLlIslogin = (LinearLayout) v.findViewById(R.id.ll_islogin);
        mTvUserName = (TextView) v.findViewById(R.id.tv_username);
        mTvAmount = (TextView) v.findViewById(R.id.tv_amount);
        for (int id : ENTRIES) {
            v.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        //数据在onResume中加载，从修改用户名等页面返回时也会刷新
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    /**
     * The event's boolean is ignored because showUser re-reads preferences. A false event posted
     * by LoginOverdueDialog therefore also switches the tab back to the login prompt.
     */
    @Subscribe
    public void onEvent(LoginSuccessEvent event) {
        showUser();
    }

    /**
     * 已登录显示用户名并请求余额，未登录显示登录按钮
     */
    private void showUser() {
        // The cast relies on userID being stored as an int. -1 is the logged-out default, the same
        // value LoginOverdueDialog writes back.
        mUserID = (int) PreferencesUtils.get(getActivity(), "userID", -1);
        mToken = (String) PreferencesUtils.get(getActivity(), "token", "");
        // Both values must be present: for example, userID 7 with an empty token still shows the
        // login prompt.
        if (mUserID != -1 && !TextUtils.isEmpty(mToken)) {
            mLlIslogin.setVisibility(View.GONE);
            mLlUser.setVisibility(View.VISIBLE);
            mTvUserName.setText((String) PreferencesUtils.get(getActivity(), "userName", ""));
            // The balance text stays as it was until a response arrives, and onError leaves it
            // unchanged.
            requestAmount();
        } else {
            mLlUser.setVisibility(View.GONE);
            mLlIslogin.setVisibility(View.VISIBLE);
        }
    }

    /*获取用户余额*/
    private void requestAmount() {
        // Tagged with this fragment so that onDestroy can cancel it.
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:38080/user/getAmount")
                .tag(this)
                .addParams("userID", String.valueOf(mUserID))
                .addParams("token", mToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // getActivity() is null once the fragment is detached, so a late reply is
                        // dropped instead of touching views or sending a broadcast.
                        if (!TextUtils.isEmpty(response) && getActivity() != null) {
                            GetTradeGsonBean getTradeGsonBean = new Gson().fromJson(response, GetTradeGsonBean.class);
                            // Success needs code 200 and errorCode 0. errorCode 501 is handled as
                            // an expired login whatever the code is.
                            if (getTradeGsonBean.getCode() == 200 && getTradeGsonBean.getErrorCode() == 0) {
                                mTvAmount.setText("余额：" + getTradeGsonBean.getAmount() + "元");
                            } else if (getTradeGsonBean.getErrorCode() == 501) {
                                // Broadcasts the overdue action with isoverdue set to true.
                                // Handling is left to any receiver registered for that action.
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
    public void onClick(View view) {
        // Checked before the login guard so that the about page also opens for logged-out users.
        if (view.getId() == R.id.tv_about) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
            return;
        }
        //其他入口都需要登录
        if (mUserID == -1 || TextUtils.isEmpty(mToken)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // btn_login has no case, so tapping it while logged in does nothing. Game entries pass
        // page 0 to 3 in the order dfk, jxz, dpj, ywc, and order entries pass 0 to 3 for dfk, dsh,
        // dpj, ywc.
        switch (view.getId()) {
            case R.id.tv_game_dfk:
                startPage(ViewAllGamesActivity.class, 0);
                break;
            case R.id.tv_game_jxz:
                startPage(ViewAllGamesActivity.class, 1);
                break;
            case R.id.tv_game_dpj:
                startPage(ViewAllGamesActivity.class, 2);
                break;
            case R.id.tv_game_ywc:
                startPage(ViewAllGamesActivity.class, 3);
                break;
            case R.id.tv_order_dfk:
                startPage(ViewAllOrdersActivity.class, 0);
                break;
            case R.id.tv_order_dsh:
                startPage(ViewAllOrdersActivity.class, 1);
                break;
            case R.id.tv_order_dpj:
                startPage(ViewAllOrdersActivity.class, 2);
                break;
            case R.id.tv_order_ywc:
                startPage(ViewAllOrdersActivity.class, 3);
                break;
            case R.id.tv_myrepair:
                startActivity(new Intent(getActivity(), MyRepairActivity.class));
                break;
            case R.id.tv_nickname:
                startActivity(new Intent(getActivity(), ModifyNickNameActivity.class));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.tv_balance:
                startActivity(new Intent(getActivity(), BalanceActivity.class));
                break;
            case R.id.tv_promotion:
                startActivity(new Intent(getActivity(), MyPromotionActivity.class));
                break;
            case R.id.tv_mysc:
                startActivity(new Intent(getActivity(), MyScActivity.class));
                break;
        }
    }

    /**
     * Opens cls with an int extra named page. For example, tv_order_dsh opens
     * ViewAllOrdersActivity with page 1.
     */
    private void startPage(Class<?> cls, int page) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("page", page);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister matches the register in initView, and cancelTag drops any balance
        // request still in flight that was tagged with this fragment.
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
