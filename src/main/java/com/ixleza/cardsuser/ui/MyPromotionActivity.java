/*
 * Shows a screen with no loaded data, so initData is empty. initView sets its fixed header title
 * and right-hand label. The back button closes the screen, and tapping the label opens
 * IncomeActivity.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.common.BaseActivity;

public class MyPromotionActivity extends BaseActivity {

    @Bind(R.id.ibtn_back)
    ImageButton mIbtnBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_right)
    TextView mTvRight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_promotion;
    }

    @Override
    public void initView() {
        mTvTitle.setText("我的推广");
        mTvRight.setText("我的收益");
    }

    @Override
    public void initData() {

    }

    /**
     * Both ids arrive here through the binder. Starting IncomeActivity does not finish this
     * activity, so it stays on the back stack and back returns to it.
     */
    @OnClick({R.id.ibtn_back, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, IncomeActivity.class);
                startActivity(intent);
                break;
        }
    }
}
