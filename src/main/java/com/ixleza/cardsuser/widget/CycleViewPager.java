/*
 * Fragment showing a pager of ad images with dot indicators and an optional timed auto-advance.
 * setData needs onCreateView to have run, and takes the image views and their ads. In cycle mode
 * the caller's list carries an extra copy at each end; onPageSelected maps a landing on a copy to
 * the matching real page, and the jump is made once scrolling goes idle. A Handler runnable
 * advances one page every time milliseconds while wheel mode is on, skipping its turn while the
 * user drags. Clicks report the ad of the current page.
 */
package com.ixleza.cardsuser.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:    广告图轮播
 * 循环时views首尾各多一张（最后一张、...、第一张），滑到两端时无动画跳回对应的页面；
 * 点击回调的position是views中的位置，循环时需减1对应infos。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Empty until setData runs, so setIndicator does nothing before data arrives.
     */
    private ImageView[] indicators = new ImageView[0];

    private List<ImageView> views = new ArrayList<>();
    private List<ADInfo> infos = new ArrayList<>();
    private ImageCycleViewListener mImageCycleViewListener;

    private boolean isCycle = false;
    private boolean isWheel = false;
    /**
     * True only while the user drags, and the timer skips its advance then.
     */
    private boolean isScrolling = false;
    /**
     * Auto-advance interval in milliseconds; setTime takes effect from the next scheduled run.
     */
    private int time = 5000;
    private int currentPosition = 0;
    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isWheel && views.size() > 1) {
                if (!isScrolling) {
                    // Snaps to the mapped page first, so an advance never starts from an end copy.
                    if (viewPager.getCurrentItem() != currentPosition) {
                        viewPager.setCurrentItem(currentPosition, false);
                    }
                    // In cycle mode currentPosition stays between 1 and size - 2, so adding 1
                    // reaches at most the end copy, which onPageSelected maps back to 1. Without
                    // cycling, the modulo wraps from the last page to 0.
                    viewPager.setCurrentItem((currentPosition + 1) % views.size(), true);
                }
                // Reschedules itself only while wheel mode is on and there are at least two views;
                // otherwise the loop stops until setWheel(true) posts it again.
                handler.postDelayed(runnable, time);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_cycle_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.widget_cycle_vp);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.widget_cycle_indicator);
        return view;
    }

    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        this.views = views;
        this.infos = list;
        this.mImageCycleViewListener = listener;

        // Cycle mode leaves the two end copies out of the dot count, so 5 views give 3 dots;
        // Math.max covers lists shorter than 2.
        int count = isCycle ? views.size() - 2 : views.size();
        indicatorLayout.removeAllViews();
        indicators = new ImageView[Math.max(count, 0)];
        // A 4 dp margin converted to pixels.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            indicatorLayout.addView(indicators[i], lp);
        }

        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new ViewPagerAdapter());
        // Starts on the first real page, which is index 1 in cycle mode.
        currentPosition = isCycle && views.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        // Dot 0 matches either starting page.
        setIndicator(0);
    }

    private void setIndicator(int selectedPosition) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setImageResource(i == selectedPosition ? R.drawable.widget_dot_on : R.drawable.widget_dot_off);
        }
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    // 是否自动轮播
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Removing first keeps at most one pending run, so repeated calls do not speed up the
        // timer.
        handler.removeCallbacks(runnable);
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    // 圆点指示居中，默认靠右
    public void setIndicatorCenter() {
        indicatorLayout.setGravity(Gravity.CENTER);
    }

    @Override
    public void onPageSelected(int position) {
        int max = views.size() - 1;
        currentPosition = position;
        // max > 1 means at least three views. Position 0 is the copy of the last real page (max -
        // 1), and position max is the copy of the first (1). With 5 views, landing on 4 sets
        // currentPosition to 1 and lights dot 0.
        if (isCycle && max > 1) {
            if (position == 0) {
                currentPosition = max - 1;
            } else if (position == max) {
                currentPosition = 1;
            }
            setIndicator(currentPosition - 1);
        } else {
            setIndicator(currentPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        isScrolling = state == ViewPager.SCROLL_STATE_DRAGGING;
        // The jump off an end copy waits for idle so it does not cut into the swipe animation;
        // false skips the animation so the switch is not visible.
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() != currentPosition) {
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending auto-advance so it cannot run after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView v = views.get(position);
            if (mImageCycleViewListener != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses currentPosition instead of the item's position, so a click on an
                        // end copy maps to its real ad; the position passed on is the index in
                        // views.
                        int index = isCycle && views.size() > 2 ? currentPosition - 1 : currentPosition;
                        mImageCycleViewListener.onImageClick(infos.get(index), currentPosition, v);
                    }
                });
            }
            // A view can still have a parent when the pager reuses it, and it must be detached
            // first because addView throws IllegalStateException for a child that already has a
            // parent.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
