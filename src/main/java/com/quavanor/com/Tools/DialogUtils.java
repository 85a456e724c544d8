/*
 * Builds and shows the app's dialogs: a call-or-message chooser, yes/no confirmations, amount
 * entry, a balance-to-points conversion, and a payment chooser that pays by balance, by the
 * zhifubao option through PayDemoActivity, or by both. The static helpers stand alone. The
 * instance methods share state: balance is filled in the background by getBalance, moeny holds the
 * accepted amount, and isBlance, isZhiFuBao and bothPay record the chosen methods. The instance
 * showPayDialog checks the amount, requests the balance, shows the chooser and wires
 * MyClickLisener. The pay button then posts to a balance endpoint or calls gotoAlipay, and both of
 * those read the chooser's views through static fields.
 */
package com.quavanor.com.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.UserBalance;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.pay.PayDemoActivity;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

/*
 * 对话框工具类
 */
public class DialogUtils {

	/**
	 * Set only inside getBalance's response callback, so it stays 0 (or keeps an older value)
	 * until a response arrives; every comparison against the entered amount uses whatever value is
	 * here at click time.
	 */
	private float balance;
	/**
	 * Selection flags of the payment chooser; nothing resets them when a new chooser is opened on
	 * the same instance, so the next chooser starts with the previous choices.
	 */
	private boolean isBlance;
	private boolean isZhiFuBao;
	/**
	 * Amount string accepted by the instance showPayDialog; MyClickLisener parses it again on each
	 * click.
	 */
	private String moeny;
	/**
	 * Raised just before gotoAlipay for a mixed payment; gotoAlipay reads it and lowers it again.
	 */
	private boolean bothPay = false;
	
	/**
	 * Static, so shared by every DialogUtils instance; each call of the instance showPayDialog
	 * overwrites these, and the listeners and network callbacks act on the most recently created
	 * chooser.
	 */
	private static AlertDialog alertDialog;
	private static ImageView img_blance, img_zhifubao;
	private static Button btn_cancel, btn_pay;
	private static TextView tv_blance, tv_zhifubao;
	
	/**
	 * 获取Dialog对象，并显示
	 * @param phoneNum
	 * @param activity
	 */
	public static void showContactDialog(final String phoneNum, final Activity activity) {
		// 实例化Dialog对象
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final View view = View.inflate(activity, R.layout.layout_call_dialog, null);
		LinearLayout ll_call = (LinearLayout) view.findViewById(R.id.linearLayout_call);
		LinearLayout ll_message = (LinearLayout) view.findViewById(R.id.linearLayout_message);
		builder.setView(view);
		// The created dialog is not kept; builder.show() below builds and shows its own dialog,
		// and that instance is the one both click handlers dismiss.
		builder.create();
		final Dialog dialog = builder.show();
		ll_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 去打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
				activity.startActivity(intent);
				dialog.dismiss();
			}
		});
		ll_message.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 去发短信
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNum));
				activity.startActivity(intent);
				dialog.dismiss();
				
			}
		});
		dialog.show();
	}
	
	
	/**
	 * 获取对象并显示
	 * @param title
	 * @param activity
	 * @param listener
	 * @return
	 */
	public static AlertDialog showYesOrNoDialog(String title, final Activity activity, OnClickListener listener) {
		View view =	View.inflate(activity, R.layout.yesornodialog, null);
		AlertDialog.Builder builder = new Builder(activity);
		final AlertDialog dialog = builder.create();
		// show() must run before setContentView: AlertDialog installs its own layout when first
		// shown, which would replace a view set earlier.
		dialog.show();
		dialog.setCancelable(true);
		dialog.getWindow().setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		tv_title.setText(title);
		// The caller's listener only receives the yes click; nothing here dismisses the dialog on
		// yes, so the caller closes the returned dialog itself.
		tv_yes.setOnClickListener(listener); 
		tv_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}
	
	/**
	 * 显示带标题和内容的确认对话框
	 * @param title
	 * @param message
	 * @param activity
	 * @param listener
	 * @return
	 */
	public static AlertDialog showYesOrNoDialogTwo(String title, String message, Activity activity, OnClickListener listener) {
		// Same pattern as showYesOrNoDialog, with a message line below the title.
		View view =	View.inflate(activity, R.layout.yesornodialog_two, null);
		AlertDialog.Builder builder = new Builder(activity);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setCancelable(true);
		dialog.getWindow().setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		tv_title.setText(title);
		tv_message.setText(message);
		tv_yes.setOnClickListener(listener); 
		tv_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}
	
	/**
	 * 感谢人 点击赠予需要弹出的对话框
	 * @param activity
	 * @param tv
	 * @param listener
	 * @return
	 */
	public static AlertDialog showPayDialog(final Activity activity, final TextView tv, OnClickListener listener) {
		AlertDialog.Builder builder = new Builder(activity);
		View view = View.inflate(activity, R.layout.pay_dialog, null);
		builder.setView(view);
		final EditText et = (EditText) view.findViewById(R.id.tv_money);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		final AlertDialog dialog = builder.create();
		tv_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String moeny = et.getText().toString();
				if ("".equals(moeny)) {
					Toast.makeText(activity, "输入金额不能为空", Toast.LENGTH_SHORT).show();
				} else if (!RegUtil.isAmount(moeny)) {
					Toast.makeText(activity, "输入金额格式不正确", Toast.LENGTH_SHORT).show();
				} else {
					// Writes the amount into tv, e.g. "5" becomes "赠5.0元"; a parsed value below
					// zero matches neither branch, so tv is left unchanged while the dialog still
					// closes.
					if (Float.parseFloat(moeny) == 0) {
						tv.setText("赠0.0元");
					} else if (Float.parseFloat(moeny) > 0) {
						tv.setText("赠"+ Float.parseFloat(moeny) + "元");
					}
					dialog.dismiss();
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		// Cancel goes to the caller's listener and is not dismissed here, so the caller must close
		// the returned dialog.
		tv_no.setOnClickListener(listener);
		dialog.show();
		return dialog;
	}
	
	/**
	 * 支付丢失财物
	 * @param activity
	 * @param founderID
	 * @param application
	 * @param httpUtils
	 * @param jsonUtil
	 * @param orderId
	 * @param isThankOrAdd
	 * @param tv
	 * @return
	 */
	public AlertDialog showPayDialog(final Activity activity, final String founderID, final MyApp application, final HttpUtils httpUtils, final JsonUtil jsonUtil, final String orderId, final boolean isThankOrAdd, final TextView tv) {
		
		AlertDialog.Builder builder = new Builder(activity);
		View view = View.inflate(activity, R.layout.pay_dialog, null);
		builder.setView(view);
		final EditText et = (EditText) view.findViewById(R.id.tv_money);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		et.requestFocus();
		final AlertDialog dialog = builder.create();
		tv_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saved to the field rather than a local because MyClickLisener and its payment
				// branches read it later.
				moeny = et.getText().toString();
				
				if ("".equals(moeny)) {
					Toast.makeText(activity, "输入金额不能为空", Toast.LENGTH_SHORT).show();
				} else if (!RegUtil.isAmount(moeny)) {
					Toast.makeText(activity, "输入金额格式不正确", Toast.LENGTH_SHORT).show();
				} else if (Float.parseFloat(moeny) == 0) {
					Toast.makeText(activity, "输入金额不能为零", Toast.LENGTH_SHORT).show();
				} else if (Float.parseFloat(moeny) > 0) {
					// getBalance only starts a request; the chooser opens at once, so the first
					// tap on a method may compare against a balance that has not arrived yet.
					getBalance(application, httpUtils, jsonUtil);
					Builder builder = new Builder(activity);
					View view = LayoutInflater.from(activity).inflate(R.layout.pay_for_lost, null);
					builder.setView(view);
					img_blance = (ImageView) view.findViewById(R.id.img_pay_balance);
					img_zhifubao = (ImageView) view.findViewById(R.id.img_pay_zhifubao);
					tv_blance = (TextView) view.findViewById(R.id.tv_pay_for_blance);
					tv_zhifubao = (TextView) view.findViewById(R.id.tv_pay_for_zhifubao);
					btn_cancel = (Button) view.findViewById(R.id.pay_for_lost_btn_cancel);
					btn_pay = (Button) view.findViewById(R.id.pay_for_lost_btn_pay);
					// Replaces the shared static chooser and views before setDialogClickLisener
					// attaches listeners to them.
					alertDialog = builder.create();
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
					setDialogClickLisener(activity, founderID, application, httpUtils, orderId, isThankOrAdd, tv);
					// The amount dialog closes only once the chooser is showing; every rejected
					// input keeps it open with a toast.
					dialog.dismiss();
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		tv_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		return dialog;
	}
	
	/**
	 * 兑换积分的对话框
	 * @param activity
	 * @return
	 */
	public AlertDialog showConvertDialog(final Activity activity, 
			final MyApp application, final HttpUtils httpUtils, final JsonUtil jsonUtil) {
		// The balance arrives in the background; the check on the yes click uses whatever has been
		// stored by then.
		getBalance(application, httpUtils, jsonUtil);
		View view = View.inflate(activity, R.layout.convert_dialog, null);
		AlertDialog.Builder builder = new Builder(activity);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		final EditText et = (EditText) view.findViewById(R.id.et_input);
		et.requestFocus();
		final TextView tv_output = (TextView) view.findViewById(R.id.tv_output);
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		et.setFocusable(true);
		tv_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 未输入有效金额时不处理
				if (!RegUtil.isAmount(et.getText().toString())) {
					return;
				}
				// An amount above the balance closes the dialog with a toast; otherwise the dialog
				// stays open until balanceToPointsConversion gets a successful reply.
				if (balance < Float.parseFloat(et.getText().toString())) {
					dialog.dismiss();
					Toast.makeText(activity, "余额不足，充值失败", Toast.LENGTH_SHORT).show();
				} else {
					balanceToPointsConversion(et.getText().toString(), activity, application, httpUtils, jsonUtil, dialog);
				}
			}
		});
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Live preview at 100 points per unit, e.g. "1.5" shows "150.0"; any text that is
				// not a valid amount clears the preview.
				if (RegUtil.isAmount(s.toString())) {
					tv_output.setText(Float.parseFloat(s.toString())*100 + "");
				} else {
					tv_output.setText("");
				}
			}
		});
		return dialog;
	}
	
	/**
	 * 余额兑换积分 
	 * @param balanceToConvert
	 * @param activity
	 * @param application
	 * @param httpUtils
	 * @param jsonUtil
	 * @param dialog
	 */
	private void balanceToPointsConversion(String balanceToConvert, final Activity activity, MyApp application, HttpUtils httpUtils, final JsonUtil jsonUtil,
			final AlertDialog dialog) {
		// Common request params come from PullAndLoadUtils; the body is JSON such as
		// {"balanceToConvert":"2"}.
		RequestParams params = PullAndLoadUtils.getParams(application);
		JSONObject jsonObject = new JSONObject();
		String url = Constants.SERVER_HOST + "balanceToPointsConversion";
		try {
			jsonObject.put("balanceToConvert", balanceToConvert);
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
			httpUtils.send(HttpMethod.POST, url, params,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
					// Only a successful reply closes the dialog; a server error shows the text
					// HttpTool maps from the code, and a network failure shows nothing.
					if (base.isSuccess()) {
						dialog.dismiss();
					} else {
						Toast.makeText(activity, HttpTool.getErrorInfo(base.getCode()), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	private void postByBlanceForAdd(final String orderId, final MyApp application, final HttpUtils httpUtils, final String s, final Activity activity, final TextView tv) {
		// Builds its own params with a JSON content type and the session cookie from MyApp, and
		// sends only the balance share as payAmt.
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		String url = Constants.SERVER_HOST + "payByBalance";
		try {
			jsonObject.put("orderId", orderId);
			jsonObject.put("payAmt", s);
			params.addHeader("Content-Type","application/json");
			params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					boolean success = jsonObject.optBoolean("success");
					if (success) {
						alertDialog.dismiss();
						// substring(1) drops the leading "￥"; e.g. tv "￥10.0" plus tv_blance "5.0"
						// gives "￥15.0", where tv_blance is the balance share just paid.
						float addMoney = Float.parseFloat(tv.getText().toString().substring(1));
						float balance = Float.parseFloat(tv_blance.getText().toString());
						float total = addMoney + balance;
						tv.setText("￥" + total);
						Toast.makeText(activity, "追加佣金成功", Toast.LENGTH_SHORT).show();
					} else {
						alertDialog.dismiss();
						// The error text comes from the reply's "code" field through HttpTool.
						Toast.makeText(activity, HttpTool.getErrorInfo(jsonObject.optString("code")), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				alertDialog.dismiss();
				Toast.makeText(activity, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 注册点击事件监听器
	 * @param activity
	 * @param founderID
	 * @param application
	 * @param httpUtils
	 * @param orderId
	 */
	private void setDialogClickLisener(final Activity activity, final String founderID, MyApp application, HttpUtils httpUtils, final String orderId, final boolean isThankOrAdd, final TextView tv) {
		// Both listeners share this instance's flags and fields. Only lisener2 carries tv, which
		// is needed when the pay button takes the add path to postByBlanceForAdd.
		MyClickLisener lisener = new MyClickLisener(activity, founderID, application, httpUtils, orderId, isThankOrAdd);
		MyClickLisener lisener2 = new MyClickLisener(activity, founderID, application, httpUtils, orderId, isThankOrAdd, tv);
		img_blance.setOnClickListener(lisener);
		img_zhifubao.setOnClickListener(lisener);
		btn_cancel.setOnClickListener(lisener);
		// isThankOrAdd true means the thank path, which pays through postByBlance and needs no tv.
		if (isThankOrAdd) {
			btn_pay.setOnClickListener(lisener);
		} else {
			btn_pay.setOnClickListener(lisener2);
		}
	}
	
	private void getBalance(MyApp application, HttpUtils httpUtils, final JsonUtil jsonUtil) {
		String url = Constants.SERVER_HOST + "getUserBalance";
		RequestParams params = PullAndLoadUtils.getParams(application);
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
				UserBalance userBalance = jsonUtil.parseJsonToType(responseInfo.result, UserBalance.class);
				if (userBalance.isSuccess()) {
					// Takes the first list entry's balance; a failed or unsuccessful reply leaves
					// the previous value in place.
					balance = userBalance.getContenet().getList().get(0).getUserBalance();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
   /**
    * 余额支付酬金
    * @param founderID
    */
	private void postByBlance(String founderID, MyApp application, HttpUtils httpUtils, String pay, final Activity activity) {
		RequestParams params = PullAndLoadUtils.getParams(application);
		JSONObject jsonObject = new JSONObject();
		String url = Constants.SERVER_HOST + "ownerRewardFounderUsingBalance";
		try {
			jsonObject.put("founderID", founderID);
			jsonObject.put("payAmt", pay);
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
			httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("responseInfo", responseInfo.result);
					// The chooser closes on any reply before it is parsed; a network failure
					// leaves it open with no message.
					alertDialog.dismiss();
					Base base = new JsonUtil().parseJsonToType(responseInfo.result, Base.class);
					if (base.isSuccess()) {
						Toast.makeText(activity, "酬金以赠予", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, HttpTool.getErrorInfo(base.getCode()), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
    /*
     * 切换支付方式时改变视图
     */
	private void changeDialogType(ImageView img1, ImageView img2, TextView tv1, TextView tv2, float moenyBlance, float moneyAli) {
		// img1 is marked selected and img2 normal; callers always pass the balance label as tv1
		// and the zhifubao label as tv2.
		img1.setImageResource(R.drawable.pay_choose_selected);
		img2.setImageResource(R.drawable.pay_choose_normal);
		tv1.setText(moenyBlance + "");
		tv2.setText(moneyAli + "");
	}
	
	/**
	 * Handles the balance and zhifubao icons, cancel and pay in the chooser, keeping isBlance,
	 * isZhiFuBao and the two amount labels consistent and sending the pay click to the matching
	 * payment path.
	 */
	class MyClickLisener implements OnClickListener {
		private Activity activity;
		private String founderID;
		private MyApp application;
		private HttpUtils httpUtils;
		private String orderId;
		private boolean isThankOrAdd;
		private TextView tv;
		
		
		/**追加佣金时使用 */
		public MyClickLisener(Activity activity, String founderID, MyApp application, HttpUtils httpUtils, String orderId, boolean isThankOrAdd, TextView tv) {
			this.activity = activity;
			this.founderID = founderID;
			this.application = application;
			this.httpUtils = httpUtils;
			this.orderId = orderId;
			this.isThankOrAdd = isThankOrAdd;
			this.tv = tv;
		}
		/**感谢告知人 */
		public MyClickLisener(Activity activity, String founderID, MyApp application, HttpUtils httpUtils, String orderId, boolean isThankOrAdd) {
			this.activity = activity;
			this.founderID = founderID;
			this.application = application;
			this.httpUtils = httpUtils;
			this.orderId = orderId;
			this.isThankOrAdd = isThankOrAdd;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pay_balance: // 余额图片
				if (!isBlance) {  // 未选择余额时
					isBlance = true;
					// When the balance covers the whole amount, choosing balance deselects
					// zhifubao and puts the full amount on the balance label.
					if (balance >= Float.parseFloat(moeny)) { // 当余额不小于要赠予的金额时
						isZhiFuBao = false;
						// 改变视图
							changeDialogType(img_blance, img_zhifubao, tv_blance, tv_zhifubao, Float.parseFloat(moeny), 0);
					} else { // 余额不足时
						// When the balance is short, both are selected: the balance share is
						// rounded down and the rest rounded up to one decimal. E.g. balance 3.27
						// and amount "10.05" give 3.2 and 6.85, rounded up to 6.9.
						isZhiFuBao = true;
						// 改变视图
						img_blance.setImageResource(R.drawable.pay_choose_selected);
						img_zhifubao.setImageResource(R.drawable.pay_choose_selected);
						BigDecimal blanceBigDecimal = new BigDecimal(String.valueOf(balance));
						// 余额
						float moneyAddBalance = blanceBigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
						tv_blance.setText(moneyAddBalance + "");
						BigDecimal zhiFuBaoBigDecimal = new BigDecimal(moeny).subtract(new BigDecimal(String.valueOf(moneyAddBalance)));
						// 支付宝
						float zhifubao = zhiFuBaoBigDecimal.setScale(1, BigDecimal.ROUND_UP).floatValue();
						tv_zhifubao.setText(zhifubao + "");
					}
				} else { // 改为不使用余额，并改变视图
					// Deselecting balance zeroes its label; with a short balance the zhifubao
					// label returns to the full amount while isZhiFuBao stays true.
					if (balance >= Float.parseFloat(moeny)) {
						isBlance = false;
						img_blance.setImageResource(R.drawable.pay_choose_normal);
						tv_blance.setText("0.0");
					} else {
						isBlance = false;
						img_blance.setImageResource(R.drawable.pay_choose_normal);
						tv_blance.setText("0.0");
						tv_zhifubao.setText(Float.parseFloat(moeny) +"");
					}
				}
				break;
			case R.id.img_pay_zhifubao: // 支付宝图片
				// Choosing zhifubao clears balance and moves the full amount onto the zhifubao
				// label.
				if (!isZhiFuBao) {
					isZhiFuBao = true;
					isBlance = false;
					changeDialogType(img_zhifubao, img_blance, tv_blance, tv_zhifubao, 0, Float.parseFloat(moeny));
				} else { 
					// Zhifubao cannot be deselected when the balance alone cannot cover the
					// amount.
					if (balance < Float.parseFloat(moeny)) { // 当余额不足不能取消支付宝时
						Toast.makeText(activity, "余额支付不足哦", Toast.LENGTH_SHORT).show();
					} else { // 当余额足够时可取消支付宝
						isZhiFuBao = false;
						img_zhifubao.setImageResource(R.drawable.pay_choose_normal);
						tv_zhifubao.setText("0.0");	
					}
				}
				break;
			case R.id.pay_for_lost_btn_cancel:
				alertDialog.dismiss();
				break;
			case R.id.pay_for_lost_btn_pay: // 点击支付
				if (isThankOrAdd) { // 当感谢告知人的时候
					// The pay branches are checked in this order: nothing selected, balance only,
					// then zhifubao alone or mixed. Mixed passes orderId as realOrderNo and raises
					// bothPay so gotoAlipay adds the balance.
					if (!isZhiFuBao && !isBlance) { //当用户都没有点击任何支付方式时
						Toast.makeText(activity, "请选择支付方式", Toast.LENGTH_SHORT).show();
					} else if (isBlance && !isZhiFuBao) { //当用户只使用余额时
						postByBlance(founderID, application, httpUtils, tv_blance.getText().toString(), activity);
					} else if (isZhiFuBao) { // 当使用支付宝支付的时候
						if (!isBlance) { // 当不同时使用多种支付方式时
							// The order number is founderID plus "_" plus the current
							// milliseconds, e.g. "42_1700000000000", so repeated payments for one
							// founder get distinct numbers.
							gotoAlipay(activity, founderID+"_"+System.currentTimeMillis(), "isThank", null);
							alertDialog.dismiss();
						} else if (isBlance) { // 同时使用多种方式时 
							bothPay = true;
							gotoAlipay(activity, founderID+"_"+System.currentTimeMillis(), "isThank", orderId);
							alertDialog.dismiss();
						}
					}
				} else {
					// Add path: balance-only goes to postByBlanceForAdd, and the zhifubao order
					// number is built from orderId.
					if (!isZhiFuBao && !isBlance) { //当用户都没有点击任何支付方式时
						Toast.makeText(activity, "请选择支付方式", Toast.LENGTH_SHORT).show();
					} else if (isBlance && !isZhiFuBao) { //当用户只使用余额时
						postByBlanceForAdd(orderId, application, httpUtils, tv_blance.getText().toString(), activity, tv);
					} else if (isZhiFuBao) { // 当使用支付宝支付的时候
						if (!isBlance) { // 当不同时使用多种支付方式时
							gotoAlipay(activity, orderId+"_"+System.currentTimeMillis(), "isAdd", null);
							alertDialog.dismiss();
						} else if (isBlance) { // 同时使用多种方式时 
							bothPay = true;
							gotoAlipay(activity, orderId+"_"+System.currentTimeMillis(), "isAdd", orderId);
							alertDialog.dismiss();
						}
					}
				}
				
				break;
			}
		}
	}
	private void gotoAlipay(final Activity activity, String orderId, String type, String realOrderNo) {
		Intent intent = new Intent(activity, PayDemoActivity.class);
		// Only a mixed payment adds the balance extra, and the flag is lowered so the next launch
		// does not add it again.
		if (bothPay) { // 混合支付
			intent.putExtra("blance", String.valueOf(balance));
			bothPay = false;
		}
		intent.putExtra("realOrderNo", realOrderNo);
		intent.putExtra("isAdd", type);
		if ("isAdd".equals(type)) {
			intent.putExtra("orderTitle", "追加佣金");
			intent.putExtra("orderDesc", "对当前订单追加佣金");
		} else {
			intent.putExtra("orderTitle", "赠予酬金");
			intent.putExtra("orderDesc", "感谢你帮我找到了东西");
		}
		CharSequence text = tv_zhifubao.getText();
		// The charged amount is the zhifubao label's text, i.e. only that share in a mixed
		// payment.
		intent.putExtra("orderMoney", text.toString());
		intent.putExtra("orderNo", orderId);
		activity.startActivity(intent);
	}
	
	
	/**
	 * 关闭虚拟键盘
	 * @param view
	 */
	public static void hideSoftInput(Activity activity, View view) {
		// Flag 0 hides the keyboard without extra conditions; view only supplies the window token.
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE); 
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);  
	}
}
