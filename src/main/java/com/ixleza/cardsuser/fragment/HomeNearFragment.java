/*
 * Shows a three-page tab screen: a ViewPager holding three child fragments, three text tabs above
 * it, and a cursor image that marks the current page. initView looks up the views, then places the
 * cursor, then sets the tab labels, then builds the pager, and that order matters because
 * MyOnPageChangeListener copies offset and bmpW into its step fields when it is created. A tab
 * click recolors the tabs and moves the pager. A page change, from a swipe or a click, slides the
 * cursor and recolors the tabs again.
 */
package com.ixleza.cardsuser.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.HomeNearAdapter;
import com.ixleza.cardsuser.common.Basefragment;

import java.util.ArrayList;
import java.util.List;

public class HomeNearFragment extends Basefragment {

    private ViewPager mVp;

    private TextView mTvtab1, mTvtab2, mTvtab3;

    private ImageView cursor;// 动画图片
    private int bmpW;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    /**
     * Only onPageSelected updates this, so it always holds the last selected page and is the start
     * point of the next cursor move.
     */
    private int currIndex = 0;// 当前页卡编号
    private int selectedColor, unSelectedColor;
    private List<Fragment> fragments;
    /**
     * Splits the screen width into equal tab slots, so it has to match the three tabs and the
     * three fragments.
     */
    private static final int pageSize = 3;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homenear;
    }

    @Override
    public void initView() {
        mVp = (ViewPager) v.findViewById(R.id.vp);

        cursor = (ImageView) v.findViewById(R.id.cursor);

        mTvtab1 = (TextView) v.findViewById(R.id.tab_1);
        mTvtab2 = (TextView) v.findViewById(R.id.tab_2);
        mTvtab3 = (TextView) v.findViewById(R.id.tab_3);

        selectedColor = getResources().getColor(R.color.tab_title_select_color);
        unSelectedColor = getResources().getColor(R.color.tab_title_normal_color);

        // initImageView has to run before initViewPager so that the listener created there reads
        // the computed offset and bmpW rather than zero.
        initImageView();
        initTextView();
        initViewPager();
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new NearAboutBrandFragment());
        fragments.add(new NearChessRomFragment());
        fragments.add(new NearPeopleFragment());

        // The child fragment manager keeps the page fragments nested inside this fragment's
        // lifecycle.
        mVp.setAdapter(new HomeNearAdapter(getChildFragmentManager(), fragments));
        mVp.setCurrentItem(0);
        mVp.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initTextView() {

        mTvtab1.setTextColor(selectedColor);
        mTvtab2.setTextColor(unSelectedColor);
        mTvtab3.setTextColor(unSelectedColor);

        mTvtab1.setText("牌局");
        mTvtab2.setText("棋牌室");
        mTvtab3.setText("附近人");

        mTvtab1.setOnClickListener(new MyOnClickListener(0));
        mTvtab2.setOnClickListener(new MyOnClickListener(1));
        mTvtab3.setOnClickListener(new MyOnClickListener(2));
    }

    /*
     * 初始化动画， 这个就是页卡滑动时，下面的横线也滑动的效果， 在这里需要计算一些数据
     */
    private void initImageView() {

        bmpW = BitmapFactory
                .decodeResource(getResources(), R.drawable.tab_selected_bg)
                .getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the cursor under the first tab slot; for example, screenW 1080 and bmpW 200 give
        // (360 - 200) / 2 = 80. If the image is wider than a slot, the result is negative.
        offset = (screenW / pageSize - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }


    /**
     * index is fixed per tab (0 to 2) and equals the pager position it selects.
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
                    //点击了“牌局”选项
                    mTvtab1.setTextColor(selectedColor);
                    mTvtab2.setTextColor(unSelectedColor);
                    mTvtab3.setTextColor(unSelectedColor);
                    break;

                case 1:
                    //点击了“棋牌室”选项
                    mTvtab1.setTextColor(unSelectedColor);
                    mTvtab2.setTextColor(selectedColor);
                    mTvtab3.setTextColor(unSelectedColor);
                    break;

                case 2:
                    //点击了“附近人”选项
                    mTvtab1.setTextColor(unSelectedColor);
                    mTvtab2.setTextColor(unSelectedColor);
                    mTvtab3.setTextColor(selectedColor);
                    break;
            }

            // Changing the page fires onPageSelected, which moves the cursor; selecting the page
            // that is already shown moves nothing, so the colors set above still apply.
            mVp.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The distance between two slots centers: with offset 80 and bmpW 200 this is 360, one
         * third of a 1080 screen.
         */
        int one1 = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two1 = one1 * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {

            // Slides from the old slot to the new one, for example page 0 to page 2 runs from 0 to
            // 720; currIndex must be read here before the next line overwrites it.
            Animation animation = new TranslateAnimation(one1 * currIndex,
                    one1 * index, 0, 0);
            currIndex = index;

            animation.setFillAfter(true);// True:图片停在动画结束位置
            // A zero duration makes the cursor jump at once, and fillAfter keeps it at the end
            // position instead of snapping back.
            animation.setDuration(0);
            cursor.startAnimation(animation);

            switch (index) {
                case 0:
                    //点击了“牌局”选项
                    mTvtab1.setTextColor(selectedColor);
                    mTvtab2.setTextColor(unSelectedColor);
                    mTvtab3.setTextColor(unSelectedColor);
                    break;

                case 1:
                    //点击了“棋牌室”选项
                    mTvtab1.setTextColor(unSelectedColor);
                    mTvtab2.setTextColor(selectedColor);
                    mTvtab3.setTextColor(unSelectedColor);
                    break;

                case 2:
                    //点击了“附近人”选项
                    mTvtab1.setTextColor(unSelectedColor);
                    mTvtab2.setTextColor(unSelectedColor);
                    mTvtab3.setTextColor(selectedColor);
                    break;
            }
        }
    }

    /**
     * No data is loaded here; all setup happens in initView.
     */
    @Override
    public void initData() {

    }

}
