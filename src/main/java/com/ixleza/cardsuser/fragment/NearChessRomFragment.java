/*
 * Hosts three child list fragments in a pager under a row of three text tabs, and keeps the
 * highlighted tab in step with the page shown. initView finds the views and loads the two tab
 * colours. initTextView then labels the tabs and marks tab 0 as selected, before initViewPager
 * builds the fragments and the adapter. A tab click recolours the tabs and jumps the pager to that
 * index without animation. A page change reported by the pager recolours them the same way, so
 * either path leaves exactly one tab in the selected colour.
 */
package com.ixleza.cardsuser.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.HomeNearAdapter;
import com.ixleza.cardsuser.common.Basefragment;
import com.ixleza.cardsuser.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 找身边-->找棋室
 */
public class NearChessRomFragment extends Basefragment {

    private static final int pageSize = 3;
    private NoScrollViewPager mVp;


    private ImageView cursor;
    private TextView mTvtab1;
    private TextView mTvtab2;
    private TextView mTvtab3;
    private int selectedColor;
    private int unSelectedColor;

    private List<Fragment> fragments;
    private int currIndex = 0; // 当前页卡编号

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearchessrom;
    }

    @Override
    public void initView() {
        mVp = (NoScrollViewPager) v.findViewById(R.id.vp);
        cursor = (ImageView) v.findViewById(R.id.cursor);
        mTvtab1 = (TextView) v.findViewById(R.id.tab_1);
        mTvtab2 = (TextView) v.findViewById(R.id.tab_2);
        mTvtab3 = (TextView) v.findViewById(R.id.tab_3);

        // Colours are read once here and reused by both listeners. initTextView must run after
        // this point, or it would apply the default value 0.
        selectedColor = getResources().getColor(R.color.tab_title_select_color);
        unSelectedColor = getResources().getColor(R.color.tab_title_normal_color);

        // 初始化
        initTextView();
        initViewPager();
    }

    private void initViewPager() {
        // The order here fixes the index mapping the tabs use: 0 is ComprehensiveFragment, 1 is
        // RecentlyFragment and 2 is NearnearpeopleFragment.
        fragments = new ArrayList<Fragment>();
        fragments.add(new ComprehensiveFragment());
        fragments.add(new RecentlyFragment());
        fragments.add(new NearnearpeopleFragment());

        // The child fragment manager is used so that the pages belong to this fragment rather than
        // to the hosting activity.
        mVp.setAdapter(new HomeNearAdapter(getChildFragmentManager(),
                fragments));
        mVp.setCurrentItem(0);
        // setOnPageChangeListener keeps a single listener, so a later call would replace this one.
        mVp.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initTextView() {
        mTvtab1.setTextColor(selectedColor);
        mTvtab2.setTextColor(unSelectedColor);
        mTvtab3.setTextColor(unSelectedColor);

        mTvtab1.setText("综合排序");
        mTvtab2.setText("离我最近");
        mTvtab3.setText("评分最高");

        // Each listener carries a fixed tab index that matches the fragment order in
        // initViewPager.
        mTvtab1.setOnClickListener(new MyOnClickListener(0));
        mTvtab2.setOnClickListener(new MyOnClickListener(1));
        mTvtab3.setOnClickListener(new MyOnClickListener(2));
    }

    @Override
    public void initData() {


    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {


        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageSelected(int index) {

            // Indices outside 0 to 2 leave the colours unchanged.
            switch (index) {

                case 0:
                    mTvtab1.setTextColor(selectedColor);
                    mTvtab2.setTextColor(unSelectedColor);
                    mTvtab3.setTextColor(unSelectedColor);

                    break;
                case 1:
                    mTvtab1.setTextColor(unSelectedColor);
                    mTvtab2.setTextColor(selectedColor);
                    mTvtab3.setTextColor(unSelectedColor);
                    break;
                case 2:
                    mTvtab1.setTextColor(unSelectedColor);
                    mTvtab2.setTextColor(unSelectedColor);
                    mTvtab3.setTextColor(selectedColor);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Click handler bound to one tab index; it recolours the tabs and then switches the pager.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int tabIndex) {
            this.index = tabIndex;
        }


        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    mTvtab1.setTextColor(selectedColor);
                    mTvtab2.setTextColor(unSelectedColor);
                    mTvtab3.setTextColor(unSelectedColor);
                    break;
                case 1:
                    mTvtab1.setTextColor(unSelectedColor);
                    mTvtab2.setTextColor(selectedColor);
                    mTvtab3.setTextColor(unSelectedColor);
                    break;
                case 2:
                    mTvtab1.setTextColor(unSelectedColor);
                    mTvtab2.setTextColor(unSelectedColor);
                    mTvtab3.setTextColor(selectedColor);
                    break;
                default:
                    break;
            }
            // Passing false switches pages without a smooth scroll. If the index differs from the
            // current item, the pager also calls onPageSelected, which repeats the same colouring.
            mVp.setCurrentItem(index, false);
        }
    }


}
