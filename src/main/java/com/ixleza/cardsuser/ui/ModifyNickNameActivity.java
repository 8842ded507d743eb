/*
 * Lets the user change their nickname. initData reads the stored user id and token, and a POST
 * sends them with the trimmed input. On success the new name is stored under the "userName"
 * preference and the screen closes. Clicks reach onClick through the view binder, and it checks
 * the input before starting the request. Each request is tagged with the activity, so onDestroy
 * can cancel any that are still pending.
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

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.CommonGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ModifyNickNameActivity extends BaseActivity {

    @Bind(R.id.ibtn_back)
    ImageButton mIibtnBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.et_input_nickname)
    EditText mEtInputNickname;
    @Bind(R.id.btn_ok)
    Button mBtnOk;
    /**
     * Read once in initData. It is -1 when no "userID" preference exists, and in that case "-1" is
     * sent as uid.
     */
    private int mUserID;
    private String mToken;


    @Override
    public int getLayoutId() {
        return R.layout.activity_modifynickname;
    }

    @Override
    public void initView() {
        mTvTitle.setText(R.string.modify_nickname);
    }

    @Override
    public void initData() {
        mUserID = (int) PreferencesUtils.get(this, "userID", -1);
        mToken = (String) PreferencesUtils.get(this, "token", "");

    }

    @OnClick({R.id.ibtn_back, R.id.btn_ok})
    public void onClick(View v) {
        // The text is read and trimmed before the switch, even for the back button. Input of only
        // spaces becomes empty and is rejected below.
        final String strNickName = mEtInputNickname.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_ok:
                // Example: input "  " trims to "", so a prompt toast is shown and no request is
                // sent.
                if (!TextUtils.isEmpty(strNickName)) {
                    modifNickName(strNickName);
                } else {
                    MyToast.makeText(ModifyNickNameActivity.this,"请输入新用户名",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void modifNickName(final String strNickName) {
        // Parameters go as form fields. Tagging with this activity ties the call to the cancelTag
        // in onDestroy.
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:38080/user/updateUserName")
                .tag(this)
                .addParams("uid", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("userName", strNickName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Any network failure only shows the connection-error toast. The screen
                        // stays open, so the user can tap confirm again.
                        MyToast.makeText(ModifyNickNameActivity.this, getResources().getText(R.string.conn_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // An empty body is ignored, with no toast and no change.
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            CommonGsonBean commonGsonBean = gson.fromJson(response, CommonGsonBean.class);
                            // Success needs both code 200 and error code 0. If either differs, the
                            // failure branch runs.
                            if (commonGsonBean.getCode() == 200 && commonGsonBean.getErrorCode() == 0) {
                                // The stored name changes only after the server confirms the
                                // update.
                                PreferencesUtils.put(ModifyNickNameActivity.this, "userName", strNickName);
                                ModifyNickNameActivity.this.finish();
                                MyToast.makeText(ModifyNickNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            } else {
                                // For error code 501, an intent with extra isoverdue=true is
                                // broadcast on the loginoverduereceiver action before the failure
                                // toast.
                                if (commonGsonBean.getErrorCode() == 501) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isoverdue", true);
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                    sendBroadcast(intent);
                                }
                                MyToast.makeText(ModifyNickNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any update request still tagged with this activity once the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
