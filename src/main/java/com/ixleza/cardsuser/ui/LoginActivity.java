/*
 * Handles phone-and-password login. initView fills the inputs from intent extras, and onClick
 * checks them before login posts them as form parameters. A successful reply saves the session
 * values through PreferencesUtils, starts requestRyToken, closes the screen and posts a
 * LoginSuccessEvent on the default EventBus. Any other reply shows a toast. Login requests carry
 * this activity as their tag, so onDestroy cancels any still in flight.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.LoginGsonBean;
import com.ixleza.cardsuser.bean.RyGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.common.ResponseInfo;
import com.ixleza.cardsuser.event.LoginSuccessEvent;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {


    private static final String TAG ="LoginActivity" ;
    @Bind(R.id.ibtn_back)
    ImageButton mIbtnBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.et_input_phone)
    EditText mEtInputPhone;
    @Bind(R.id.et_input_pwd)
    EditText mEtInputPwd;
    @Bind(R.id.btn_login)
    Button mBtnLogin;
    @Bind(R.id.tv_forgerpwd)
    TextView mTvForgerpwd;
    @Bind(R.id.tv_register)
    TextView mTvRegister;
    /**
     * Set on every click. requestRyToken later sends it as the "name" parameter, so it holds the
     * number that was submitted for login.
     */
    private String phone;
    /**
     * Filled from the login reply before requestRyToken runs, and sent as its "userId" parameter.
     * Until then it stays 0.
     */
    private int mUserID;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void initView() {

        mIbtnBack.setImageResource(R.mipmap.x);
        mTvTitle.setText(R.string.login);
        // getStringExtra returns null when the caller passed no extra, and TextView.setText treats
        // null as empty text, so a plain launch shows blank inputs.
        mEtInputPhone.setText(getIntent().getStringExtra("phone"));
        mEtInputPwd.setText(getIntent().getStringExtra("pwd"));

    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.ibtn_back, R.id.btn_login, R.id.tv_forgerpwd, R.id.tv_register})
    public void onClick(View view) {
        // Read before the switch, so it is also read for back and register clicks. trim makes
        // input made only of spaces count as empty.
        phone = mEtInputPhone.getText().toString().trim();
        String pwd = mEtInputPwd.getText().toString().trim();

        switch (view.getId()) {
            case R.id.ibtn_back:
                this.finish();
                break;
            case R.id.btn_login:


                // When both fields are empty, the phone prompt wins, because the phone is checked
                // first in the else branch.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {

                    // Only the first character and the length are checked. "1" followed by ten
                    // more characters passes; a 10-digit entry or one starting "+86" shows the
                    // format toast.
                    if (phone.startsWith("1") && phone.length() == 11) {

                        login(phone, pwd);
                    } else {
                        MyToast.makeText(this, "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    if (TextUtils.isEmpty(phone)) {
                        MyToast.makeText(this, getResources().getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(pwd)) {
                        MyToast.makeText(this, getResources().getString(R.string.input_pwd), Toast.LENGTH_SHORT).show();
                    }
                }


                break;
            // Opens registration on top of this screen without finishing it, so back returns here.
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterOneActivity.class));
                break;
        }

    }

    /**
     * 登录
     * @param phone
     * @param pwd
     */
    private void login(final String phone, final String pwd) {
        // The tag lets onDestroy's cancelTag(this) drop this call if the screen closes first. The
        // mobile and password are sent as form parameters.
        OkHttpUtils.post().url("http://203.0.113.10:38080/access/user/login")
                .tag(this)
                .addParams("mobile", phone)
                .addParams("password", pwd)
                .build()
                .execute(new StringCallback() {
                    // Also called by onResponse when the body is not valid JSON, so both cases
                    // show the same connection-error toast.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.makeText(LoginActivity.this,
                                LoginActivity.this.getResources().getText(R.string.conn_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, response);
                        // An empty body produces no toast and no change; the screen just stays
                        // open.
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            LoginGsonBean loginGsonBean;
                            try {
                                loginGsonBean = gson.fromJson(response, LoginGsonBean.class);
                            } catch (JsonSyntaxException e) {
                                // null is passed for the call because onError never uses it;
                                // return stops the null bean from being read below.
                                onError(null, e, id);
                                return;
                            }
                            // Success needs both the HTTP-style code 200 and an errorCode of 0;
                            // any other pair goes to the error-message branch.
                            if (loginGsonBean.getCode() == 200 && loginGsonBean.getErrorCode() == 0) {
                                mUserID = loginGsonBean.getUserID();
                                String token = loginGsonBean.getToken();
                                int status = loginGsonBean.getStatus();
                                String imToken = loginGsonBean.getIMToken();
                                String userName = loginGsonBean.getUserName();
                                // These keys are the session store. MainActivity.initData reads
                                // "IMToken" back to connect to RongIM.
                                PreferencesUtils.put(LoginActivity.this, "phone", phone);
                                PreferencesUtils.put(LoginActivity.this, "token", token);
                                PreferencesUtils.put(LoginActivity.this, "userID", mUserID);
                                PreferencesUtils.put(LoginActivity.this, "status", status);
                                PreferencesUtils.put(LoginActivity.this, "IMToken", imToken);
                                PreferencesUtils.put(LoginActivity.this, "userName", userName);
                                Log.i("login", String.valueOf(mUserID));

                                // This runs after mUserID and phone are set because requestRyToken
                                // reads both. That request carries the application context as its
                                // tag, so it is not cancelled when finish() leads to onDestroy.
                                requestRyToken();
                                finish();
                                EventBus.getDefault().post(new LoginSuccessEvent(true));
                            } else {
                                LoginActivity.this.getResources().getString(R.string.conn_error);
                                // ResponseInfo turns the server's errorCode into the text shown to
                                // the user.
                                String responseMsg = ResponseInfo.getResponseMsg(loginGsonBean.getErrorCode());
                                MyToast.makeText(LoginActivity.this, responseMsg, Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                });
    }

    /**
     * 请求融云
     */
    private void requestRyToken() {
        // The userId and name come from the fields set during login; portraitUri is sent empty.
        OkHttpUtils.post().url("https://api.cn.ronghub.com/user/getToken.jsonmethod=/user/getToken")
                .tag(getApplicationContext())
                .addParams("userId", String.valueOf(mUserID))
                .addParams("name", phone)
                .addParams("portraitUri", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure is only logged; no "rytoken" is saved and the user sees
                        // nothing.
                        Log.i("eeee", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("eeee", response);
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            RyGsonBean ryGsonBean = gson.fromJson(response, RyGsonBean.class);
                            // Only code 200 saves the returned token under "rytoken"; any other
                            // code is ignored without a message.
                            if (ryGsonBean.getCode() == 200) {
                                String token = ryGsonBean.getToken();
                                PreferencesUtils.put(LoginActivity.this, "rytoken", token);
                                MyToast.makeText(LoginActivity.this, "成功", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels only requests tagged with this activity, which is the login call; the token
        // request has a different tag.
        OkHttpUtils.getInstance().cancelTag(this);

    }
}
