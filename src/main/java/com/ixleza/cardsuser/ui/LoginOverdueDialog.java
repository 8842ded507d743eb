/*
 * Expired-login screen. Through BaseActivity's initData it wipes the saved session from
 * preferences as soon as it is created. It then posts LoginSuccessEvent(false) so subscribers
 * refresh to the logged-out state, and lets the user either go to the login page or just close.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.event.LoginSuccessEvent;
import com.ixleza.cardsuser.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录过期的对话框（以对话框样式显示的页面）：清除保存的登录信息，引导重新登录
 */
public class LoginOverdueDialog extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_loginoverdue;
    }

    @Override
    public void initView() {
        // Tapping outside does not close it, so the user must press one of the two buttons.
        setFinishOnTouchOutside(false);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnRelogin = (Button) findViewById(R.id.btn_relogin);
        btnCancel.setOnClickListener(this);
        btnRelogin.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //清除登录信息
        PreferencesUtils.put(this, "token", "");
        // -1 together with the empty token is what HomeWodFragment treats as logged out.
        PreferencesUtils.put(this, "userID", -1);
        PreferencesUtils.put(this, "status", -1);
        PreferencesUtils.put(this, "IMToken", "");
        PreferencesUtils.put(this, "userName", "");
        // Posted after the preferences are cleared, so subscribers that re-read them see the
        // logged-out values.
        EventBus.getDefault().post(new LoginSuccessEvent(false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_relogin:
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing means that pressing back on the login page does not return to this
                // screen.
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
}
