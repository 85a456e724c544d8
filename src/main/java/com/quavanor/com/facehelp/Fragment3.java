/*
 * Shows a paged list of square posts with swipe-to-refresh and load-more. Each page is fetched by
 * a POST whose JSON body carries a page number and whose cookie carries the app's session id.
 * onCreateView binds the views, initView sets the listeners and picks the endpoint from the login
 * state, and initData loads page one. Later pages come from loadMore and are appended to the same
 * squareList the adapter holds. A popup from the filter row lets a logged-in user switch
 * endpoints, and a delayed Handler message then reloads page one.
 */
package com.quavanor.com.facehelp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.quavanor.com.Activity.PublishPostActivity;
import com.quavanor.com.Activity.SquareDetailActivity;
import com.quavanor.com.Constants.SquareItem;
import com.quavanor.com.Constants.SquareWithoutLogin;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.diyView.LoadingPop;
import com.quavanor.com.diyView.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class Fragment3 extends BaseFragment implements View.OnClickListener {

    /**
     * Drives both the pull-down refresh (onRefresh) and the bottom load-more (onLoad); each
     * spinner must be stopped by hand once its request ends.
     */
    private RefreshLayout refreshLayout;
    private boolean isAllOrMine = false;
    private TextView tv_releaseOrder;
    private TextView tv_all, tv_only;
    private ImageView iv_release, img_change;
    private LinearLayout ll_change;
    private ListView fragment_3_listview;
    private SquareListViewAdapter adapter;
    private LoadingPop loadingPop;
    private PopupWindow popupWindow;
    /**
     * Endpoint used by both initData and loadMore, so a later page always comes from the same feed
     * as page one; set by initView from login state and by the Handler from the popup choice.
     */
    private String url_square;
    private FrameLayout frame_change;
    private boolean isChange = false;
    /**
     * The adapter keeps this very list, so it is only cleared and refilled in place, never
     * reassigned, or notifyDataSetChanged would show stale data.
     */
    private List<SquareItem> squareList = new ArrayList<>();
    /**
     * Last page requested; reset to 1 by initData, raised before each loadMore and lowered again
     * if that request fails.
     */
    private int pageNo = 1;
    /**
     * List size when the last load-more was started, e.g. 0 after a refresh, then 10 after page
     * one gave ten posts; onLoad only asks for another page while the list has grown past it.
     */
    private int itemCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The footer is added before initView and initData run, so it is in place before
        // showAdapter first sets the adapter.
        View view = inflater.inflate(R.layout.fragment_item3, null);
        findView(view);
        fragment_3_listview.addFooterView(View.inflate(getActivity(), R.layout.layout_footer, null));
        initView();
        initData(false);
        return view;
    }

    private void findView(View view) {
        // Assigns the application field that onResume, initView and both loaders read, so findView
        // must run first.
        application = (MyApp) getActivity().getApplication();
        tv_releaseOrder = (TextView) view.findViewById(R.id.tv_releaseOrder);
        iv_release = (ImageView) view.findViewById(R.id.iv_release);
        img_change = (ImageView) view.findViewById(R.id.square_img_change);
        fragment_3_listview = (ListView) view.findViewById(R.id.fragment_3_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container2);
        frame_change = (FrameLayout) view.findViewById(R.id.square_frame_change);
        ll_change = (LinearLayout) view.findViewById(R.id.square_ll_change);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen can set this flag to force a full reload; initView runs again so the
        // endpoint follows the current login state, which for a logged-in user means the full feed
        // even if the school filter was chosen before.
        if (application.isFrament3Dorefresh()) {
            initView();
            initData(false);
            application.setFrament3Dorefresh(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // loadingPop is first built by initData(false) in onCreateView, so it exists by the time
        // the fragment pauses.
        loadingPop.dismiss();
    }

    private void initView() {
        iv_release.setOnClickListener(this);
        ll_change.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(true);
            }
        });
        fragment_3_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer view has no matching list item
                if (position >= squareList.size()) {
                    return;
                }
                if (application.isLogin()) {
                    Intent intent = new Intent(getActivity(), SquareDetailActivity.class);
                    intent.putExtra("momentId", squareList.get(position).getMomentId());
                    getActivity().startActivity(intent);
                } else {
                    showToast("请登录后操作");
                }
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: ten posts on page one gives 0 < 10, so itemCount becomes 10 and page 2
                // is asked for. If page 2 adds nothing, the next call sees 10 < 10 fail and only
                // stops the spinner after a second.
                if (itemCount < squareList.size()) {
                    itemCount = squareList.size();
                    pageNo++;
                    loadMore(pageNo);
                } else {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setLoading(false);
                        }
                    }, 1000);
                    showToast("没有更多数据");
                }
            }
        });
        //未登录时只显示广场信息
        if (application.isLogin()) {
            url_square = Constants.SERVER_HOST + "getAllMoments";
            img_change.setVisibility(View.VISIBLE);
            ll_change.setClickable(true);
        } else {
            url_square = Constants.SERVER_HOST + "getAllMomentsWithoutLogin";
            img_change.setVisibility(View.GONE);
            ll_change.setClickable(false);
        }
    }

    /**
     * 下拉刷新
     */
    private void initData(final boolean refresh) {
        // Resetting both counters makes the next load-more start again from page 2 of the fresh
        // list.
        pageNo = 1;
        itemCount = 0;
        // loadMore reuses these two objects, so it depends on initData having run at least once.
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        jsonUtil = new JsonUtil();
        // A swipe refresh already shows the layout's own spinner, so the centered loading popup is
        // only built for the other loads.
        if (!refresh) {
            loadingPop = new LoadingPop(getActivity(), R.layout.view_tips_loading, false);
            loadingPop.showInCenter(fragment_3_listview);
        }
        try {
            // Body is {"pageNo":1}; the session cookie lets the server tell which user is asking.
            jsonObject.put("pageNo", pageNo);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url_square, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SquareWithoutLogin square = jsonUtil.parseJsonToType(responseInfo.result, SquareWithoutLogin.class);
                if (square.isSuccess()) {
                    // Page one replaces the whole list rather than adding to it, so a refresh
                    // never shows duplicates.
                    squareList.clear();
                    squareList.addAll(square.getContenet().getList());
                    showAdapter();
                } else {
                    showToast(HttpTool.getErrorInfo(square.getCode()));
                }
                // Both spinners are stopped on every reply, success or error code alike.
                loadingPop.cancelLoading();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接超时");
                refreshLayout.setRefreshing(false);
                loadingPop.cancelLoading();
            }
        });
    }

    /**
     * 加载更多
     *
     * @param pageNo
     */
    private void loadMore(int pageNo) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo", pageNo);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url_square, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SquareWithoutLogin square = jsonUtil.parseJsonToType(responseInfo.result, SquareWithoutLogin.class);
                if (square.isSuccess()) {
                    // An empty or missing page leaves the list as it is, so the next onLoad finds
                    // no growth and stops asking.
                    if (square.getContenet().getList() != null && square.getContenet().getList().size() > 0) {
                        squareList.addAll(square.getContenet().getList());
                        showAdapter();
                    } else {
                        showToast("没有更多数据");
                    }
                } else {
                    showToast(HttpTool.getErrorInfo(square.getCode()));
                }
                refreshLayout.setLoading(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接超时");
                // Undoing the page bump and zeroing itemCount makes the next onLoad pass its size
                // check and ask for the same page again.
                Fragment3.this.pageNo--;
                itemCount = 0;
                refreshLayout.setLoading(false);
                loadingPop.dismiss();
            }
        });
    }

    private void showAdapter() {
        // With no activity there is no context for the adapter, so the reply is dropped.
        if (getActivity() == null) {
            return; // the screen was closed before the list came
        }
        if (adapter == null) {
            adapter = new SquareListViewAdapter(squareList, getActivity(), Fragment3.this);
            fragment_3_listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_release:
                if (application.isLogin()) {
                    startActivity(new Intent(getContext(), PublishPostActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.square_ll_change:
                // The highlighted arrow shows while the popup is open; the dismiss listener below
                // puts the plain icon back.
                if (!isChange) {
                    img_change.setImageResource(R.drawable.icon_filter_more_hl);
                    isChange = true;
                }
                View popView = LayoutInflater.from(getContext()).inflate(R.layout.change_type_popupwindow, null);
                // A new popup is built on each tap, 400 pixels high and focusable.
                popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, 400, true);
                // A background drawable is set so that, together with outside touch, a tap outside
                // the popup closes it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                // Drops below the filter frame, shifted right by a quarter of its width, e.g. 50
                // pixels for a 200-pixel frame.
                popupWindow.showAsDropDown(frame_change, frame_change.getWidth() / 4, 0);
                // Must run before popClickLisener, which uses the two TextViews found here.
                findPopView(popView);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        img_change.setImageResource(R.drawable.icon_filter_more);
                        isChange = false;
                    }
                });
                popClickLisener();
                break;
            case R.id.change_type_tv_alls:
                tv_all.setBackgroundColor(Color.parseColor("#cccccc"));
                tv_releaseOrder.setText("广场");
                isAllOrMine = true;
                // The delay lets the grey highlight on the chosen option show before the Handler
                // closes the popup and reloads.
                handler.sendEmptyMessageDelayed(100, 300);
                break;
            case R.id.change_type_tv_onlys:
                isAllOrMine = false;
                tv_only.setBackgroundColor(Color.parseColor("#cccccc"));
                tv_releaseOrder.setText("我的学校");
                handler.sendEmptyMessageDelayed(200, 300);
                break;
        }
    }

    private void popClickLisener() {
        // The popup's options go through this same onClick, which tells them apart by view id.
        tv_all.setOnClickListener(this);
        tv_only.setOnClickListener(this);
    }

    private void findPopView(View popView) {
        tv_all = (TextView) popView.findViewById(R.id.change_type_tv_alls);
        tv_only = (TextView) popView.findViewById(R.id.change_type_tv_onlys);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100 selects the full feed and 200 the own-school feed; each closes the popup and
            // reloads page one with the loading popup.
            switch (msg.what) {
                case 100:
                    popupWindow.dismiss();
                    url_square = Constants.SERVER_HOST + "getAllMoments";
                    initData(false);
                    break;
                case 200:
                    popupWindow.dismiss();
                    url_square = Constants.SERVER_HOST + "getAllMomentsForOwnSchool";
                    initData(false);
                    break;
            }
        }
    };
}
