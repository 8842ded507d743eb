/*
 * Connects a MatchDetailsActivity's views to its fields and click handler through ButterKnife's
 * Finder. bind looks up each id in the source view, casts it to the field's type and stores it on
 * the target. For the back button, the right-hand header button and the location row, it also
 * installs a click listener that forwards to target.onClick. unbind sets the same fields back to
 * null, so it only makes sense after bind has run on that target.
 */
package com.ixleza.cardsuser.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.widget.ListViewForScrollView;

/**
 * T is bounded by MatchDetailsActivity so the binder can assign that activity's package-private
 * view fields directly.
 */
public class MatchDetailsActivity$$ViewBinder<T extends MatchDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView reports an id missing from the source as an error that quotes the description
   * string. Every id below must therefore exist in the activity's layout, or binding fails at the
   * first missing one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method because this one view feeds the
    // mIbtnBack field and the onClick handler.
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'mIbtnBack' and method 'onClick'");
    target.mIbtnBack = finder.castView(view, R.id.ibtn_back, "field 'mIbtnBack'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // being dispatched, so a quick double tap reaches onClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    // The id ibtn_right is stored in the field mIbtnShare, so searching by one name will not find
    // the other.
    view = finder.findRequiredView(source, R.id.ibtn_right, "field 'mIbtnShare' and method 'onClick'");
    target.mIbtnShare = finder.castView(view, R.id.ibtn_right, "field 'mIbtnShare'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_type, "field 'mIvType'");
    target.mIvType = finder.castView(view, R.id.iv_type, "field 'mIvType'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'mTvType'");
    target.mTvType = finder.castView(view, R.id.tv_type, "field 'mTvType'");
    view = finder.findRequiredView(source, R.id.tv_matchnum_detals, "field 'mTvMatchnumDetals'");
    target.mTvMatchnumDetals = finder.castView(view, R.id.tv_matchnum_detals, "field 'mTvMatchnumDetals'");
    view = finder.findRequiredView(source, R.id.tv_fewpeople, "field 'mTvFewpeople'");
    target.mTvFewpeople = finder.castView(view, R.id.tv_fewpeople, "field 'mTvFewpeople'");
    view = finder.findRequiredView(source, R.id.tv_palytime, "field 'mTvPalytime'");
    target.mTvPalytime = finder.castView(view, R.id.tv_palytime, "field 'mTvPalytime'");
    view = finder.findRequiredView(source, R.id.tv_chessname, "field 'mTvChessname'");
    target.mTvChessname = finder.castView(view, R.id.tv_chessname, "field 'mTvChessname'");
    view = finder.findRequiredView(source, R.id.tv_chessAddress, "field 'mTvChessAddress'");
    target.mTvChessAddress = finder.castView(view, R.id.tv_chessAddress, "field 'mTvChessAddress'");
    // The location row is the third and last view routed to onClick, matching the three ids listed
    // on the activity's onClick annotation.
    view = finder.findRequiredView(source, R.id.rl_loc, "field 'mRlLoc' and method 'onClick'");
    target.mRlLoc = finder.castView(view, R.id.rl_loc, "field 'mRlLoc'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_join, "field 'mTvJoin'");
    target.mTvJoin = finder.castView(view, R.id.tv_join, "field 'mTvJoin'");
    view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");
    // The id sc maps to the field scrollView, which breaks the m-prefix pattern used by the other
    // fields.
    view = finder.findRequiredView(source, R.id.sc, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.sc, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.ll_myinitiate, "field 'mLlMyinitiate'");
    target.mLlMyinitiate = finder.castView(view, R.id.ll_myinitiate, "field 'mLlMyinitiate'");
    view = finder.findRequiredView(source, R.id.ll_verify, "field 'mLlVerify'");
    target.mLlVerify = finder.castView(view, R.id.ll_verify, "field 'mLlVerify'");
    view = finder.findRequiredView(source, R.id.ll_invitefriends, "field 'mLlInvitefriends'");
    target.mLlInvitefriends = finder.castView(view, R.id.ll_invitefriends, "field 'mLlInvitefriends'");
    view = finder.findRequiredView(source, R.id.ll_initiatestate, "field 'mLlInitiatestate'");
    target.mLlInitiatestate = finder.castView(view, R.id.ll_initiatestate, "field 'mLlInitiatestate'");
    view = finder.findRequiredView(source, R.id.tv_initiatestate, "field 'mTvInitiatestate'");
    target.mTvInitiatestate = finder.castView(view, R.id.tv_initiatestate, "field 'mTvInitiatestate'");
    view = finder.findRequiredView(source, R.id.ll_applystate, "field 'mLlApplystate'");
    target.mLlApplystate = finder.castView(view, R.id.ll_applystate, "field 'mLlApplystate'");
    view = finder.findRequiredView(source, R.id.ll_call, "field 'mLlCall'");
    target.mLlCall = finder.castView(view, R.id.ll_call, "field 'mLlCall'");
    view = finder.findRequiredView(source, R.id.tv_applystate_right_state, "field 'mTvApplystateRightState'");
    target.mTvApplystateRightState = finder.castView(view, R.id.tv_applystate_right_state, "field 'mTvApplystateRightState'");
  }

  /**
   * Clears exactly the 22 fields that bind assigned, so the activity stops referencing its views.
   * The click listeners set in bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mIbtnBack = null;
    target.mTvTitle = null;
    target.mIbtnShare = null;
    target.mIvType = null;
    target.mTvType = null;
    target.mTvMatchnumDetals = null;
    target.mTvFewpeople = null;
    target.mTvPalytime = null;
    target.mTvChessname = null;
    target.mTvChessAddress = null;
    target.mRlLoc = null;
    target.mTvJoin = null;
    target.mLv = null;
    target.scrollView = null;
    target.mLlMyinitiate = null;
    target.mLlVerify = null;
    target.mLlInvitefriends = null;
    target.mLlInitiatestate = null;
    target.mTvInitiatestate = null;
    target.mLlApplystate = null;
    target.mLlCall = null;
    target.mTvApplystateRightState = null;
  }
}
