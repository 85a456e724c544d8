/*
 * Runs the confirm and reject actions behind the candidate rows, talking to the server and
 * changing the list in place. Each row's three icons share one MyClickLisener bound to that row's
 * Waiter. Reject and confirm first open a yes/no dialog, which is kept in the shared dialog field.
 * On confirmation, a JSON body {orderNo, uid} is posted: rejectAWaitlister removes the waiter and
 * refreshes, while completeLAFOrder chains into getFrom. getFrom fetches the order again and swaps
 * the ListView's adapter. The request callbacks dismiss whichever dialog was opened last, since
 * only one reference is kept.
 */
package com.quavanor.com.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Tools.DialogUtils;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PullAndLoadUtils;
import com.quavanor.com.diyView.CircleImageView;
import com.quavanor.com.entity.FindMsg;
import com.quavanor.com.entity.LostAndFound;
import com.quavanor.com.entity.Waiter;
import com.quavanor.com.facehelp.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Candidate list for one lost-and-found order. Each row can reject, call or confirm a candidate.
 * Confirming replaces this adapter on lv with a LAFCall3Adapter and shows img_finish.
 */
public class LAFCallAdapter extends BaseAdapter {

	private List<Waiter> list;
	private Activity activity;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	private MyApp application;
	private HttpUtils httpUtils;
	private ListView lv;
	private JsonUtil jsonUtil;
	private String orderNo;
	private ImageView img_finish;

	/**
	 * Only the latest yes/no dialog is kept here. The success callbacks in deleteMan and getFrom
	 * dismiss it after the server replies.
	 */
	private AlertDialog dialog;

	public LAFCallAdapter(List<Waiter> list, Activity activity,
			MyApp application, HttpUtils httpUtils, ListView lv,
			JsonUtil jsonUtil, String orderNo, ImageView img_finish) {
		super();
		this.list = list;
		this.activity = activity;
		this.application = application;
		this.httpUtils = httpUtils;
		this.lv = lv;
		this.jsonUtil = jsonUtil;
		this.orderNo = orderNo;
		this.img_finish = img_finish;
		// Images are cached under Constants.IMG_CACHE_PATH. A failed avatar load shows the default
		// avatar drawable.
		this.inflater = inflater.from(activity);
		bitmapUtils = new BitmapUtils(activity, Constants.IMG_CACHE_PATH, 0.12f);

		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_call, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_type = (TextView) convertView
					.findViewById(R.id.item_call_tv_type);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.item_call_tv_name);
			viewHolder.cirImg = (CircleImageView) convertView
					.findViewById(R.id.item_call_cirimg);
			viewHolder.img_delete = (ImageView) convertView
					.findViewById(R.id.item_call_img_delete);
			viewHolder.img_call = (ImageView) convertView
					.findViewById(R.id.item_call_img_call);
			viewHolder.img_sure = (ImageView) convertView
					.findViewById(R.id.item_call_img_sure);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Waiter waiter = list.get(position);
		viewHolder.tv_name.setText(waiter.getName());
		bitmapUtils.display(viewHolder.cirImg, Constants.PUBLISHERICON
				+ waiter.getNameImg());

		// Only the first row shows the type header. The else branch clears it on recycled views
		// that were once position 0.
		if (position == 0) {
			viewHolder.tv_type.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_type.setVisibility(View.GONE);
		}
		// A new listener is bound on every bind so that a recycled row's icons act on the Waiter
		// now shown.
		MyClickLisener lisener = new MyClickLisener(waiter);
		viewHolder.img_delete.setOnClickListener(lisener);
		viewHolder.img_call.setOnClickListener(lisener);
		viewHolder.img_sure.setOnClickListener(lisener);
		return convertView;

	}

	private class MyClickLisener implements View.OnClickListener {
		Waiter waiter;

		public MyClickLisener(Waiter waiter) {
			this.waiter = waiter;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_call_img_delete:
				// The dialog is kept in the field so the reject request's success callback can
				// close it.
				dialog = DialogUtils.showYesOrNoDialog("是否确定删除候选人",
						activity, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteMan(waiter);
							}
						});
				break;

			case R.id.item_call_img_call:
				// Calling needs no confirmation or server request, and the dialog is not stored.
				DialogUtils.showContactDialog(waiter.getPhone(), activity);
				break;

			case R.id.item_call_img_sure:
				dialog = DialogUtils.showYesOrNoDialog("是否确定候选人", activity,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								sureMan(waiter);
							}
						});
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The order number is taken from the waiter itself, not from the adapter's orderNo field. The
	 * body is sent as UTF-8 JSON on top of the params from PullAndLoadUtils.getParams.
	 */
	private void deleteMan(final Waiter waiter) {
		RequestParams params = PullAndLoadUtils.getParams(application);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderNo", waiter.getOrderId());
			jsonObject.put("uid", waiter.getuId());
			params.setBodyEntity(new StringEntity(jsonObject.toString(),
					"utf-8"));
			httpUtils.send(HttpRequest.HttpMethod.POST,
					Constants.SERVER_HOST + "rejectAWaitlister", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// remove(Object) drops the first element equal to waiter.
							// notifyDataSetChanged then redraws, so the next row becomes position
							// 0 and shows the header.
							list.remove(waiter);
							notifyDataSetChanged();
							dialog.dismiss();
						}
					});
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same {orderNo, uid} body as deleteMan, but posts to completeLAFOrder. The dialog
	 * stays open until getFrom finishes.
	 */
	private void sureMan(final Waiter waiter) {
		RequestParams params = PullAndLoadUtils.getParams(application);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderNo", waiter.getOrderId());
			jsonObject.put("uid", waiter.getuId());
			params.setBodyEntity(new StringEntity(jsonObject.toString(),
					"utf-8"));
			httpUtils.send(HttpRequest.HttpMethod.POST,
					Constants.SERVER_HOST + "completeLAFOrder", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The finished marker is shown as soon as completion succeeds, before
							// the order reload returns. The reload passes the adapter's own
							// orderNo.
							getFrom(orderNo);
							img_finish.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts {orderNo} to viewLAFOrderByID and parses the reply into LostAndFound with jsonUtil.
	 */
	private void getFrom(String orderNo) {
		RequestParams params = PullAndLoadUtils.getParams(application);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderNo", orderNo);
			params.setBodyEntity(new StringEntity(jsonObject.toString(),
					"utf-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constants.SERVER_HOST + "viewLAFOrderByID", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LostAndFound lostAndFound = jsonUtil.parseJsonToType(
								responseInfo.result, LostAndFound.class);
						if (lostAndFound.isSuccess()) {
							// Only the first FindMsg of the returned list is used. The list is
							// cleared after that element is read, so the new adapter holds the
							// only reference that is kept.
							List<FindMsg> found = lostAndFound.getContenet().getList();
							FindMsg findMsg = found.get(0);
							found.clear();
							// Setting a new adapter replaces this one on lv. Passing true gives
							// the grey label and a working call icon for the receiver.
							lv.setAdapter(new LAFCall3Adapter(findMsg,
									activity, true));
							// Closes the confirm dialog opened by the sure icon, and only when the
							// reload reports success.
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private class ViewHolder {
		private TextView tv_type;
		private ImageView img_delete;
		private ImageView img_call;
		private TextView tv_name;
		private CircleImageView cirImg;
		private ImageView img_sure;

	}

}
