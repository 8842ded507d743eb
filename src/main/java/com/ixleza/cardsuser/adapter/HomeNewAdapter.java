/*
 * Reuses the parent's list-backed paging unchanged and adds no members, only a second type with
 * the same constructor.
 */
package com.ixleza.cardsuser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 首页新牌局/新麻将的FragmentAdapter
 */
public class HomeNewAdapter extends HomeNearAdapter {

    public HomeNewAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
