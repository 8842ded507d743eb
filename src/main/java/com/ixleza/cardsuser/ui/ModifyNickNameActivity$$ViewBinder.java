/*
 * Connects the nickname screen's four views to the activity's fields by resource id. Clicks on the
 * back button and the confirm button both go to the activity's single onClick, which tells them
 * apart by view id. bind must run after the layout exists, because each lookup is required. unbind
 * later clears the same four fields.
 */
package com.ixleza.cardsuser.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixleza.cardsuser.R;

public class ModifyNickNameActivity$$ViewBinder<T extends com.ixleza.cardsuser.ui.ModifyNickNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookup: if the id is absent from the layout, binding fails, and the text names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'mIibtnBack' and method 'onClick'");
    target.mIibtnBack = finder.castView(view, R.id.ibtn_back, "field 'mIibtnBack'");
    // The debouncing listener collapses clicks that arrive in quick succession before forwarding
    // one of them to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.et_input_nickname, "field 'mEtInputNickname'");
    target.mEtInputNickname = finder.castView(view, R.id.et_input_nickname, "field 'mEtInputNickname'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onClick'");
    target.mBtnOk = finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");
    // The confirm button shares the same debounced handler, so rapid taps are collapsed before
    // onClick can start an update request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Drops every view reference the activity holds, so it keeps no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mIibtnBack = null;
    target.mTvTitle = null;
    target.mEtInputNickname = null;
    target.mBtnOk = null;
  }
}
