/*
 * Starts LocationService, then after 2500 ms (1000*5/2) opens MainActivity and finishes itself, so
 * going back from the main screen does not return to this one.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.os.Handler;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.service.LocationService;

public class SpalshActivity extends BaseActivity {
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_spalsh;
	}
	
	@Override
	public void initView() {
		startService(new Intent(this, LocationService.class));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 等待中已按返回键离开时不再打开主页
				if (isFinishing()) {
					return;
				}
				startActivity(new Intent(SpalshActivity.this, MainActivity.class));
				SpalshActivity.this.finish();
			}
		},1000*5/2);
	}
	
	@Override
	public void initData() {
	
	}
}
