/*
 * Binds an AboutActivity: it finds the back button and title views in the source, casts them into
 * the activity's fields and routes back-button clicks to the activity's onClick, while unbind
 * clears both fields.
 */
package com.ixleza.cardsuser.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixleza.cardsuser.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ibtn_back, "field 'mIbtnBack' and method 'onClick'");
        target.mIbtnBack = finder.castView(view, R.id.ibtn_back, "field 'mIbtnBack'");
        // The debouncing listener drops rapid repeat clicks, so one tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    }

    @Override public void unbind(T target) {
        target.mIbtnBack = null;
        target.mTvTitle = null;
    }
}
