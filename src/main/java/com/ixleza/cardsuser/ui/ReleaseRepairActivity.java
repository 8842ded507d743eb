/*
 * Screen for submitting a repair request. The user ID and token are read from preferences in
 * initData. On the commit click the typed text is trimmed, checked for emptiness, and posted with
 * the ID and token to the repair-order endpoint. A parsed response with code 200 and error code 0
 * shows a toast and closes the screen. Any other parsed response shows a failure toast, and error
 * code 501 also sends a login-overdue broadcast. Each request is tagged with the activity so
 * onDestroy can cancel any that are still pending.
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
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 发布维修单：填写维修内容后提交，成功后关闭，回到我的维修列表
 */
public class ReleaseRepairActivity extends BaseActivity implements View.OnClickListener {
    //返回按钮
    private ImageButton mIbtnBack;
    //标题
    private TextView mTvTitle;
    //维修内容
    private EditText mEtContent;
    //提交按钮
    private Button mBtnCommit;
    /**
     * Read in initData and sent as the uid parameter; -1 when no user ID has been saved.
     */
    private int mUserID;
    /**
     * Read in initData and sent unchanged as the token parameter with each request.
     */
    private String mToken;

    @Override
    public int getLayoutId() {
        return R.layout.activity_releaserepair;
    }

    @Override
    public void initView() {
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("发布维修");
        mIbtnBack.setOnClickListener(this);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The default is an Integer, so PreferencesUtils takes its int branch and the cast to int
        // holds.
        mUserID = (int) PreferencesUtils.get(this, "userID", -1);
        mToken = (String) PreferencesUtils.get(this, "token", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_commit:
                // Trimmed so input made only of whitespace counts as empty and gets the prompt
                // instead of a request.
                String content = mEtContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    releaseRepair(content);
                } else {
                    MyToast.makeText(this, "请输入维修内容", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void releaseRepair(String content) {
        // The tag ties the request to this activity so onDestroy can cancel it by tag; the form
        // carries uid, token and the trimmed content.
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:38080/user/addRepairOrder")
                .tag(this)
                .addParams("uid", String.valueOf(mUserID))
                .addParams("token", mToken)
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        MyToast.makeText(ReleaseRepairActivity.this, getResources().getText(R.string.conn_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // An empty body is ignored with no toast, and the screen stays open.
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            CommonGsonBean commonGsonBean = gson.fromJson(response, CommonGsonBean.class);
                            // Both checks must pass; for example, code 200 with errorCode 501
                            // takes the failure branch.
                            if (commonGsonBean.getCode() == 200 && commonGsonBean.getErrorCode() == 0) {
                                MyToast.makeText(ReleaseRepairActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // 501 is treated as an expired login: a broadcast with isoverdue
                                // set to true on the loginoverduereceiver action goes out before
                                // the failure toast, for any receiver registered on that action.
                                if (commonGsonBean.getErrorCode() == 501) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isoverdue", true);
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                    sendBroadcast(intent);
                                }
                                MyToast.makeText(ReleaseRepairActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under this activity's tag.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
