/*
 * Shows four order-list fragments in a swipeable pager under four text tabs, with an image cursor
 * under the current tab. initView finds the views, works out the cursor position, sets the tab
 * texts, colours and click handlers, then fills the pager. Only after that does it attach the page
 * listener, which must come last because it captures the cursor geometry at construction. A tab
 * tap only recolours and selects a page; the pager's onPageSelected callback then moves the cursor
 * and sets the colours again, so both input paths share one outcome.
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
import com.ixleza.cardsuser.fragment.ViewOrdersDfkFragment;
import com.ixleza.cardsuser.fragment.ViewOrdersDpjFragment;
import com.ixleza.cardsuser.fragment.ViewOrdersDshFragment;
import com.ixleza.cardsuser.fragment.ViewOrdersYwcFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewAllOrdersActivity extends BaseActivity implements OnClickListener{
	
	private ImageButton mIbtnBack;
	private TextView mTvTitle;
	private TextView mTvtab1 , mTvtab2, mTvtab3, mTvtab4;
	private ImageView mCursor;// 动画图片
	private ViewPager mVp;
	
	/**
	 * The page currently marked by the cursor; it supplies the starting x of the next cursor move.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	/**
	 * Space on each side of the cursor image within one tab's slot.
	 */
	private int offset = 0;// 动画图片偏移量
	
	private int selectedColor;
	private int unSelectedColor;
	
	private List<Fragment> fragments;
	/**
	 * Divides the screen width into tab slots; it must match the number of tabs and of fragments
	 * in the adapter.
	 */
	private static final int pageSize = 4;
	
	@Override
	public int getLayoutId() {
		
		return R.layout.activity_viewallorders;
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
		
		mTvTitle.setText("我的订单");
		mIbtnBack.setOnClickListener(this);
		
		selectedColor = getResources().getColor(R.color.tab_title_select_color);
		unSelectedColor = getResources().getColor(R.color.tab_title_normal_color);
		
		// These three calls depend on their order: MyOnPageChangeListener, created inside
		// initViewPager, computes its step from bmpW and offset.
		initImageView();
		initTextView();
		initViewPager();
		
		Intent intent = getIntent();
		if (intent != null) {
			// The caller can open a chosen tab with the "page" extra; without it the pager stays
			// on page 0.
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
		
		// Page order here decides which fragment shows under each tab index from initTextView.
		fragments = new ArrayList<>();
		fragments.add(new ViewOrdersDfkFragment());
		fragments.add(new ViewOrdersDshFragment());
		fragments.add(new ViewOrdersDpjFragment());
		fragments.add(new ViewOrdersYwcFragment());
		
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
		mTvtab2.setText("待收货");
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
		
		// Width of the highlight drawable in pixels, decoded from resources.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected_bg).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		// Example: a 720 px screen gives 180 px per slot; with a 120 px image, (180 - 120) / 2 =
		// 30 px of margin.
		offset = (screenW / pageSize - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// Positions the cursor under the first tab before any page change happens.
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
			// Selecting the page triggers onPageSelected, which slides the cursor; the colour
			// switch above only gives the tapped tab its colour at once.
			mVp.setCurrentItem(index);
		}
	}
	
	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Distance between neighbouring tab positions: two margins plus the image width. With 30
		 * and 120 that is 180 px, one full tab slot.
		 */
		int one1 = offset * 2 + bmpW;
		int two1 = one1 * 2;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int index) {
			// The start x comes from the previous currIndex, so currIndex must be updated only
			// after the animation is built. From page 0 to 2 with a 180 px step, it moves from 0
			// to 360.
			Animation animation = new TranslateAnimation(one1 * currIndex, one1 * index, 0, 0);
			currIndex = index;

			// The cursor stays at its end x after the animation ends. A duration of 0 means it
			// jumps with no visible slide.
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
