/*
 * Wraps ShareSDK's one-key share dialog and relays share results to a Handler.Callback through
 * UIHandler messages. showShare picks either the general share link or an order-specific link and
 * fills in the title, text, image and site fields. cancel, complete and error each post an
 * MSG_ACTION_CCALLBACK message whose arg1 tells the outcome and arg2 carries the action.
 * showNotification posts a single notification under a fixed id and can schedule its removal
 * through the same callback mechanism.
 */
package com.quavanor.com.Tools;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mob.tools.utils.UIHandler;
import com.quavanor.com.facehelp.R;

import java.util.HashMap;
import com.quavanor.com.Constants.Constants;

/**
 * 分享的工具类
 */

public class ShareUtil {

	/**
	 * ShareSDK is initialised on every call, before the OnekeyShare is built.
	 */
	public static void showShare(Activity context, String platform, String title, String text, String imageUrl,boolean isOrderShare,String orderNo) {
		// 初始化ShareSDK
		ShareSDK.initSDK(context);

		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享标题
		oks.setTitle(title);
		// For an order share, the title link becomes LAF_SHARE_ADDRESS with the order number
		// appended; for example, orderNo "123" ends the link with "orderNo=123".
		if (!isOrderShare) {
			// 标题链接
			oks.setTitleUrl(StaticFinalUtils.NOMAL_SHARE_ADDRESS);
		} else {
			// 标题链接，指向该订单
			oks.setTitleUrl(StaticFinalUtils.LAF_SHARE_ADDRESS + orderNo);
		}
		// 分享文本
		oks.setText(text);
		// 网络图片地址，为空时使用默认logo
		oks.setImageUrl(imageUrl);
		// Only null triggers the default logo; an empty string is kept as given.
		if (imageUrl == null) {
			oks.setImageUrl(Constants.IMG_HOST + "/images/logos/logo_120.png");
		}
		if (!isOrderShare) {
			// 分享链接
			oks.setUrl(StaticFinalUtils.NOMAL_SHARE_ADDRESS);
			// 站点名称
			oks.setSite(context.getString(R.string.app_name));
			// 站点地址
			oks.setSiteUrl(StaticFinalUtils.NOMAL_SHARE_ADDRESS);
		} else {
			// 分享链接
			oks.setUrl(StaticFinalUtils.LAF_SHARE_ADDRESS + orderNo);
			// 站点名称
			oks.setSite(context.getString(R.string.app_name));
			// 站点地址
			oks.setSiteUrl(StaticFinalUtils.LAF_SHARE_ADDRESS + orderNo);
		}
		// Share results reach the activity only when it implements PlatformActionListener;
		// otherwise no callback is set.
		if (context instanceof PlatformActionListener) {
			oks.setCallback((PlatformActionListener) context);
		}
		// 启动分享GUI
		oks.show(context);

	}

	/**
	 * Values for Message.what; MSG_CANCEL_NOTIFY is used by showNotification's delayed removal.
	 */
	public static final int MSG_TOAST = 1;
	public static final int MSG_ACTION_CCALLBACK = 2;
	public static final int MSG_CANCEL_NOTIFY = 3;

	public static void
	cancel(Platform platform, int action, Handler.Callback callback) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// arg1 codes the outcome, 3 for cancel, while arg2 carries the platform action and obj
		// carries the platform.
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, callback);
	}

	public static void complete(Platform platform, int action, HashMap<String, Object> results, Handler.Callback callback) {

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// arg1 1 marks completion; the results map is not put into the message.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, callback);

	}

	public static void error(Platform platform, int action, Throwable t, Handler.Callback callback) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// arg1 2 marks an error, and obj holds the Throwable instead of the platform.
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, callback);

	}

	// 显示通知，time 大于0时该通知在指定时间后自动移除
	public static void showNotification(Context context, long time, String text, Handler.Callback callback) {
		try {
			Context app = context.getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// A fixed id, with the previous notification cancelled first, keeps at most one such
			// notification showing.
			final int id = 165191050;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(com.quavanor.com.facehelp.R.drawable.ic_launcher, text, when);
			// The empty Intent with request code 0 gives the notification a content intent.
			notification.contentIntent = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			// When time is positive, the callback receives MSG_CANCEL_NOTIFY after time
			// milliseconds, with the manager in obj and the id in arg1, so it can remove the
			// notification.
			if (time > 0) {
				// 指定时间后，将该通知移除
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, time, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
