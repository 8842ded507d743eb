/*
 * Template for every screen. onCreate sets the layout that the subclass returns, binds the
 * ButterKnife fields, then calls initView and initData in that order.
 */
package com.ixleza.cardsuser.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * 所有页面的基类：设置布局，绑定控件，再初始化界面和数据
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding needs the content view set first, and it runs before initView so bound fields
        // are already filled there.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();
}
