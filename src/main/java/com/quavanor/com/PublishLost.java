/*
 * Collects a lost-item or found-item notice (title, place, time, description, up to three photos)
 * and submits it to the server as a JSON order. The launching intent's "key" picks which form is
 * shown. The optional reward and red-packet amounts add up to a sum paid through a dialog, by
 * account balance, Alipay or both. Publishing always calls postLAFOrder with a code, and the
 * returned order id is routed through the handler to free completion, a balance payment or the
 * Alipay screen. Chosen photos live in the class-level Bimp lists, which this screen clears on
 * success and on destroy.
 */
package com.quavanor.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Activity.BaseActivity;
import com.quavanor.com.Tools.BitmapUtil;
import com.quavanor.com.Tools.DateTimeUtils;
import com.quavanor.com.Tools.DialogUtils;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PullAndLoadUtils;
import com.quavanor.com.adapter.PhotoAdapter;
import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.LAFOrder;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.pay.PayDemoActivity;
import com.quavanor.gridview.Bimp;
import com.quavanor.gridview.FileUtils;
import com.quavanor.gridview.PhotoActivity;
import com.quavanor.gridview.TestPicActivity;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

/**
 * 寻物启事
 * 
 */
public class PublishLost extends BaseActivity implements OnDateSetListener {
	/**
	 * Payment dialog views are reassigned each time showPayDialog inflates a new layout, so they
	 * only point at the most recent dialog.
	 */
	private ImageView img_back, img_thank, img_give, img_blance, img_zhifubao;
	private TextView tv_type, tv_publish, tv_money, tv_num, tv_hint,
			tv_thanks, tv_give, tv_address, tv_time, tv_blance, tv_zhifubao;
	private EditText et_title, et_address, et_content;
	private TextView et_time;
	private LinearLayout ll_thanks, ll_give, ll_share, ll_thanks_type;
	private GridView gv;
	private PhotoAdapter adapter;
	private MyClickLisener lisener;
	/**
	 * Notice kind passed by the caller; it is shown in tv_type, and postLostOrder later compares
	 * that text to decide the order kind.
	 */
	private String key;
	/**
	 * True while the paid-reward option is selected; the give dialog's cancel button and the
	 * thanks option both reset it.
	 */
	private boolean isClick = false;
	/**
	 * Set once a free publish request is sent and cleared when the request fails, so repeated taps
	 * on publish cannot send a second free order.
	 */
	private boolean isPublich = false;
	private boolean isRedPacket = false;
	private AlertDialog alertDialog, alertDialog1;
	private Button btn_cancel, btn_pay;
	/**
	 * moeny is the total the payment dialog splits between balance and Alipay; giveMoeny and
	 * redMoeny are the reward and red-packet parts taken from the labels.
	 */
	private String moeny, giveMoeny, redMoeny;
	boolean isZhiFuBao = false, isBlance = false;
	/**
	 * Balance is read from the application once in onCreate and is not refreshed while this screen
	 * stays open.
	 */
	private float balance;
	private boolean resumedBefore;
	/**
	 * The message code is the type given to postLAFOrder, and obj carries the order id returned by
	 * the server.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String orderId = (String) msg.obj;
			switch (msg.what) {
			case 100:
				publichDownSkip();// 免费发布成功跳转
				break;
			case 200:
				postByBlance(orderId);// 全额余额支付
				break;
			case 300:
				gotoAlipay(orderId);// 支付宝支付
				break;
			case 400:
				gotoAlipay(orderId);// 余额支付 支付宝支付
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_lost);
		init();
		// These helpers must exist before any click can reach postLAFOrder, which uses both.
		httpUtils = new HttpUtils();
		jsonUtil = new JsonUtil();
		application = (MyApp) getApplication();
		balance = application.getBalance();
		adapter = new PhotoAdapter(this);
		adapter.update();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideSoftInput(PublishLost.this, et_title);
				// A position equal to the number of chosen bitmaps opens the picker; any lower
				// position opens that photo by its index.
				if (position == Bimp.bmp.size()) {
					Intent intent = new Intent(PublishLost.this,
							TestPicActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(PublishLost.this,
							PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	/*
	 * 
	 * 以下为UI操作。。。。。。。。。。。。。。。。。。。。。。。。。
	 */

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, which has already updated the adapter; later resumes
		// refresh it so photos picked on other screens appear.
		if (resumedBefore) {
			adapter.update();
		}
		resumedBefore = true;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Resetting the shared Bimp state keeps a later publish screen from starting with this
		// screen's photos.
		Bimp.bmp.clear();
		Bimp.paths.clear();
		Bimp.count = 0;
	}

	/**
	 * findView must run first, because the listener setup and getFrom both touch the views it
	 * looks up.
	 */
	private void init() {

		findView();
		setClickLisener();
		getFrom();

	}

	private void getFrom() {
		key = getIntent().getStringExtra("key");
		tv_type.setText(key);
		// Only the lost-item notice shows the reward and red-packet options; the found-item form
		// just relabels the place and time fields.
		if (getString(R.string.xunwu_qishi).equals(key)) {
			ll_thanks_type.setVisibility(View.VISIBLE);
			ll_share.setVisibility(View.VISIBLE);
			tv_hint.setVisibility(View.VISIBLE);
			et_content.setHint("填写越清楚，找到失物的概率就越高");
		} else {
			et_title.setHint("拾获了什么");
			tv_address.setText("拾获地点");
			et_address.setHint("拾获的大致地点");
			tv_time.setText("拾获时间");
			et_time.setHint("拾获的大致时间");
			et_content.setHint("填写越清楚，找到失主的概率就越高");
		}
	}

	private void setClickLisener() {
		lisener = new MyClickLisener();
		img_back.setOnClickListener(lisener);
		ll_thanks.setOnClickListener(lisener);
		ll_give.setOnClickListener(lisener);
		tv_publish.setOnClickListener(lisener);
		ll_share.setOnClickListener(lisener);
		et_title.setOnClickListener(lisener);
		et_address.setOnClickListener(lisener);
		et_time.setOnClickListener(lisener);
		et_content.setOnClickListener(lisener);
		// This replaces the shared listener set on et_time a few lines above, so a tap on the time
		// field opens the picker instead.
		et_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
						.setCallBack(PublishLost.this)
						.setCancelStringId("取消").setSureStringId("确定")
						.setTitleStringId("请选择时间").setYearText("年")
						.setMonthText("月").setDayText("日").setHourText("时")
						.setMinuteText("分").setCyclic(false)
						.setMinMillseconds(0L)
						.setMaxMillseconds(System.currentTimeMillis())
						.setCurrentMillseconds(System.currentTimeMillis())
						.setThemeColor(getResources().getColor(R.color.color_bule))
						.setType(Type.ALL)
						.setWheelItemTextNormalColor(getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
						.setWheelItemTextSelectorColor(getResources().getColor(R.color.color_bule)).setWheelItemTextSize(12).build();
				mDialogAll.show(getSupportFragmentManager(), "timePicker");
			}
		});

	}
	   /**
     * 时间选择的回调
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The formatted text is later turned back into a server date by DateTimeUtils.changeDate
        // in postLostOrder.
        et_time.setText(DateTimeUtils.parseMoreYearTime(millseconds));
    }

	/**
	 * findDialogView must run before setDialogClickLisener, because the listeners attach to the
	 * fields it assigns from the new layout.
	 */
	private void showPayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.pay_for_lost,
				null);
		builder.setView(view);
		findDialogView(view);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		setDialogClickLisener();

	}

	/**
	 * Amounts come from the dialog's split labels, so the payment dialog must have been built
	 * before this runs.
	 */
	private void gotoAlipay(String orderId) {
		Intent intent = new Intent(PublishLost.this, PayDemoActivity.class);

		intent.putExtra("orderTitle", et_title.getText().toString());
		intent.putExtra("address", et_address.getText().toString());
		intent.putExtra("orderDesc", et_content.getText().toString());
		intent.putExtra("isDorefresh", true);
		String zhifubao = tv_zhifubao.getText().toString();
		String blance = tv_blance.getText().toString();
		intent.putExtra("blance", blance);
		intent.putExtra("orderMoney", zhifubao);
		intent.putExtra("orderNo", orderId);// orderId（订单号）
		startActivity(intent);
	}

	/*
	 * 
	 * 以下为跳转。。。。。。。。。。。。。。。。。。
	 */

	private void publichDownSkip() {
		Intent intent = new Intent(PublishLost.this, MainActivity.class);
		// The flag is set before leaving so the main screen knows to reload its data.
		application.setFrament5Dorefresh(true);

		startActivity(intent);
		finish();
	}

	private void skipData(Intent intent) {
		intent.putExtra("key", key);
		intent.putExtra("address", et_address.getText().toString());
		intent.putExtra("title", et_title.getText().toString());
	}

	/*******
	 * post & get
	 *******/

	private void postByBlance(String orderId) {
		RequestParams params = PullAndLoadUtils.getParams(application);
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			json.put("payAmt", tv_blance.getText().toString());
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
			httpUtils.send(HttpRequest.HttpMethod.POST,
					Constants.SERVER_HOST + "payByBalanceForLAF",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
							if (base.isSuccess()) {
								publichDownSkip();
							} else {
								showToast(HttpTool.getErrorInfo(base.getCode()));
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							showToast(s);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the order on the server; on success the order id is passed to the handler with the
	 * given type, so the type chooses what happens next.
	 */
	private void postLAFOrder(final int type) {
		RequestParams params = postLostOrder();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constants.SERVER_HOST + "submitLAFOrder",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LAFOrder laf = jsonUtil.parseJsonToType(
								responseInfo.result, LAFOrder.class);
						if (laf.isSuccess()) {
							JSONObject jsonObj = jsonUtil.getObject(
									responseInfo.result, "contenet");
							// 清除已选的图片
							Bimp.bmp.clear();
							Bimp.paths.clear();
							Bimp.count = 0;
							// The id is read from the "contenet" object of the response; optString
							// returns an empty string if the key is absent.
							String orderId = jsonObj
									.optString("createdLAFOrderId");
							Message msg = Message.obtain();
							msg.obj = orderId;
							msg.what = type;
							// The message is posted rather than handled here, so the next step
							// runs on the main thread about 300 ms later.
							handler.sendMessageDelayed(msg, 300);
						} else {
							isPublich = false;
							showToast(HttpTool.getErrorInfo(laf.getCode()));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						isPublich = false;
						showToast(msg);
					}
				});
	}

	/**
	 * Marks img1 as chosen and img2 as not, and writes f1 into tv1 and f2 into tv2, so the
	 * argument order decides which label gets which amount.
	 */
	private void changeDialogType(ImageView img1, ImageView img2, TextView tv1,
			TextView tv2, float f1, float f2) {
		img1.setImageResource(R.drawable.pay_choose_selected);
		img2.setImageResource(R.drawable.pay_choose_normal);
		tv1.setText(f1 + "");
		tv2.setText(f2 + "");
	}

	private void setDialogClickLisener() {
		img_blance.setOnClickListener(lisener);
		img_zhifubao.setOnClickListener(lisener);
		btn_cancel.setOnClickListener(lisener);
		btn_pay.setOnClickListener(lisener);
	}

	private void findDialogView(View view) {
		img_blance = (ImageView) view.findViewById(R.id.img_pay_balance);
		img_zhifubao = (ImageView) view.findViewById(R.id.img_pay_zhifubao);
		tv_blance = (TextView) view.findViewById(R.id.tv_pay_for_blance);
		tv_zhifubao = (TextView) view.findViewById(R.id.tv_pay_for_zhifubao);
		btn_cancel = (Button) view.findViewById(R.id.pay_for_lost_btn_cancel);
		btn_pay = (Button) view.findViewById(R.id.pay_for_lost_btn_pay);

	}

	// 以下方法为数据的获取。。。。。。。。。。。。。。。。。。。。。。。。。。。。

	/**
	 * 寻人启事和寻物启事 --发布
	 */

	private RequestParams postLostOrder() {
		// Builds the JSON body; a JSON or encoding error is only printed, and the params are
		// returned without a body.
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			if (getString(R.string.xunwu_qishi).equals(
					tv_type.getText().toString())) {
				json.put("kind", "lookForGood");

				if (isClick) {
					json.put("rewardType", "1");
					// giveMoeny was set from the reward label by the publish click before
					// postLAFOrder was called.
					json.put("rewardAmt", giveMoeny + "");
				} else {
					json.put("rewardType", "0");
					json.put("rewardAmt", "");
				}
				if (isRedPacket) {
					json.put("hasLuckyMoney", true);
					// The label is written as the amount plus one trailing unit character, so
					// dropping the last character gives the number, e.g. "5.0X" becomes 5.0.
					Float redMoney = Float.valueOf(tv_money.getText()
							.toString()
							.substring(
									0,
									tv_money.getText().toString().length() - 1));
					json.put("luckyMoneyAmt", redMoney);
					// Same suffix stripping for the packet count, e.g. a label of "10X" gives 10.
					Integer redNum = Integer.decode(tv_num
							.getText()
							.toString()
							.substring(0,
									tv_num.getText().toString().length() - 1));
					Log.i("info", "isRedPacket----" + redMoney + "-----"
							+ redNum);
					json.put("luckyMoneyCount", redNum);
				}
			} else {
				json.put("kind", "lookForOwner");
				json.put("rewardType", "");
				json.put("rewardAmt", "");
			}

			json.put("orderTitle", et_title.getText().toString());
			json.put("lostPlace", et_address.getText().toString());
			json.put("lostTime", DateTimeUtils.changeDate(et_time.getText().toString()));
			json.put("remark", et_content.getText().toString());

			// At most three photos are sent, each as a Base64 string with a jpg extension; any
			// further bitmaps are left out.
			if (Bimp.bmp.size() > 0) {
				json.put("imgStr1", BitmapUtil.bitmapToBase64(Bimp.bmp.get(0)));
				json.put("imgExt1", "jpg");
			}
			if (Bimp.bmp.size() > 1) {
				json.put("imgStr2", BitmapUtil.bitmapToBase64(Bimp.bmp.get(1)));
				json.put("imgExt2", "jpg");
			}
			if (Bimp.bmp.size() > 2) {
				json.put("imgStr3", BitmapUtil.bitmapToBase64(Bimp.bmp.get(2)));
				json.put("imgExt3", "jpg");
			}
			params.addHeader("Content-Type", "application/json");
			// The session id is sent as a cookie so the server can tell which user is submitting.
			params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return params;
	}

	private class MyClickLisener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.publish_lost_img_back:
				hideSoftInput(PublishLost.this, img_back);
				finish();
				break;
			case R.id.publish_lost_tv_publish:
				// Title, place and time are required; description and photos are optional.
				if (TextUtils.isEmpty(et_title.getText())
						|| TextUtils.isEmpty(et_address.getText())
						|| TextUtils.isEmpty(et_time.getText())) {
					Toast.makeText(PublishLost.this, "请输入详细的启事信息",
							Toast.LENGTH_SHORT).show();
					return;
				}
				ArrayList<String> list = new ArrayList<String>();
				
				for (int i = 0; i < Bimp.paths.size(); i++) {
					String fileName = Bimp.paths
							.get(i)
							.substring(
									Bimp.paths.get(i).lastIndexOf("/") + 1,
									Bimp.paths.get(i).lastIndexOf("."));
					list.add(FileUtils.SDPATH + fileName + ".jpg");
				}
				// With no paid reward, a red packet alone opens the payment dialog for its amount,
				// and otherwise the notice is published for free.
				if (!isClick) {

					if (!isPublich && !isRedPacket) {
						postLAFOrder(100);
						isPublich = true;
					} else if (isRedPacket) {
						String s = tv_money.getText().toString();
						redMoeny = s.substring(0, s.length() - 1);
						moeny = redMoeny;
						showPayDialog();
					}
				} else {
					String s = tv_give.getText().toString();
					// The reward label keeps one character before and one after the amount, so
					// both are dropped, e.g. "X5.0Y" gives "5.0".
					giveMoeny = s.substring(1, s.length() - 1);
					// A reward of exactly "0.0" with no red packet counts as free, so the reward
					// flag is cleared before publishing.
					if (!isPublich && "0.0".equals(giveMoeny) && !isRedPacket) {
						isClick = false;
						postLAFOrder(100);
						isPublich = true;
					} else if (!isPublich && isRedPacket) {
						String str = tv_money.getText().toString();
						redMoeny = str.substring(0, str.length() - 1);
						// Reward and red packet are paid together, e.g. reward 5.0 plus packet 2.0
						// gives a total of 7.0.
						moeny = Float.parseFloat(giveMoeny)
								+ Float.parseFloat(redMoeny) + "";
						showPayDialog();
					} else {
						moeny = giveMoeny;
						showPayDialog();
					}

				}
				break;
			case R.id.publish_lost_l_thanks:
				isClick = false;
				change(tv_thanks, tv_give, img_thank, img_give);
				break;
			case R.id.publish_lost_l_give:
				if (!isClick) {
					isClick = true;
					change(tv_give, tv_thanks, img_give, img_thank);

					// The dialog writes into tv_give; its cancel action puts the selection back on
					// plain thanks.
					alertDialog1 = DialogUtils.showPayDialog(PublishLost.this,
							tv_give, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog1.dismiss();
									change(tv_thanks, tv_give, img_thank,
											img_give);
									hideSoftInput(PublishLost.this, et_title);
									isClick = false;
								}
							});
					alertDialog1.show();

				}
				break;
			case R.id.publish_lost_l_share:
				final View view = LayoutInflater.from(PublishLost.this).inflate(R.layout.share_red_dialog, null);
				TextView tv_sure=(TextView) view.findViewById(R.id.share_red_dialog_tv_sure);
				final EditText et_money=(EditText) view.findViewById(R.id.share_red_dialog_et_money);
				final EditText et_num=(EditText) view.findViewById(R.id.share_red_dialog_et_num);
				AlertDialog.Builder builder=new AlertDialog.Builder(PublishLost.this);
				builder.setView(view);
				final AlertDialog dialog=builder.create();
				dialog.show();
				dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
				tv_sure.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
				// Checks run in order: a non-empty, non-zero total, then a non-empty, non-zero
				// count, then at least 0.01 per packet, then a total of at least 0.1. For example
				// 20 packets with a total of 0.1 fail the per-packet check, since 20 × 0.01 = 0.2
				// > 0.1.
				if(!"".equals(et_money.getText().toString()) && 0f!=Float.valueOf(et_money.getText().toString())){
					if(!"".equals(et_num.getText().toString()) && Integer.valueOf(et_num.getText().toString())!=0){
						if(Integer.valueOf(et_num.getText().toString()) * 0.01>Float.valueOf(et_money.getText().toString())){
							Toast.makeText(PublishLost.this, "每个红包金额低于0.01元", Toast.LENGTH_SHORT).show();
						}else{
							if(Float.valueOf(et_money.getText().toString()) < 0.1){
								Toast.makeText(PublishLost.this, "红包总金额低于0.1元", Toast.LENGTH_SHORT).show();
							}else{
								// The labels get a unit suffix here, which postLostOrder and the
								// publish click strip off again.
								tv_money.setText(Float.valueOf(et_money.getText().toString())+"元");
								tv_num.setText(et_num.getText().toString()+"个");
								isRedPacket = true;
								dialog.dismiss();
							}
						}
					}else{
						Toast.makeText(PublishLost.this, "输入数目为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(PublishLost.this, "输入金额为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
				break;
			case R.id.img_pay_balance:
				if (!isBlance) {
					isBlance = true;
					// If the balance covers the total, balance alone is selected; otherwise both
					// methods are selected and the amount is split.
					if (balance >= Float.parseFloat(moeny)) {
						isZhiFuBao = false;
						changeDialogType(img_blance, img_zhifubao, tv_blance,
								tv_zhifubao, Float.parseFloat(moeny), 0f);
					} else {
						isZhiFuBao = true;
						img_blance.setImageResource(R.drawable.pay_choose_selected);
						img_zhifubao.setImageResource(R.drawable.pay_choose_selected);
						// The balance share is rounded down and the rest rounded up to one
						// decimal, so together they cover the total. For example, balance 2.25 and
						// total 5.0 give 2.2 from balance and 2.8 through Alipay.
						float fbalance = new BigDecimal(balance).setScale(1,BigDecimal.ROUND_DOWN).floatValue();
						tv_blance.setText(fbalance + "");
						float fzhifubao = new BigDecimal(Float.parseFloat(moeny)-fbalance).setScale(1,BigDecimal.ROUND_UP).floatValue();
						tv_zhifubao.setText(fzhifubao + "");
					}
				}else {
					// When balance is turned off, it shows zero, and if the balance could not
					// cover the total, Alipay is set back to the full amount.
					if (balance >= Float.parseFloat(moeny)) {
						isBlance = false;
						img_blance.setImageResource(R.drawable.pay_choose_normal);
						tv_blance.setText("0.0");
					}else {
						isBlance = false;
						img_blance.setImageResource(R.drawable.pay_choose_normal);
						tv_blance.setText("0.0");
						tv_zhifubao.setText(Float.parseFloat(moeny)+"");
					}
				}
				break;
			case R.id.img_pay_zhifubao:
				if (!isZhiFuBao) {
					isZhiFuBao = true;
					isBlance = false;
					// Choosing Alipay moves the whole amount to it and clears the balance choice.
					changeDialogType(img_zhifubao, img_blance, tv_blance,
							tv_zhifubao, 0f, Float.parseFloat(moeny));
				} else {
					// Alipay can only be turned off when the balance could pay the whole amount by
					// itself.
					if (balance < Float.parseFloat(moeny)) {
						Toast.makeText(PublishLost.this, "余额支付不足哦", Toast.LENGTH_SHORT).show();
					} else {
						isZhiFuBao = false;
						img_zhifubao.setImageResource(R.drawable.pay_choose_normal);
						tv_zhifubao.setText("0.0");
					}
				}
				break;
			case R.id.pay_for_lost_btn_cancel:
				alertDialog.dismiss();
				break;
			case R.id.pay_for_lost_btn_pay:
				// Balance alone sends type 200, Alipay alone 300 and both 400, with or without a
				// red packet; the order is created first and paid after the server returns its id.
				if (!isZhiFuBao && !isBlance) {
					Toast.makeText(PublishLost.this, "请选择支付方式",
							Toast.LENGTH_SHORT).show();
				} else {
					alertDialog.dismiss();
					if (isBlance && !isZhiFuBao) {
						// 余额支付
						postLAFOrder(200);
					} else {
						if (isZhiFuBao && !isRedPacket) {
							if (!isBlance) {

								postLAFOrder(300);
							} else if (isBlance) {// 余额支付 支付宝支付
								postLAFOrder(400);
							}
						} else if(!isBlance) {
							postLAFOrder(300);
						} else if(isBlance){
							postLAFOrder(400);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Highlights the first text and icon pair and greys the second, marking which reward option is
	 * selected.
	 */
	private void change(TextView tv1, TextView tv2, ImageView img1,
			ImageView img2) {
		tv1.setTextColor(Color.parseColor("#57a0ff"));
		img1.setImageResource(R.drawable.release_sex_limit_hl);
		tv2.setTextColor(Color.parseColor("#999999"));
		img2.setImageResource(R.drawable.release_sex_limit);
	}

	private void findView() {
		img_back = (ImageView) findViewById(R.id.publish_lost_img_back);
		img_thank = (ImageView) findViewById(R.id.publish_lost_img_thanks);
		img_give = (ImageView) findViewById(R.id.publish_lost_img_give);
		tv_type = (TextView) findViewById(R.id.publish_lost_tv_type);
		tv_publish = (TextView) findViewById(R.id.publish_lost_tv_publish);
		tv_money = (TextView) findViewById(R.id.publish_lost_tv_money);
		tv_num = (TextView) findViewById(R.id.publish_lost_tv_num);
		tv_hint = (TextView) findViewById(R.id.publish_lost_tv_hint);
		tv_thanks = (TextView) findViewById(R.id.publish_lost_tv_thanks);
		tv_give = (TextView) findViewById(R.id.publish_lost_tv_give);
		tv_address = (TextView) findViewById(R.id.publish_lost_tv_address);
		tv_time = (TextView) findViewById(R.id.publish_lost_tv_time);
		et_title = (EditText) findViewById(R.id.publish_lost_et_title);
		et_address = (EditText) findViewById(R.id.publish_lost_et_address);
		et_time = (TextView) findViewById(R.id.publish_lost_et_time);
		et_content = (EditText) findViewById(R.id.publish_lost_et_content);
		gv = (GridView) findViewById(R.id.publish_lost_gv);
		ll_thanks_type = (LinearLayout) findViewById(R.id.publish_lost_l_thanks_type);
		ll_thanks = (LinearLayout) findViewById(R.id.publish_lost_l_thanks);
		ll_give = (LinearLayout) findViewById(R.id.publish_lost_l_give);
		ll_share = (LinearLayout) findViewById(R.id.publish_lost_l_share);

	}

	/**
	 * Uses the given view's window token, so the view must be attached for the keyboard to close.
	 */
	private void hideSoftInput(Activity ctx, View v) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
