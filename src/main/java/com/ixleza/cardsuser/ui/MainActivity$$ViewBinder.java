/*
 * Connects MainActivity's pager, bottom buttons and radio group to its fields through a
 * ButterKnife ViewBinder. It sends clicks on five of those views to target.onClick. bind must run
 * once the layout is in place, and it fills seven fields, which unbind later sets back to null.
 */
package com.ixleza.cardsuser.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.widget.NoScrollViewPager;

/**
 * The T bound lets bind assign MainActivity's package-visible fields directly; each name and type
 * here must match a declared field there.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The pager is bound first and gets no listener; its pages change only when the tab clicks
    // below call setCurrentItem.
    view = finder.findRequiredView(source, R.id.nsvp, "field 'mNsvp'");
    target.mNsvp = finder.castView(view, R.id.nsvp, "field 'mNsvp'");
    // findRequiredView throws if rbtn_home is missing from the layout. The quoted text names both
    // the field and the handler for that error.
    view = finder.findRequiredView(source, R.id.rbtn_home, "field 'rbtnHome' and method 'onClick'");
    target.rbtnHome = finder.castView(view, R.id.rbtn_home, "field 'rbtnHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rbtn_near, "field 'rbtnNear' and method 'onClick'");
    target.rbtnNear = finder.castView(view, R.id.rbtn_near, "field 'rbtnNear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The center add button is an ImageButton, not a radio button, yet it shares the same onClick
    // entry point; onClick tells the views apart by id.
    view = finder.findRequiredView(source, R.id.ibtn_add, "field 'ibtnAdd' and method 'onClick'");
    target.ibtnAdd = finder.castView(view, R.id.ibtn_add, "field 'ibtnAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rbtn_friends, "field 'rbtnFriends' and method 'onClick'");
    target.rbtnFriends = finder.castView(view, R.id.rbtn_friends, "field 'rbtnFriends'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rbtn_wod, "field 'rbtnWod' and method 'onClick'");
    target.rbtnWod = finder.castView(view, R.id.rbtn_wod, "field 'rbtnWod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The radio group is bound without a click listener. Tab changes arrive through the clicks on
    // each radio button.
    view = finder.findRequiredView(source, R.id.rg_main, "field 'rgMain'");
    target.rgMain = finder.castView(view, R.id.rg_main, "field 'rgMain'");
  }

  /**
   * Clears the same seven fields bound above; listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mNsvp = null;
    target.rbtnHome = null;
    target.rbtnNear = null;
    target.ibtnAdd = null;
    target.rbtnFriends = null;
    target.rbtnWod = null;
    target.rgMain = null;
  }
}
