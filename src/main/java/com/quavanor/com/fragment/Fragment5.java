/*
 * Shows the list of ongoing lost-and-found orders from the server, with pull-to-refresh, load-more
 * paging and popups for filtering and for starting a new post. Login state picks the endpoint:
 * logged-in users get the own-school or all-schools list through PullAndLoadUtils parameters, and
 * everyone else gets a page-1 JSON request sent with the session cookie. The refresh methods
 * replace findMsgs, while loadMore appends to it; the shared adapter is then notified. The fields
 * url, kind, pageNo and pageNoLogin are shared state that the click handlers set before any
 * request reads them.
 */
package com.quavanor.com.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Activity.LoginActivity;
import com.quavanor.com.Activity.LostDetailActivity;
import com.quavanor.com.PublishLost;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PullAndLoadUtils;
import com.quavanor.com.adapter.LostAndFoundAdapter;
import com.quavanor.com.diyView.LoadingPop;
import com.quavanor.com.diyView.RefreshLayout;
import com.quavanor.com.entity.FindMsg;
import com.quavanor.com.entity.LostAndFound;
import com.quavanor.com.facehelp.BaseFragment;
import com.quavanor.com.facehelp.R;
import com.quavanor.dialog.AlertView;
import com.quavanor.dialog.OnDismissListener;
import com.quavanor.dialog.OnItemClickListener;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

/**
 * Acts as its own load-more listener, but registers itself only after a refresh returns more than
 * four items.
 */
public class Fragment5 extends BaseFragment implements OnDismissListener, RefreshLayout.OnLoadListener {
    private LinearLayout ll_more;
    private TextView tv_more;
    private ImageView img_more, img_search;
    private RefreshLayout refreshLayout;
    private ListView lv;
    private PopupWindow popupWindow;
    private LayoutInflater layoutInflater;
    private LinearLayout ll_all, ll_goods, ll_people, ll_alls, ll_onlys;
    private TextView tv_all, tv_goods, tv_people, tv_alls, tv_onlys;
    private ImageView img_all, img_goods, img_people, img_alls, img_onlys;
    private LostAndFoundAdapter adapter;
    private ArrayList<FindMsg> findMsgs;
    /**
     * Single listener shared by the header controls and every popup row, dispatching on view id in
     * onClick.
     */
    private MyClickLisener lisener;
    /**
     * True while the filter popup is open and its icon is highlighted; the popup's dismiss
     * listener resets it.
     */
    private boolean openOrNot = false;
    /**
     * Replaced by each refresh, while loadMore and onPause dismiss whichever instance was created
     * last.
     */
    private LoadingPop loadingPop;

    /**
     * Kept in step with kind: 1 goes with "all", 2 with "lookForGood" and 3 with "lookForOwner";
     * initPop reads it to highlight the current row.
     */
    private int kindFilter = 1;//默认全部，2寻物，3寻主
    /**
     * 4 goes with the own-school endpoint and 5 with getAllOngoingLAFOrders; onResume uses it to
     * rebuild url.
     */
    private int schoolScope = 4;//默认本校，5全部
    /**
     * Page counters are kept apart so that logged-in and anonymous paging advance independently;
     * onLoad picks one by login state.
     */
    private int pageNo = 1;
    private int pageNoLogin = 1;

    private String kind = "all";
    private String url = Constants.SERVER_HOST + "getAllOngoingLAFOrdersForOwnSchool";

    /**
     * Rebound every time the publish popup is inflated, so they always point at the popup
     * currently showing.
     */
    private TextView tv_p_goods, tv_p_people;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment5, container, false);
        layoutInflater = LayoutInflater.from(getContext());
        findView(view);
        setMyClickLisener();
        return view;
    }

    /**
     * init must run before anything touches findMsgs, because it creates the list that both the
     * adapter and the refresh callbacks share.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        if (application.isLogin()) {
            refreshData(false);
        } else {
            url = Constants.SERVER_HOST + "getAllOngoingLAFOrdersWithoutLogin";
        }
        // The adapter is built over the same findMsgs instance that the callbacks clear and fill,
        // so notifyDataSetChanged is enough to show new rows.
        adapter = new LostAndFoundAdapter(findMsgs, getActivity(), getActivity().getSupportFragmentManager());
        lv.setAdapter(adapter);
    }

    /**
     * Runs on every return to the fragment, so listeners and url follow a login or logout that
     * happened elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (application.isLogin()) {
            // The url is set before the pending-refresh check so that the forced refresh queries
            // the scope currently selected.
            url = Constants.SERVER_HOST + (schoolScope == 5 ? "getAllOngoingLAFOrders" : "getAllOngoingLAFOrdersForOwnSchool");
        } else {
            url = Constants.SERVER_HOST + "getAllOngoingLAFOrdersWithoutLogin";

        }
        // The application-level flag lets other screens ask for a reload; it is cleared here so
        // the reload happens once.
        if (application.isFrament5Dorefresh()) {
            pageNo = 1;
            application.setFrament5Dorefresh(false);
            refreshData(false);
        }
        if (application.isLogin()) {
            img_more.setVisibility(View.VISIBLE);
            url = Constants.SERVER_HOST + (schoolScope == 5 ? "getAllOngoingLAFOrders" : "getAllOngoingLAFOrdersForOwnSchool");
            // Setting the listener again replaces the anonymous-mode listener left from an earlier
            // resume.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    pageNo = 1;
                    refreshData(false);
                }
            });
            // The list footer takes the position just past the data, e.g. with 10 orders the
            // footer is position 10 and is ignored.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //底部的footer不对应任何数据
                    if (position >= findMsgs.size()) {
                        return;
                    }
                    if (application.isLogin()) {
                        Intent intent = new Intent(getContext(), LostDetailActivity.class);
                        intent.putExtra("ORDER_NO", findMsgs.get(position).getOrderNo());
                        startActivity(intent);
                    } else {
                        showToast("请登录");
                    }
                }
            });
        } else {
            // Anonymous users get no filter control and reload page 1 on every resume.
            img_more.setVisibility(View.GONE);
            url = Constants.SERVER_HOST + "getAllOngoingLAFOrdersWithoutLogin";
            refreshNoLoginData(false);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshNoLoginData(false);
                }
            });
        }
    }

    //初始化
    private void init() {
        // Also sets the inherited application, httpUtils and jsonUtil fields that every request
        // method uses.
        application = (MyApp) getActivity().getApplication();
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        findMsgs = new ArrayList<>();
        View footer = View.inflate(getActivity(), R.layout.layout_footer, null);
        // The footer counts as an extra list position, which is why item clicks check the position
        // against findMsgs.size().
        lv.addFooterView(footer);
    }

    //http:刷新数据
    private void refreshData(boolean doRefresh) {
        // Builds the request for the current pageNo, kind and login state and sends it to whatever
        // url the caller last set. Every call in this class passes false, so each refresh shows a
        // new loading popup.
        RequestParams params = PullAndLoadUtils.loadMore(pageNo,
                (MyApp) getActivity().getApplication(), kind, application.isLogin());
        //发送http
        httpUtils = new HttpUtils();
        if (!doRefresh) {
            loadingPop = new LoadingPop(getActivity(), R.layout.view_tips_loading, false);
            loadingPop.showInCenter(lv);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // On success the old rows are cleared before the new page is added, so a refresh
                // always restarts from the server's result.
                LostAndFound lostAndFound = jsonUtil.parseJsonToType(responseInfo.result, LostAndFound.class);
                if (lostAndFound.isSuccess()) {
                    findMsgs.clear();
                    if (lostAndFound.getContenet().getList() != null && lostAndFound.getContenet().getList().size() > 0) {
                        findMsgs.addAll(lostAndFound.getContenet().getList());
                    }
                    // Load-more is enabled only when a page held more than four items, e.g. 10
                    // rows enable it and 3 rows leave scrolling at the bottom inert.
                    if (lostAndFound.getContenet().getList() != null && lostAndFound.getContenet().getList().size() > 4) {
                        refreshLayout.setOnLoadListener(Fragment5.this);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(HttpTool.getErrorInfo(lostAndFound.getCode()));
                }
                // Runs on both the success and the error branch, so the spinner and popup stop
                // even when the server reports a failure code.
                loadingPop.dismiss();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure leaves the current rows untouched and only stops the loading
                // indicators.
                showToast("网络连接超时");
                refreshLayout.setRefreshing(false);
                loadingPop.dismiss();
            }
        });
    }

    //http:加载更多
    private void loadMore(int page) {
        // Appends the given page to findMsgs without clearing. No loading popup is created here;
        // dismiss acts on the one from the last refresh.
        RequestParams params = PullAndLoadUtils.loadMore(page,
                (MyApp) getActivity().getApplication(), kind, application.isLogin());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LostAndFound lostAndFound = jsonUtil.parseJsonToType(responseInfo.result, LostAndFound.class);
                if (lostAndFound.isSuccess()) {
                    // An empty or missing list adds nothing, so the adapter is notified only when
                    // rows were actually appended.
                    if (lostAndFound.getContenet().getList() != null && lostAndFound.getContenet().getList().size() > 0) {
                        findMsgs.addAll(lostAndFound.getContenet().getList());
                        adapter.notifyDataSetChanged();
                    }
                    // Only an empty list that is not null counts as the end of the data; a null
                    // list gives no message.
                    if (lostAndFound.getContenet().getList() != null && lostAndFound.getContenet().getList().size() < 1) {
                        showToast("没有更多数据");
                    }
                } else {
                    showToast(HttpTool.getErrorInfo(lostAndFound.getCode()));
                }
                // setLoading(false) ends the load-more state of the RefreshLayout whatever the
                // outcome, so another pull-up can fire onLoad again.
                loadingPop.dismiss();
                refreshLayout.setLoading(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接超时");
                loadingPop.dismiss();
                refreshLayout.setLoading(false);
            }
        });
    }

    //http:刷新未登录数据
    private void refreshNoLoginData(boolean doRefresh) {
        // Resets the anonymous counter, so a later onLoad asks for page 2 after this page-1
        // request.
        pageNoLogin = 1;
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The anonymous endpoint gets a hand-built JSON body that is fixed at page 1, rather
            // than the PullAndLoadUtils parameters.
            jsonObject.put("pageNo", 1);
            params.addHeader("Content-Type", "application/json");
            // Sends the application's session id as a JSESSIONID cookie even though no user is
            // logged in.
            params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            // A failure while building the body is only printed; the request is still sent with
            // whatever params were set.
            e.printStackTrace();
        }
        if (!doRefresh) {
            loadingPop = new LoadingPop(getActivity(), R.layout.view_tips_loading, false);
            loadingPop.showInCenter(lv);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LostAndFound lostAndFound = jsonUtil.parseJsonToType(responseInfo.result, LostAndFound.class);
                if (lostAndFound.isSuccess()) {
                    findMsgs.clear();
                    if (lostAndFound.getContenet().getList() != null && lostAndFound.getContenet().getList().size() > 0) {
                        findMsgs.addAll(lostAndFound.getContenet().getList());
                    }
                    // Uses the same more-than-four rule as refreshData, so anonymous users can
                    // also page through onLoad.
                    if (lostAndFound.getContenet().getList() != null && lostAndFound.getContenet().getList().size() > 4) {
                        refreshLayout.setOnLoadListener(Fragment5.this);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(HttpTool.getErrorInfo(lostAndFound.getCode()));
                }
                loadingPop.dismiss();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接超时");
                refreshLayout.setRefreshing(false);
                loadingPop.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading popup when the fragment pauses, so a request that is still pending
        // leaves no popup over the next screen.
        loadingPop.dismiss();
    }

    //设置点击监听
    private void setMyClickLisener() {
        // Only the header controls get the listener here; popup rows are wired each time a popup
        // is inflated.
        lisener = new MyClickLisener();
        ll_more.setOnClickListener(lisener);
        img_search.setOnClickListener(lisener);
    }

    //绑定View
    private void findView(View view) {
        ll_more = (LinearLayout) view.findViewById(R.id.fragment5_l_more);
        tv_more = (TextView) view.findViewById(R.id.fragment5_tv_more);
        img_more = (ImageView) view.findViewById(R.id.fragment5_img_more);
        img_search = (ImageView) view.findViewById(R.id.fragment5_img_search);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.fragment5_refreshLayout);
        lv = (ListView) view.findViewById(R.id.fragment5_lv);
        // These colours cycle in the pull-to-refresh spinner.
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
    }

    //提醒登录
    private void initLoginView() {
        // Shows a cancelable alert asking the user to log in; this fragment receives its dismiss
        // callback.
        new AlertView(null, "登录后才能查看", "去登录", null, null,
                getContext(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only position -1 is handled, and it opens LoginActivity; any other position just
                // closes the alert.
                switch (position) {
                    case -1:
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                }
            }
        }).setCancelable(true).setOnDismissListener(this).show();
    }

    /**
     * Required by OnDismissListener; closing the login alert needs no follow-up.
     */
    @Override
    public void onDismiss(Object o) {

    }

    //上拉加载
    @Override
    public void onLoad() {
        // Waits one second before requesting the next page, then bumps the counter that matches
        // the current login state, e.g. pageNo 1 becomes 2 and page 2 is appended.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (application.isLogin()) {
                    pageNo += 1;
                    loadMore(pageNo);
                } else {
                    pageNoLogin += 1;
                    loadMore(pageNoLogin);
                }
            }
        }, 1000);
    }

    //点击监听类
    private class MyClickLisener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The header cases open popups, the publish rows open PublishLost, and each filter row
            // updates highlight, label, filter state and url before reloading from page 1.
            switch (v.getId()) {
                case R.id.fragment5_l_more:
                    if (application.isLogin()) {
                        // The icon is switched only on the closed-to-open change; the popup's
                        // dismiss listener switches it back.
                        if (!openOrNot) {
                            img_more.setBackgroundResource(R.drawable.icon_filter_more_hl);
                            openOrNot = true;
                        }
                        // A fresh popup view is inflated on each open, so all rows start in the
                        // layout's default look and initPop only has to highlight the current
                        // choices.
                        View popView = layoutInflater.inflate(R.layout.search_more_dialog, null);
                        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        // A background drawable plus outside-touchable lets a tap outside the
                        // popup close it.
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setTouchable(true);
                        // Shifts the popup left by half the anchor's width, e.g. a 200 px wide
                        // anchor gives an x offset of -100.
                        popupWindow.showAsDropDown(ll_more, -ll_more.getWidth() / 2, 0);
                        findFilterPopView(popView);
                        initPop();
                        // The dismiss callback fires however the popup closes, by an outside tap
                        // or by dismissWindow, so the icon state stays consistent.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                img_more.setBackgroundResource(R.drawable.icon_filter_more);
                                openOrNot = false;
                            }
                        });

                        filterPopClickLisener();
                    } else {
                        initLoginView();
                    }
                    break;
                // Anonymous users get the login prompt instead of the publish popup.
                case R.id.fragment5_img_search:
                    if (application.isLogin()) {
                        View publishPopView = layoutInflater.inflate(R.layout.publish_search_dialog, null);
                        popupWindow = new PopupWindow(publishPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setTouchable(true);
                        popupWindow.showAsDropDown(img_search, 0, 0);
                        findPublishPopView(publishPopView);

                        publishPopClickLisener();
                    } else {
                        initLoginView();
                    }
                    break;
                // The string passed on tells PublishLost which kind of post was chosen.
                case R.id.publish_search_dialog_goods:
                    skip(tv_p_goods, getString(R.string.xunwu_qishi));
                    break;
                case R.id.publish_search_dialog_people:
                    skip(tv_p_people, getString(R.string.shiwu_zhaolin));
                    break;
                // Changing the kind resets pageNo to 1 because refreshData replaces the list, and
                // later onLoad pages must follow on from page 1.
                case R.id.search_more_dialog_l_all:
                    clickChangeType(tv_all, img_all, ll_all);
                    clickBackType(tv_goods, img_goods, ll_goods);
                    clickBackType(tv_people, img_people, ll_people);
                    dismissWindow();
                    tv_more.setText(getString(R.string.all_qishi));
                    // kindFilter and kind are set together so that initPop and the request
                    // parameters agree.
                    kindFilter = 1;
                    kind = "all";
                    pageNo = 1;
                    refreshData(false);
                    break;
                case R.id.search_more_dialog_l_goods:
                    clickChangeType(tv_goods, img_goods, ll_goods);
                    clickBackType(tv_all, img_all, ll_all);
                    clickBackType(tv_people, img_people, ll_people);
                    dismissWindow();
                    tv_more.setText(getString(R.string.xunwu_qishi));
                    kindFilter = 2;
                    kind = "lookForGood";
                    pageNo = 1;
                    refreshData(false);
                    break;
                case R.id.search_more_dialog_l_people:
                    clickChangeType(tv_people, img_people, ll_people);
                    clickBackType(tv_all, img_all, ll_all);
                    clickBackType(tv_goods, img_goods, ll_goods);
                    dismissWindow();
                    tv_more.setText(getString(R.string.shiwu_zhaolin));
                    kindFilter = 3;
                    kind = "lookForOwner";
                    pageNo = 1;
                    refreshData(false);
                    break;
                // This row selects scope 4 and the own-school endpoint; the url must change before
                // refreshData reads it.
                case R.id.search_more_dialog_l_alls:
                    clickChangeType(tv_alls, img_alls, ll_alls);
                    clickBackType(tv_onlys, img_onlys, ll_onlys);
                    dismissWindow();
                    schoolScope = 4;
                    url = Constants.SERVER_HOST + "getAllOngoingLAFOrdersForOwnSchool";
                    pageNo = 1;
                    refreshData(false);
                    break;
                // This row selects scope 5 and the all-orders endpoint, which onResume rebuilds
                // from schoolScope later.
                case R.id.search_more_dialog_l_onlys:
                    clickChangeType(tv_onlys, img_onlys, ll_onlys);
                    clickBackType(tv_alls, img_alls, ll_alls);
                    dismissWindow();
                    schoolScope = 5;
                    url = Constants.SERVER_HOST + "getAllOngoingLAFOrders";
                    pageNo = 1;
                    refreshData(false);
                    break;
            }
        }
    }

    //绑定弹出框的View
    private void findFilterPopView(View view) {
        // These fields are rebound to the newly inflated popup each time, so older popups' views
        // are no longer referenced.
        ll_all = (LinearLayout) view.findViewById(R.id.search_more_dialog_l_all);
        ll_goods = (LinearLayout) view.findViewById(R.id.search_more_dialog_l_goods);
        ll_people = (LinearLayout) view.findViewById(R.id.search_more_dialog_l_people);
        ll_alls = (LinearLayout) view.findViewById(R.id.search_more_dialog_l_alls);
        ll_onlys = (LinearLayout) view.findViewById(R.id.search_more_dialog_l_onlys);

        tv_all = (TextView) view.findViewById(R.id.search_more_dialog_tv_all);
        tv_goods = (TextView) view.findViewById(R.id.search_more_dialog_tv_goods);
        tv_people = (TextView) view.findViewById(R.id.search_more_dialog_tv_people);
        tv_alls = (TextView) view.findViewById(R.id.search_more_dialog_tv_alls);
        tv_onlys = (TextView) view.findViewById(R.id.search_more_dialog_tv_onlys);

        img_all = (ImageView) view.findViewById(R.id.search_more_dialog_img_all);
        img_goods = (ImageView) view.findViewById(R.id.search_more_dialog_img_goods);
        img_people = (ImageView) view.findViewById(R.id.search_more_dialog_img_people);
        img_alls = (ImageView) view.findViewById(R.id.search_more_dialog_img_alls);
        img_onlys = (ImageView) view.findViewById(R.id.search_more_dialog_img_onlys);
    }

    //初始化弹窗
    private void initPop() {
        // Any kindFilter value other than 1 or 2 highlights the third row.
        if (kindFilter == 1)
            clickChangeType(tv_all, img_all, ll_all);
        else if (kindFilter == 2)
            clickChangeType(tv_goods, img_goods, ll_goods);
        else
            clickChangeType(tv_people, img_people, ll_people);

        // Any schoolScope value other than 4 highlights the second scope row.
        if (schoolScope == 4)
            clickChangeType(tv_alls, img_alls, ll_alls);
        else
            clickChangeType(tv_onlys, img_onlys, ll_onlys);

    }

    //快速选择的监听
    private void filterPopClickLisener() {
        // Routes the popup rows to the same onClick switch as the header controls.
        ll_all.setOnClickListener(lisener);
        ll_goods.setOnClickListener(lisener);
        ll_people.setOnClickListener(lisener);
        ll_alls.setOnClickListener(lisener);
        ll_onlys.setOnClickListener(lisener);
    }

    //点击后改变颜色
    private void clickChangeType(TextView tv, ImageView img, LinearLayout ll) {
        // Selected state: highlight text colour, visible check image and an opaque near-white
        // background.
        tv.setTextColor(getResources().getColor(R.color.tv_selected));
        img.setVisibility(View.VISIBLE);
        ll.setBackgroundColor(Color.parseColor("#fefefe"));
    }

    //非点击状态
    private void clickBackType(TextView tv, ImageView img, LinearLayout ll) {
        // Unselected state: a nearly transparent black background (alpha 0x01) replaces the white
        // of the selected state.
        tv.setTextColor(getResources().getColor(R.color.tv_no_select));
        img.setVisibility(View.GONE);
        ll.setBackgroundColor(Color.parseColor("#01000000"));
    }

    //销毁弹出框
    private void dismissWindow() {
        // Closes the current popup after 500 ms, so the new highlight is visible briefly; it acts
        // on whatever popupWindow holds when the delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();

            }
        }, 500);
    }

    //绑定View
    private void findPublishPopView(View publishPopView) {
        // Both publish options are TextViews that serve as the click targets and are also greyed
        // in skip.
        tv_p_goods = (TextView) publishPopView.findViewById(R.id.publish_search_dialog_goods);
        tv_p_people = (TextView) publishPopView.findViewById(R.id.publish_search_dialog_people);
    }

    /**
     * Both options share the fragment listener, whose onClick maps their ids to skip with the
     * matching label.
     */
    private void publishPopClickLisener() {
        tv_p_goods.setOnClickListener(lisener);
        tv_p_people.setOnClickListener(lisener);
    }

    //跳转
    private void skip(TextView tv, String str) {
        // The tapped option turns grey at once, then after 500 ms the popup closes and PublishLost
        // opens with the label under "key".
        tv.setBackgroundColor(Color.parseColor("#dddddd"));
        final Intent intent = new Intent(getContext(), PublishLost.class);
        intent.putExtra("key", str);
        //延时跳转
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
                startActivity(intent);
            }
        }, 500);
    }
}
