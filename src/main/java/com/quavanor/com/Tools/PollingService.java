/*
 * Runs a background service that counts its start requests and raises a notification on every
 * fifth one. onCreate must run first: initNotifiManager fills in the application, HTTP, JSON and
 * notification-manager fields that the other methods read. Each onStart launches a new
 * PollingThread. That thread raises the shared counter while holding the service's lock, so every
 * start gets its own number, which also serves as the notification id. getNotice posts a request
 * carrying the session cookie and only logs the parsed result.
 */
package com.quavanor.com.Tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Activity.NoticeActivity;
import com.quavanor.com.entity.NoticeData;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.Constants.Constants;

public class PollingService extends Service {

	//变量声明
	private NotificationManager mManager;
	private Notification.Builder mNotification;
	private Notification.Builder builder;
	/**
	 * Cast from getApplication(); supplies the session id that getNotice puts in its Cookie
	 * header.
	 */
	private MyApp application;
	private HttpUtils httpUtils;
	private JsonUtil jsonUtil;

	public static final String ACTION = "com.quavanor.com.Tools.PollingService";

	/**
	 * Number of polling threads started so far; it is read and written only inside synchronized
	 * (PollingService.this).
	 */
	int count = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service; it can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		//初始化NotificationManager
		initNotifiManager();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("Service start");
		// A fresh thread per start keeps onStart from blocking the main thread, so several threads
		// may run at the same time.
		new PollingThread().start();
	}

	/**
	 * Must run before showNotification or getNotice, because both dereference fields set here.
	 */
	private void initNotifiManager() {
		application = (MyApp) getApplication();
		httpUtils = new HttpUtils();
		jsonUtil = new JsonUtil();
		mManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}

	private void showNotification(String contentText, String contextInfo, String contextTitle, int number) {
		Intent intent = new Intent(this, NoticeActivity.class);
		// Request code 0 and flags 0; tapping the notification opens NoticeActivity.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
		Notification notify = new Notification.Builder(this)
				.setContentIntent(pi)
				.setContentTitle("New mail from ")
				.setTicker("你有一条新消息")
				.setContentText("context Text")
				.setSmallIcon(R.drawable.about_logo).build();

		// 点击自动删除通知
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		// 设置通知方式为系统默认震动
		notify.defaults |= Notification.DEFAULT_VIBRATE;
		// 调用NotificationManager对象的notify函数发送通知
		mManager.notify(number, notify);
	}

	private void getNotice() {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		// The server session is carried as a JSESSIONID cookie taken from the application object.
		params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
		String url = Constants.SERVER_HOST + "getUserNoticifiction";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.d("notify: " + responseInfo.result);
				NoticeData data = jsonUtil.parseJsonToType(responseInfo.result, NoticeData.class);
				// Only a result with isSuccess() false produces output: the error text that
				// HttpTool looks up for its code.
				if (!data.isSuccess()) {
					L.d(HttpTool.getErrorInfo(data.getCode()));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				L.d("网络连接错误");
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}

	class PollingThread extends Thread {
		@Override
		public void run() {
			System.out.println("Polling...");
			int number;
			// Incrementing under the lock gives each of two threads that start close together a
			// distinct number.
			synchronized (PollingService.this) {
				number = ++count;
			}
			// For example, the 5th and 10th starts post notifications with ids 5 and 10, so the
			// second does not replace the first.
			if (number % 5 == 0) {
				showNotification(null, null, null, number);
				System.out.println("New message!");
			}
		}
	}
}
