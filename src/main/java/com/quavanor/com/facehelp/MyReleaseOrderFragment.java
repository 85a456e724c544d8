/*
 * Fragment listing the orders the logged-in user has published. onCreateView inflates the layout,
 * wires the ListView in initView and attaches an adapter that shares the fragment's orderList.
 * onResume then posts to the server with the session cookie; on a successful response it replaces
 * that list's contents and tells the adapter to redraw. Tapping a row opens the order detail
 * screen with that order's number.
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

/**
 * 发布订单列表页面
 */
public class MyReleaseOrderFragment extends BaseFragment {

    private View view;
    private ListView listview_release_order;//发布订单列表控件
    private MyReleaseOrderAdapter myReleaseOrderAdapter;//适配器
    /**
     * The same list instance the adapter reads. After the adapter is built it is only cleared and
     * refilled, never replaced, so the adapter always sees the current contents.
     */
    private List<Order> orderList;//订单数据集合

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_order_item1, container, false);

        // initView must run before the adapter is built because it creates orderList; otherwise
        // the adapter would receive null and its getCount would throw.
        initView(view);
        myReleaseOrderAdapter = new MyReleaseOrderAdapter(getActivity(), orderList);
        listview_release_order.setAdapter(myReleaseOrderAdapter);
        return view;
    }

    /*
     * 每次刷新页面
     */
    @Override
    public void onResume () {
        super.onResume();
        // Reloads on every resume, so returning from the detail screen shows current data.
        getMyPublishOrders();
    }

    /**
     * 初始化视图控件
     */
    private void initView (View view) {
        listview_release_order = (ListView) view.findViewById(R.id.listview_release_order);
        // application, httpUtils and jsonUtil are fields of the base fragment. They are set here,
        // before onResume can send a request.
        application = (MyApp) getActivity().getApplication();
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        orderList = new ArrayList<>();

        //列表项点击事件
        listview_release_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), OrderDetailWithOutLoginActivity.class);
                // position is the adapter index, so orderList.get(position) is the tapped order.
                intent.putExtra("ORDER_NO", orderList.get(position).getOrderNo());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取我发布的订单列表数据
     */
    private void getMyPublishOrders () {

        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());

        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "viewMyPublishedOrders", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess (ResponseInfo<String> responseInfo) {
                MyOrders myOrders = jsonUtil.parseJsonToType(responseInfo.result, MyOrders.class);
                // When the success flag is false, the old rows stay on screen and only a toast
                // with the error text mapped from the response code is shown.
                if (myOrders.isSuccess()) {
                    orderList.clear();
                    orderList.addAll(myOrders.getContenet().getList());
                    myReleaseOrderAdapter.notifyDataSetChanged();
                } else {
                    showToast(HttpTool.getErrorInfo(myOrders.getCode()));
                }
            }

            @Override
            public void onFailure (HttpException e, String s) {
                // A transport error leaves the list unchanged and only shows a toast.
                showToast("网络连接错误");
            }
        });
    }
}
