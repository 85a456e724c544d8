/*
 * Shows the orders the user has taken and reloads them from the server each time the fragment
 * resumes. initView creates the list and helpers, and onCreateView wraps that list in a
 * MyGetOrderAdapter. getMyTakeOrders replaces the list contents from the viewMyTakenOrders
 * response and refreshes the adapter. Tapping a row opens the order detail screen with that
 * order's number.
 */
package com.quavanor.com.facehelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Activity.OrderDetailWithOutLoginActivity;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.entity.MyOrders;
import com.quavanor.com.entity.Order;

import java.util.ArrayList;
import java.util.List;
import com.quavanor.com.Constants.Constants;

public class MyGetOrderFragment extends BaseFragment {

	private ListView listview_get_order;
	private View view;
	private MyGetOrderAdapter myGetOrderAdapter;
	private List<Order> orderList;
	
	private boolean isLoad = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order_item2, container,
				false);
		
		// initView must run before the adapter is built, since it creates orderList; the adapter
		// keeps that same list, which getMyTakeOrders later refills.
		initView(view);
		myGetOrderAdapter = new MyGetOrderAdapter(getActivity(), orderList);
		listview_get_order.setAdapter(myGetOrderAdapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen refreshes the list.
		getMyTakeOrders();
	}

	private void initView(View view) {
		listview_get_order = (ListView) view
				.findViewById(R.id.listview_get_order);
		// application, httpUtils and jsonUtil are inherited fields, set here for use by
		// getMyTakeOrders.
		application = (MyApp) getActivity().getApplication();
		httpUtils = new HttpUtils();
		jsonUtil = new JsonUtil();
		orderList = new ArrayList<Order>();
		listview_get_order
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),OrderDetailWithOutLoginActivity.class);
						// The position indexes orderList directly, matching the adapter's rows.
						intent.putExtra("ORDER_NO", orderList.get(position).getOrderNo());
						startActivity(intent);
					}
				});

	}

	private void getMyTakeOrders() {
		RequestParams req = new RequestParams();
		req.addHeader("Content-Type", "application/json");
		// No body is sent; the user is identified only by the session id cookie.
		req.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());

		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constants.SERVER_HOST + "viewMyTakenOrders", req,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MyOrders myOrders = jsonUtil.parseJsonToType(responseInfo.result, MyOrders.class);
						// On success the list is cleared and refilled, so stale orders are
						// dropped; on a server-reported failure the old list stays and the error
						// code is shown as text from HttpTool.
						if (myOrders.isSuccess()) {
							orderList.clear();
							orderList.addAll(myOrders.getContenet().getList());
							myGetOrderAdapter.notifyDataSetChanged();
						}else {
							showToast(HttpTool.getErrorInfo(myOrders.getCode()));
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// Transport failures leave the list unchanged.
						showToast("网络连接错误");
					}
				});

	}

}
