/*
 * Shows four fragment pages in a ViewPager under a row of four text tabs, with an image cursor
 * that moves beneath the selected tab. initView finds the views, places the cursor from the screen
 * and image widths, sets up the tabs, then builds the pager and attaches MyOnPageChangeListener.
 * That order matters because the listener reads offset and bmpW when it is created. A tab tap and
 * a swipe both end in the pager's selection callback, which moves the cursor and sets the tab
 * colours.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.HomeNearAdapter;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.fragment.ViewGamesDfkFragment;
import com.ixleza.cardsuser.fragment.ViewGamesDpjFragment;
import com.ixleza.cardsuser.fragment.ViewGamesJxzFragment;
import com.ixleza.cardsuser.fragment.ViewGamesYwcFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewAllGamesActivity extends BaseActivity implements OnClickListener{
	
	private ImageButton mIbtnBack;
	private TextView mTvTitle;
	private TextView mTvtab1 , mTvtab2, mTvtab3, mTvtab4;
	private ImageView mCursor;// 动画图片
	private ViewPager mVp;
	
	/**
	 * Index of the page the cursor now sits under; onPageSelected reads it as the start of the
	 * slide before overwriting it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	/**
	 * Left margin that centres the cursor image inside one tab's share of the screen width.
	 */
	private int offset = 0;// 动画图片偏移量
	
	private int selectedColor;
	private int unSelectedColor;
	
	private List<Fragment> fragments;
	/**
	 * Number of equal slots the screen width is split into; it has to agree with the four tabs and
	 * the four fragments.
	 */
	private static final int pageSize = 4;
	
	@Override
	public int getLayoutId() {
		
		return R.layout.activity_viewallgames;
	}

	@Override
	public void initView() {
		
		mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		
		mTvtab1 = (TextView) findViewById(R.id.tab_1);
		mTvtab2 = (TextView) findViewById(R.id.tab_2);
		mTvtab3 = (TextView) findViewById(R.id.tab_3);
		mTvtab4 = (TextView) findViewById(R.id.tab_4);
		
		mCursor = (ImageView) findViewById(R.id.cursor);
		mVp = (ViewPager) findViewById(R.id.vp);
		
		mTvTitle.setText("我的约局");
		mIbtnBack.setOnClickListener(this);
		
		selectedColor = getResources().getColor(R.color.tab_title_select_color);
		unSelectedColor = getResources().getColor(R.color.tab_title_normal_color);
		
		// initImageView has to run before initViewPager, because the page listener copies offset
		// and bmpW into its fields when it is constructed.
		initImageView();
		initTextView();
		initViewPager();
		
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra falls back to 0, the first tab. Any other value reaches the attached
			// page listener, which moves the cursor and recolours the tabs to match.
			int page = intent.getIntExtra("page", 0);
			mVp.setCurrentItem(page);
		}
	}

	@Override
	public void initData() {
		

		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private void initViewPager() {

		
		// List position is the page index, so each fragment has to stay in step with the tab at
		// the same index in initTextView.
		fragments = new ArrayList<>();
		fragments.add(new ViewGamesDfkFragment());
		fragments.add(new ViewGamesJxzFragment());
		fragments.add(new ViewGamesDpjFragment());
		fragments.add(new ViewGamesYwcFragment());
		
		mVp.setAdapter(new HomeNearAdapter(getSupportFragmentManager(), fragments));
		mVp.setCurrentItem(0);
		mVp.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private void initTextView() {
		
		mTvtab1.setTextColor(selectedColor);
		mTvtab2.setTextColor(unSelectedColor);
		mTvtab3.setTextColor(unSelectedColor);
		mTvtab4.setTextColor(unSelectedColor);
		
		mTvtab1.setText("待付款");
		mTvtab2.setText("进行中");
		mTvtab3.setText("待评价");
		mTvtab4.setText("已完成");
		
		mTvtab1.setOnClickListener(new MyOnClickListener(0));
		mTvtab2.setOnClickListener(new MyOnClickListener(1));
		mTvtab3.setOnClickListener(new MyOnClickListener(2));
		mTvtab4.setOnClickListener(new MyOnClickListener(3));
	}

	
	/**
	 * 获取图片原始宽度，动画图片宽度，初始化坐标等
	 */
	private void initImageView() {
		
		// The bitmap is decoded only to read its pixel width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected_bg).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		// Example: a 1080 px wide screen gives 270 px per tab; a 200 px image leaves 70 px spare,
		// so offset is 35 px.
		offset = (screenW / pageSize - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// The cursor's resting position under tab 0; later moves are added by animations on top of
		// this matrix.
		mCursor.setImageMatrix(matrix);
	}
	
	/**
	 * 初始化标题上的点击事件
	 */
	private class MyOnClickListener implements OnClickListener {
		
		private int index = 0;

		public MyOnClickListener(int position) {
			this.index = position;
		}

		public void onClick(View v) {
			switch (index) {
			case 0:
				mTvtab1.setTextColor(selectedColor);
				mTvtab2.setTextColor(unSelectedColor);
				mTvtab3.setTextColor(unSelectedColor);
				mTvtab4.setTextColor(unSelectedColor);
				break;
			case 1:
				mTvtab1.setTextColor(unSelectedColor);
				mTvtab2.setTextColor(selectedColor);
				mTvtab3.setTextColor(unSelectedColor);
				mTvtab4.setTextColor(unSelectedColor);
				break;
			case 2:
				mTvtab1.setTextColor(unSelectedColor);
				mTvtab2.setTextColor(unSelectedColor);
				mTvtab3.setTextColor(selectedColor);
				mTvtab4.setTextColor(unSelectedColor);
				break;
			case 3:
				mTvtab1.setTextColor(unSelectedColor);
				mTvtab2.setTextColor(unSelectedColor);
				mTvtab3.setTextColor(unSelectedColor);
				mTvtab4.setTextColor(selectedColor);
				break;
			default:
				break;
			}
			// Changing the page also fires MyOnPageChangeListener.onPageSelected, which moves the
			// cursor; this click handler only recolours the tabs.
			mVp.setCurrentItem(index);
		}
	}
	
	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * One step of the cursor, equal to one tab width (margin on both sides plus the image
		 * width). With 35 and 200 that is 270 px, so page 2 sits at 540 px.
		 */
		int one1 = offset * 2 + bmpW;
		int two1 = one1 * 2;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int index) {
			// Slides from the old page's x position to the new one's. Going from page 1 to 3 with
			// a 270 px step moves from 270 to 810.
			Animation animation = new TranslateAnimation(one1 * currIndex, one1 * index, 0, 0);
			currIndex = index;

			// fillAfter keeps the cursor at the end position after the animation ends. A duration
			// of 0 makes it jump there at once.
			animation.setFillAfter(true);
			animation.setDuration(0);
			mCursor.startAnimation(animation);

			switch (index) {
			case 0:
				mTvtab1.setTextColor(selectedColor);
				mTvtab2.setTextColor(unSelectedColor);
				mTvtab3.setTextColor(unSelectedColor);
				mTvtab4.setTextColor(unSelectedColor);
				break;
			case 1:
				mTvtab1.setTextColor(unSelectedColor);
				mTvtab2.setTextColor(selectedColor);
				mTvtab3.setTextColor(unSelectedColor);
				mTvtab4.setTextColor(unSelectedColor);
				break;
			case 2:
				mTvtab1.setTextColor(unSelectedColor);
				mTvtab2.setTextColor(unSelectedColor);
				mTvtab3.setTextColor(selectedColor);
				mTvtab4.setTextColor(unSelectedColor);
				break;
			case 3:
				mTvtab1.setTextColor(unSelectedColor);
				mTvtab2.setTextColor(unSelectedColor);
				mTvtab3.setTextColor(unSelectedColor);
				mTvtab4.setTextColor(selectedColor);
				break;
			default:
				break;
			}
		}
	}

}
