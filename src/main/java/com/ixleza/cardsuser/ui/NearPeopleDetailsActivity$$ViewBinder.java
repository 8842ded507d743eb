/*
 * Binds the views of the user-details screen to the matching fields of the target activity and
 * sends clicks on the back and more buttons to the target's onClick. bind looks up each id in the
 * source with findRequiredView, which fails with the given field description if the view is
 * missing, then casts the result to the field's declared type. unbind clears the same fields to
 * null so the activity stops holding the views. bind has to run before any of these fields are
 * read, and unbind only after they are no longer needed.
 */
package com.ixleza.cardsuser.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixleza.cardsuser.R;

public class NearPeopleDetailsActivity$$ViewBinder<T extends NearPeopleDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the single local view, so every field assignment has to come before the
   * next findRequiredView call overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_bgheadphoto, "field 'mIvBgheadphoto'");
    target.mIvBgheadphoto = finder.castView(view, R.id.iv_bgheadphoto, "field 'mIvBgheadphoto'");
    // The description names both the field and the onClick method because this one view serves as
    // the field and as a click source.
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'mIbtnBack' and method 'onClick'");
    target.mIbtnBack = finder.castView(view, R.id.ibtn_back, "field 'mIbtnBack'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap on back reaches
    // onClick once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The more button gets its own listener, but it calls the same target.onClick, which tells the
    // two buttons apart by view id.
    view = finder.findRequiredView(source, R.id.ibtn_more, "field 'mIbtnMore' and method 'onClick'");
    target.mIbtnMore = finder.castView(view, R.id.ibtn_more, "field 'mIbtnMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_headphoto, "field 'mIvHeadphoto'");
    target.mIvHeadphoto = finder.castView(view, R.id.iv_headphoto, "field 'mIvHeadphoto'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'mTvUsername'");
    target.mTvUsername = finder.castView(view, R.id.tv_username, "field 'mTvUsername'");
    view = finder.findRequiredView(source, R.id.tv_dj, "field 'mTvDj'");
    target.mTvDj = finder.castView(view, R.id.tv_dj, "field 'mTvDj'");
    view = finder.findRequiredView(source, R.id.btn_sendmsg, "field 'mBtnSendmsg'");
    target.mBtnSendmsg = finder.castView(view, R.id.btn_sendmsg, "field 'mBtnSendmsg'");
    view = finder.findRequiredView(source, R.id.tv_pokernum, "field 'mTvPokernum'");
    target.mTvPokernum = finder.castView(view, R.id.tv_pokernum, "field 'mTvPokernum'");
    view = finder.findRequiredView(source, R.id.rl_pokernum, "field 'mRlPokernum'");
    target.mRlPokernum = finder.castView(view, R.id.rl_pokernum, "field 'mRlPokernum'");
    view = finder.findRequiredView(source, R.id.tv_mahjoingnum, "field 'mTvMahjoingnum'");
    target.mTvMahjoingnum = finder.castView(view, R.id.tv_mahjoingnum, "field 'mTvMahjoingnum'");
    view = finder.findRequiredView(source, R.id.rl_mahjoingnum, "field 'mRlMahjoingnum'");
    target.mRlMahjoingnum = finder.castView(view, R.id.rl_mahjoingnum, "field 'mRlMahjoingnum'");
    view = finder.findRequiredView(source, R.id.tv_friends, "field 'mTvFriends'");
    target.mTvFriends = finder.castView(view, R.id.tv_friends, "field 'mTvFriends'");
    view = finder.findRequiredView(source, R.id.rl_friends, "field 'mRlFriends'");
    target.mRlFriends = finder.castView(view, R.id.rl_friends, "field 'mRlFriends'");
  }

  /**
   * Clears exactly the thirteen fields that bind set. The click listeners stay on the views and
   * are released together with them.
   */
  @Override public void unbind(T target) {
    target.mIvBgheadphoto = null;
    target.mIbtnBack = null;
    target.mIbtnMore = null;
    target.mIvHeadphoto = null;
    target.mTvUsername = null;
    target.mTvDj = null;
    target.mBtnSendmsg = null;
    target.mTvPokernum = null;
    target.mRlPokernum = null;
    target.mTvMahjoingnum = null;
    target.mRlMahjoingnum = null;
    target.mTvFriends = null;
    target.mRlFriends = null;
  }
}
