/*
 * Takes a payment request from intent extras, shows its title, description and amount, and on the
 * pay button runs the Alipay PayTask on a background thread, posting the result back to the main
 * thread. A success result first reports the paid amount to the server; settle then picks one of
 * five outcomes from the extras (isAdd, address, isToFirstPage), either ending there for a top-up
 * or calling a second endpoint to finish the order. Every server call goes through post, which
 * sends JSON with the session cookie and runs the next step only when the parsed Base reports
 * success. The extras are read once in onCreate and shared by all later steps.
 */
package com.quavanor.com.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Activity.BaseActivity;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Tools.DateTimeUtils;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import java.math.BigDecimal;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 支付宝支付页面:充值、发布订单、发布寻物启事、追加佣金、赠予酬金
 * 支付成功后,支付宝的钱先记入余额(creditBackBalance),再按余额支付的流程结算
 */
public class PayDemoActivity extends BaseActivity {

	private TextView tv_result;
	/**
	 * Created on the main thread with the activity, so runnables posted from the payment thread
	 * run there.
	 */
	private Handler handler = new Handler();
	private String orderTitle, orderDesc, orderMoney, orderNo, blance, isAdd, realOrderNo, address;
	private boolean isToFirstPage, bothPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_demo);
		application = (MyApp) getApplication();
		httpUtils = new HttpUtils();
		jsonUtil = new JsonUtil();
		Intent intent = getIntent();
		orderTitle = intent.getStringExtra("orderTitle");
		orderDesc = intent.getStringExtra("orderDesc");
		orderMoney = intent.getStringExtra("orderMoney");
		orderNo = intent.getStringExtra("orderNo");
		blance = intent.getStringExtra("blance");
		isAdd = intent.getStringExtra("isAdd");
		realOrderNo = intent.getStringExtra("realOrderNo");
		address = intent.getStringExtra("address");
		isToFirstPage = intent.getBooleanExtra("isToFirstPage", false);
		bothPay = intent.getBooleanExtra("bothPay", false);

		// Only the first-page order flow passes title and description Base64-encoded; other
		// callers pass plain text, and the decoded text is what the payment request sends.
		final String title = isToFirstPage ? DateTimeUtils.base64ToString(orderTitle) : orderTitle;
		final String desc = isToFirstPage ? DateTimeUtils.base64ToString(orderDesc) : orderDesc;
		((TextView) findViewById(R.id.tv_title)).setText(title);
		((TextView) findViewById(R.id.tv_desc)).setText(desc);
		((TextView) findViewById(R.id.tv_money)).setText("￥" + orderMoney);
		tv_result = (TextView) findViewById(R.id.tv_result);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the key="value" pairs joined by & that PayTask.pay takes, using orderNo
				// as the trade number and the decoded title and description.
				final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + title + "\"&body=\"" + desc
						+ "\"&total_fee=\"" + orderMoney + "\"&notify_url=\"" + Constants.URL_AliNotify + "\"";
				new Thread(new Runnable() {
					@Override
					public void run() {
						// pay blocks until the payment UI finishes, which is why it runs off the
						// main thread.
						final String result = new PayTask(PayDemoActivity.this).pay(orderInfo, true);
						handler.post(new Runnable() {
							@Override
							public void run() {
								onPayResult(result);
							}
						});
					}
				}).start();
			}
		});
	}

	private void onPayResult(String result) {
		// The status is the text between resultStatus={ and the next }; for example
		// resultStatus={9000};memo={} gives 9000, the only value that takes the success path.
		int start = result.indexOf("resultStatus={") + "resultStatus={".length();
		String resultStatus = result.substring(start, result.indexOf("}", start));
		if ("9000".equals(resultStatus)) {
			tv_result.setText("");
			JSONObject json = new JSONObject();
			try {
				json.put("orderNo", orderNo);
				json.put("payAmt", orderMoney);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// settle runs only if the server accepts this credit; otherwise post shows the mapped
			// error text.
			post(Constants.URL_creditBackBalance, json, new Runnable() {
				@Override
				public void run() {
					settle();
				}
			});
		} else {
			tv_result.setText("支付未完成");
			showToast("支付失败");
		}
	}

	/**
	 * 支付宝的钱已记入余额,按调用者的余额支付流程结算
	 */
	private void settle() {
		// 混合支付时余额部分未付,与支付宝部分一起付(余额部分按调用者的算法保留一位小数)
		String whole = orderMoney;
		if (blance != null) {
			// Example: blance 3.47 and orderMoney 10 give 3.4 + 10 = 13.4, since the balance part
			// is truncated to one decimal before adding.
			whole = new BigDecimal(blance).setScale(1, BigDecimal.ROUND_DOWN).add(new BigDecimal(orderMoney)).toString();
		}
		JSONObject json = new JSONObject();
		try {
			if ("isThank".equals(isAdd)) {
				// orderNo 为 founderID_时间
				json.put("founderID", orderNo.substring(0, orderNo.lastIndexOf("_")));
				json.put("payAmt", whole);
				post(Constants.URL_ownerRewardFounderUsingBalanceAfterAlipay, json, new Runnable() {
					@Override
					public void run() {
						showToast("酬金以赠予");
						finish();
					}
				});
			} else if ("isAdd".equals(isAdd)) {
				// orderNo 为 orderId_时间, 只有混合支付时才有realOrderNo
				json.put("orderId", realOrderNo != null ? realOrderNo : orderNo.substring(0, orderNo.lastIndexOf("_")));
				json.put("payAmt", whole);
				post(Constants.URL_payByBalance, json, new Runnable() {
					@Override
					public void run() {
						showToast("追加佣金成功");
						finish();
					}
				});
			} else if (address != null) {
				json.put("orderId", orderNo);
				json.put("payAmt", whole);
				post(Constants.URL_payByBalanceAfterAlipayForLAF, json, new Runnable() {
					@Override
					public void run() {
						// Stores the caller's refresh choice on the application object for the
						// lost-and-found page, then returns to the main screen.
						application.setFrament5Dorefresh(getIntent().getBooleanExtra("isDorefresh", false));
						startActivity(new Intent(PayDemoActivity.this, MainActivity.class));
						finish();
					}
				});
			} else if (isToFirstPage) {
				// 混合支付时余额部分已由订单提交页面付过
				json.put("orderId", orderNo);
				// Sends orderMoney rather than whole, so the balance part is not charged a second
				// time.
				json.put("payAmt", orderMoney);
				post(Constants.URL_payByBalance, json, new Runnable() {
					@Override
					public void run() {
						showToast("支付成功");
						// This flag makes MainActivity.onResume jump to the first tab; the
						// broadcast and the refresh flag let the other screens update.
						application.setIsToFirstPage(true);
						Intent changeIntent = new Intent();
						changeIntent.setAction("ORDER_POST_UI_CHANGE");
						sendBroadcast(changeIntent);
						saveOrder();
						application.setFrament1Dorefresh(true);
						startActivity(new Intent(PayDemoActivity.this, MainActivity.class));
						finish();
					}
				});
			} else {
				// A plain top-up needs no second call: the credit above has already added the
				// money to the balance.
				showToast("充值成功");
				finish();
			}
		} catch (Exception e) {
			// A JSONException from put ends settle here with no toast and no finish.
			e.printStackTrace();
		}
	}

	/**
	 * 与订单提交页面一样,把订单存入历史记录(最新的在order_one)
	 */
	private void saveOrder() {
		Intent intent = getIntent();
		String orderDestination = intent.getStringExtra("orderDestination");
		int orderGender = intent.getIntExtra("orderGender", 3);
		int autoAssign = intent.getIntExtra("autoAssign", 1);
		// The saved amount includes the balance part only for mixed payments; for example 10 paid
		// here plus blance 3.5 is saved as 13.5.
		float money = Float.parseFloat(orderMoney);
		if (bothPay && blance != null) {
			money += Float.parseFloat(blance);
		}
		String[] names = { "order_one", "order_two", "order_three" };
		// Shifts the history down before writing, two to three and then one to two, so each entry
		// is copied before it is overwritten; slot three's old entry is lost, and empty slots,
		// with time 0, are skipped.
		for (int i = 2; i > 0; i--) {
			if (PreferenceUtil.getOrderTime(names[i - 1], this) != 0) {
				List<String> order = PreferenceUtil.getSavedOrder(names[i - 1], this);
				// The stored strings are read back positionally in the same order as saveOrder's
				// arguments below.
				PreferenceUtil.saveOrder(names[i], this, order.get(0), order.get(1), order.get(2), Float.valueOf(order.get(3)), Integer.decode(order.get(4)), Integer.decode(order.get(5)));
			}
		}
		PreferenceUtil.saveOrder("order_one", this, orderTitle, orderDestination, orderDesc, money, orderGender, autoAssign);
	}

	private void post(String url, JSONObject json, final Runnable onSuccess) {
		RequestParams params = new RequestParams();
		try {
			params.addHeader("Content-Type", "application/json");
			params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
				// A reply failing isSuccess shows the text HttpTool maps from its code, and the
				// next step never runs.
				if (base.isSuccess()) {
					onSuccess.run();
				} else {
					showToast(HttpTool.getErrorInfo(base.getCode()));
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A network failure only shows a toast; the caller's next step is skipped.
				showToast("网络连接错误");
			}
		});
	}
}
