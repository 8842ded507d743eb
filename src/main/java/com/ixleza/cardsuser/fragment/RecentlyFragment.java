/*
 * Shows a paged room list from the same list endpoint as NearnearpeopleFragment, but with key 2,
 * using the coordinates held by the application object. initView wires the list and requests page
 * 1 when a location is known. Refresh and load-more call requestData with mode 0 or 1. Parsed rows
 * reach nearList only through the handler, after a 600 ms pause on a worker thread.
 */
package com.ixleza.cardsuser.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.NearChessAdapter;
import com.ixleza.cardsuser.bean.NearChessBean;
import com.ixleza.cardsuser.bean.NearChessGsonBean;
import com.ixleza.cardsuser.common.Basefragment;
import com.ixleza.cardsuser.common.MyApplication;
import com.ixleza.cardsuser.ui.ChessRomDeatilActivity;
import com.ixleza.cardsuser.widget.AutoListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RecentlyFragment extends
		Basefragment implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private static final String TAG = "RecentlyFragment";
	private AutoListView mAlv;
	private double mLongitude;
	private double mLatitude;
	private NearChessAdapter nearChessAdapter;

	/**
	 * Next page to request. It is reset to 1 on refresh and advanced after each page whose data
	 * list parsed; e.g. pageNo=1 is followed by pageNo=2 on load-more.
	 */
	private int page = 1;

	private static final int DEFAULTPAGE_SIZE = 10;
	private NearChessBean nearChessBean;
	private ArrayList<NearChessBean> nearList = new ArrayList();

	/**
	 * Runs on the looper of the thread that built the fragment. Mode 0 ends a refresh and replaces
	 * every row; mode 1 ends a load-more and appends.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<NearChessBean> result = (List<NearChessBean>) msg.obj;
			switch (msg.what) {
			case 0:
				mAlv.onRefreshComplete();
				nearList.clear();
				nearList.addAll(result);
				break;
			case 1:
				mAlv.onLoadComplete();
				nearList.addAll(result);
				break;
			}
			mAlv.setResultSize(result.size());
			nearChessAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.fragment_comprehensive;
	}

	@Override
	public void initView() {
		mAlv = (AutoListView) v.findViewById(R.id.alv_list);

		nearChessAdapter = new NearChessAdapter(getActivity(), nearList);
		mAlv.setAdapter(nearChessAdapter);
		mAlv.setOnItemClickListener(this);
		mAlv.setOnRefreshListener(this);
		mAlv.setOnLoadListener(this);
		initLoc();
	}

	@Override
	public void initData() {

	}

	private void initLoc() {
		MyApplication myApplication = (MyApplication) getActivity()
				.getApplication();

		mLatitude = myApplication.getmLatitude();
		mLongitude = myApplication.getmLongitude();
		Log.i(TAG,mLatitude+"/"+mLongitude+"");

		// With either coordinate at exactly 0.0, no first page is fetched and the list stays empty
		// until a refresh.
		if (mLatitude != 0.0 && mLongitude != 0.0) {
			page = 1;
			requestData(0);
		}
	}

	/**
	 * The argument what is passed back to the handler as the mode flag; each call collects rows
	 * into its own result list.
	 */
	private void requestData(final int what) {
		final ArrayList<NearChessBean> result = new ArrayList();
		OkHttpUtils
				.get()
				.url("http://203.0.113.10:38080/CR/list/")
				.addParams("lng", String.valueOf(mLongitude))
				.addParams("lat", String.valueOf(mLatitude))
				.addParams("pageNo", String.valueOf(page))
				.addParams("pageSize", String.valueOf(DEFAULTPAGE_SIZE))
				.addParams("key", "2")//1比赛2最新	4收藏3
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// On failure the loading state ends with zero rows, and page stays the
						// same so the next load retries it.
						mAlv.onLoadComplete();
						mAlv.setResultSize(0);
					}

					@Override
					public void onResponse(String response, int id) {
						if (!TextUtils.isEmpty(response)) {
							Gson gson = new Gson();
							NearChessGsonBean nearChessGsonBean = gson.fromJson(response, NearChessGsonBean.class);
							// Both code 200 and errorCode 0 are required before any rows are
							// built.
							if(nearChessGsonBean.getCode()==200&&nearChessGsonBean.getErrorCode()==0){
								// A missing pageData or data list posts the empty result
								// immediately without advancing page.
								if (nearChessGsonBean.getPageData() != null && nearChessGsonBean.getPageData().getDatas() != null) {
									ArrayList<NearChessGsonBean.PageData.Datas> datas =  nearChessGsonBean.getPageData().getDatas();
									for (NearChessGsonBean.PageData.Datas c : datas) {
										String cover = c.getCover();
										String name = c.getName();
										Long distance = c.getDistance();
										float review = c.getReview();
										double lowPrice = c.getLowPrice();
										int played = c.getPlayed();
										String tags = c.getTags();
										int crid = c.getCrid();
										nearChessBean = new NearChessBean(cover, name, distance, review, lowPrice, tags, played,crid);
										result.add(nearChessBean);
									}

									// The rows are delivered 600 ms later from a worker thread, so
									// the list changes after this callback has returned.
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												Thread.sleep(600);
											} catch (Exception e) {
												e.printStackTrace();
											}
											Message msg = handler.obtainMessage();
											msg.what = what;
											msg.obj = result;
											handler.sendMessage(msg);
										}
									}).start();
									// Incremented before the delayed handler message arrives, so a
									// quick load-more asks for the next page.
									page++;
								} else {
									handler.obtainMessage(what, result).sendToTarget();
								}
								
							} else{
								int errorCode = nearChessGsonBean.getErrorCode();
								// errorCode 501 also sends the broadcast with isoverdue set to
								// true; every failing case reports zero rows.
								if(errorCode == 501){
									Intent intent = new Intent();
									intent.putExtra("isoverdue",true);
									intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
									getActivity().sendBroadcast(intent);
								}
								mAlv.onLoadComplete();
								mAlv.setResultSize(0);
							}
						}

					}
				});
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 1 maps to nearList index 0. Position 0 and positions beyond the list are
		// ignored.
		if (position > 0 && position <= nearList.size()) {
			int crid = nearList.get(position - 1).getCrid();
			Intent intent = new Intent(getActivity(),ChessRomDeatilActivity.class);
			intent.putExtra("crid",crid);
			startActivity(intent);
		}

	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 matches mode 0, which clears nearList before adding rows.
		page = 1;
		requestData(0);
	}

	@Override
	public void onLoad() {
		// Load-more keeps the current page value, and mode 1 appends the new rows.
		requestData(1);
	}
}
