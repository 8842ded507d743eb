/*
 * Lists maintenance workers for the roid passed in the launching Intent and submits the user's
 * pick. initView reads roid from the Intent and uid and token from PreferencesUtils, then calls
 * request. request sends a GET that fills maintenanceLists, the list shared with
 * SelctMaintenanceAdapter. Tapping a row passes its rmid to selctMaintenance, which POSTs uid,
 * token, roid and rmid and closes the screen on success. Both requests are tagged with this
 * activity and cancelled in onDestroy.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.SelctMaintenanceAdapter;
import com.ixleza.cardsuser.bean.CommonGsonBean;
import com.ixleza.cardsuser.bean.SelectMaintenanceBean;
import com.ixleza.cardsuser.bean.SelectMaintenanceGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class SelectMaintenanceActivity extends BaseActivity {
	/**
	 * These three fields are not private because the generated ButterKnife binder assigns them
	 * directly.
	 */
	@Bind(R.id.ibtn_back)
	ImageButton mIbtnBack;
	@Bind(R.id.tv_title)
	TextView mTvTitle;
	@Bind(R.id.lv)
	ListView mLv;
	
	private SelctMaintenanceAdapter mMaintenanceAdapter;
	private SelectMaintenanceBean maintenanceBean;
	private ArrayList<SelectMaintenanceBean> maintenanceLists = new ArrayList<>();
	/**
	 * Loaded from preferences in initView; if nothing is stored, the defaults -1 and "" are sent
	 * as they are.
	 */
	private int mUserID;
	private String mToken;
	/**
	 * Stays -1 when the "roid" extra is missing, and keeps the field default 0 when there is no
	 * Intent at all.
	 */
	private int mRoid;
	private int mCaid;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_selectmaintenance;
	}
	
	@Override
	public void initView() {
		mTvTitle.setText("请选择维修工");
		
		final Intent intent = getIntent();
		if (intent !=null) {
			mRoid = intent.getIntExtra("roid", -1);
		}
		
		mMaintenanceAdapter = new SelctMaintenanceAdapter(this, maintenanceLists);
		mLv.setAdapter(mMaintenanceAdapter);
		
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the row's rmid is needed; the rest of the bean is display data.
				final int rmid = maintenanceLists.get(position).getRmid();
				
				selctMaintenance(rmid);
				
			}
		});
		// These reads must happen before request() below, which puts mUserID and mToken into its
		// query.
		mUserID = (Integer) PreferencesUtils.get(this, "userID", -1);
		mToken = (String) PreferencesUtils.get(this, "token", "");
		
		request();
	}
	
	/**
	 * Posts the chosen rmid with the stored uid, token and roid. On code 200 and errorCode 0 it
	 * shows a success toast and finishes. Otherwise it shows the failure toast, preceded by the
	 * login-overdue broadcast when errorCode is 501.
	 */
	private void selctMaintenance(final int rmid) {
		OkHttpUtils.post()
		           .url("http://203.0.113.1:38080/user/selectRM")
		           .tag(this)
				.addParams("uid", String.valueOf(mUserID))
				.addParams("token", mToken)
				.addParams("roid", String.valueOf(mRoid))
				.addParams("rmid",String.valueOf(rmid))
				   .build()
		           .execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						MyToast.makeText(SelectMaintenanceActivity.this, getResources().getText(R.string.conn_error), Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onResponse(String response, int id) {
						Log.i("register", response);
						if (!TextUtils.isEmpty(response)) {
							Gson gson = new Gson();
							CommonGsonBean commonGsonBean = gson.fromJson(response, CommonGsonBean.class);
								if (commonGsonBean.getCode() == 200 && commonGsonBean.getErrorCode() == 0) {
								MyToast.makeText(SelectMaintenanceActivity.this, "维修工选择成功", Toast.LENGTH_SHORT).show();
								finish();
								} else {
									if (commonGsonBean.getErrorCode() == 501){
										Intent intent = new Intent();
										intent.putExtra("isoverdue", true);
										intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
										sendBroadcast(intent);
										
									}
								MyToast.makeText(SelectMaintenanceActivity.this,"维修工选择失败", Toast.LENGTH_SHORT).show();
								}
						}
						
					}
				});
		
		
	}
	
	/**
	 * Fetches workers for mRoid and turns each Joins entry into one SelectMaintenanceBean row. Any
	 * result other than code 200 with errorCode 0, 501 included, shows the connection-error toast
	 * and sends no broadcast.
	 */
	private void request() {
		OkHttpUtils.get()
		           .url("http://203.0.113.1:38080/user/getRMByROID")
		           .tag(this)
				.addParams("uid", String.valueOf(mUserID))
				.addParams("token", mToken)
				.addParams("roid", String.valueOf(mRoid))
				   .build()
		           .execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				MyToast.makeText(SelectMaintenanceActivity.this, getResources().getText(R.string.conn_error), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response, int id) {
				Log.i("register", response);
				if (!TextUtils.isEmpty(response)) {
					Gson gson = new Gson();
					SelectMaintenanceGsonBean selectMaintenanceGsonBean = gson.fromJson(response, SelectMaintenanceGsonBean.class);
					if (selectMaintenanceGsonBean.getCode() == 200 && selectMaintenanceGsonBean.getErrorCode() == 0) {
						final ArrayList<SelectMaintenanceGsonBean.Joins> joins = selectMaintenanceGsonBean.getJoins();
						for (SelectMaintenanceGsonBean.Joins j : joins) {
							String avatar = j.getAvatar();
							double joinPrice = j.getJoinPrice();
							String realName = j.getRealName();
							int rmid = j.getRmid();
							int orderCount = j.getOrderCount();
							
							// joinPrice is kept as text via String.valueOf, e.g. 30.5 becomes
							// "30.5" and 30 becomes "30.0".
							maintenanceBean = new SelectMaintenanceBean(avatar, String.valueOf(joinPrice), orderCount, realName, rmid);
							maintenanceLists.add(maintenanceBean);
						}
						mMaintenanceAdapter.notifyDataSetChanged();
					} else {
						MyToast.makeText(SelectMaintenanceActivity.this, getResources().getText(R.string.conn_error), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void initData() {
	
	}
	
	@OnClick({R.id.ibtn_back})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ibtn_back:
				finish();
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels both the list request and a pending selection post, since both use tag(this).
		OkHttpUtils.getInstance().cancelTag(this);
	}
	
}
