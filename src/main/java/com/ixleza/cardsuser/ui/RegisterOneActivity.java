/*
 * Registration screen. onClick checks the trimmed phone and password locally, and register posts
 * them to the server. On success it hands both values to LoginActivity and closes itself.
 * Server-side failures are shown through ResponseInfo and network failures as a connection-error
 * toast, and the request is tagged so that onDestroy cancels it if the screen closes first.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.CommonGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.common.ResponseInfo;
import com.ixleza.cardsuser.widget.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 注册：手机号和密码，成功后回到登录页面并填好手机号和密码
 */
public class RegisterOneActivity extends BaseActivity implements View.OnClickListener {
    //返回按钮
    private ImageButton mIbtnBack;
    //标题
    private TextView mTvTitle;
    private EditText mEtInputPhone;
    private EditText mEtInputPwd;
    //注册按钮
    private Button mBtnRegister;

    @Override
    public int getLayoutId() {
        return R.layout.activity_registerone;
    }

    @Override
    public void initView() {
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("注册");
        mIbtnBack.setOnClickListener(this);
        mEtInputPhone = (EditText) findViewById(R.id.et_input_phone);
        mEtInputPwd = (EditText) findViewById(R.id.et_input_pwd);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Read on every click, including the back button, where they go unused.
        String phone = mEtInputPhone.getText().toString().trim();
        String pwd = mEtInputPwd.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_register:
                // The checks run in order and stop at the first failure: empty phone, then empty
                // password, then format.
                if (TextUtils.isEmpty(phone)) {
                    MyToast.makeText(this, getResources().getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    MyToast.makeText(this, getResources().getString(R.string.input_pwd), Toast.LENGTH_SHORT).show();
                } else if (!phone.startsWith("1") || phone.length() != 11) {
                    MyToast.makeText(this, "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    register(phone, pwd);
                }
                break;
        }
    }

    /**
     * 注册
     */
    private void register(final String phone, final String pwd) {
        // Sends the phone as mobile and the password as password, tagged with this activity for
        // cancellation.
        OkHttpUtils.post().url("http://203.0.113.10:38080/access/user/register")
                .tag(this)
                .addParams("mobile", phone)
                .addParams("password", pwd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Runs on a network failure. Nothing is retried, and the user can tap
                        // register again.
                        MyToast.makeText(RegisterOneActivity.this,
                                getResources().getText(R.string.conn_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body gives the user no feedback at all.
                        if (!TextUtils.isEmpty(response)) {
                            CommonGsonBean commonGsonBean = new Gson().fromJson(response, CommonGsonBean.class);
                            // Success needs code 200 and errorCode 0. Anything else is reported
                            // through ResponseInfo: for example, errorCode 1003 shows the
                            // already-registered text.
                            if (commonGsonBean.getCode() == 200 && commonGsonBean.getErrorCode() == 0) {
                                MyToast.makeText(RegisterOneActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
                                //回到登录页面，带上手机号和密码
                                Intent intent = new Intent(RegisterOneActivity.this, LoginActivity.class);
                                // CLEAR_TOP closes any activities stacked above an existing
                                // LoginActivity in the task, so pressing back from login does not
                                // return to them.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("phone", phone);
                                intent.putExtra("pwd", pwd);
                                startActivity(intent);
                                // Finishing explicitly also covers the case where no LoginActivity
                                // lay below this screen.
                                finish();
                            } else {
                                MyToast.makeText(RegisterOneActivity.this,
                                        ResponseInfo.getResponseMsg(commonGsonBean.getErrorCode()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the registration request if it is still pending when the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
