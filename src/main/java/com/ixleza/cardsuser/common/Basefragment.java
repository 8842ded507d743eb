/*
 * Template for every fragment. It inflates the subclass's layout into v, binds ButterKnife against
 * it, then runs initView and initData before returning the view.
 */
package com.ixleza.cardsuser.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 所有Fragment的基类：加载布局到v，绑定控件，再初始化界面和数据
 */
public abstract class Basefragment extends Fragment {
    protected View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. v is kept so that subclasses can look up views through it.
        v = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, v);
        initView();
        initData();
        return v;
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();
}
