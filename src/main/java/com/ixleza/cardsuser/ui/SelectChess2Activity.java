/*
 * Shows rooms near the stored device position for the type "mahjong" and hands the tapped one to
 * other screens over EventBus. initData copies latitude and longitude from MyApplication and calls
 * requestData. requestData issues a GET tagged with this activity, and its callback turns each
 * parsed ChessRooms entry into a SelectChessBean in mLists. mLists is the same list the adapter
 * received in initView, so the callback only needs to refresh the adapter. Tapping a row posts a
 * SelectChessEvent and closes the screen, and onDestroy cancels any request still tagged with this
 * activity.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.SelectChessAdapter;
import com.ixleza.cardsuser.bean.SelectChessBean;
import com.ixleza.cardsuser.bean.SelectChessGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.common.MyApplication;
import com.ixleza.cardsuser.event.SelectChessEvent;
import com.ixleza.cardsuser.widget.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SelectChess2Activity extends BaseActivity implements View.OnClickListener{
	private ImageButton mIbtnBack;
	private TextView mTvTitle;
	private ListView mLv;
	private SelectChessAdapter mSelectChessAdapter;
	/**
	 * Shared by reference with mSelectChessAdapter, so rows appended here appear once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<SelectChessBean> mLists = new ArrayList<>();
	/**
	 * Scratch holder reused for each row built in onResponse.
	 */
	private SelectChessBean mSelectChessBean;
	private double mLatitude;
	private double mLongitude;
	@Override
	public int getLayoutId() {
		return R.layout.activity_selectchess;
	}
	
	@Override
	public void initView() {
		mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mLv = (ListView) findViewById(R.id.lv);
		
		mTvTitle.setText("选择棋牌室");
		
		mIbtnBack.setOnClickListener(this);
		// The adapter keeps mLists itself, so arriving data only needs appending and a notify,
		// never a new adapter.
		mSelectChessAdapter = new SelectChessAdapter(this, mLists);
		mLv.setAdapter(mSelectChessAdapter);
			
		
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the four fields of the row at the tapped position; the event carries them
				// in the order name, table count, address, crid.
				final String address = mLists.get(position).getAddress();
				final String chessName = mLists.get(position).getChessName();
				final String tableCount = mLists.get(position).getTableCount();
				final long crid = mLists.get(position).getCrid();
				//发event
				EventBus.getDefault().post(new SelectChessEvent(chessName, tableCount, address, crid));
				// Closing right after posting means the choice reaches other screens only through
				// the event.
				SelectChess2Activity.this.finish();
			}
		});
	}

	@Override
	public void initData() {
		MyApplication myApplication = (MyApplication) getApplication();
		mLatitude = myApplication.getmLatitude();
		mLongitude = myApplication.getmLongitude();
		requestData();
	}
	
	private void requestData() {
		// A coordinate of exactly 0 is treated as no position: no request is made and the list
		// stays empty without any message.
		if (mLatitude !=0 && mLongitude!=0) {
			OkHttpUtils
					.get()
					.url("http://203.0.113.1:38080/table/query/noselected/")
					.tag(this)
					.addParams("lng", String.valueOf(mLongitude))
					.addParams("lat", String.valueOf(mLatitude))
					.addParams("type", "mahjong")
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							MyToast.makeText(SelectChess2Activity.this, getResources().getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onResponse(String response, int id) {
							// An empty body is ignored silently.
							if (!TextUtils.isEmpty(response)) {
								Gson gson = new Gson();
								SelectChessGsonBean selectChessGsonBean = gson.fromJson(response, SelectChessGsonBean.class);
								// Rows are added only when code is 200 and errorCode is 0;
								// errorCode 501 instead broadcasts the login-overdue action with
								// isoverdue=true, and any other result does nothing.
								if (selectChessGsonBean.getCode() == 200 && selectChessGsonBean.getErrorCode() == 0) {
									if (selectChessGsonBean.getChessRooms() != null) {
										ArrayList<SelectChessGsonBean.ChessRooms> chessRooms = selectChessGsonBean.getChessRooms();
										for (SelectChessGsonBean.ChessRooms c : chessRooms) {
											String name = c.getName();
											long crid = c.getCrid();
											int tableCount = c.getTableCount();
											String address = c.getAddress();
											
											// The integer table count is stored as text because
											// SelectChessBean takes a String, e.g. 8 becomes "8".
											mSelectChessBean = new SelectChessBean(name, String.valueOf(tableCount), address, crid);
											mLists.add(mSelectChessBean);
										}
										mSelectChessAdapter.notifyDataSetChanged();
									}
								} else if (selectChessGsonBean.getErrorCode() == 501) {
									Intent intent = new Intent();
									intent.putExtra("isoverdue", true);
									intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
									sendBroadcast(intent);
								}
								
							}
							
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_back:
				// Only the back button is registered with this listener, in initView.
				finish();
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any request still running under the tag(this) set in requestData.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
