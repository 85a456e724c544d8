/*
 * Shows the signed-in user's notifications and opens a related screen when one is tapped.
 * onCreateView builds the presenter and an adapter over noticeList, then calls getNotice. A
 * successful response replaces the contents of that same list and refreshes the adapter. The click
 * handler reads the same list, so both always see the current rows. The fragment is also the
 * FriendContract.View for the presenter it passes to the adapter, and clickYesAndNo swaps a row's
 * two buttons for a result label.
 */
package com.quavanor.com.facehelp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Activity.FriendListActivity;
import com.quavanor.com.Activity.LostDetailActivity;
import com.quavanor.com.Activity.OrderDetailWithOutLoginActivity;
import com.quavanor.com.Activity.SquareDetailActivity;
import com.quavanor.com.PresenterAndView.FriendContract;
import com.quavanor.com.PresenterAndView.FriendPresenter;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.entity.Friend;
import com.quavanor.com.entity.Notice;
import com.quavanor.com.entity.NoticeData;

import java.util.ArrayList;
import java.util.List;
import com.quavanor.com.Constants.Constants;

/**
 * 通知模块
 */
public class NoticeFragment extends BaseFragment implements FriendContract.View{

    private View view;
    /**
     * Created in onCreateView and handed to the adapter. Later setPresenter calls change only this
     * field, not the reference the adapter already holds.
     */
    private FriendContract.Presenter presenter;
    private NoticeActivityAdapter noticeActivityAdapter;
    private ListView notice_listview;
    /**
     * Shared by reference with the adapter and the click listener. getNotice clears and refills it
     * in place rather than assigning a new list, so the adapter keeps showing it.
     */
    private List<Notice> noticeList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_notice, container, false);
        // application, httpUtils and jsonUtil are not declared here, so they are inherited fields.
        // They must be set before the presenter and adapter below, which receive them.
        application = (MyApp)getActivity().getApplication();
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        presenter = new FriendPresenter(this,getContext(),jsonUtil);
        notice_listview = (ListView)view.findViewById(R.id.notice_listview);
        noticeList = new ArrayList<>();
        noticeActivityAdapter = new NoticeActivityAdapter(getActivity(),noticeList,presenter,application,httpUtils);
        notice_listview.setAdapter(noticeActivityAdapter);
        // The listener is attached before the request, and getNotice runs last so that noticeList
        // and the adapter exist when its callback fires.
        initView(view);
        getNotice();
        return view;
    }

    private void initView(View view){
        notice_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into noticeList, the same list the adapter
                // shows.
                Notice notice = noticeList.get(position);
                // The category string picks the target screen. A category matching no branch
                // starts nothing, so the tap has no effect.
                String type = notice.getCategory();
                Intent intent = new Intent();
                if("momentReplyNotification".equals(type)){//回复广场消息
                    intent.setClass(getActivity(), SquareDetailActivity.class);
                    intent.putExtra("momentId", noticeList.get(position).getMomentId());
                    startActivity(intent);
                }else if("orderQuiterNotification".equals(type)){//订单取消
                    intent.setClass(getActivity(), OrderDetailWithOutLoginActivity.class);
                    intent.putExtra("ORDER_NO", noticeList.get(position).getOrderId());
                    // Unlike the other order branches, a cancellation also passes
                    // requestCancel=true.
                    intent.putExtra("requestCancel", true);
                    startActivity(intent);
                    // Only this branch closes the hosting activity after launching the detail
                    // screen.
                    getActivity().finish();
                }else if("orderCommentNotification".equals(type)){//接单者点评
                    intent.setClass(getActivity(), OrderDetailWithOutLoginActivity.class);
                    intent.putExtra("ORDER_NO", noticeList.get(position).getOrderId());
                    startActivity(intent);
                }else if("publishedOrderHasWaitlisterNotification".equals(type)){//有接单者申请
                    //点击这个按钮进入我的订单中 我的订单界面
                    intent.setClass(getActivity(), OrderDetailWithOutLoginActivity.class);
                    intent.putExtra("ORDER_NO", noticeList.get(position).getOrderId());
                    startActivity(intent);
                }else if("orderAppointmentNotification".equals(type)){//接单者接单
                    //点击这个按钮进入我的订单中 我的订单界面
                    intent.setClass(getActivity(), OrderDetailWithOutLoginActivity.class);
                    intent.putExtra("ORDER_NO", noticeList.get(position).getOrderId());
                    startActivity(intent);
                }else if("LAFOrderWaitlisterNotification".equals(type)){//跳转到失物认领界面
                    intent.setClass(getActivity(), LostDetailActivity.class);
                    intent.putExtra("ORDER_NO", noticeList.get(position).getLAFOrderId());
                    startActivity(intent);
                }else if("LAFOrderRejectersNotification".equals(type)){//认领拒绝
                    intent.setClass(getActivity(), LostDetailActivity.class);
                    intent.putExtra("ORDER_NO", noticeList.get(position).getLAFOrderId());
                    startActivity(intent);
                }else if("friendRequestNotification".equals(type)){
                    // Friend notices open the friend list only when approved is exactly "yes". Any
                    // other value, including null, ignores the tap.
                    if("yes".equals(notice.getApproved())){
                        intent.setClass(getActivity(), FriendListActivity.class);
                        startActivity(intent);
                    }
                }else if("friendRequestApprovalNotification".equals(type)){
                    if("yes".equals(notice.getApproved())){
                        intent.setClass(getActivity(), FriendListActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    private void getNotice(){
        RequestParams params = new RequestParams();
        // The stored session id is sent as the JSESSIONID cookie. No body parameters are added, so
        // the request identifies the user only by that cookie.
        String sessionId = PreferenceUtil.get(getContext(), "sessionId");
        params.addHeader("Content-Type", "application/json");
        params.addHeader("Cookie", "JSESSIONID=" + sessionId);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "getUserNoticifiction", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("onSuccess", responseInfo.result);
                // The whole response body is parsed into NoticeData before success is checked.
                NoticeData noticeData = jsonUtil.parseJsonToType(responseInfo.result, NoticeData.class);
                if(noticeData.isSuccess()){
                    noticeList.clear();
                    // On success the server list replaces all previous rows, not appended to them.
                    noticeList.addAll(noticeData.getContenet().getList());
                    noticeActivityAdapter.notifyDataSetChanged();
                }else{
                    // The server's error code is turned into a message text through HttpTool.
                    showToast(HttpTool.getErrorInfo(noticeData.getCode()));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures show a fixed network-error toast and leave the current list
                // unchanged.
                showToast("网络连接错误");
            }
        });
    }

    /**
     * Required by FriendContract.View, but this screen needs no action here.
     */
    @Override
    public void clickSkip2PersonEditActivity(Friend friend) {

    }

    @Override
    public void clickYesAndNo(TextView tv_yes, TextView tv_no, TextView tv_type, String resultText) {
        // Once a request is answered, both choice buttons are hidden and the result text takes
        // their place, so the same row cannot be answered twice.
        tv_yes.setVisibility(View.GONE);
        tv_no.setVisibility(View.GONE);
        tv_type.setVisibility(View.VISIBLE);
        tv_type.setText(resultText);
    }

    @Override
    public void showdialog(String friendUserId, View img, View tv1, int type) {

    }

    @Override
    public void showNullState() {

    }

    @Override
    public void setPresenter(FriendContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
