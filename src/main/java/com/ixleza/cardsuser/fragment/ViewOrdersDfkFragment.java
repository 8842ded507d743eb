/*
 * Shows one signed-in user's orders for query key 1 as a paged list. initData reads the stored
 * user ID and token and requests page 1. Pull-to-refresh restarts at page 1, and load-more asks
 * for the next page. Each response is parsed with Gson into OrderListBean rows and posted to the
 * handler. The message's what code (0 refresh, 1 load) decides whether the shown list is replaced
 * or extended.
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
import com.ixleza.cardsuser.adapter.OrderAdapter;
import com.ixleza.cardsuser.bean.OrderListBean;
import com.ixleza.cardsuser.bean.OrderListGsonBean;
import com.ixleza.cardsuser.common.Basefragment;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.AutoListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ViewOrdersDfkFragment extends Basefragment implements
		AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	/**
	 * TAG
	 */
	private static final String TAG = "ViewOrdersDfkFragment";

	/**
	 * 默认页面数据大小
	 */
	private static final int DEFAULTPAGE_SIZE = 10;

	/**
	 * 当前查询key
	 */
	private static final int KEY = 1;

	/**
	 * 控件
	 */
	private AutoListView mAlvList;

	/**
	 * 请求所需
	 */
	private int mUserID;
	private String mToken;

	private OrderAdapter mOrderAdapter;
	private ArrayList<OrderListBean> mOrderLists = new ArrayList<OrderListBean>();
	private OrderListBean mOrderListBean;

	/**
	 * The next page number to request. It starts at 1, rises by one only after a non-empty page
	 * arrives, and returns to 1 on refresh.
	 */
	private int page = 1;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_viewordersdfk;
	}

	@Override
	public void initView() {
		mAlvList = (AutoListView) v.findViewById(R.id.alv_list);
		mOrderAdapter = new OrderAdapter(getActivity(), mOrderLists);
		mAlvList.setAdapter(mOrderAdapter);
		mAlvList.setOnItemClickListener(this);
		mAlvList.setOnRefreshListener(this);
		mAlvList.setOnLoadListener(this);
	}

	@Override
	public void initData() {
		// The user ID falls back to -1 when nothing is stored; the request is still sent with
		// these defaults.
		mUserID = (Integer) PreferencesUtils.get(getActivity(), "userID", -1);
		mToken = (String) PreferencesUtils.get(getActivity(), "token", "");
		requestData(0);
	}

	/**
	 * what is 0 for the first load or a refresh and 1 for load-more, and it is carried unchanged
	 * into the handler message. result is new for each call, so rows from different requests never
	 * mix.
	 */
	private void requestData(final int what) {

		final ArrayList<OrderListBean> result = new ArrayList<OrderListBean>();

		OkHttpUtils.get()//
				.url("http://203.0.113.10:38080/goods/ownOrder")//
				.tag(this)//
				.addParams("userID", String.valueOf(mUserID))//
				.addParams("token", mToken)//
				.addParams("pageNo", String.valueOf(page))//
				.addParams("pageSize", String.valueOf(DEFAULTPAGE_SIZE))//
				.addParams("key", String.valueOf(KEY))//
				.build()//
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i(TAG, String.valueOf(e.getMessage()));
						mAlvList.onLoadComplete();
						mAlvList.setResultSize(0);
					}

					@Override
					public void onResponse(String response, int id) {
						Log.i(TAG, response);
						if (TextUtils.isEmpty(response)) {
							return;
						}
						Gson gson = new Gson();
						OrderListGsonBean orderListGsonBean = gson.fromJson(
								response, OrderListGsonBean.class);
						// Success needs both errorCode 0 and code 200; any other reply ends the
						// pending load with zero results.
						if (orderListGsonBean.getErrorCode() == 0
								&& orderListGsonBean.getCode() == 200) {

							if (orderListGsonBean.getPageData().getSize() > 0) {

								ArrayList<OrderListGsonBean.PageData.Datas> datas = orderListGsonBean
										.getPageData().getDatas();
								for (int i = 0; i < datas.size(); i++) {

									OrderListGsonBean.PageData.Datas item = datas
											.get(i);

									String cover = item.getCover();
									long goodsOrderID = item.getGoodsOrderID();
									String goodsName = item.getGoodsName();
									float goodsPrice = item.getGoodsPrice();
									String tradeNo = item.getTradeNo();
									float payAmount = item.getPayAmount();

									mOrderListBean = new OrderListBean(KEY,
											goodsOrderID, tradeNo, goodsName,
											cover, String.valueOf(goodsPrice),
											payAmount);

									result.add(mOrderListBean);
								}

								// Hands the rows to the handler from a separate thread after
								// sleeping about 600 ms, while page is already advanced below.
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
								// Example: after the first load page is 2, so the next onLoad
								// sends pageNo=2; another non-empty page makes it 3.
								page++;
							} else {
								// An empty page is delivered at once with an empty result and page
								// stays put, so a refresh with no orders clears the list.
								handler.obtainMessage(what, result).sendToTarget();
							}
						} else {
							// Error code 501 also broadcasts the login-overdue action with
							// isoverdue set to true.
							if (orderListGsonBean.getErrorCode() == 501) {
								Intent intent = new Intent();
								intent.putExtra("isoverdue", true);
								intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
								getActivity().sendBroadcast(intent);
							}
							mAlvList.onLoadComplete();
							mAlvList.setResultSize(0);
						}
					}
				});

	}

	/**
	 * Runs on the looper of the thread that creates the fragment. Case 0 replaces mOrderLists and
	 * case 1 appends to it; both then notify the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<OrderListBean> result = (List<OrderListBean>) msg.obj;
			switch (msg.what) {
			case 0:
				mAlvList.onRefreshComplete();
				mOrderLists.clear();
				mOrderLists.addAll(result);
				break;

			case 1:
				mAlvList.onLoadComplete();
				mOrderLists.addAll(result);
				break;
			}
			// Reports how many rows this message carried, which is 0 for an empty page.
			mAlvList.setResultSize(result.size());
			mOrderAdapter.notifyDataSetChanged();
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions 1 through mOrderLists.size() pass this check, so position 0 is never
		// treated as an order.
		if (position <= 0 || position > mOrderLists.size()) {
			return;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestData(0);
	}

	@Override
	public void onLoad() {
		requestData(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels any request still in flight, since each one was tagged with this fragment.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
