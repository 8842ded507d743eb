/*
 * Shows a screen titled "我的收益" whose only action is the back button. ButterKnife fills the @Bind
 * fields and routes the back click to onClick, which finishes the activity.
 */
package com.ixleza.cardsuser.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.common.BaseActivity;

/**
 * 我的维修
 */
public class IncomeActivity extends BaseActivity {


    /**
     * The fields are package-private because the binder class in the same package assigns them
     * directly; making them private would stop that binding from working.
     */
    @Bind(R.id.ibtn_back)
    ImageButton mIbtnBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_income;
    }

    @Override
    public void initView() {
        mTvTitle.setText("我的收益");
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.ibtn_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
        }
    }
}
