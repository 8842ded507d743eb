/*
 * Connects a HomeMainFragment's view fields to the views of its inflated layout and releases them
 * again. bind looks up each id through the Finder and casts the view into the matching field. For
 * the back button, the right-hand area and the headline row, it also installs a click listener
 * that hands the clicked view to the fragment's onClick. unbind nulls the same nineteen fields,
 * and bind must run before the fragment reads any of them, since they stay null until then.
 */
package com.ixleza.cardsuser.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixleza.cardsuser.R;

/**
 * T is bounded by HomeMainFragment, so a subclass of the fragment can be bound through this class
 * with the same field assignments.
 */
public class HomeMainFragment$$ViewBinder<T extends HomeMainFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each field is assigned straight from it before the
        // next id is searched.
        View view;
        // findRequiredView fails with an exception when the id is missing from source; the
        // description string names the field and method, so the message shows which binding broke.
        view = finder.findRequiredView(source, R.id.ibtn_back, "field 'mIbtnBack' and method 'onClick'");
        // castView converts to the field's declared type (ImageButton here); a view of another
        // type raises an error naming the field.
        target.mIbtnBack = finder.castView(view, R.id.ibtn_back, "field 'mIbtnBack'");
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a fast double tap reaches onClick once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // Only ids whose description mentions 'method' get a listener; the title is a plain field.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.rl_right, "field 'mRlRight' and method 'onClick'");
        target.mRlRight = finder.castView(view, R.id.rl_right, "field 'mRlRight'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_headlinetitle, "field 'mTvHeadlinetitle'");
        target.mTvHeadlinetitle = finder.castView(view, R.id.tv_headlinetitle, "field 'mTvHeadlinetitle'");
        view = finder.findRequiredView(source, R.id.iv_popchess1, "field 'mIvPopchess1'");
        target.mIvPopchess1 = finder.castView(view, R.id.iv_popchess1, "field 'mIvPopchess1'");
        view = finder.findRequiredView(source, R.id.tv_popchessname1, "field 'mTvPopchessname1'");
        target.mTvPopchessname1 = finder.castView(view, R.id.tv_popchessname1, "field 'mTvPopchessname1'");
        view = finder.findRequiredView(source, R.id.tv_tablecount1, "field 'mTvTablecount1'");
        target.mTvTablecount1 = finder.castView(view, R.id.tv_tablecount1, "field 'mTvTablecount1'");
        view = finder.findRequiredView(source, R.id.tv_score1, "field 'mTvScore1'");
        target.mTvScore1 = finder.castView(view, R.id.tv_score1, "field 'mTvScore1'");
        view = finder.findRequiredView(source, R.id.iv_popchess2, "field 'mIvPopchess2'");
        target.mIvPopchess2 = finder.castView(view, R.id.iv_popchess2, "field 'mIvPopchess2'");
        view = finder.findRequiredView(source, R.id.tv_popchessname2, "field 'mTvPopchessname2'");
        target.mTvPopchessname2 = finder.castView(view, R.id.tv_popchessname2, "field 'mTvPopchessname2'");
        view = finder.findRequiredView(source, R.id.tv_tablecount2, "field 'mTvTablecount2'");
        target.mTvTablecount2 = finder.castView(view, R.id.tv_tablecount2, "field 'mTvTablecount2'");
        view = finder.findRequiredView(source, R.id.tv_score2, "field 'mTvScore2'");
        target.mTvScore2 = finder.castView(view, R.id.tv_score2, "field 'mTvScore2'");
        // The two tab labels get no listener here; the fragment attaches its own MyOnClickListener
        // to them in initTextView.
        view = finder.findRequiredView(source, R.id.tab_1, "field 'mTabOne'");
        target.mTabOne = finder.castView(view, R.id.tab_1, "field 'mTabOne'");
        view = finder.findRequiredView(source, R.id.tab_2, "field 'mTabTwo'");
        target.mTabTwo = finder.castView(view, R.id.tab_2, "field 'mTabTwo'");
        view = finder.findRequiredView(source, R.id.cursor, "field 'cursor'");
        target.cursor = finder.castView(view, R.id.cursor, "field 'cursor'");
        // Clicks on the headline row also go to the fragment's single onClick, which tells the
        // views apart by id.
        view = finder.findRequiredView(source, R.id.ll_headline, "field 'mLlHeadline' and method 'onClick'");
        target.mLlHeadline = finder.castView(view, R.id.ll_headline, "field 'mLlHeadline'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // The fragment looks this same id up again into mRlPopChessNameOne, so two fields end up
        // pointing at one view.
        view = finder.findRequiredView(source, R.id.rl_popchessone, "field 'rlPopchessone'");
        target.rlPopchessone = finder.castView(view, R.id.rl_popchessone, "field 'rlPopchessone'");
        view = finder.findRequiredView(source, R.id.iv_bulkrecommend, "field 'mIvBulkrecommend'");
        target.mIvBulkrecommend = finder.castView(view, R.id.iv_bulkrecommend, "field 'mIvBulkrecommend'");
        view = finder.findRequiredView(source, R.id.tv_more, "field 'mTvMore'");
        target.mTvMore = finder.castView(view, R.id.tv_more, "field 'mTvMore'");
    }

    @Override
    public void unbind(T target) {
        target.mIbtnBack = null;
        target.mTvTitle = null;
        target.mRlRight = null;
        target.mTvHeadlinetitle = null;
        target.mIvPopchess1 = null;
        target.mTvPopchessname1 = null;
        target.mTvTablecount1 = null;
        target.mTvScore1 = null;
        target.mIvPopchess2 = null;
        target.mTvPopchessname2 = null;
        target.mTvTablecount2 = null;
        target.mTvScore2 = null;
        target.mTabOne = null;
        target.mTabTwo = null;
        target.cursor = null;
        target.mLlHeadline = null;
        target.rlPopchessone = null;
        target.mIvBulkrecommend = null;
        target.mTvMore = null;
    }
}
