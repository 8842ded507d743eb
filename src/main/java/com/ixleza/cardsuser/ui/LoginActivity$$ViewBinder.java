/*
 * Connects the login screen's views to LoginActivity's fields and sends clicks from four of them
 * to target.onClick. It works as a ButterKnife ViewBinder. bind must run once the activity's
 * layout is in place, and it fills seven fields. unbind sets those same seven fields back to null.
 */
package com.ixleza.cardsuser.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixleza.cardsuser.R;

/**
 * The T bound lets bind write straight into LoginActivity's package-visible view fields, so each
 * field it sets must keep a matching name and type there.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field and method for that error. castView then checks that the view is an ImageButton.
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'mIbtnBack' and method 'onClick'");
    target.mIbtnBack = finder.castView(view, R.id.ibtn_back, "field 'mIbtnBack'");
    // The debouncing listener drops rapid repeat clicks before calling onClick. onClick gets the
    // clicked view and dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title and the two input fields are only bound and get no click listener, because
    // LoginActivity reads or sets them but never handles their clicks.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.et_input_phone, "field 'mEtInputPhone'");
    target.mEtInputPhone = finder.castView(view, R.id.et_input_phone, "field 'mEtInputPhone'");
    view = finder.findRequiredView(source, R.id.et_input_pwd, "field 'mEtInputPwd'");
    target.mEtInputPwd = finder.castView(view, R.id.et_input_pwd, "field 'mEtInputPwd'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is wired to onClick like the others, but no case in onClick's switch matches it,
    // so its clicks change nothing.
    view = finder.findRequiredView(source, R.id.tv_forgerpwd, "field 'mTvForgerpwd' and method 'onClick'");
    target.mTvForgerpwd = finder.castView(view, R.id.tv_forgerpwd, "field 'mTvForgerpwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
    target.mTvRegister = finder.castView(view, R.id.tv_register, "field 'mTvRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the seven fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mIbtnBack = null;
    target.mTvTitle = null;
    target.mEtInputPhone = null;
    target.mEtInputPwd = null;
    target.mBtnLogin = null;
    target.mTvForgerpwd = null;
    target.mTvRegister = null;
  }
}
