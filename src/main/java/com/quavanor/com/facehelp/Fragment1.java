/*
 * Drives the home screen's order feed: a list view whose header holds an ad carousel, two tab
 * buttons and a school-number banner. Two order lists and two adapters sit behind it, and the
 * adapters are swapped on the same list view as the tab changes. Orders are fetched page by page
 * with JSON POST requests carrying the session cookie, and the endpoint pair depends on login
 * state and on the school scope chosen from a popup. Pull-to-refresh, resume and a scope change
 * reset the page counter and set isNeedClear so the next response replaces the list, while pull-up
 * loading increments the counter and appends. A receiver registered in onStart lights the
 * notification dot when a broadcast arrives, and the bell opens the notice screen or the login
 * screen.
 */
package com.quavanor.com.facehelp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.kevin.loopview.internal.loopimage.LoopImageCache;
import com.kevin.loopview.utils.JsonTool;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Activity.LoginActivity;
import com.quavanor.com.Activity.NoticeActivity;
import com.quavanor.com.Activity.OrderDetailWithOutLoginActivity;
import com.quavanor.com.Activity.SetActivity;
import com.quavanor.com.Activity.WebActivity;
import com.quavanor.com.PresenterAndView.UpdateAndFragment1Contract;
import com.quavanor.com.PresenterAndView.UpdateAndFragment1Presenter;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.LocalFileUtils;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.diyView.LoadingPop;
import com.quavanor.com.diyView.RefreshLayout;
import com.quavanor.com.entity.ADUrl;
import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.Order;
import com.quavanor.com.serviceAndBroadcast.GetNoticeService;
import com.quavanor.dialog.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

/**
 * 首页订单列表
 *
 */
public class Fragment1 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, BaseLoopAdapter.OnItemClickListener,
        OnItemClickListener, UpdateAndFragment1Contract.View {
    //listview轮播图控件
    private AdLoopView mLoopView;
    //所有订单
    private ArrayList<Order> allOrderList;
    /**
     * Orders for the available tab, shown through availAdapter; it holds every page appended so
     * far.
     */
    private ArrayList<Order> availableOrderList;
    /**
     * Ad target URLs filled by getAdUrl in the order first, second, third; carousel position n
     * opens entry n, and positions past its size are ignored.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private LayoutInflater inflater;
    private Button btn_uncall_order;
    private Button btn_all_order;
    private ImageView img_change;
    private FrameLayout frameLayout;
    private PopupWindow popupWindow;
    private HttpUtils httpUtils;
    private JsonUtil jsonUtil;
    private LoadingPop loadingPopu;
    private ListView mListView;
    //筛选图标是否处于高亮状态
    private boolean isFilterHighlighted = false;
    private TextView tv_title;
    private String title;
    private MyApp application;
    //是否请求全部学校的订单
    private boolean isAllSchools = false;
    //全部订单适配器
    private MainListViewAdapter allAdapter;
    /**
     * Adapter over availableOrderList; the list view is switched between this and allAdapter when
     * the tabs change, so the list matching the visible adapter is the one to mutate before
     * notifyDataSetChanged.
     */
    private MainListViewAdapter availAdapter;
    private RelativeLayout layout_schoolnumber;
    private TextView tv_schoolnumber;
    private View header;
    private ImageView image_all_order, image_unall_order;
    private ImageView img_schoolnumber;
    /**
     * Endpoint for the all-orders tab, chosen by initUrl and changeUrl; getAllOrders posts to
     * whatever this holds at call time.
     */
    private String url_all;
    private String url_available;
    private ImageView iv_notifaction;
    private ImageView iv_notifaction_point;
    private LinearLayout ll_change;
    private RefreshLayout mRefreshLayout;
    /**
     * Set when the school scope changes; the next tab switch then clears the target list and
     * fetches it again instead of showing rows from the old scope.
     */
    private boolean isNeedRefresh = false;
    /**
     * One-shot flag shared by both tabs: set before a first-page reload and consumed by whichever
     * parse method handles the next successful response, which clears its list before appending.
     */
    private boolean isNeedClear = false;
    /**
     * Next page to request for each tab, starting at 1; refresh and scope changes reset it to 1,
     * and onLoad increments it before fetching.
     */
    private int allPageNo = 1;
    private int availPageNo = 1;
    //tab为1代表全部订单，tab为2代表可接订单
    private int tab = 1;
    /**
     * Kept so onStart can unregister an earlier instance before registering a new one, and so
     * onDestroy can unregister it.
     */
    private MyUIChangeBroadcast broadcast;
    /**
     * Taken from the broadcast's isMsg extra; decides which type value the bell passes to the
     * notice screen, and is reset after that click.
     */
    private boolean isMsg = false;
    private TextView tv_all, tv_only;
    /**
     * Finishes a scope change posted by MyClickLisener: what 100 means all schools and 200 the
     * user's own school, titled with the name fetched by getSchoolName. Both mark the next
     * response to replace the list, close the popup and reload the visible tab from page 1; other
     * codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    isNeedClear = true;
                    tv_title.setText("全部学校");
                    popupWindow.dismiss();
                    changeType();
                    break;
                case 200:
                    isNeedClear = true;
                    tv_title.setText(title);
                    popupWindow.dismiss();
                    changeType();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Created in setData and replaceable through setPresenter; getSchoolName calls it, so setData
     * must have run before onResume.
     */
    private UpdateAndFragment1Contract.Presenter presenter;

    /**
     * Resets both page counters but fetches only the visible tab; the other tab reloads from page
     * 1 later, when isNeedRefresh makes its button clear and refetch.
     */
    private void changeType() {
        allPageNo = 1;
        availPageNo = 1;
        if (tab == 1) {
            getAllOrders(allPageNo);
        } else {
            getAvailOrders(availPageNo);
        }
    }

    /**
     * Order matters: application must be set before initUrl, the list view before initView adds
     * the header, and initView before setData, because initLoopView looks up the carousel inside
     * that header. The first page is requested before the adapters exist; this relies on the
     * response being delivered asynchronously after allAdapter is assigned, since parseOrdersJson
     * notifies it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item1, null);
        findView(view);
        allOrderList = new ArrayList<Order>();
        availableOrderList = new ArrayList<Order>();
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mListView = (ListView) view.findViewById(R.id.list);
        application = (MyApp) getActivity().getApplication();
        initUrl();
        initView();
        setData();
        getAllOrders(1);
        allAdapter = new MainListViewAdapter(allOrderList, getContext());
        availAdapter = new MainListViewAdapter(availableOrderList, getContext());
        mListView.setAdapter(allAdapter);

        return view;
    }

    /**
     * Looks up the title bar views in the fragment layout; the header views are found separately
     * in initView.
     */
    private void findView(View view) {
        iv_notifaction = (ImageView) view.findViewById(R.id.iv_notifaction);
        iv_notifaction_point = (ImageView) view.findViewById(R.id.iv_notifaction_point);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        img_change = (ImageView) view.findViewById(R.id.img_change);
        ll_change = (LinearLayout) view.findViewById(R.id.ll_change);
        frameLayout = (FrameLayout) view.findViewById(R.id.frame_for_window);
    }

    /**
     * Logged-out users get the WithoutLogin pair. Logged-in users get the plain pair for their own
     * school, or the AfterLogin pair when isAllSchools is set. This is the same choice as
     * changeUrl, plus the login check.
     */
    private void initUrl() {
        if (application.isLogin()) {
            if (!isAllSchools) {
                url_all = Constants.SERVER_HOST + "getAllOngoingOrders";
                url_available = Constants.SERVER_HOST + "getAllAvailableOrders";
            } else {
                url_all = Constants.SERVER_HOST + "getAllOngoingOrdersAfterLogin";
                url_available = Constants.SERVER_HOST + "getAllAvailableOrdersAfterLogin";
            }
        } else {
            url_all = Constants.SERVER_HOST + "getAllOngoingOrdersWithoutLogin";
            url_available = Constants.SERVER_HOST + "getAllAvailableOrdersWithoutLogin";
        }
    }

    /**
     * Recomputes the endpoints on each resume, since login state may have changed. When the
     * application flag asks for it, the visible tab is reloaded from page 1 after 100 ms with the
     * carousel image cache cleared. initEvents runs here every time, so listeners are reattached
     * and the filter listener follows the current login state.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUrl();
        if (application.isFrament1Dorefresh()) {
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoopImageCache(getActivity()).clear();
                    isNeedClear = true;
                    if (tab == 1) {
                        allPageNo = 1;
                        getAllOrders(allPageNo);
                    } else {
                        availPageNo = 1;
                        getAvailOrders(availPageNo);
                    }
                    mRefreshLayout.setRefreshing(false);
                }
            }, 100);
        }
        getSchoolName();
        initEvents();


    }

    /**
     * Hides the loading popup so it is not left over a paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        loadingPopu.dismiss();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Creates the loader, HTTP client, JSON helper and presenter that the requests and
        // callbacks below depend on. It then asks the presenter to check for an update against the
        // installed version name, starts the ad URL request and sets up the carousel.
        loadingPopu = new LoadingPop(getActivity(), R.layout.view_tips_loading, false);
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        presenter = new UpdateAndFragment1Presenter(httpUtils, application, jsonUtil, this, getActivity());
        presenter.checkUpdate(HttpTool.getVersionName(getActivity()), false);
        getAdUrl();
        initLoopView();
    }

    /**
     * 初始化视图
     */
    @SuppressLint({"InlinedApi", "InflateParams"})
    private void initView() {
        // The header becomes list position 0, which is why item clicks subtract one to index the
        // order lists.
        inflater = getActivity().getLayoutInflater();
        header = inflater.inflate(R.layout.listview_header, null);
        mListView.addHeaderView(header);
        btn_uncall_order = (Button) header.findViewById(R.id.btn_uncall_order);
        btn_all_order = (Button) header.findViewById(R.id.btn_all_order);
        image_all_order = (ImageView) header.findViewById(R.id.image_all_order);
        image_unall_order = (ImageView) header.findViewById(R.id.image_unall_order);
        layout_schoolnumber = (RelativeLayout) header.findViewById(R.id.layout_schoolnumber);
        tv_schoolnumber = (TextView) header.findViewById(R.id.tv_schoolnumber);
        img_schoolnumber = (ImageView) header.findViewById(R.id.img_schoolnumber);
        mRefreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
    }

    /**
     * After a 100 ms delay, clears the carousel image cache, marks the next response to replace
     * the list and reloads page 1 of the visible tab. The spinner stops as soon as the request is
     * sent, not when it returns; the loading popup covers the wait.
     */
    @Override
    public void onRefresh() {
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoopImageCache(getActivity()).clear();
                isNeedClear = true;
                if (tab == 1) {
                    allPageNo = 1;
                    getAllOrders(allPageNo);
                } else {
                    availPageNo = 1;
                    getAvailOrders(availPageNo);
                }
                mRefreshLayout.setRefreshing(false);
            }
        }, 100);
    }

    /**
     * Loads the next page of the visible tab. This listener is only attached by the parse methods
     * once a page of more than four orders has arrived. A page that comes back empty only shows a
     * toast and leaves the counter where it is, so after page 2 returns nothing the next pull asks
     * for page 3.
     */
    @Override
    public void onLoad() {
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tab == 1) {
                    allPageNo++;
                    getAllOrders(allPageNo);
                } else if (tab == 2) {
                    availPageNo++;
                    getAvailOrders(availPageNo);
                }
                mRefreshLayout.setLoading(false);
            }
        }, 100);
    }

    /**
     * 订单页面的各控件的事件
     */
    private void initEvents() {
        // Runs on every resume, so each listener set here replaces the one set before.
        mRefreshLayout.setOnRefreshListener(this);

        btn_all_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Acts only when switching away from tab 2. After a scope change the all-orders
                // list is emptied and refetched at allPageNo, which changeType reset to 1;
                // otherwise an empty list is fetched and a filled one is shown again as it is.
                if (tab == 2) {
                    tab = 1;
                    btnOrderPress(image_all_order, image_unall_order, btn_all_order, btn_uncall_order);

                    if (isNeedRefresh) {
                        isNeedRefresh = false;
                        allOrderList.clear();
                        mListView.setAdapter(allAdapter);
                        getAllOrders(allPageNo);
                    } else {
                        if (allOrderList.size() == 0) {
                            mListView.setAdapter(allAdapter);
                            getAllOrders(allPageNo);
                        } else {
                            mListView.setAdapter(allAdapter);
                            allAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        btn_uncall_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mirror of the all-orders button for tab 2, using the available list, adapter and
                // page counter.
                if (tab == 1) {
                    tab = 2;
                    btnOrderPress(image_unall_order, image_all_order, btn_uncall_order, btn_all_order);

                    if (isNeedRefresh) {
                        isNeedRefresh = false;
                        availableOrderList.clear();
                        mListView.setAdapter(availAdapter);
                        getAvailOrders(availPageNo);
                    } else {
                        if (availableOrderList.size() == 0) {
                            mListView.setAdapter(availAdapter);
                            getAvailOrders(availPageNo);
                        } else {
                            mListView.setAdapter(availAdapter);
                            availAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        });
        // The close icon hides the school-number banner that setNumText shows.
        img_schoolnumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layout_schoolnumber.setVisibility(View.GONE);
            }
        });

        /*
         * 单击
		 * 事件-监听-listview的item
		 * 进入List内Item内容页
		 */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //位置0是列表头部，不对应订单
                if (position < 1) {
                    return;
                }

                // Position p maps to order p - 1; for example, tapping the first row gives
                // position 1 and opens order 0. The detail screen gets the school id and the order
                // number, or the real order id when the number is empty. Tab 1 checks the order
                // itself for null, while tab 2 checks its order number.
                if (tab == 1) {
                    if (allOrderList.get(position - 1) == null) {
                        Toast.makeText(getContext(), "该订单已经被删除", Toast.LENGTH_SHORT).show();

                    } else {
                        Intent intent = new Intent(getActivity(), OrderDetailWithOutLoginActivity.class);
                        intent.putExtra("schoolId", application.getSchoolId());
                        if (!TextUtils.isEmpty(allOrderList.get(position - 1).getOrderNo())) {
                            intent.putExtra("ORDER_NO", allOrderList.get(position - 1).getOrderNo());
                        } else {
                            intent.putExtra("ORDER_NO", allOrderList.get(position - 1).getRealOrderID());
                        }
                        startActivity(intent);

                    }
                } else {
                    if (availableOrderList.get(position - 1).getOrderNo() == null) {
                        Toast.makeText(getContext(), "该订单已经被删除", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), OrderDetailWithOutLoginActivity.class);
                        intent.putExtra("schoolId", application.getSchoolId());
                        if (!TextUtils.isEmpty(availableOrderList.get(position - 1).getOrderNo())) {
                            intent.putExtra("ORDER_NO", availableOrderList.get(position - 1).getOrderNo());
                        } else {
                            intent.putExtra("ORDER_NO", availableOrderList.get(position - 1).getRealOrderID());
                        }
                        startActivity(intent);

                    }
                }

            }
        });
        // When logged in, hides the red dot and opens the notice screen, passing fragment2 when
        // the last broadcast carried isMsg and fragment1 otherwise. When logged out, opens the
        // login screen.
        iv_notifaction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (application.isLogin()) {
                    Intent intent = new Intent(getActivity(), NoticeActivity.class);
                    if (!isMsg) {
                        intent.putExtra("type", "fragment1");
                    } else {
                        intent.putExtra("type", "fragment2");
                        isMsg = false;
                    }
                    iv_notifaction_point.setVisibility(View.INVISIBLE);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                }


            }
        });
        // The filter popup is wired only for logged-in users; getSchoolName also switches the
        // row's clickability and icon with login state.
        if (application.isLogin()) {
            ll_change.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Highlights the icon while the popup is open; the dismiss listener below
                    // restores it.
                    if (!isFilterHighlighted) {
                        img_change.setImageResource(R.drawable.icon_filter_more_hl);
                        isFilterHighlighted = true;
                    }
                    //此处点击之后弹出PopupWindow
                    View popView = inflater.inflate(R.layout.change_type_popupwindow, null);
                    // The popup is 400 px tall and focusable, and it is dismissed by outside
                    // touches because a background drawable is set. It drops below the frame,
                    // shifted right by a quarter of the frame's width. A new view is inflated on
                    // each click, and tv_all and tv_only are looked up in it before the listener
                    // is attached.
                    popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, 400, true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setTouchable(true);
                    popupWindow.showAsDropDown(frameLayout, frameLayout.getWidth() / 4, 0);
                    findPopView(popView);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            img_change.setImageResource(R.drawable.icon_filter_more);
                            isFilterHighlighted = false;
                        }
                    });
                    popClickLisener();
                }
            });
        }
    }

    /**
     * Hands the presenter's update prompt to the shared dialog in SetActivity.
     */
    @Override
    public void showUpdateDialog(JSONArray newFeatures, boolean isForce, final Context mContext) {
        SetActivity.updateDialog(newFeatures, isForce, mContext);
    }

    /**
     * Called by the presenter after getMySchoolNum; reveals the banner with the given text.
     */
    @Override
    public void setNumText(String schoolnumber) {
        layout_schoolnumber.setVisibility(View.VISIBLE);
        tv_schoolnumber.setText(schoolnumber);
    }

    /**
     * Lets the presenter register itself, replacing the one built in setData.
     */
    @Override
    public void setPresenter(UpdateAndFragment1Contract.Presenter presenter) {
        this.presenter = presenter;
    }


    /**
     * 改变url
     */
    private void changeUrl() {

        // Same choice as the logged-in branch of initUrl; it is reached only from the popup, which
        // is wired only when logged in.
        if (!isAllSchools) {
            url_all = Constants.SERVER_HOST + "getAllOngoingOrders";
            url_available = Constants.SERVER_HOST + "getAllAvailableOrders";
        } else {
            url_all = Constants.SERVER_HOST + "getAllOngoingOrdersAfterLogin";
            url_available = Constants.SERVER_HOST + "getAllAvailableOrdersAfterLogin";
        }
    }

    /**
     * 点击改变联网请求
     */
    private void popClickLisener() {
        // One listener serves both popup entries and tells them apart by view id.
        MyClickLisener lisener = new MyClickLisener();
        tv_all.setOnClickListener(lisener);
        tv_only.setOnClickListener(lisener);

    }

    /**
     * 找到pop中的组件
     *
     * @param popView
     */
    private void findPopView(View popView) {
        tv_all = (TextView) popView.findViewById(R.id.change_type_tv_alls);
        tv_only = (TextView) popView.findViewById(R.id.change_type_tv_onlys);
    }

    /**
     * 获取学校数据
     */
    private void getSchoolName() {
        // When logged out, shows the default homepage title and hides the filter icon and school
        // banner. When logged in, requests the school number through the presenter. Only while the
        // title still shows the homepage text does it fetch city and school info. On success, the
        // first entry of contenet.list supplies the title and the school id that item clicks pass
        // on; a malformed body is only logged, and a failed request is ignored.
        if (!application.isLogin()) {
            tv_title.setText(R.string.homepage);
            ll_change.setClickable(false);
            img_change.setVisibility(View.GONE);
            layout_schoolnumber.setVisibility(View.GONE);
        } else {
            ll_change.setClickable(true);
            presenter.getMySchoolNum();
            img_change.setVisibility(View.VISIBLE);
            if (getString(R.string.homepage).equals(tv_title.getText().toString())) {
                RequestParams params = new RequestParams();
                params.addHeader("Content-Type", "application/json");
                params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
                httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "getCityAndSchoolInfo", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                        if (base.isSuccess()) {
                            JSONObject object = jsonUtil.getObject(responseInfo.result, "contenet");
                            try {
                                JSONObject jsonObject = object.getJSONArray("list").getJSONObject(0);
                                title = jsonObject.getString("cityAndSchool");
                                application.setSchoolId(jsonObject.getString("schoolID"));
                                tv_title.setText(title);
                                img_change.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(HttpTool.getErrorInfo(base.getCode()));
                        }
                    }
                });
            }

        }
    }

    /**
     * Uses its own client and a GET request. On success, contenet is parsed into ADUrl and its
     * three URLs are appended to mList in order; otherwise the server message is toasted. A
     * network failure is ignored, which leaves mList empty so carousel clicks do nothing.
     */
    private void getAdUrl() {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, Constants.SERVER_HOST + "getADURLs", new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (jsonUtil.getSuccess(responseInfo.result)) {
                    String json = jsonUtil.getValue(responseInfo.result, "contenet");
                    ADUrl adUrl = jsonUtil.parseJsonToType(json, ADUrl.class);
                    mList.add(adUrl.getFistADURL());
                    mList.add(adUrl.getSecondADURL());
                    mList.add(adUrl.getThirdADURL());
                } else {
                    showToast(jsonUtil.getMsg(responseInfo.result));
                }
            }
        });
    }

    private void initLoopView() {
        mLoopView = (AdLoopView) header.findViewById(R.id.adloop_act_adloopview);
        // The carousel's content comes from a bundled asset, not from getADURLs; the network URLs
        // only decide where clicks go. If the asset does not parse, no data is set, but
        // auto-looping still starts.
        String json = LocalFileUtils.getStringFormAsset(getContext(), "loopview_date.json");

        LoopData loopData = JsonTool.toBean(json, LoopData.class);
        if (loopData != null) {
            mLoopView.refreshData(loopData);
            mLoopView.refreshData(json);
        }

        mLoopView.setScrollDuration(1000);
        mLoopView.setInterval(4000); //以上参数可根据需要自行设置
        mLoopView.startAutoLoop();
        mLoopView.setOnClickListener(this);
    }


    //图片点击事件
    @Override
    public void onItemClick(PagerAdapter parent, View view, int position, int realPosition) {
        // Opens the ad at the clicked carousel position in WebActivity, but only when the network
        // is available and that position has a URL.
        if (HttpTool.checkNetworkState(getContext()) && position < mList.size()) {

            String url = mList.get(position);
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 按钮按下效果
     *
     * @param imageView_press
     * @param imageView_unpress
     * @param button_press
     * @param button_unpress
     */
    private void btnOrderPress(ImageView imageView_press, ImageView imageView_unpress, Button button_press, Button button_unpress) {
        // Shows the pressed tab's indicator, hides the other one, and colors the pressed text blue
        // and the other gray.
        imageView_press.setVisibility(View.VISIBLE);
        imageView_unpress.setVisibility(View.GONE);
        button_press.setTextColor(getResources().getColor(R.color.color_blue));
        button_unpress.setTextColor(getResources().getColor(R.color.color_gray));
    }

    /**
     * Dialog item callback: positions 0 and 1 each show a short toast naming the option, and other
     * positions do nothing.
     */
    @Override
    public void onItemClick(Object parent, int position) {

        switch (position) {
            case 0:
                Toast.makeText(getContext(), "相机", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(getContext(), "相册", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    //获取订单数据
    private void getAllOrders(int pageNo) {
        // Sends {"pageNo":"N"}, with N as a string, plus the session cookie to url_all. The
        // loading popup appears first and is closed on success, on a server error and on a network
        // failure. A server error toasts the message for its code without touching the list or the
        // page counter.
        JSONObject jsonObject = new JSONObject();
        RequestParams params = new RequestParams();
        loadingPopu.showInCenter(mListView);
        try {
            jsonObject.put("pageNo", "" + pageNo);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString()));
            httpUtils.send(HttpRequest.HttpMethod.POST, url_all, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    if (jsonUtil.getSuccess(json)) {
                        parseOrdersJson(json);
                    } else {
                        showToast(HttpTool.getErrorInfo(jsonUtil.getValue(json, "code")));
                    }
                    loadingPopu.cancelLoading();
                    loadingPopu.dismiss();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    loadingPopu.cancelLoading();
                    loadingPopu.dismiss();
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as getAllOrders, sent to url_available and ending in parseAvailJson; the
     * popup's view is also set to the loading layout.
     */
    private void getAvailOrders(int pageNo) {
        JSONObject jsonObject = new JSONObject();
        RequestParams params = new RequestParams();
        loadingPopu.showInCenter(mListView);
        loadingPopu.setView(R.layout.view_tips_loading);
        try {
            jsonObject.put("pageNo", "" + pageNo);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString()));
            httpUtils.send(HttpRequest.HttpMethod.POST, url_available, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    if (jsonUtil.getSuccess(json)) {
                        parseAvailJson(json);
                    } else {
                        showToast(HttpTool.getErrorInfo(jsonUtil.getValue(json, "code")));
                    }
                    loadingPopu.cancelLoading();
                    loadingPopu.dismiss();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    loadingPopu.cancelLoading();
                    loadingPopu.dismiss();
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析数据
     */
    private void parseOrdersJson(String json) {
        // Reads contenet.list into orders. For example, a refresh answered with 10 orders clears
        // the list, appends all 10 and attaches the load listener because 10 > 4. A following page
        // of 3 is then appended without re-attaching, and an empty page keeps the rows and shows a
        // no-more-data toast. Once attached, the load listener stays.
        String content = jsonUtil.getValue(json, "contenet");
        String list = jsonUtil.getValue(content, "list");
        List<Order> orders = jsonUtil.parseOrderListFromJson(list);
        if (isNeedClear) {
            allOrderList.clear();
            isNeedClear = false;
            allAdapter.notifyDataSetChanged();
        }
        if (orders.size() == 0) {
            Toast.makeText(getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
        } else {
            if (orders.size() > 4)
                mRefreshLayout.setOnLoadListener(this);
            allOrderList.addAll(orders);
            allAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 解析数据
     */
    private void parseAvailJson(String json) {
        // Same as parseOrdersJson, for the available list and adapter; here the empty check is
        // written as a size below one.
        String content = jsonUtil.getValue(json, "contenet");
        String list = jsonUtil.getValue(content, "list");
        List<Order> orders = jsonUtil.parseOrderListFromJson(list);
        if (isNeedClear) {
            availableOrderList.clear();
            isNeedClear = false;
            availAdapter.notifyDataSetChanged();
        }
        if (orders.size() < 1) {
            Toast.makeText(getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
        } else {
            if (orders.size() > 4)
                mRefreshLayout.setOnLoadListener(this);
            availableOrderList.addAll(orders);
            availAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /*
     * 注册UI变化广播并启动通知服务
     */
    @Override
    public void onStart() {
        // Drops any receiver from an earlier start before registering a fresh one for
        // UI_CHANGE_ACTION, so repeated starts do not stack receivers, then starts
        // GetNoticeService.
        super.onStart();
        if (broadcast != null)
            getActivity().unregisterReceiver(broadcast);
        broadcast = new MyUIChangeBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UI_CHANGE_ACTION");
        getActivity().registerReceiver(broadcast, filter);
        Intent intent = new Intent(getContext(), GetNoticeService.class);
        getActivity().startService(intent);
    }

    /**
     * Unregisters the receiver and stops the notice service started in onStart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcast);
        getActivity().stopService(new Intent(getContext(), GetNoticeService.class));
    }

    /**
     * 广播接收者，收到通知后显示提示红点
     */
    public class MyUIChangeBroadcast extends BroadcastReceiver {

        /**
         * Checks the action again, shows the dot and keeps isMsg for the next bell click. It
         * touches views directly, which works because a receiver registered without a handler is
         * called on the main thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("UI_CHANGE_ACTION".equals(intent.getAction())) {
                iv_notifaction_point.setVisibility(View.VISIBLE);
                isMsg = intent.getBooleanExtra("isMsg", false);
            }
        }

    }

    /**
     * 点击改变的事件处理
     */
    class MyClickLisener implements View.OnClickListener {

        /**
         * Highlights the tapped entry, sets the scope and isNeedRefresh, and switches the
         * endpoints at once; the title change, popup dismissal and reload follow 300 ms later
         * through mHandler.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_type_tv_alls:
                    tv_all.setBackgroundColor(Color.parseColor("#cccccc"));
                    isAllSchools = true;
                    isNeedRefresh = true;
                    changeUrl();
                    mHandler.sendEmptyMessageDelayed(100, 300);
                    break;
                case R.id.change_type_tv_onlys:
                    isAllSchools = false;
                    isNeedRefresh = true;
                    tv_only.setBackgroundColor(Color.parseColor("#cccccc"));
                    changeUrl();
                    mHandler.sendEmptyMessageDelayed(200, 300);
                    break;
            }
        }
    }


}
