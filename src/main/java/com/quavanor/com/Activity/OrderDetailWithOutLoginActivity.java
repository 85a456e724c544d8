/*
 * Shows one order's details and lets the viewer act on it, whether signed in or not. onCreate
 * binds views and reads the order number from the intent. Each onResume fetches the order from one
 * of two endpoints chosen by login state, stores the first parsed order in the shared order field,
 * and initView redraws the screen from it. Actions such as waitlisting, assigning a taker,
 * commenting, cancelling and completing post JSON with the session cookie, and most refetch the
 * order on success so the screen is rebuilt. While the activity stays on top, a background loop
 * polls notifications every ten seconds and opens the agree-cancel dialog when a new cancel notice
 * arrives.
 */
package com.quavanor.com.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Constants.GeneralOrderByIDWithoutLogin;
import com.quavanor.com.Tools.DateTimeUtils;
import com.quavanor.com.Tools.DialogUtils;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.L;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.Tools.PullAndLoadUtils;
import com.quavanor.com.Tools.ShareUtil;
import com.quavanor.com.Tools.StaticFinalUtils;
import com.quavanor.com.diyView.CircleImageView;
import com.quavanor.com.diyView.LoadingPop;
import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.Comment;
import com.quavanor.com.entity.Follower;
import com.quavanor.com.entity.Notice;
import com.quavanor.com.entity.NoticeData;
import com.quavanor.com.entity.Order;
import com.quavanor.com.entity.UserBaseInfo;
import com.quavanor.com.entity.Waiter;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.pay.Base64;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation.ConversationType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for most buttons and popup rows, as the ShareSDK result listener, and
 * as the Handler.Callback that ShareUtil posts share results to.
 */
public class OrderDetailWithOutLoginActivity extends BaseActivity implements
        OnClickListener, PlatformActionListener, Handler.Callback {
    private Button btn_login;
    private CircleImageView order_publish_photo, civ_photo;
    private TextView order_chose_name, list_item_name, list_item_date,
            order_money;
    private RelativeLayout order_rl_0, detail_layout;
    private LinearLayout order_ll_1;
    private TextView lorder_title, tv_school, order_chose_t, tv_want,
            order_location_name;
    private TextView list_item_detail_info;
    private ImageView order_publish_sex, order_chose_sex, img_menu,
            iv_contact_publisher, order_back, order_chose_call;
    private TextView order_sexlimt_info, tv_send_msg, tv_click;
    private LinearLayout layout_follers, layout_orderComplet, layout_choose,
            layout_getOrder, layout_sendMsg, layout_waiters, layout_sendComment,
            layout_bottom, layout_comments, layout_input;
    /**
     * Order number taken from the ORDER_NO extra. It is sent as orderNo when fetching details and
     * as orderId when reporting or commenting.
     */
    private String orderID;
    /**
     * JSESSIONID cookie value, read in init and again on every onResume so that a login done in
     * LoginActivity is picked up. assignTaker and getNotice read the session from the application
     * instead of this field.
     */
    private String sessionId;
    /**
     * Holds the most recent comment row, and is used only while addCommentView builds and attaches
     * that row.
     */
    private View itemView;
    private LayoutInflater inflater;
    private GeneralOrderByIDWithoutLogin orderDetailReply;
    private HttpUtils httpUtils;
    /**
     * Detail endpoint. initData chooses it by login state, and onResume switches it to the
     * logged-in endpoint once the user has signed in.
     */
    private String url_orderDetail;
    /**
     * Cancel endpoint. For a viewer who is not the publisher, showCancelOrderDialog overwrites it
     * with requestCancel, and the new value stays for the rest of this activity instance.
     */
    private String url_cancelOrder = Constants.SERVER_HOST + "cancelOrder";
    private ImageView order_progress;
    private BitmapUtils mBitmapUtils;
    // json解析对象
    private JsonUtil jsonUtil;
    private AlertDialog takeOrderDialog, dialog, exitWaitListDialog;
    /**
     * Current order, replaced by each successful parse. Almost every click and dialog handler
     * dereferences it, so these handlers assume at least one detail fetch has already succeeded.
     */
    private Order order;
    /**
     * Menu popup, rebuilt on each menu tap. The delayed handler messages dismiss whichever
     * instance is current when they run.
     */
    private PopupWindow popupWindow = null;
    private LinearLayout ll_share, ll_second, ll_add, ll_report, ll_delete;
    /**
     * Cleared in onDestroy so that a notice reply arriving afterwards does not open a dialog on a
     * finished activity.
     */
    private boolean isAlive = true;
    /**
     * Runs the notice-polling loop. Because it has a single thread, a loop queued by a later
     * onResume starts only after the earlier loop has exited.
     */
    private ExecutorService singleThreadExecutor;
    private LinearLayout ll_show;
    private LoadingPop loadingPop;
    /**
     * Recipient id of the next comment. It is the publisher by default, or the author of a comment
     * the user tapped in order to reply.
     */
    private String toId;
    private EditText et_input_msg;
    private List<Notice> notices;
    /**
     * Number of notices seen on the previous poll. It starts at 0, so the first poll that returns
     * any notices scans them all.
     */
    private int msgCount;
    private Vibrator vibrator;
    /**
     * School id from the schoolId extra. When it is non-null and differs from the order's school,
     * the take-order button, the menu and, for non-publishers, the share row are hidden.
     */
    private String schoolId;
    /**
     * Runs popup-menu actions 300 ms after a row is tapped, so the grey tint applied in onClick
     * shows before the popup closes. Codes: 100 cancels or leaves the waitlist, 200 reports, 300
     * opens the pay dialog, 400 shares.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 100:
                popupWindow.dismiss();
                // A viewer who is waitlisted but not the chosen taker leaves the waitlist.
                // Everyone else, whether publisher or taker, goes through the cancel dialog.
                if (!order.isTakenByMe() && order.isWaitlistedByMe())
                    showExitWaitListDialog();
                else
                    showCancelOrderDialog();
                break;
            case 200:
                popupWindow.dismiss();
                // The dialog is kept in a field so that postReport can dismiss it when the report
                // request finishes, whether it succeeds or fails.
                dialog = DialogUtils.showYesOrNoDialog(
                        "是否要举报该订单",
                        OrderDetailWithOutLoginActivity.this,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                postReport();
                            }
                        });
                break;
            case 300:
                popupWindow.dismiss();
                DialogUtils dialogUtils = new DialogUtils();
                // Opens the pay dialog for this order. It passes the shared HTTP and JSON helpers,
                // the application, the order id and the money TextView.
                dialogUtils.showPayDialog(OrderDetailWithOutLoginActivity.this,
                        null, application, httpUtils, jsonUtil, orderID, false,
                        order_money);
                break;
            case 400:
                popupWindow.dismiss();
                String message1 = "";
                String message2 = "";
                // The share text wording depends on whether the viewer published the order. The
                // order title is stored as Base64, so it is decoded before being placed between
                // the two message fragments.
                if (order.isPublishedByMe()) {
                    message1 = getString(R.string.OrderDetailShareMessage1);
                    message2 = getString(R.string.OrderDetailShareMessage2);
                } else {
                    message1 = getString(R.string.OrderDetailShareMessage1Two);
                    message2 = getString(R.string.OrderDetailShareMessage2Two);
                }
                // 显示分享面板
                ShareUtil.showShare(OrderDetailWithOutLoginActivity.this, null,
                        getString(R.string.OrderDetailShareTitle),
                        message1
                                + DateTimeUtils.base64ToString(order
                                        .getOrderTitle()) + message2,
                        Constants.PUBLISHERICON + order.getPublisherIcon(), false,
                        null);
                break;

            default:
                break;
            }
        };
    };

    /**
     * init must run first, because initEvent and initData use the views and the application it
     * assigns. The first detail fetch does not happen here; it happens in onResume, which follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_with_out_login);
        // Created once per activity instance, so every polling loop queued by onResume shares this
        // one worker thread.
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        init();
        initEvent();
        initData();
    }

    /**
     * Re-reads the session and, if the user is now signed in, hides the login button and switches
     * to the logged-in endpoint. This lets a return from LoginActivity refresh into the full view
     * before the order is refetched.
     */
    protected void onResume() {
        super.onResume();
        sessionId = HttpTool.getSessionId(application);
        if (application.isLogin()) {
            btn_login.setVisibility(View.GONE);
            url_orderDetail = Constants.SERVER_HOST + "viewGeneralOrderByID";
        }
        getOrderDetails();
        // Each resume queues a new polling loop. The loop checks the foreground state, sleeps ten
        // seconds and then polls, so the poll after a sleep still runs if the screen was left
        // during that sleep. An interrupt is only printed, and the loop continues.
        singleThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // The string must equal this activity's fully qualified class name for the loop to
                // keep running. Moving or renaming the class needs this string changed too.
                while (isForeground(
                        OrderDetailWithOutLoginActivity.this,
                        "com.quavanor.com.Activity.OrderDetailWithOutLoginActivity")) {
                    try {
                        Thread.sleep(10000);
                        getNotice();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the comment input bar and the keyboard and brings back the bottom
        // action bar. Only a back press with the input bar hidden leaves the screen.
        if (layout_input.getVisibility() == View.VISIBLE) {
            layout_input.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.VISIBLE);
            hideSoftInput(this, et_input_msg);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds every view field and creates the HTTP and JSON helpers. It must run before any request
     * or view update in this class.
     */
    private void init() {
        order_rl_0 = (RelativeLayout) findViewById(R.id.order_rl_0);
        order_ll_1 = (LinearLayout) findViewById(R.id.order_ll_1);
        order_chose_t = (TextView) findViewById(R.id.order_chose_t);
        tv_school = (TextView) findViewById(R.id.order_info_school);
        civ_photo = (CircleImageView) findViewById(R.id.order_image_choseP);
        order_chose_sex = (ImageView) findViewById(R.id.order_chose_sex);
        order_chose_name = (TextView) findViewById(R.id.order_chose_name);
        tv_want = (TextView) findViewById(R.id.order_textview_wto);
        tv_click = (TextView) findViewById(R.id.order_textview_click);
        order_chose_call = (ImageView) findViewById(R.id.order_chose_call);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        detail_layout = (RelativeLayout) findViewById(R.id.layout_order_detail);

        order_progress = (ImageView) findViewById(R.id.order_progress);
        iv_contact_publisher = (ImageView) findViewById(R.id.iv_contact_publisher);

        order_publish_photo = (CircleImageView) findViewById(R.id.order_publish_photo);
        order_publish_sex = (ImageView) findViewById(R.id.order_publish_sex);
        order_back = (ImageView) findViewById(R.id.order_back);

        list_item_name = (TextView) findViewById(R.id.order_info_name);
        list_item_date = (TextView) findViewById(R.id.order_info_date);
        order_money = (TextView) findViewById(R.id.order_money);
        lorder_title = (TextView) findViewById(R.id.order_info_title);
        list_item_detail_info = (TextView) findViewById(R.id.order_info_detail_info);
        order_location_name = (TextView) findViewById(R.id.order_location_name);
        order_sexlimt_info = (TextView) findViewById(R.id.order_sexlimt_info);

        layout_follers = (LinearLayout) findViewById(R.id.layout_follers);
        layout_waiters = (LinearLayout) findViewById(R.id.layout_waiters);

        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        layout_sendComment = (LinearLayout) findViewById(R.id.layout_sendComment);
        layout_orderComplet = (LinearLayout) findViewById(R.id.layout_orderComplet);
        layout_choose = (LinearLayout) findViewById(R.id.layout_choose);
        layout_comments = (LinearLayout) findViewById(R.id.layout_comments);

        layout_getOrder = (LinearLayout) findViewById(R.id.layout_getOrder);
        layout_sendMsg = (LinearLayout) findViewById(R.id.layout_sendMsg);
        ll_show = (LinearLayout) findViewById(R.id.order_detail_show);

        layout_input = (LinearLayout) findViewById(R.id.layout_input);
        et_input_msg = (EditText) findViewById(R.id.et_input_msg);
        tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);

        btn_login = (Button) findViewById(R.id.btn_login);
        // 创建对象
        inflater = LayoutInflater.from(this);
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        // Kept as MyApp so that login state, the session id and the refresh flag used by
        // cancelOrder can be read and set.
        application = (MyApp) getApplication();
        sessionId = HttpTool.getSessionId(application);

    }

    /**
     * The back arrow hides the keyboard before finishing, and the other buttons route to onClick.
     * Popup rows are wired later in popClickLisener, because they exist only once the popup has
     * been inflated.
     */
    private void initEvent() {
        order_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput(OrderDetailWithOutLoginActivity.this, et_input_msg);
                finish();
            }
        });
        layout_sendComment.setOnClickListener(this);
        layout_orderComplet.setOnClickListener(this);
        layout_choose.setOnClickListener(this);
        layout_getOrder.setOnClickListener(this);
        layout_sendMsg.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_contact_publisher.setOnClickListener(this);
        tv_send_msg.setOnClickListener(this);
        order_chose_call.setOnClickListener(this);
        img_menu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        hideSoftInput(this, et_input_msg);
        switch (v.getId()) {
        case R.id.img_menu:
            // The popup is inflated again on every tap so changeMenuType can hide rows for the
            // current order state. changeMenuType reads order, and initView is what makes the menu
            // icon visible, so the menu only appears after a successful fetch.
            View popView = inflater.inflate(R.layout.popupwindow_more, null);
            findPopView(popView);
            popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // changeMenuType may replace popupWindow with a new instance around the same view. The
            // settings below therefore come after it, so they apply to the instance that is
            // actually shown.
            changeMenuType(popView);
            // A background drawable is set because, on older platform versions, a PopupWindow
            // without one does not dismiss on outside touches even when setOutsideTouchable is
            // true.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置点击外部可消失
            popupWindow.setOutsideTouchable(true);
            // 表示该窗口可以获取用户焦点
            popupWindow.setTouchable(true);
            // 在v的正下方显示popupWindow窗口
            popupWindow.showAsDropDown(img_menu, 0, 0);
            // 点击事件
            popClickLisener();
            break;
        case R.id.layout_sendComment:
            layout_bottom.setVisibility(View.GONE);
            layout_input.setVisibility(View.VISIBLE);
            showSoftInputKey();
            break;
        case R.id.layout_orderComplet:
            showCompleteDialog();
            break;
        case R.id.layout_choose:
            // Candidates can only be chosen from a non-empty waitlist. Otherwise a toast reports
            // that there are no candidates.
            if (order.getWaitlisters().size() > 0)
                showWaitersScroll(order.getWaitlisters());
            else
                showToast("暂无候选人");
            break;
        case R.id.layout_getOrder:
            showTakeOrderDialog();
            break;
        case R.id.layout_sendMsg:
            // The publisher chats with the chosen taker. Anyone else chats with the publisher
            // while no taker exists, or when the viewer is the taker.
            if (order.isPublishedByMe())
                gotoChat(order.getReciverID(), order.getReciverName());
            else {
                if (order.getReciverID() == null)
                    gotoChat(order.getPublisherID(),
                            order.getPublisherNickname());
                else {
                    if (order.isTakenByMe()) {
                        gotoChat(order.getPublisherID(),
                                order.getPublisherNickname());
                    } else if (order.isWaitlistedByMe())
                        showToast("已指定接单人");

                }

            }
            break;
        case R.id.iv_contact_publisher:
            // The contact dialog offers the phone number stored on the order for the publisher.
            // The call icon beside the chosen taker uses the taker's number instead.
            showContactDialog(order.getOrderPhone());
            break;
        case R.id.order_chose_call:
            showContactDialog(order.getReciverPhone());
            break;
        case R.id.btn_login:
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_send_msg:
            // Sending closes the input bar before the request returns. On failure the typed text
            // stays in the field, so reopening the bar shows it again.
            layout_bottom.setVisibility(View.VISIBLE);
            layout_input.setVisibility(View.GONE);
            insertComment();
            break;
        case R.id.poppupwindow_more_ll_share:
            // Popup rows are tinted grey first, and their action runs through the handler 300 ms
            // later. Share maps to code 400, add to 300, report to 200 and delete to 100.
            ll_share.setBackgroundColor(Color.parseColor("#cccccc"));
            handler.sendEmptyMessageDelayed(400, 300);
            break;
        case R.id.poppupwindow_more_ll_add:
            ll_second.setBackgroundColor(Color.parseColor("#cccccc"));
            handler.sendEmptyMessageDelayed(300, 300);
            break;
        case R.id.poppupwindow_more_ll_report:
            ll_second.setBackgroundColor(Color.parseColor("#cccccc"));
            handler.sendEmptyMessageDelayed(200, 300);
            break;
        case R.id.poppupwindow_more_ll_delete:
            ll_delete.setBackgroundColor(Color.parseColor("#cccccc"));
            handler.sendEmptyMessageDelayed(100, 300);
            break;
        }
    }

    private void changeMenuType(View popView) {
        // Publisher's menu rows. A new order, with or without candidates, hides report. An order
        // being taken hides both report and delete. A finished order hides delete and the second
        // row. Any other status hides nothing.
        if (order.isPublishedByMe()) {
            if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_NEW) {
                popupWindow = new PopupWindow(popView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                ll_report.setVisibility(View.GONE);
            } else if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_NEWHAVECANDIDATE) {
                popupWindow = new PopupWindow(popView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                ll_report.setVisibility(View.GONE);
            } else if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_ORDERTAKING) {
                popupWindow = new PopupWindow(popView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                ll_report.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
            } else if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_DOWN) {
                popupWindow = new PopupWindow(popView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                ll_delete.setVisibility(View.GONE);
                ll_second.setVisibility(View.GONE);
            }
        } else {
            // Non-publisher's menu rows. The add row is hidden in all four listed statuses. Delete
            // remains only for a waitlisted viewer on an order that has candidates, or for the
            // taker on an order being taken.
            if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_NEW) {
                popupWindow = new PopupWindow(popView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                ll_add.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
            } else if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_NEWHAVECANDIDATE) {
                popupWindow = new PopupWindow(popView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                ll_add.setVisibility(View.GONE);
                if (!order.isWaitlistedByMe())
                    ll_delete.setVisibility(View.GONE);
            } else if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_ORDERTAKING) {
                popupWindow = new PopupWindow(popView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                ll_add.setVisibility(View.GONE);
                if (!order.isTakenByMe())
                    ll_delete.setVisibility(View.GONE);

            } else if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_DOWN) {
                popupWindow = new PopupWindow(popView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                ll_delete.setVisibility(View.GONE);
                ll_add.setVisibility(View.GONE);
            }
            // Share is hidden when the order belongs to a different school than the one passed in.
            // A null schoolId skips this check, and it applies only to viewers who did not publish
            // the order.
            if (schoolId != null)
                if (!schoolId.equals(order.getSchoolID()))
                    ll_share.setVisibility(View.GONE);
        }
    }

    /**
     * Focuses the input field, then waits 500 ms on a Timer before asking for the keyboard. The
     * wait gives the input bar, made visible just before, time to be laid out. The keyboard
     * request itself runs on the Timer's thread.
     */
    private void showSoftInputKey() {
        // 显示键盘
        et_input_msg.setFocusable(true);
        et_input_msg.setFocusableInTouchMode(true);
        et_input_msg.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_input_msg
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_input_msg, 0);
            }
        }, 500);
    }

    /**
     * Reports the order with the body {"orderId": orderID}. The params come from PullAndLoadUtils,
     * so the request headers are set there. Both a success reply and a failure dismiss the
     * confirmation dialog. A JSON or encoding error skips the request and leaves the dialog open.
     */
    private void postReport() {
        RequestParams params = PullAndLoadUtils.getParams(application);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderID);
            params.setBodyEntity(new StringEntity(jsonObject.toString(),
                    "utf-8"));
            httpUtils.send(HttpMethod.POST, Constants.SERVER_HOST + "reportAnOrder",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Base base = jsonUtil.parseJsonToType(
                                    responseInfo.result, Base.class);
                            if (base.isSuccess())
                                Toast.makeText(OrderDetailWithOutLoginActivity.this,
                                        "举报订单成功", Toast.LENGTH_SHORT).show();
                            else
                                showToast(HttpTool.getErrorInfo(base.getCode()));
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException error, String errorMsg) {
                            showToast(errorMsg);
                            dialog.dismiss();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after findPopView, which fills these row fields from the newly inflated popup. Each
     * row routes its tap to onClick.
     */
    private void popClickLisener() {
        ll_share.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        ll_report.setOnClickListener(this);
        ll_delete.setOnClickListener(this);

    }

    /**
     * Looks the rows up in the given popup view. The fields then point at the latest popup, which
     * is the one changeMenuType and onClick act on.
     */
    private void findPopView(View popView) {
        ll_share = (LinearLayout) popView
                .findViewById(R.id.poppupwindow_more_ll_share);
        ll_add = (LinearLayout) popView
                .findViewById(R.id.poppupwindow_more_ll_add);
        ll_report = (LinearLayout) popView
                .findViewById(R.id.poppupwindow_more_ll_report);
        ll_delete = (LinearLayout) popView
                .findViewById(R.id.poppupwindow_more_ll_delete);
        ll_second = (LinearLayout) popView
                .findViewById(R.id.poppupwindow_more_ll_second);
    }

    /**
     * Reads the intent extras, wires the publisher avatar and picks the detail endpoint. It runs
     * last in onCreate, so url_orderDetail is already set when onResume makes the first fetch.
     */
    private void initData() {

        orderID = getIntent().getStringExtra("ORDER_NO");
        schoolId = getIntent().getStringExtra("schoolId");
        order_publish_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-in user opens the publisher's profile, but only when the order has a
                // publisher id. A signed-out user is sent to login.
                if (application.isLogin()) {
                    UserBaseInfo user = new UserBaseInfo();
                    user.setUserId(order.getPublisherID());
                    user.setUserNickname(order.getPublisherNickname());
                    if (!TextUtils.isEmpty(user.getUserId())) {
                        Intent intent = new Intent(
                                OrderDetailWithOutLoginActivity.this,
                                PersonEditActivity.class);
                        intent.putExtra("userInfo", user);
                        intent.putExtra("isMe", order.isPublishedByMe());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(
                            OrderDetailWithOutLoginActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        try {
            // When the requestCancel extra is set, the agree-cancel dialog opens at once, before
            // the order has loaded. Any exception raised here is swallowed.
            if (getIntent().getBooleanExtra("requestCancel", false)) {
                showAgreeCancelDialog();
            }
        } catch (Exception e1) {
        }

        // Image loader with its cache under IMG_CACHE_PATH. Any avatar that fails to load falls
        // back to the default boy icon.
        mBitmapUtils = new BitmapUtils(getApplicationContext(),
                Constants.IMG_CACHE_PATH, 0.12f);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
        if (application.isLogin()) {
            url_orderDetail = Constants.SERVER_HOST + "viewGeneralOrderByID";
        } else {
            btn_login.setVisibility(View.VISIBLE);
            url_orderDetail = Constants.SERVER_HOST + "viewGeneralOrderByIDWithoutLogin";
        }
    }

    /**
     * Redraws the screen from order after each successful parse. The follower, waiter and comment
     * lists are cleared before being refilled, so a refresh never duplicates rows.
     */
    private void initView() {
        // Resets the comment recipient to the publisher on every render, which ends any reply that
        // was in progress.
        toId = order.getPublisherID();
        if (order.getPublisherIcon() != null) {
            mBitmapUtils.display(order_publish_photo, Constants.PUBLISHERICON
                    + order.getPublisherIcon());
        } else
            order_publish_photo
                    .setBackgroundResource(R.drawable.icon_photo_boy_null);
        layout_follers.removeAllViews();
        List<Follower> followers = order.getFollowers();
        for (Follower follower : followers) {
            addFollower(follower);
        }
        layout_waiters.removeAllViews();
        List<Waiter> waiters = order.getWaitlisters();
        for (final Waiter waiter : waiters) {
            addWaiter(waiter);
        }

        // Any publisher gender other than the two known constants shows the boy icon.
        if (order.getPublisherGender() == StaticFinalUtils.MAN) {
            order_publish_sex.setBackgroundResource(R.drawable.icon_boy);
        } else if (order.getPublisherGender() == StaticFinalUtils.WOMAN) {
            order_publish_sex.setBackgroundResource(R.drawable.icon_girl);
        } else
            order_publish_sex.setBackgroundResource(R.drawable.icon_boy);
        // If the publisher has no nickname, the order's phone number is shown in its place.
        if (order.getPublisherNickname() == null)
            list_item_name.setText(order.getOrderPhone());
        else
            list_item_name.setText(order.getPublisherNickname());
        // A viewer who is the chosen taker sees the chosen-taker block instead of the waitlist
        // block, without a call button, and with a reminder to finish the task.
        if (order.isTakenByMe()) {
            order_ll_1.setVisibility(View.GONE);
            order_rl_0.setVisibility(View.VISIBLE);
            order_chose_call.setVisibility(View.GONE);
            order_chose_name.setText(order.getReciverName());
            order_chose_t.setText("您已被选为接单人," + "要尽快完成任务哦");
            if (order.getReciverGender() == StaticFinalUtils.WOMAN) {
                order_chose_sex.setBackgroundResource(R.drawable.icon_girl);
            }

        }
        // Being taken and finished each set their own progress image and hide the take-order
        // button. Any other status keeps the progress image from the layout.
        if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_ORDERTAKING) {
            order_progress.setBackgroundResource(R.drawable.progress2);
            layout_getOrder.setVisibility(View.GONE);
            tv_want.setText("已选定接单人");
            tv_click.setVisibility(View.GONE);
        } else if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_DOWN) {
            order_progress.setBackgroundResource(R.drawable.progress3);
            layout_getOrder.setVisibility(View.GONE);
            tv_want.setText("已选定接单人");
            tv_click.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(order.getReciverNameImage())) {
            mBitmapUtils.display(civ_photo, order.getReciverNameImagePath());
        }
        // A waitlisted viewer gets the contact button and the send-message button in place of
        // take-order.
        if (order.isWaitlistedByMe()) {
            iv_contact_publisher.setVisibility(View.VISIBLE);
            layout_getOrder.setVisibility(View.GONE);
            layout_sendMsg.setVisibility(View.VISIBLE);
            // If a taker exists and it is not this viewer, the send-message button is hidden
            // again.
            if (order.getReciverID() != null)
                if (!order.isTakenByMe()) {
                    layout_sendMsg.setVisibility(View.GONE);
                }
            if (order.getPublisherGender() == StaticFinalUtils.WOMAN)
                iv_contact_publisher
                        .setBackgroundResource(R.drawable.order_btn_contact_girl);
        }
        // The publisher can choose a candidate while the order is new. Once it is taken, the
        // publisher sees the taker block with chat and complete. Once it is finished, chat stays
        // and complete is hidden.
        if (order.isPublishedByMe()) {
            if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_NEW || order.getStaus() == StaticFinalUtils.ORDERSTATUS_NEWHAVECANDIDATE) {
                layout_choose.setVisibility(View.VISIBLE);
                layout_getOrder.setVisibility(View.GONE);
            } else if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_ORDERTAKING) {
                layout_choose.setVisibility(View.GONE);
                order_ll_1.setVisibility(View.GONE);
                layout_sendMsg.setVisibility(View.VISIBLE);
                layout_orderComplet.setVisibility(View.VISIBLE);
                order_rl_0.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(order.getReciverNameImage())) {
                    mBitmapUtils.display(civ_photo, Constants.PUBLISHERICON
                            + order.getReciverNameImage());
                }
                if (order.getReciverGender() == StaticFinalUtils.WOMAN) {
                    order_chose_sex.setBackgroundResource(R.drawable.icon_girl);
                }
                order_chose_name.setText(order.getReciverName());
            } else if (order.getStaus() == StaticFinalUtils.ORDERSTATUS_DOWN) {
                order_ll_1.setVisibility(View.GONE);
                layout_sendMsg.setVisibility(View.VISIBLE);
                layout_orderComplet.setVisibility(View.GONE);
                order_rl_0.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(order.getReciverNameImage())) {
                    mBitmapUtils.display(civ_photo, Constants.PUBLISHERICON
                            + order.getReciverNameImage());
                }
                if (order.getReciverGender() == StaticFinalUtils.WOMAN) {
                    order_chose_sex.setBackgroundResource(R.drawable.icon_girl);
                }
                order_chose_name.setText(order.getReciverName());
            }
        } else {
            // The hint shown by tv_click is only for the publisher, so it is hidden for everyone
            // else.
            tv_click.setVisibility(View.GONE);
        }
        tv_school.setText(order.getSchoolName());
        // Description, title and destination are stored as Base64 and are decoded for display. The
        // publish time is shown exactly as received.
        list_item_detail_info.setText(DateTimeUtils.base64ToString(order.getOrderDescription()));
        list_item_date.setText(order.getOrderPublishTime());
        lorder_title.setText(DateTimeUtils.base64ToString(order.getOrderTitle()));
        order_money.setText("￥" + order.getOrderMoney());
        order_location_name.setText(DateTimeUtils.base64ToString(order
                .getOrderDestination()));
        // Gender limit: 1 means men only, 2 means women only, and 3 means anyone, which matches
        // the rule in showTakeOrderDialog. Any other value leaves the label as it was.
        switch (order.getOrderGender()) {
        case 1:
            order_sexlimt_info.setText("限男性");
            break;
        case 2:
            order_sexlimt_info.setText("限女性");
            break;
        case 3:
            order_sexlimt_info.setText("男女不限");
            break;

        }
        layout_comments.removeAllViews();

        for (Comment comment : order.getListOfComments()) {
            addCommentView(comment);
        }
        // Order matters here. The defaults show the bottom bar and menu; a school mismatch then
        // hides take-order and the menu; last, a signed-out viewer loses both bar and menu,
        // whatever the earlier branches set.
        img_menu.setVisibility(View.VISIBLE);
        layout_bottom.setVisibility(View.VISIBLE);
        if (schoolId != null)
            if (!schoolId.equals(order.getSchoolID())) {
                layout_bottom.setVisibility(View.VISIBLE);
                layout_getOrder.setVisibility(View.GONE);
                img_menu.setVisibility(View.GONE);
            }
        if (!application.isLogin()) {
            layout_bottom.setVisibility(View.GONE);
            img_menu.setVisibility(View.GONE);
        }
    }

    /**
     * ShareSDK result callbacks pass straight through to ShareUtil together with this activity.
     */
    @Override
    public void onComplete(Platform platform, int action,
            HashMap<String, Object> hashMap) {
        ShareUtil.complete(platform, action, hashMap,
                OrderDetailWithOutLoginActivity.this);

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        ShareUtil.error(platform, action, throwable, this);

    }

    @Override
    public void onCancel(Platform platform, int action) {
        ShareUtil.cancel(platform, action, this);
    }

    /**
     * Stops ShareSDK and clears isAlive. It also removes pending handler messages, so a menu
     * action queued less than 300 ms before leaving does not run on a destroyed screen.
     */
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        isAlive = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case ShareUtil.MSG_TOAST: {
            // toast
            Toast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
        }
            break;
        case ShareUtil.MSG_ACTION_CCALLBACK: {
            // 显示分享结果
            switch (msg.arg1) {
            // arg1 carries the share outcome: 1 succeeded, 2 failed, 3 cancelled. Each outcome
            // posts a notification through ShareUtil, and success also opens MainActivity.
            case 1: {
                // 成功

                ShareUtil.showNotification(this, 2000, "分享完成", this);
                // 成功后进入主页面
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);

            }
                break;
            case 2: {
                // 失败

                ShareUtil.showNotification(this, 2000, "分享失败", this);
            }
                break;
            case 3: {
                // 取消

                ShareUtil.showNotification(this, 2000, "取消分享", this);
            }
                break;
            }
        }
            break;
        case ShareUtil.MSG_CANCEL_NOTIFY: {
            // 取消通知
            NotificationManager nm = (NotificationManager) msg.obj;
            if (nm != null) {
                nm.cancel(msg.arg1);
            }
        }
            break;
        }
        return false;
    }

    /**
     * Does nothing if the RongIM instance is absent. Otherwise it limits the input extensions of
     * all private conversations to image and camera, then opens the private chat with the given id
     * and title.
     */
    private void gotoChat(String targetId, String nickName) {
        if (RongIM.getInstance() != null) {
            InputProvider.ExtendProvider[] ep = {
                    new ImageInputProvider(RongContext.getInstance()),
                    new CameraInputProvider(RongContext.getInstance()), };
            RongIM.resetInputExtensionProvider(ConversationType.PRIVATE, ep);
            // 启动开始聊天的界面
            RongIM.getInstance().startPrivateChat(this, targetId, nickName);
        }
    }

    /**
     * Inflates one comment row, fills it in and appends it, so rows appear in the same order as
     * the order's comment list.
     */
    private void addCommentView(final Comment comment) {
        itemView = inflater.inflate(R.layout.item_comment, null);
        ImageView iv_photo = (ImageView) itemView
                .findViewById(R.id.iv_comment_photo);
        final TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_comment = (TextView) itemView
                .findViewById(R.id.tv_comment);
        mBitmapUtils.display(iv_photo, comment.getFromImgPath());
        tv_name.setText(comment.getFromNickname());
        String commentMsg = comment.getMsg();

        // Comments are stored as Base64. If decoding returns null, the raw text is encoded and
        // then decoded again, which gives back its own bytes, so a comment that is not Base64
        // still shows as plain text.
        byte[] decode = Base64.decode(commentMsg);
        if (decode == null) {
            String text = Base64.encode(commentMsg.getBytes());
            decode = Base64.decode(text);
        }
        // An empty toId marks a top-level comment. Otherwise the text is prefixed with a reply
        // marker and the recipient's nickname.
        if (TextUtils.isEmpty(comment.getToId())) {
            tv_comment.setText(new String(decode));
        } else
            tv_comment.setText("回复" + comment.getToNickname() + ":"
                    + new String(decode));
        // A signed-in user who taps a comment enters reply mode: toId becomes the commenter's id,
        // the hint names them, and the keyboard is requested at once without the delay used by
        // showSoftInputKey.
        itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (application.isLogin()) {
                    layout_bottom.setVisibility(View.GONE);
                    layout_input.setVisibility(View.VISIBLE);
                    et_input_msg.setHint("回复 " + tv_name.getText());
                    toId = comment.getFromId();
                    et_input_msg.setFocusable(true);
                    et_input_msg.setFocusableInTouchMode(true);
                    et_input_msg.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) et_input_msg
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_input_msg, 0);
                }
            }
        });
        layout_comments.addView(itemView);
    }

    /**
     * Empty input is ignored. Otherwise the comment is posted with the text, the order id and
     * toId, the current reply target.
     */
    private void insertComment() {
        String text = et_input_msg.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Encodes the text bytes in the platform default charset, and addCommentView decodes
            // them with the same charset when showing the comment.
            String msg = Base64.encode(text.getBytes());
            // Disabled to block a second submit while a request is in flight. Every reply path
            // enables it again.
            tv_send_msg.setEnabled(false);
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("commentMsg", msg);
                jsonObject.put("orderId", orderID);
                jsonObject.put("toId", toId);
                params.addHeader("Content-Type", "application/json");
                params.addHeader("Cookie", "JSESSIONID=" + sessionId);
                params.setBodyEntity(new StringEntity(jsonObject.toString(),
                        "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpMethod.POST, Constants.SERVER_HOST + "insertComment",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Base base = jsonUtil.parseJsonToType(
                                    responseInfo.result, Base.class);
                            // On success the input is reset, the recipient goes back to the
                            // publisher and the order is refetched, so the new comment appears
                            // through initView.
                            if (base.isSuccess()) {
                                et_input_msg.setHint("评论一番");
                                tv_send_msg.setEnabled(true);
                                et_input_msg.setText("");
                                toId = order.getPublisherID();
                                getOrderDetails();
                                hideSoftInput(
                                        OrderDetailWithOutLoginActivity.this,
                                        et_input_msg);
                            } else {
                                showToast(HttpTool.getErrorInfo(base.getCode()));
                                tv_send_msg.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            tv_send_msg.setEnabled(true);
                            showToast("网络连接错误");

                        }
                    });
        }

    }

    /**
     * Posts {"orderNo": orderID} to whichever detail endpoint is current, with the session cookie.
     * Every other action that refreshes the screen calls this method.
     */
    private void getOrderDetails() {
        JSONObject jsonObject = new JSONObject();
        RequestParams params = new RequestParams();
        // A new loading popup is created on every call and cancelled in both callbacks.
        loadingPop = new LoadingPop(this);
        try {
            jsonObject.put("orderNo", orderID);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + sessionId);
            params.setBodyEntity(new StringEntity(jsonObject.toString(),
                    "utf-8"));
            httpUtils.send(HttpMethod.POST, url_orderDetail, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The detail body is shown as soon as any reply arrives, and hidden
                            // again if the reply carries an error code.
                            ll_show.setVisibility(View.VISIBLE);
                            Base base = jsonUtil.parseJsonToType(
                                    responseInfo.result, Base.class);
                            if (base.isSuccess()) {
                                parseOrdersJson(responseInfo.result);
                            } else {
                                ll_show.setVisibility(View.GONE);
                                showToast(HttpTool.getErrorInfo(base.getCode()));
                            }

                            loadingPop.cancelLoading();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            loadingPop.cancelLoading();
                            showToast("服务器连接错误");

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads contenet and then list from the reply, and keeps only the first order. An empty list
     * or malformed JSON throws inside the try and shows a toast. order then keeps its previous
     * value, and that old order is redrawn if one exists.
     */
    private void parseOrdersJson(String json) {
        List<Order> orderList;
        try {
            String content = jsonUtil.getValue(json, "contenet");
            String list = jsonUtil.getValue(content, "list");
            orderList = jsonUtil.parseOrderListFromJson(list);
            order = orderList.get(0);
        } catch (Exception e) {
            showToast("数据转换异常");
        }
        if (order != null)
            initView();

    }

    /**
     * Compares the gender stored in preferences with the order's limit. For example, an order
     * limited to 2 and a stored gender of 1 gives the toast. An order with limit 3 opens the
     * confirmation for anyone.
     */
    private void showTakeOrderDialog() {
        final int gender = PreferenceUtil.getInt(this, "gender");
        int orderGender = order.getOrderGender();
        if (orderGender == gender || orderGender == 3) {
            takeOrderDialog = DialogUtils.showYesOrNoDialogTwo(
                    "您希望完成此订单吗", "若发单方选择了你，要记得尽快完成任务哦", this,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            takeOrder();
                            takeOrderDialog.dismiss();
                        }
                    });
        } else
            showToast("不符合性别限制");

    }

    /**
     * Joins the order's waitlist. On success the buttons switch to the waitlisted state at once,
     * and the refetch then redraws everything.
     */
    private void takeOrder() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo", order.getOrderNo());
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + sessionId);
            params.setBodyEntity(new StringEntity(jsonObject.toString(),
                    "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpMethod.POST, Constants.SERVER_HOST + "waitlistForOrder", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Base base = jsonUtil.parseJsonToType(
                                responseInfo.result, Base.class);
                        if (base.isSuccess()) {
                            iv_contact_publisher.setVisibility(View.VISIBLE);
                            layout_getOrder.setVisibility(View.GONE);
                            layout_sendMsg.setVisibility(View.VISIBLE);
                            if (order.getPublisherGender() == StaticFinalUtils.WOMAN)
                                iv_contact_publisher
                                        .setBackgroundResource(R.drawable.order_btn_contact_girl);
                            getOrderDetails();
                        } else
                            showToast(HttpTool.getErrorInfo(base.getCode()));

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络连接错误");
                    }
                });
    }

    /**
     * Asks the publisher whether to let the taker withdraw. The custom view is set after show(),
     * because AlertDialog installs its own layout when it is first shown and would otherwise
     * replace this one.
     */
    private void showAgreeCancelDialog() {
        View view = View.inflate(this, R.layout.layout_cancle_order_get_dialog,
                null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.dialog);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_disagree);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_agree);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.getWindow().setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                agreeCalcelOrder();
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms leaving the waitlist, then sends the request and dismisses the dialog.
     */
    private void showExitWaitListDialog() {
        exitWaitListDialog = DialogUtils.showYesOrNoDialog("确定取消这次抢单吗?",
                this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitWaitList();
                        exitWaitListDialog.dismiss();
                    }
                });
    }

    /**
     * Leaves the waitlist. On success the buttons revert to take-order at once, ahead of the
     * refetch that follows.
     */
    private void exitWaitList() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo", order.getOrderNo());
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + sessionId);
            params.setBodyEntity(new StringEntity(jsonObject.toString(),
                    "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpMethod.POST,
                Constants.SERVER_HOST + "quitWaitlistingForAnOrder", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Base base = jsonUtil.parseJsonToType(
                                responseInfo.result, Base.class);
                        if (base.isSuccess()) {
                            layout_orderComplet.setVisibility(View.GONE);
                            getOrderDetails();
                            layout_sendMsg.setVisibility(View.GONE);
                            layout_getOrder.setVisibility(View.VISIBLE);
                        } else
                            showToast(HttpTool.getErrorInfo(base.getCode()));

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络连接错误");
                    }
                });
    }

    /**
     * Non-cancelable confirm dialog. The publisher cancels outright. Anyone else gets request
     * wording, and the endpoint switches to requestCancel because cancelling then needs the
     * publisher's consent.
     */
    private void showCancelOrderDialog() {
        View view = View.inflate(this, R.layout.layout_cancel_order_dialog,
                null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_msg = (TextView) view.findViewById(R.id.dialog_msg);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_think);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
        if (!order.isPublishedByMe()) {
            tv_title.setText("确定要取消此订单吗");
            tv_msg.setText("如果一定要取消的话,需要获得发单人的同意");
            tv_ok.setText("请求取消订单");
            url_cancelOrder = Constants.SERVER_HOST + "requestCancel";
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelOrder(url_cancelOrder);
                dialog.dismiss();
            }
        });
    }

    /**
     * Agrees to the taker's withdrawal by sending the order number together with the current
     * taker's id as orderQuiterId. On success chat and complete are hidden before the refetch.
     */
    private void agreeCalcelOrder() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo", order.getOrderNo());
            jsonObject.put("orderQuiterId", order.getReciverID());
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + sessionId);
            params.setBodyEntity(new StringEntity(jsonObject.toString(),
                    "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpMethod.POST,
                Constants.SERVER_HOST + "dismissOrderTaker", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Base base = jsonUtil.parseJsonToType(
                                responseInfo.result, Base.class);
                        if (base.isSuccess()) {
                            layout_sendMsg.setVisibility(View.GONE);
                            layout_orderComplet.setVisibility(View.GONE);
                            getOrderDetails();
                            showToast("已同意接单人取消接单");
                        } else
                            showToast(HttpTool.getErrorInfo(base.getCode()));

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络连接错误");
                    }
                });
    }

    /**
     * On success the publisher's cancel sets the application refresh flag and closes this screen.
     * A non-publisher stays on the screen and sees that the request was sent.
     */
    private void cancelOrder(String url) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo", order.getOrderNo());
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + sessionId);
            params.setBodyEntity(new StringEntity(jsonObject.toString(),
                    "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Base base = jsonUtil.parseJsonToType(
                                responseInfo.result, Base.class);
                        if (base.isSuccess()) {
                            if (order.isPublishedByMe()) {
                                application.setFrament1Dorefresh(true);
                                finish();
                            } else
                                showToast("取消请求已发送");

                        } else
                            showToast(HttpTool.getErrorInfo(base.getCode()));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络连接错误");
                    }
                });
    }

    /**
     * Shows one card per candidate in a horizontal strip. Choosing a card assigns that candidate
     * and closes the dialog. Each card shows a fixed sex icon and a blank school.
     */
    private void showWaitersScroll(List<Waiter> waiters) {
        AlertDialog.Builder builder = new Builder(this, R.style.dialog);
        View view = View.inflate(this, R.layout.layout_hor_scroll, null);
        LinearLayout contentView = (LinearLayout) view
                .findViewById(R.id.scrollContent);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.getWindow().setContentView(view);

        for (int i = 0; i < waiters.size(); i++) {
            final Waiter waiter = waiters.get(i);
            View childView = View.inflate(this, R.layout.layout_gridview_dialog,
                    null);
            ImageView iv_photo = (ImageView) childView
                    .findViewById(R.id.iv_gridview_photo);
            ImageView iv_close = (ImageView) childView
                    .findViewById(R.id.iv_gridview_close);
            ImageView iv_sex = (ImageView) childView
                    .findViewById(R.id.iv_gridview_sex);
            ImageView iv_comment = (ImageView) childView
                    .findViewById(R.id.iv_comment_point);
            ImageView iv_comment1 = (ImageView) childView
                    .findViewById(R.id.iv_comment_point1);
            ImageView iv_comment2 = (ImageView) childView
                    .findViewById(R.id.iv_comment_point2);
            ImageView iv_comment3 = (ImageView) childView
                    .findViewById(R.id.iv_comment_point3);
            ImageView iv_comment4 = (ImageView) childView
                    .findViewById(R.id.iv_comment_point4);
            Button btn_ok = (Button) childView.findViewById(R.id.bt_gridview_ok);
            TextView tv_name = (TextView) childView
                    .findViewById(R.id.tv_gridview_name);
            TextView tv_school = (TextView) childView
                    .findViewById(R.id.tv_gridview_college);
            TextView tv_orderCount = (TextView) childView
                    .findViewById(R.id.tv_gridview_getordernumber);
            TextView tv_point = (TextView) childView
                    .findViewById(R.id.tv_gridview_point);
            if (!TextUtils.isEmpty(waiter.getNameImg()))
                mBitmapUtils.display(iv_photo, waiter.getNameImgPath());
            iv_sex.setBackgroundResource(R.drawable.icon_boy);
            tv_school.setText("");
            tv_name.setText(waiter.getName());
            tv_orderCount.setText(waiter.getOrdersTotal() + "单");
            tv_point.setText(waiter.getRating() + "分");
            // Star count comes from the rating thresholds. For example, a rating of 45 exceeds 0,
            // 20 and 40, so three stars turn yellow. A rating of 0 leaves all five stars as they
            // are in the layout.
            if (waiter.getRating() > 0.0f)
                iv_comment.setImageResource(R.drawable.icon_star_yellow);
            if (waiter.getRating() > 20.0f)
                iv_comment1.setImageResource(R.drawable.icon_star_yellow);
            if (waiter.getRating() > 40.0f)
                iv_comment2.setImageResource(R.drawable.icon_star_yellow);
            if (waiter.getRating() > 60.0f)
                iv_comment3.setImageResource(R.drawable.icon_star_yellow);
            if (waiter.getRating() > 80.0f)
                iv_comment4.setImageResource(R.drawable.icon_star_yellow);

            btn_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    assignTaker(waiter);
                    dialog.dismiss();
                }
            });
            iv_close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            contentView.addView(childView);
        }
        dialog.show();
    }

    /**
     * Same card as in the candidate strip, but for a single candidate. It opens when the publisher
     * taps a waiter avatar, and its button also assigns that candidate.
     */
    private void showWaiterInfo(final Waiter waiter) {
        AlertDialog.Builder builder = new Builder(this, R.style.dialog);
        View view = View.inflate(this, R.layout.layout_gridview_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.getWindow().setContentView(view);
        ImageView iv_photo = (ImageView) view
                .findViewById(R.id.iv_gridview_photo);
        ImageView iv_close = (ImageView) view
                .findViewById(R.id.iv_gridview_close);
        ImageView iv_sex = (ImageView) view.findViewById(R.id.iv_gridview_sex);
        ImageView iv_comment = (ImageView) view
                .findViewById(R.id.iv_comment_point);
        ImageView iv_comment1 = (ImageView) view
                .findViewById(R.id.iv_comment_point1);
        ImageView iv_comment2 = (ImageView) view
                .findViewById(R.id.iv_comment_point2);
        ImageView iv_comment3 = (ImageView) view
                .findViewById(R.id.iv_comment_point3);
        ImageView iv_comment4 = (ImageView) view
                .findViewById(R.id.iv_comment_point4);
        Button btn_ok = (Button) view.findViewById(R.id.bt_gridview_ok);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_gridview_name);
        TextView tv_school = (TextView) view
                .findViewById(R.id.tv_gridview_college);
        TextView tv_orderCount = (TextView) view
                .findViewById(R.id.tv_gridview_getordernumber);
        TextView tv_point = (TextView) view
                .findViewById(R.id.tv_gridview_point);
        if (!TextUtils.isEmpty(waiter.getNameImg()))
            mBitmapUtils.display(iv_photo, waiter.getNameImgPath());
        iv_sex.setBackgroundResource(R.drawable.icon_boy);
        tv_school.setText("");
        tv_name.setText(waiter.getName());
        tv_orderCount.setText(waiter.getOrdersTotal() + "单");
        tv_point.setText(waiter.getRating() + "分");
        if (waiter.getRating() > 0.0f)
            iv_comment.setImageResource(R.drawable.icon_star_yellow);
        if (waiter.getRating() > 20.0f)
            iv_comment1.setImageResource(R.drawable.icon_star_yellow);
        if (waiter.getRating() > 40.0f)
            iv_comment2.setImageResource(R.drawable.icon_star_yellow);
        if (waiter.getRating() > 60.0f)
            iv_comment3.setImageResource(R.drawable.icon_star_yellow);
        if (waiter.getRating() > 80.0f)
            iv_comment4.setImageResource(R.drawable.icon_star_yellow);

        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                assignTaker(waiter);
                dialog.dismiss();
            }
        });
        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Assigns the candidate as taker, using the candidate's own order id and the session read
     * fresh from the application. On success the taker block, chat and complete are shown before
     * the refetch.
     */
    private void assignTaker(Waiter waiter) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo", waiter.getOrderId());
            jsonObject.put("uid", waiter.getuId());
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie",
                    "JSESSIONID=" + application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(),
                    "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpMethod.POST, Constants.SERVER_HOST + "assignATaker", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Base base = jsonUtil.parseJsonToType(
                                responseInfo.result, Base.class);
                        if (base.isSuccess()) {
                            showToast("已选取接单人");
                            order_rl_0.setVisibility(View.VISIBLE);
                            order_ll_1.setVisibility(View.GONE);
                            layout_choose.setVisibility(View.GONE);
                            layout_orderComplet.setVisibility(View.VISIBLE);
                            layout_sendMsg.setVisibility(View.VISIBLE);
                            getOrderDetails();
                        } else
                            showToast(HttpTool.getErrorInfo(base.getCode()));

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络连接错误");

                    }
                });

    }

    /**
     * Marks the order complete. On success it sets the finished progress image, hides complete and
     * opens OrderDoneActivity with the order number.
     */
    private void completOrder() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo", order.getOrderNo());
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + sessionId);
            params.setBodyEntity(new StringEntity(jsonObject.toString(),
                    "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpMethod.POST, Constants.SERVER_HOST + "completeOrder",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Base base = jsonUtil.parseJsonToType(
                                responseInfo.result, Base.class);
                        if (base.isSuccess()) {
                            order_progress
                                    .setBackgroundResource(R.drawable.progress3);
                            layout_orderComplet.setVisibility(View.GONE);
                            Intent intent = new Intent(
                                    OrderDetailWithOutLoginActivity.this,
                                    OrderDoneActivity.class);
                            intent.putExtra("orderNo", order.getOrderNo());
                            startActivity(intent);
                        } else
                            showToast(HttpTool.getErrorInfo(base.getCode()));

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络连接错误");

                    }
                });
    }

    /**
     * The done button closes the dialog first and then sends the completion request.
     */
    private void showCompleteDialog() {
        AlertDialog.Builder builder = new Builder(this, R.style.dialog);
        View view = View.inflate(this, R.layout.layout_order_done_dialog, null);
        TextView tv_done = (TextView) view.findViewById(R.id.tv_done);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        tv_done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                completOrder();
            }
        });
        tv_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }

        });
    }

    private void showContactDialog(String number) {
        DialogUtils.showContactDialog(number, this);
    }

    /**
     * Follower avatars are 50 px squares with 10 px side margins. The default image is set first,
     * so it shows while a remote image loads or when there is none.
     */
    private void addFollower(Follower follower) {
        CircleImageView foller = new CircleImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                50, 50);
        layoutParams.setMargins(10, 0, 10, 0);
        foller.setLayoutParams(layoutParams);
        foller.setImageResource(R.drawable.icon_photo_boy_null);
        if (follower.getNameImg() != null)
            mBitmapUtils.display(foller, follower.getNameImgPath());
        else
            foller.setImageResource(R.drawable.icon_photo_boy_null);
        layout_follers.addView(foller);

    }

    /**
     * Uses the given view's window token, so it works only once that view is attached to a window.
     */
    private void hideSoftInput(Activity activity, View v) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /** 添加候选人头像 */
    private void addWaiter(final Waiter waiter) {
        // Candidate avatars are 100 px squares, twice the size of follower avatars.
        CircleImageView waiterImg = new CircleImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                100, 100);
        layoutParams.setMargins(10, 0, 10, 0);
        waiterImg.setLayoutParams(layoutParams);
        // 设置默认图片
        waiterImg.setImageResource(R.drawable.icon_photo_boy_null);
        if (waiter.getNameImg() != null)
            // 显示候选人头像
            mBitmapUtils.display(waiterImg, waiter.getNameImgPath());
        else
            waiterImg.setImageResource(R.drawable.icon_photo_boy_null);
        // Only the publisher can open a candidate's card. Taps from anyone else are ignored.
        waiterImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (order.isPublishedByMe()) {
                    showWaiterInfo(waiter);
                }
            }
        });
        layout_waiters.addView(waiterImg);

    }

    /**
     * Returns true only when the top activity of the most recent task has exactly the given class
     * name. A null context or an empty name returns false.
     */
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the user's notices with the session cookie. It raises the agree-cancel dialog for
     * unread cancel notices, but only when the list has grown since the last poll.
     */
    private void getNotice() {
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        params.addHeader("Cookie",
                "JSESSIONID=" + application.getSessionId());
        httpUtils.send(HttpMethod.POST, Constants.SERVER_HOST + "getUserNoticifiction",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        NoticeData data = jsonUtil.parseJsonToType(
                                responseInfo.result, NoticeData.class);
                        if (data.isSuccess()) {
                            notices = data.getContenet().getList();
                            Log.i("info", "msgCount: " + msgCount
                                    + "  noticeSize: " + notices.size());
                            // When the list grows, every notice is scanned, not just the new ones.
                            // For example, with msgCount 3 and 4 notices returned, all 4 are
                            // checked, so an older unread cancel notice triggers the dialog again.
                            if ((msgCount < notices.size())) {
                                for (int index = 0; index < notices.size(); index++) {
                                    Notice notice = notices.get(index);
                                    if ("取消接单".equals(HttpTool
                                            .getNoticeType(notice.getCategory()))) {
                                        if (notice.getOldNotification().equals(
                                                "false")) {
                                            // The pattern waits 50 ms and then vibrates for 150
                                            // ms, once.
                                            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                            long[] pattern = { 50, 150 };
                                            // -1 表示不重复
                                            vibrator.vibrate(pattern, -1);
                                            if (isAlive) {
                                                showAgreeCancelDialog();
                                            }
                                        }
                                    }
                                }
                            }
                            // Updated on every successful reply, even when the list shrinks. If
                            // the list later grows again, that growth counts as new.
                            msgCount = data.getContenet().getList().size();
                        } else {
                            // Error codes are only logged here, so a failed poll does not
                            // interrupt the user. Network failures, by contrast, show a toast.
                            L.d(HttpTool.getErrorInfo(data.getCode()));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络连接错误");
                    }
                });
    }
}
