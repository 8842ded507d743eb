/*
 * Attaches the five views that HomeFriendsFragment marks with @Bind to their layout ids, casting
 * each to its field's type. It also sends the login button's clicks to target.onClick through a
 * debouncing listener. unbind sets the same five fields back to null.
 */
package com.ixleza.cardsuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixleza.cardsuser.R;

public class HomeFriendsFragment$$ViewBinder<T extends HomeFriendsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the layout, so a field is never left null
    // without warning.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
    // DebouncingOnClickListener drops taps that come in quick succession, so one tap gives one
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_islogin, "field 'mRlIslogin'");
    target.mRlIslogin = finder.castView(view, R.id.rl_islogin, "field 'mRlIslogin'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'mLlContent'");
    target.mLlContent = finder.castView(view, R.id.ll_content, "field 'mLlContent'");
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'mIbtnBack'");
    target.mIbtnBack = finder.castView(view, R.id.ibtn_back, "field 'mIbtnBack'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mBtnLogin = null;
    target.mRlIslogin = null;
    target.mLlContent = null;
    target.mIbtnBack = null;
  }
}
