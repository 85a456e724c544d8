/*
 * Application subclass that holds the logged-in user's state for the whole process: login flag,
 * session and school IDs, balance, cookie store, unread count and several refresh flags. These are
 * reached through plain getters and setters with no locking or persistence, so the values live
 * only as long as the process. onCreate starts the RongIM client and registers one listener for
 * incoming messages. While isAppOnForeground reports the app in front, the listener sends two
 * broadcasts so open screens can react; otherwise it posts a system notification that opens
 * NoticeActivity.
 */
package com.quavanor.com.Tools;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.quavanor.com.Activity.NoticeActivity;
import com.quavanor.com.facehelp.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

import org.apache.http.client.CookieStore;

/**
 * 包含全局变量的类
 * 
 */
public class MyApp extends Application {
	private boolean isLogin; // 用户是否已经登录了
	private String sessionId; // 当前用户已经登录的SessionId
	private String schoolId; // 当前用户的学校ID
	private String tokenAndInfo; // 解析后的SessionId后得到的信息
	private float balance; // 账户余额
	private CookieStore cookies; // 缓存的cookies
	private boolean isToFirstPage;
	private int msgCount;
	/**
	 * These refresh flags start false; the code here only stores and returns them, and their
	 * meaning belongs to the screens that set and read them.
	 */
	private boolean frament5Dorefresh;
	private boolean frament1Dorefresh;
	private boolean frament3Dorefresh;
	private boolean myAllLAFDorefresh; // 是否刷新 我全部的
	// 首个账号是否需要去获取token
	private boolean isNeedGetToken;
	public boolean isNeedGetToken() {
		return isNeedGetToken;
	}

	public void setIsNeedGetToken(boolean needGetToken) {
		this.isNeedGetToken = needGetToken;
	}

	public boolean isMyAllLAFDorefresh() {
		return myAllLAFDorefresh;
	}

	public void setMyAllLAFDorefresh(boolean myAllLAFDorefresh) {
		this.myAllLAFDorefresh = myAllLAFDorefresh;
	}

	public boolean isFrament3Dorefresh() {
		return frament3Dorefresh;
	}

	public void setFrament3Dorefresh(boolean frament3Dorefresh) {
		this.frament3Dorefresh = frament3Dorefresh;
	}

	public boolean isFrament1Dorefresh() {
		return frament1Dorefresh;
	}

	public void setFrament1Dorefresh(boolean frament1Dorefresh) {
		this.frament1Dorefresh = frament1Dorefresh;
	}

	public boolean isFrament5Dorefresh() {
		return frament5Dorefresh;
	}

	public void setFrament5Dorefresh(boolean frament5Dorefresh) {
		this.frament5Dorefresh = frament5Dorefresh;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public boolean isToFirstPage() {
		return isToFirstPage;
	}

	public void setIsToFirstPage(boolean isToFirstPage) {
		this.isToFirstPage = isToFirstPage;
	}

	public CookieStore getCookie() {
		return cookies;
	}

	public void setCookie(CookieStore cks) {
		this.cookies = cks;
	}

	@Override
	public void onCreate() {
		// Runs once per process before any activity is created, so the IM setup and listener below
		// are in place for every screen.
		super.onCreate();
		// 初始化融云IM
		RongIM.init(this);
		RongIM.getInstance().getRongIMClient();
		
		// 设置接收消息的监听器。
		RongIMClientWrapper.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(Message message, int left) {
				// 前台时发广播刷新界面，否则发通知
				if (isAppOnForeground()) {
					// The first broadcast carries isMsg=true under the UI_CHANGE_ACTION action;
					// the second has no extras and signals only by its action.
					Intent intentView = new Intent();
					intentView.setAction("UI_CHANGE_ACTION");
					intentView.putExtra("isMsg", true);
					sendBroadcast(intentView);
					Intent intent = new Intent("com.helpface.PromptReceiver");
					sendBroadcast(intent);
				} else {
					NotificationManager manager = (NotificationManager)
							getSystemService(NOTIFICATION_SERVICE);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							getApplicationContext());
					builder.setSmallIcon(R.drawable.account_icon_back)
							.setContentTitle("脸帮")
							.setContentText("你有未读聊天");
					Intent notificationIntent = new Intent(getApplicationContext(),
							NoticeActivity.class);
					notificationIntent.putExtra("type", "fragment2");
					// FLAG_ONE_SHOT lets this pending intent fire only once, and the extra
					// type=fragment2 reaches NoticeActivity when the user taps the notification.
					PendingIntent contentItent = PendingIntent.getActivity(
							getApplicationContext(), 0, notificationIntent,
							PendingIntent.FLAG_ONE_SHOT);
					builder.setContentIntent(contentItent);
					Notification notification = builder.build();
					// Auto-cancel removes the notification when tapped. Assigning defaults rather
					// than OR-ing them keeps only the default sound.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_SOUND;
					// The fixed id of 1 means each new message replaces the previous notification
					// instead of adding another.
					manager.notify(1, notification);
				}
				// Returns true for every message, whichever branch ran.
				return true;
			}
		});
	
	}
	
	/**
	 * 判断 App 是否在前台
	 * @return
	 */
	public boolean isAppOnForeground() {	
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService
				(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which is treated as not in the foreground.
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Only the process named exactly like the package counts, so a secondary process with
			// a suffixed name never matches. It must also be at IMPORTANCE_FOREGROUND rather than
			// merely visible.
			if (appProcess.processName.equals(packageName) &&
					appProcess.importance ==
							ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 获取Context对应的进程名称
	 * @param context
	 * @return
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
				.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			// Matching on this process's pid gives the name of whichever process makes the call,
			// for example the package name in the main process. Null comes back when no entry
			// matches.
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public String getSessionId() {
		return sessionId;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTokenAndInfo() {
		return tokenAndInfo;
	}

	public void setTokenAndInfo(String tokenAndInfo) {
		this.tokenAndInfo = tokenAndInfo;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

}
