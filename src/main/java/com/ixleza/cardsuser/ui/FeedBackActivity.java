/*
 * Collects a line of feedback text and posts it to the server together with the stored user id and
 * token. onClick trims the input and calls commit only when the result is non-empty. commit's
 * callback closes the screen on success, sends the expired-login broadcast on error code 501, and
 * shows a failure toast for any error. The request carries the activity as its tag, so onDestroy
 * cancels it if the screen closes first.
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

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    //返回按钮
    private ImageButton mIbtnBack;
    //标题
    private TextView mTvTitle;
    //输入内容
    private EditText mEtFeedBack;
    //提交按钮
    private Button mBtnCommit;
    private int mRmid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("意见反馈");
        mIbtnBack.setOnClickListener(this);
        mEtFeedBack = (EditText) findViewById(R.id.et_feedback);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The text is read and trimmed on every click, including back. Input made only of spaces
        // trims to empty and gets the prompt toast instead of being sent.
        String content = mEtFeedBack.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_commit:
                if (!TextUtils.isEmpty(content)) {
                    commit(content);
                } else {
                    MyToast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void commit(String content) {
        // POSTs uid, token and content; -1 and "" are the default values passed to
        // PreferencesUtils.get for the id and the token.
        OkHttpUtils.post().url("http://203.0.113.10:38080/user/feedback")
                .tag(this)
                .addParams("uid", String.valueOf(PreferencesUtils.get(this, "userID", -1)))
                .addParams("token", (String) PreferencesUtils.get(this, "token", ""))
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.makeText(FeedBackActivity.this,
                                getResources().getText(R.string.conn_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body ends the callback with no toast, so the user gets no
                        // answer.
                        if (!TextUtils.isEmpty(response)) {
                            CommonGsonBean commonGsonBean = new Gson().fromJson(response, CommonGsonBean.class);
                            // Success needs both code 200 and errorCode 0; the thank-you toast is
                            // shown first, then finish closes the screen.
                            if (commonGsonBean.getCode() == 200 && commonGsonBean.getErrorCode() == 0) {
                                MyToast.makeText(FeedBackActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // On 501 the expired-login broadcast goes out, and the failure
                                // toast below is still shown after it.
                                if (commonGsonBean.getErrorCode() == 501) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isoverdue", true);
                                    intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                    sendBroadcast(intent);
                                }
                                MyToast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending feedback request, so its callback cannot call finish or show a toast
        // after the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
