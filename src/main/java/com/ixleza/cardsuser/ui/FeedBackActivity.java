package com.ixleza.cardsuser.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.common.BaseActivity;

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
        String s = mEtFeedBack.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_commit:
                if (!TextUtils.isEmpty(s)) {
                }
                break;
        }
    }
}
