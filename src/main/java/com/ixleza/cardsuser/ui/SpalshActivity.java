package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.os.Handler;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.common.BaseActivity;

public class SpalshActivity extends BaseActivity {
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_spalsh;
	}
	
	@Override
	public void initView() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SpalshActivity.this, MainActivity.class));
				SpalshActivity.this.finish();
			}
		},1000*5/2);
	}
	
	@Override
	public void initData() {
	
	}
}
