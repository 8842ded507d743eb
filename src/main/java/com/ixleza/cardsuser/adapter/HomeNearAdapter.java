/*
 * Backs a view pager with a caller-supplied list of fragments. Page n shows element n, so the page
 * count and order follow the list exactly.
 */
package com.ixleza.cardsuser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页卡适配器：按给定顺序显示一组Fragment
 */
public class HomeNearAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so later changes to the caller's list change what getCount
     * and getItem report.
     */
    private List<Fragment> mFragments;

    public HomeNearAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from List.get.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
