/*
 * Hosts a four-page pager behind a row of bottom radio buttons and a center add button. Tab clicks
 * call setCurrentItem, and the page-change listener checks the matching button, so the pager and
 * the buttons stay in step. initData connects to RongIM with the IMToken that login stored, then
 * registers an unread-count listener. A back press asks for a second press within WAIT_TIME before
 * the process ends, and onDestroy stops LocationService.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.HomeFragmentAdapter;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.fragment.HomeMainFragment;
import com.ixleza.cardsuser.service.LocationService;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.MyToast;
import com.ixleza.cardsuser.widget.NoScrollViewPager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The TAB constants are pager positions and must match the page order in HomeFragmentAdapter.
 */
public class MainActivity extends BaseActivity {
    //第一个按序fragment
    public static final int TAB_ONE = 0;
    //第二个按序fragment
    public static final int TAB_TWO = 1;
    //第三个按序fragment
    public static final int TAB_THREE = 2;
    //第四个按序fragment
    public static final int TAB_FOUR = 3;

    @Bind(R.id.rbtn_home)
    RadioButton rbtnHome;
    @Bind(R.id.rbtn_near)
    RadioButton rbtnNear;
    @Bind(R.id.ibtn_add)
    ImageButton ibtnAdd;
    @Bind(R.id.rbtn_friends)
    RadioButton rbtnFriends;
    @Bind(R.id.rbtn_wod)
    RadioButton rbtnWod;
    @Bind(R.id.rg_main)
    RadioGroup rgMain;

    /**
     * Window in milliseconds in which a second back press ends the app.
     */
    private static final int WAIT_TIME = 1500;
    @Bind(R.id.nsvp)
    NoScrollViewPager mNsvp;
    /**
     * Set from RongIM's connect callback.
     */
    private String mUserId;
    private String imToken;
    /**
     * Starts at 0, so the first back press always exceeds WAIT_TIME and only shows the toast.
     */
    private long mExitTime;


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {

        // The offscreen page limit of 3, with four pages, keeps every page alive once it is
        // created, because ViewPager keeps up to 3 pages on each side of the current one.
        HomeFragmentAdapter homeFragmentAdapter = new HomeFragmentAdapter(getSupportFragmentManager());
        //设置预加载
        mNsvp.setOffscreenPageLimit(3);
        mNsvp.setNoScroll(true);
        mNsvp.setAdapter(homeFragmentAdapter);

        initViewPagerListener();
    }

    /**
     * 设置页面滑动监听
     */
    private void initViewPagerListener() {
        // Keeps the bottom bar in step when the page changes. setChecked inside the RadioGroup
        // unchecks the other buttons.
        mNsvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 3 match no case and change no button.
                switch (position) {
                    case TAB_ONE:
                        rbtnHome.setChecked(true);
                        break;
                    case TAB_TWO:
                        rbtnNear.setChecked(true);
                        break;
                    case TAB_THREE:
                        rbtnFriends.setChecked(true);
                        break;
                    case TAB_FOUR:
                        rbtnWod.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        //登录后用保存的IMToken连接融云，连上后监听未读消息数
        imToken = (String) PreferencesUtils.get(this, "IMToken", "");
        // With no saved token, for example before any login, the app does not connect and no
        // unread listener is set.
        if (!TextUtils.isEmpty(imToken)) {
            RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                }

                @Override
                public void onSuccess(String userId) {
                    // Posting to the pager's queue delays the listener setup until the views
                    // handle their queued work.
                    mUserId = userId;
                    //首页显示出来以后再监听，监听器要改首页的消息红点
                    mNsvp.post(new Runnable() {
                        @Override
                        public void run() {
                            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
                                    new HomeMainFragment.MyReceiveUnreadCountChangedListener(), Conversation.ConversationType.PRIVATE);
                        }
                    });
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }



    @OnClick({R.id.rbtn_home, R.id.rbtn_near, R.id.ibtn_add, R.id.rbtn_friends, R.id.rbtn_wod})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rbtn_home:
                // Passing false switches pages at once, without the scroll animation.
                mNsvp.setCurrentItem(TAB_ONE, false);

                break;
            case R.id.rbtn_near:
                mNsvp.setCurrentItem(TAB_TWO, false);

                break;
            // This opens a new screen and leaves the current page and checked button as they were.
            case R.id.ibtn_add:
                //启动创建游戏
                startActivity(new Intent(this, InitGameActivity.class));
                break;
            case R.id.rbtn_friends:
                mNsvp.setCurrentItem(TAB_THREE, false);

                break;
            case R.id.rbtn_wod:
                mNsvp.setCurrentItem(TAB_FOUR, false);
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops LocationService explicitly when this screen is destroyed.
        Intent locationServiceIntent = new Intent(MainActivity.this, LocationService.class);
        stopService(locationServiceIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With mExitTime 0, a press at 10000 ms shows the toast and stores 10000; a press at
            // 11000 ms differs by 1000, not over 1500, so the process ends. A press at 12000 ms
            // instead would toast again.
            if ((System.currentTimeMillis() - mExitTime) > WAIT_TIME) {
                MyToast.makeText(this, getResources().getString(R.string.string_again_out), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handling that would finish the
            // activity does not run.
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
