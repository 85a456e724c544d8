/*
 * A fragment holding the form for publishing a help order: title, destination, money, description,
 * a gender choice and an auto-assign switch. Publishing needs a logged-in user. Valid input is
 * sent as intent extras to OrderCommitActivity; without login a dialog offers the login screen.
 * Tapping the title opens a drop-down of up to three orders saved in preferences, and picking one
 * refills every control. A broadcast receiver registered in onStart clears the form when an
 * "ORDER_POST_UI_CHANGE" broadcast arrives.
 */
package com.quavanor.com.facehelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavanor.com.Activity.FaceHelpPublishStandardActivity;
import com.quavanor.com.Activity.LoginActivity;
import com.quavanor.com.Activity.OrderCommitActivity;
import com.quavanor.com.Tools.DateTimeUtils;
import com.quavanor.com.Tools.LocalFileUtils;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.Tools.RegUtil;
import com.quavanor.com.Tools.StaticFinalUtils;
import com.quavanor.com.adapter.HistoryOrderAdapter;
import com.quavanor.com.diyView.SwitchView;
import com.quavanor.com.pay.Base64;
import com.quavanor.dialog.AlertView;
import com.quavanor.dialog.OnDismissListener;
import com.quavanor.dialog.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class Fragment2 extends BaseFragment implements OnDismissListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Button bt_publish_order;

    private EditText et_title;
    private EditText et_destnation;
    private EditText et_money;
    private EditText et_desc;
    private RadioGroup radio_group;
    private SwitchView switchView;
    private TextView tv_help;
    private LinearLayout layout_publishStandard;

    private PopupWindow popupWindow;
    private ListView lv;
    private ArrayList<String> titles;
    private HistoryOrderAdapter adapter;
    private MyUIChangeBroadcast broadcast;
    private String orderTitle;
    private String orderDestionation;
    private float orderMoney;
    /**
     * Starts at 3, the same value onCheckedChanged gives radioButton1, so an untouched radio group
     * and the default agree.
     */
    private int orderGender = 3;
    private String orderDesc;
    /**
     * Assigned only in setUserVisibleHint; onClick reads it for the title and publish buttons, so
     * those handlers rely on the fragment having been made visible first.
     */
    private MyApp application;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            application = (MyApp) getActivity().getApplication();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item2, null);
        initView(view);
        listener();
        return view;
    }

    private void initView(View view) {

        bt_publish_order = (Button) view.findViewById(R.id.bt_publish_order);
        et_title = (EditText) view.findViewById(R.id.et_task_tital);
        et_destnation = (EditText) view.findViewById(R.id.et_task_destnation);
        layout_publishStandard = (LinearLayout) view.findViewById(R.id.linearLayout8);
        et_money = (EditText) view.findViewById(R.id.et_task_money);
        et_desc = (EditText) view.findViewById(R.id.et_desc);
        radio_group = (RadioGroup) view.findViewById(R.id.radio_group);
        tv_help = (TextView) view.findViewById(R.id.tv_help);
        switchView = (SwitchView) view.findViewById(R.id.view_switch);

    }

    private void listener() {
        et_title.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        bt_publish_order.setOnClickListener(this);
        radio_group.setOnCheckedChangeListener(this);
        layout_publishStandard.setOnClickListener(this);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps at most two digits after the decimal point by deleting the third one. Changing
            // the Editable here runs afterTextChanged again, so a longer tail is cut one digit per
            // pass: "1.23456" becomes "1.2356", then "1.236", then "1.23".
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // No dot (-1) or a dot as the first character (0) leaves the text alone.
                if (posDot <= 0) return;
                // Example "12.345": posDot is 2, and 6 - 2 - 1 = 3 digits follow the dot, so the
                // '5' at index 5 is removed.
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    private void publishOrder() {
        //标题
        // Title, destination and description are sent Base64-encoded. setHistoryOrder decodes them
        // again, while money and gender stay plain.
        orderTitle = Base64.encode(et_title.getText().toString().getBytes());
        //目的地
        orderDestionation = Base64.encode(et_destnation.getText().toString().getBytes());

        orderDesc = Base64.encode(et_desc.getText().toString().getBytes());

        // The raw amount is checked (not empty, not a lone dot) before parsing, so Float.valueOf
        // never sees a string it cannot read.
        if (!RegUtil.isAmount(et_money.getText().toString())) {
            showToast("佣金不能少于2元");
        } else if (TextUtils.isEmpty(orderTitle)) {
            showToast("标题不能为空");
        } else if (TextUtils.isEmpty(orderDestionation)) {
            showToast("目的地不能为空");
        } else {
            // Only reached after RegUtil.isAmount accepted the raw text; the value is stored in
            // the field and sent as the float extra.
            orderMoney = Float.valueOf(et_money.getText().toString());
            // The minimum is inclusive: "2" gives 0 and passes, while "1.5" gives -0.5 and shows
            // the same toast as a failed format check.
            if ((orderMoney - 2) < 0) {
                showToast("佣金不能少于2元");
                return;
            }

            Intent intent = new Intent(getContext(), OrderCommitActivity.class);
            // The switch state becomes an int extra: open sends 1, closed sends 0.
            if (switchView.isOpened()) {
                intent.putExtra("autoAssign", 1);//0:按单接单  1：自动填充
            } else {
                intent.putExtra("autoAssign", 0);
            }

            intent.putExtra("orderTitle", orderTitle);
            // The extra key is spelled "orderDestination", unlike the field name; the receiving
            // activity reads by this key.
            intent.putExtra("orderDestination", orderDestionation);
            intent.putExtra("orderMoney", orderMoney);
            intent.putExtra("orderGender", orderGender);
            intent.putExtra("orderDescription", orderDesc);
            startActivity(intent);
        }
    }

    private void initLoginView() {
        // The dialog has only the "去登录" button, and this fragment is its dismiss listener, whose
        // onDismiss does nothing.
        new AlertView(null, "登录后才能发单", "去登录", null, null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {

                    // -1: the "去登录" button
                    case -1:
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                    default:
                        break;
                }
            }
        }).setCancelable(true).setOnDismissListener(this).show();
    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help:
                // The help text is read from the asset named "helpTxt" each time the label is
                // tapped.
                String helpTxt = LocalFileUtils.getStringFormAsset(getContext(), "helpTxt");
                new AlertView("帮助", helpTxt, null, new String[]{"确定"}, null, getContext(), AlertView.Style.Alert, null).setCancelable(true).show();
                break;

            // The history drop-down only opens for a logged-in user; otherwise the tap does
            // nothing beyond the default focus on the field.
            case R.id.et_task_tital:
                if (application.isLogin()) {
                    showPopupWindow();
                }
                break;

            case R.id.bt_publish_order:
                if (application.isLogin())
                    publishOrder();
                else
                    initLoginView();
                break;
            case R.id.linearLayout8:
                startActivity(new Intent(getContext(), FaceHelpPublishStandardActivity.class));
                break;
        }
    }

    /*设置屏幕背景透明效果*/
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    private void showPopupWindow() {

        // A saved time of 0 means that history slot holds no order; the slots are checked in the
        // fixed order one, two, three.
        long orderTime1 = PreferenceUtil.getOrderTime("order_one", getContext());
        long orderTime2 = PreferenceUtil.getOrderTime("order_two", getContext());
        long orderTime3 = PreferenceUtil.getOrderTime("order_three", getContext());
        // When all three slots are empty no popup is built and the title field behaves as a plain
        // text box.
        if (orderTime1 == 0 & orderTime2 == 0 & orderTime3 == 0) {

        } else {
            //设置contentView
            getHistoryTitleList(orderTime1, orderTime2, orderTime3);
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.history_order_window, null);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable together with outside-touchable lets a tap outside the list
            // dismiss the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);//点击外部popupwindow消失
            popupWindow.setTouchable(true);
            // The popup does not take focus, so the keyboard and input stay with et_title while
            // the list is shown.
            popupWindow.setFocusable(false);

            popupWindow.showAsDropDown(et_title, 0, 0);
            findPopView(popView);
        }

    }

    private void findPopView(View v) {
        lv = (ListView) v.findViewById(R.id.history_order_window_lv);
        adapter = new HistoryOrderAdapter(titles);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions map straight to slots because getHistoryTitleList always adds
                // order_one first, then order_two, then order_three.
                if (position == 0) {
                    List<String> order_one = PreferenceUtil.getSavedOrder("order_one", getContext());
                    setHistoryOrder(order_one);
                    popupWindow.dismiss();
                } else if (position == 1) {
                    List<String> order_two = PreferenceUtil.getSavedOrder("order_two", getContext());
                    setHistoryOrder(order_two);
                    popupWindow.dismiss();
                } else if (position == 2) {
                    List<String> order_three = PreferenceUtil.getSavedOrder("order_three", getContext());
                    setHistoryOrder(order_three);
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Expects a list of at least six strings: Base64 title, destination and description at 0-2,
     * plain money at 3, gender code at 4 and auto-assign flag at 5. A gender or flag value not
     * listed leaves that control as it was. radio_group.check fires onCheckedChanged, so
     * orderGender follows the restored choice.
     */
    private void setHistoryOrder(List<String> order) {
        et_title.setText(DateTimeUtils.base64ToString(order.get(0)));
        et_destnation.setText(DateTimeUtils.base64ToString(order.get(1)));
        et_desc.setText(DateTimeUtils.base64ToString(order.get(2)));
        et_money.setText(order.get(3));
        switch (order.get(4)) {
            case "3":
                radio_group.check(R.id.radioButton1);
                break;
            case "2":
                radio_group.check(R.id.radioButton2);
                break;
            case "1":
                radio_group.check(R.id.radioButton3);
                break;
        }
        switch (order.get(5)) {
            case "1":
                switchView.setOpened(true);
                break;
            case "0":
                switchView.setOpened(false);
                break;
        }
    }

    /**
     * Builds one title per filled slot, using element 0 of each saved order as stored. Times (t,
     * t, 0) give two titles and (t, 0, 0) give one. Every other pattern, such as only slot two
     * filled, falls through and reads all three slots.
     */
    private void getHistoryTitleList(long orderTime1, long orderTime2, long orderTime3) {
        titles = new ArrayList<>();
        if ((orderTime1 != 0) & (orderTime3 == 0) & (orderTime2 != 0)) {
            titles.add(PreferenceUtil.getSavedOrder("order_one", getContext()).get(0));
            titles.add(PreferenceUtil.getSavedOrder("order_two", getContext()).get(0));
        } else if ((orderTime1 != 0) & (orderTime2 == 0) & (orderTime3 == 0)) {
            titles.add(PreferenceUtil.getSavedOrder("order_one", getContext()).get(0));
        } else {
            titles.add(PreferenceUtil.getSavedOrder("order_one", getContext()).get(0));
            titles.add(PreferenceUtil.getSavedOrder("order_two", getContext()).get(0));
            titles.add(PreferenceUtil.getSavedOrder("order_three", getContext()).get(0));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the three buttons to the gender values sent with the order: radioButton1 gives 3,
        // radioButton2 gives StaticFinalUtils.WOMAN and radioButton3 gives StaticFinalUtils.MAN.
        switch (checkedId) {
            case R.id.radioButton1:
                orderGender = 3;
                break;
            case R.id.radioButton2:
                orderGender = StaticFinalUtils.WOMAN;
                break;
            case R.id.radioButton3:
                orderGender = StaticFinalUtils.MAN;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        getActivity().unregisterReceiver(broadcast);
    }

    @Override
    public void onStart() {
        super.onStart();

        //广播注册
        if (broadcast != null)
            getActivity().unregisterReceiver(broadcast);
        broadcast = new MyUIChangeBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ORDER_POST_UI_CHANGE");
        // The receiver is registered on the activity rather than the fragment, so it stays active
        // until onDestroy even while the fragment is stopped.
        getActivity().registerReceiver(broadcast, filter);
    }

    /**
     * 发单成功后，清空控件
     */
    public class MyUIChangeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            et_title.setText("");
            et_desc.setText("");
            et_destnation.setText("");
            et_money.setText("");
            switchView.setOpened(false);
            radio_group.check(R.id.radioButton1);
        }
    }

}
