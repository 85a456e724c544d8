/*
 * Shows an order whose fields arrive in the launching intent, loads the user's balance from the
 * server, and lets the user pay by balance, by Alipay, or by both through a dialog of two check
 * boxes. The check-box listeners keep payMoney (the balance share) and alipayMoney (the Alipay
 * share) in step, and these fields drive the steps that follow. Paying first posts the order; its
 * callback pays the balance share, then opens PayDemoActivity for any Alipay share. A payment made
 * wholly from balance is filed in a three-slot order history in preferences before returning to
 * MainActivity.
 */
package com.quavanor.com.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Tools.DateTimeUtils;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.Tools.StaticFinalUtils;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.pay.PayDemoActivity;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

/**
 * 订单提交页面
 */
public class OrderCommitActivity extends BaseActivity {

    private ImageView iv_back;
    private Button bt_confirmation_submission;
    private TextView tv_title,tv_gender,tv_destination,tv_money,tv_desc;
    /**
     * Title, destination and description are kept in their encoded form and sent to the server
     * that way; they are decoded only for display.
     */
    private String orderTitle,orderDestination,orderDesc,orderSubmitTime;
    /**
     * alipayMoney is the share left for Alipay, rounded to two decimals; zero means there is no
     * Alipay step.
     */
    private float orderMoney,alipayMoney;
    /**
     * userbalance starts from the value cached in MyApp and is replaced when getUserBalance
     * answers; payMoney is the share taken from the balance.
     */
    private float userbalance,payMoney;
    private int orderGender,autoAssign;
    Dialog payDialog;
    /**
     * Set when both boxes are checked at submit time, and cleared by gotoAlipay once it has been
     * passed on.
     */
    private boolean bothPay=false;//判断客户是使用余额和支付宝支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.layout_order_commit);
	// init must run first, because getIntentData writes into the views it binds.
	init();
	getIntentData();
	// The request is asynchronous, so the cached balance is what the screen uses until the server
	// answers.
	getUserBalance();//获取用户余额
    }
    
    //获取intent传递过来的数据
    private void getIntentData(){
	//首先获取application中存储的数据
	application = (MyApp) getApplication();
	
	Intent intent = getIntent();
	orderTitle = intent.getStringExtra("orderTitle");
	orderDestination = intent.getStringExtra("orderDestination");
	orderDesc = intent.getStringExtra("orderDescription");
	// If an extra is missing these defaults apply: a price of 2, gender code 3 and autoAssign 1.
	orderMoney = intent.getFloatExtra("orderMoney",2);
	orderGender = intent.getIntExtra("orderGender", 3);
	autoAssign=intent.getIntExtra("autoAssign", 1);
	
	userbalance = application.getBalance();
	
	tv_title.setText(DateTimeUtils.base64ToString(orderTitle));
	tv_destination.setText(DateTimeUtils.base64ToString(orderDestination));
	tv_money.setText("￥"+orderMoney);
	// Only the MAN and WOMAN codes set a label; any other code leaves the gender view as the
	// layout defines it.
	if (orderGender == StaticFinalUtils.MAN) {
	    tv_gender.setText("限男性");
	} else if (orderGender == StaticFinalUtils.WOMAN) {
	    tv_gender.setText("限女性");
	} 
	tv_desc.setText(DateTimeUtils.base64ToString(orderDesc));
	
    }

    public void init() {
	iv_back = (ImageView) findViewById(R.id.iv_back);
	bt_confirmation_submission = (Button) findViewById(R.id.bt_confirmation_submission);
	tv_title = (TextView) findViewById(R.id.et_title);
	tv_destination = (TextView) findViewById(R.id.et_destnation);
	tv_money = (TextView) findViewById(R.id.et_money);
	tv_gender = (TextView) findViewById(R.id.et_sex);
	tv_desc = (TextView) findViewById(R.id.et_description);
	
	iv_back.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	
	bt_confirmation_submission.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		// A new dialog is built on every tap, but payMoney and alipayMoney are fields and keep
		// their values between dialogs until the listeners reset them.
		AlertDialog.Builder builder = new AlertDialog.Builder(OrderCommitActivity.this,R.style.dialog);
		LinearLayout payLayout = (LinearLayout) LayoutInflater
			.from(OrderCommitActivity.this).inflate(
				R.layout.layout_pay_dialog, null);
		payDialog = builder.create();
		payDialog.setCancelable(false);
		payDialog.show();
		payDialog.getWindow().setContentView(payLayout);
		
		final TextView tv_cancle = (TextView) payLayout
			.findViewById(R.id.tv_cancle);
		TextView tv_money = (TextView) payLayout
			.findViewById(R.id.tv_money);
		final TextView tv_alipay = (TextView) payLayout
			.findViewById(R.id.tv_alipay);
		final TextView tv_payByAlipay = (TextView) payLayout
			.findViewById(R.id.tv_payByAlipay);
		//选择余额支付后这个textview就变成了显示用户余额支付了多少钱
		final TextView tv_payByBal = (TextView) payLayout
			.findViewById(R.id.tv_payByBal);

		final CheckBox cb_yue = (CheckBox) payLayout
			.findViewById(R.id.cb_yue);
		final CheckBox cb_alipay = (CheckBox) payLayout
			.findViewById(R.id.cb_alipay);

		tv_money.setText("共计" + orderMoney + "元");//设置要支付的钱
		
		cb_yue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		    @Override
		    public void onCheckedChanged(CompoundButton buttonView,
			    boolean isChecked) {
			if (isChecked) {
			    // The balance share is capped at the order price. For example, with an order of 10
			    // and a balance of 3.5, the balance pays 3.5 and Alipay gets 10 - 3.5 = 6.5 when
			    // its box is checked. Checking this box never unchecks Alipay, so both can stay
			    // checked.
			    if (userbalance > orderMoney) {
				tv_payByBal.setText("余额支付￥"+orderMoney);
				payMoney=orderMoney;//设置余额支付的钱
				if (cb_alipay.isChecked()) {
				    alipayMoney=0;
				    tv_payByAlipay.setText("");
				}
			    } else {
				tv_payByBal.setText("余额支付￥"+userbalance);
				payMoney=userbalance;//设置余额支付的钱
				if (cb_alipay.isChecked()) {
				    alipayMoney = orderMoney-userbalance;
				    // Multiplying by 100, rounding, then dividing by 100 trims float noise to two
				    // decimals, so a result like 6.4999998 shows as 6.5.
				    alipayMoney=(float)(Math.round(alipayMoney*100))/100;
				    tv_payByAlipay.setText("支付宝支付￥"+alipayMoney);
				}
			    }
			} else {
			    tv_payByBal.setText("");
			    payMoney=0;
			    if (cb_alipay.isChecked()) {
				alipayMoney = orderMoney;
				alipayMoney=(float)(Math.round(alipayMoney*100))/100;
				tv_payByAlipay.setText("支付宝支付￥"+alipayMoney);
			    }
			}
		    }
		});

		cb_alipay
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			    @Override
			    public void onCheckedChanged(
				    CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
				    if (cb_yue.isChecked()) {
					// Unchecking the balance box fires its own listener first, which resets
					// payMoney to 0. The result is that checking Alipay always makes it pay the
					// whole price.
					cb_yue.setChecked(false);//如果想使用支付宝支付 则取消余额支付
					tv_payByBal.setText("");
					alipayMoney = orderMoney;
					alipayMoney=(float)(Math.round(alipayMoney*100))/100;
					tv_payByAlipay.setText("支付宝支付￥"+alipayMoney);
				    } else {
					alipayMoney = orderMoney;
					alipayMoney=(float)(Math.round(alipayMoney*100))/100;
					tv_payByAlipay.setText("支付宝支付￥"+alipayMoney);
				    }
				} else {
				    alipayMoney = 0;
				    tv_payByAlipay.setText("");
				}
			    }
			});
		
		// The defaults are applied after both listeners are registered, so each setChecked runs
		// the share calculations above. When the balance is short, Alipay is checked first and
		// balance second, which leaves both checked with a split. A balance within 0.01 of zero
		// instead disables the balance box.
		if(userbalance>=orderMoney){
		    cb_yue.setChecked(true);
		}else{
		    cb_alipay.setChecked(true);
		    if(Math.abs(userbalance-0)<0.01){
			cb_yue.setChecked(false);
			cb_yue.setEnabled(false);
			tv_payByBal.setText("余额不足0.01元");
		    }else{
			cb_yue.setChecked(true);
		    }
		}

		tv_cancle.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			payDialog.cancel();
		    }
		});

		tv_alipay.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			//首先判断客户是否选择支付方式
			if(cb_yue.isChecked()||cb_alipay.isChecked()){
			    //如果客户选择余额支付
			    if(cb_yue.isChecked()&&!cb_alipay.isChecked()){
				// A balance-only payment must cover the whole price. The early return skips the
				// disabling below, so the user can still change method and retry.
				if(payMoney-orderMoney<0){
				    showToast("余额不足,无法完成支付");
				    return;
				}else{
				    //只使用余额支付
				    publishOrder();
				}
			    }
			    //如果客户只选择了支付宝支付
			    if(!cb_yue.isChecked()&&cb_alipay.isChecked()){
				publishOrder();
			    }
			    //如果客户既选择了余额也选择了支付宝
			    if(cb_yue.isChecked()&&cb_alipay.isChecked()){
				publishOrder();
				// bothPay is set after the call, but it is read only in gotoAlipay, which runs
				// from later network callbacks.
				bothPay=true;
			    }
			    // Disabling the button after a submission stops the same order being posted twice
			    // from this dialog.
			    tv_alipay.setEnabled(false);
			}else{
			    showToast("请选择支付方式");
			}
		    }
		});

	    }
	});
    }
    
    /**
     * 获取用户余额
     */
    private void getUserBalance(){
	httpUtils = new HttpUtils();
	jsonUtil = new JsonUtil();
	application=(MyApp) getApplication();
	
	RequestParams params=new RequestParams();
	params.addHeader("Content-Type","application/json");
	params.addHeader("Cookie", "JSESSIONID="+application.getSessionId());
	
	httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "getUserBalance", params, new RequestCallBack<String>() {

	    @Override
	    public void onSuccess(ResponseInfo<String> responseInfo) {
		Base base=jsonUtil.parseJsonToType(responseInfo.result, Base.class);
		if(base.isSuccess()){
		    // The balance is read from the first element of "list" under the "contenet" key of the
		    // response.
		    JSONObject object=jsonUtil.getObject(responseInfo.result, "contenet");
		    try {
			JSONObject balanceObj=object.getJSONArray("list").getJSONObject(0);
			// Overwrites the balance the dialog compares against; a dialog opened before this
			// arrives uses the cached value.
			userbalance=(float) balanceObj.getDouble("userBalance");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		}else{
		    showToast(HttpTool.getErrorInfo(base.getCode()));
		}
	    }
	    
	    @Override
	    public void onFailure(HttpException error, String msg) {
		showToast("网络连接错误,无法获取用户余额");
	    }
	});
    }
    
    /**
     * Posts the order and, in the success callback, picks the payment path from the shares:
     * balance first if any, otherwise Alipay. The 0.001 thresholds treat float residue as zero, so
     * when both shares are zero the order is created with no payment step.
     */
    private void  publishOrder(){
	// These httpUtils and jsonUtil instances are reused by payMoney, which has no setup of its
	// own.
	httpUtils = new HttpUtils();
	RequestParams params=new RequestParams();
	JSONObject jsonObject=new JSONObject();
	jsonUtil = new JsonUtil();
	try {
	    jsonObject.put("orderTitle",orderTitle);
	    jsonObject.put("orderDestination",orderDestination);
	    jsonObject.put("orderSubmitTime",HttpTool.getOrderPublishTime());
	    jsonObject.put("orderMoney",orderMoney);
	    jsonObject.put("orderGender", orderGender);
	    jsonObject.put("orderDescription", orderDesc);
	    jsonObject.put("autoAssign", autoAssign);
	    
	    params.addHeader("Content-Type","application/json");
	    params.addHeader("Cookie", "JSESSIONID="+application.getSessionId());
	    params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
	    
	    httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "submitOrder", params, new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
		    Base base=jsonUtil.parseJsonToType(responseInfo.result, Base.class);
		    if(base.isSuccess()){
			JSONObject contentObj=jsonUtil.getObject(responseInfo.result, "contenet");
			try {
			    String orderId=contentObj.getString("createdOrderId");
			    if(payMoney-0>0.001){
				payMoney(orderId);
			    }else{
				if(alipayMoney-0>0.001){
				    gotoAlipay(orderId);
				}				
			    }
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		    }else{
			showToast(HttpTool.getErrorInfo(base.getCode()));
		    }
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
		    showToast(msg);
		}
	    });
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    
    /**
     * 使用余额支付订单
     * @param orderId 订单号
     */
    private void payMoney(final String orderId){
	RequestParams params=new RequestParams();
	JSONObject jsonObject=new JSONObject();
	try {
	    jsonObject.put("orderId",orderId);
	    // The amount is sent as a string, not a JSON number.
	    jsonObject.put("payAmt", ""+payMoney);
	    
	    params.addHeader("Content-Type","application/json");
	    params.addHeader("Cookie", "JSESSIONID="+application.getSessionId());
	    params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
	    
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
	httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "payByBalance",
		params, new RequestCallBack<String>() {

		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
			Base base=jsonUtil.parseJsonToType(responseInfo.result, Base.class);
			if(base.isSuccess()){
			    showToast("余额支付成功");
			    // Whatever Alipay share is left continues to Alipay under the same order id. Only
			    // a balance-only payment reaches the history-saving branch.
			    if(alipayMoney-0>0.001){
				gotoAlipay(orderId);
			    }else{
				Intent intent=new Intent(OrderCommitActivity.this, MainActivity.class);
				application.setIsToFirstPage(true);
				
				//发送广播跟订单界面进行交互操作
				Intent changeIntent = new Intent();
				// Other screens listening for this action refresh their order views.
				changeIntent.setAction("ORDER_POST_UI_CHANGE");
				sendBroadcast(changeIntent);
				
				saveAndSkip(intent);
			    }
			}else{
			    showToast(HttpTool.getErrorInfo(base.getCode()));
			}
		    }
		    
		    @Override
		    public void onFailure(HttpException error, String msg) {
			showToast("网络连接错误");
		    }
		});
    }

    /**
     * 当是只使用余额支付的时候,在订单历史记录里面保存订单的信息
     */
    private void saveAndSkip(Intent intent){
	    //存储数据之前进行判断是否有数据,如果没有数据,直接第一次存储即可
	    //如果有数据,根据现有数据的时间来决定存在那一条数据上面
	    long orderTime1=PreferenceUtil.getOrderTime("order_one", OrderCommitActivity.this);
	    long orderTime2=PreferenceUtil.getOrderTime("order_two", OrderCommitActivity.this);

	    // A stored time of 0 marks an empty slot. New orders always go into order_one and older
	    // ones shift down: order_one to order_two, and order_two to order_three. Whatever
	    // order_three held is overwritten, so at most three orders are kept.
	    if(orderTime1==0){
		PreferenceUtil.saveOrder("order_one", OrderCommitActivity.this,orderTitle, orderDestination, orderDesc, orderMoney, orderGender,autoAssign);
		startActivity(intent);
		finish();
	    }else{
		List<String> order1=PreferenceUtil.getSavedOrder("order_one", OrderCommitActivity.this);
		if(orderTime2==0){
		    // The saved list is read by position: title, destination, description, money, gender,
		    // autoAssign. Money is parsed with Float.valueOf and the integers with Integer.decode.
		    PreferenceUtil.saveOrder("order_two", OrderCommitActivity.this, order1.get(0), order1.get(1), order1.get(2), Float.valueOf(order1.get(3)), Integer.decode(order1.get(4)),Integer.decode(order1.get(5)));
		    PreferenceUtil.saveOrder("order_one", OrderCommitActivity.this, orderTitle, orderDestination, orderDesc, orderMoney, orderGender,autoAssign);
		    startActivity(intent);
		    finish();
		}else{
		    List<String> order2=PreferenceUtil.getSavedOrder("order_two", OrderCommitActivity.this);
		    PreferenceUtil.saveOrder("order_three", OrderCommitActivity.this, order2.get(0), order2.get(1), order2.get(2), Float.valueOf(order2.get(3)), Integer.decode(order2.get(4)),Integer.decode(order2.get(5)));
		    PreferenceUtil.saveOrder("order_two", OrderCommitActivity.this, order1.get(0), order1.get(1), order1.get(2), Float.valueOf(order1.get(3)), Integer.decode(order1.get(4)),Integer.decode(order1.get(5)));
		    PreferenceUtil.saveOrder("order_one", OrderCommitActivity.this, orderTitle, orderDestination, orderDesc, orderMoney, orderGender,autoAssign);
		    // The refresh flag is set only when all three slots were in use.
		    application.setFrament1Dorefresh(true);
		    
		    startActivity(intent);
		    finish();
		}
		
	    }
    }

    /*
     * 支付宝支付
     */
    private void gotoAlipay(String orderId) {
	// Repeats the zero-share check so that a direct call cannot open Alipay for nothing. This
	// activity is not finished here, so it stays on the back stack.
	if (alipayMoney-0>0.001) {
	    Intent intent = new Intent(OrderCommitActivity.this,
		    PayDemoActivity.class);
	    if(bothPay){
		intent.putExtra("bothPay", true);//是否余额和支付宝一起支付
		intent.putExtra("blance", String.valueOf(userbalance));
		bothPay=false;
	    }
	    intent.putExtra("isToFirstPage", true);//是否直接跳转到第一个frament
	    intent.putExtra("orderTitle", orderTitle);
	    intent.putExtra("orderDestination", orderDestination);
	    intent.putExtra("orderDesc", orderDesc);
	    // Only the Alipay share is sent under "orderMoney", not the full order price.
	    intent.putExtra("orderMoney",""+alipayMoney);
	    intent.putExtra("orderGender", orderGender);
	    intent.putExtra("autoAssign", autoAssign);
	    intent.putExtra("orderNo", orderId);//订单号	    
	    startActivity(intent);
	}
    }
}
