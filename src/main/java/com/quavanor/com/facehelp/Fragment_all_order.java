/*
 * Loads the ongoing orders for a visitor without a login and shows them in a ListView sized to fit
 * all of its rows. checkLoginAndLoad reads the stored cookies and posts a page-one request only
 * when the application has no cookie store. getJSON sends that request on a worker thread, and
 * parseJsonMulti appends the parsed orders to list_listView and signals mHandler. The handler then
 * calls showAdapter on the thread that created it. list_listView is shared by the worker thread,
 * the handler and the adapter, which holds the same list object.
 */
package com.quavanor.com.facehelp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavanor.com.Constants.GetAllOngoingOrdersWithoutLogin;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.entity.Order;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class Fragment_all_order extends Fragment{
	/**
	 * Built by httpPostWithoutLogin and read by the worker thread in getJSON, so it must be set
	 * before getJSON runs.
	 */
	private HttpPost postMethod;
	/**
	 * Sent as the JSESSIONID cookie value; it starts empty and is filled only when a stored
	 * JSESSIONID cookie is found.
	 */
	private String JSessionID="";
	private View view;
	private MainListViewAdapter mMainListViewAdapter;
	/**
	 * The adapter is built over this very list object, so its contents are what the rows show.
	 */
	private List<Order> list_listView = new ArrayList<Order>();
	private GetAllOngoingOrdersWithoutLogin ongoingOrders;
	private ListView mListView;
	
	
	/**
	 * Sent as the string "1" in the pageNo field of the request body.
	 */
	public final int FIRST_PAGE = 1;
	/**
	 * SUCCESS follows a non-empty response that was parsed; FAIL follows a blank response body.
	 */
	public final int SUCCESS = 16;
	public final int FAIL = 17;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				showAdapter();
				break;
			case FAIL:
				Toast.makeText(getActivity(), "没有更多订单了", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

private void showAdapter(){
	// On the first result the list already holds the parsed orders, so wrapping it in a new
	// adapter is enough.
	if (mMainListViewAdapter == null) {
		mMainListViewAdapter = new MainListViewAdapter(list_listView, getActivity());
		mListView.setAdapter(mMainListViewAdapter);
		fixListViewHeight(mListView);
	} else{
		// parseJsonMulti already appended this page; clearing and re-adding from ongoingOrders
		// leaves exactly the latest response instead of two copies of it.
		list_listView.clear();
		list_listView.addAll(new JsonUtil().parseOrderListFromJson(new Gson().toJson(ongoingOrders.contenet.list)));
		// Setting the adapter again makes fixListViewHeight read the current row count.
		mListView.setAdapter(mMainListViewAdapter);
		fixListViewHeight(mListView);
		mMainListViewAdapter.notifyDataSetChanged();
	}
}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_all_order, null);
 		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list view must be looked up before checkLoginAndLoad, because showAdapter uses it
		// once the result arrives.
		mListView = (ListView) view.findViewById(R.id.list_allorder);
		checkLoginAndLoad();
	}
	
	private void checkLoginAndLoad(){
		MyApp myapp = (MyApp)getActivity().getApplication();
		// When a cookie store exists, only the session id is read and no request is sent; the
		// request runs only in the else branch.
		if (myapp.getCookie() != null) {
			List<Cookie> cookies= myapp.getCookie().getCookies();
			Cookie sessionInfo = null;
			Cookie cellnoInfo = null;
			for (int i = 0;i<cookies.size();i++) {
				if (cookies.get(i).getName().equalsIgnoreCase("JSESSIONID")){
					sessionInfo = cookies.get(i);
				}else if (cookies.get(i).getName().equalsIgnoreCase("cellno")){
					cellnoInfo = cookies.get(i);
				}
			}
			// Without a JSESSIONID cookie the field keeps its earlier value.
			if (sessionInfo != null) {
				JSessionID = sessionInfo.getValue();
			}
		}else if (myapp.getCookie() == null){
			httpPostWithoutLogin(FIRST_PAGE);
		}
	}
	
	private void getJSON() {
		new Thread(){
			public void run() {
				HttpClient httpClient=new DefaultHttpClient();
				try {
						// Only protocol and I/O errors are caught here; on them no message is
						// sent, so the list stays as it was.
						HttpResponse mHttpResponse=httpClient.execute(postMethod);
						StringBuilder entityStringBuilder=new StringBuilder();
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
								mHttpResponse.getEntity().getContent()));
						// Lines are joined without separators, which does not change the parsed
						// JSON.
						for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
							entityStringBuilder.append(line);
						}
						parseJsonMulti(entityStringBuilder.toString());
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}
	
	private void parseJsonMulti(String strResult) {
		// A blank or whitespace-only body becomes a FAIL message instead of being parsed.
		if (!strResult.trim().isEmpty()) {
			Gson gson = new Gson();
			 ongoingOrders = gson.fromJson(strResult, GetAllOngoingOrdersWithoutLogin.class);
			 // Runs on the worker thread: the parsed orders are turned back into JSON and
			 // re-parsed by JsonUtil into Order objects before being appended.
			 list_listView.addAll(new JsonUtil().parseOrderListFromJson(gson.toJson(ongoingOrders.contenet.list)));

			 mHandler.sendMessage(mHandler.obtainMessage(SUCCESS));
		}else
		{
			mHandler.sendMessage(mHandler.obtainMessage(FAIL));
		}
	}
	
	private void httpPostWithoutLogin(int pageNo){
		// The body is JSON such as {"pageNo":"1"}, sent with the current JSessionID as a cookie.
		postMethod =new HttpPost(Constants.SERVER_HOST + "getAllOngoingOrdersWithoutLogin");
		postMethod.addHeader("Content-Type", "application/json");
		postMethod.setHeader("Cookie","JSESSIONID=" + JSessionID);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pageNo", pageNo+"");
			postMethod.setEntity(new StringEntity(jsonObject.toString()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getJSON();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// getActivity is null before the fragment is attached, so the reload runs only when the
		// page is both visible and attached; each time it becomes visible a new load is attempted.
		if (isVisibleToUser && getActivity() != null) {
			checkLoginAndLoad();
		}
	}
	
	/**
	 * Sets the ListView height to the sum of all row heights plus the dividers between them, so
	 * every row is laid out at once.
	 */
	public void fixListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		if (listAdapter != null) {
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listViewItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				listViewItem.measure(0, 0);
				totalHeight = totalHeight + listViewItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// For example, three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
			params.height = totalHeight + listView.getDividerHeight()
					* (listAdapter.getCount() - 1);
			listView.setLayoutParams(params);
		}
	}
}
