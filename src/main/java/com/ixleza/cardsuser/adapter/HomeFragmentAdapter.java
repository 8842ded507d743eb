/*
 * Supplies the four home-screen pages to a ViewPager through FragmentPagerAdapter, which calls
 * getItem only when the FragmentManager does not already hold that page's fragment.
 */
package com.ixleza.cardsuser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixleza.cardsuser.fragment.HomeFriendsFragment;
import com.ixleza.cardsuser.fragment.HomeMainFragment;
import com.ixleza.cardsuser.fragment.HomeNearFragment;
import com.ixleza.cardsuser.fragment.HomeWodFragment;

/**
 * FragmentAdapter，管理主页面Fragment的切换
 * 
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
    // Fragment共四页
    public static final int TAB_COUNT = 4;

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        // Positions 0 to 3 each build a new fragment; TAB_COUNT must match the number of cases,
        // because any other position returns null.
        switch (position) {
            case 0:
                fragment = new HomeMainFragment();
                break;
            case 1:
                fragment = new HomeNearFragment();
                break;
            case 2:
                fragment = new HomeFriendsFragment();
                break;
            case 3:
                fragment = new HomeWodFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }
}
