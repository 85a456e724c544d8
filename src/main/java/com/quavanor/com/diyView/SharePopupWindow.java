/*
 * Bottom popup that shares one FindMsg post to WeChat Moments or QZone through ShareSDK, or
 * cancels. Each share button builds parameters whose link is LAF_SHARE_ADDRESS plus the post's
 * order number. It picks the title by whether the current user published the post, attaches a
 * result listener, starts the share and dismisses the popup. Results are forwarded to the
 * ShareDoWork set through setShareDoWork.
 */
package com.quavanor.com.diyView;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quavanor.com.entity.FindMsg;
import com.quavanor.com.facehelp.R;

import java.util.HashMap;

import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Tools.StaticFinalUtils;
/**
 * 分享底部弹窗.
 */
public class SharePopupWindow extends BottomPushPopWindow<Void> {

	private FindMsg findMsg;
	/**
	 * Receives share outcomes. The platform listeners call it without a null check, so it must be
	 * set before a share finishes.
	 */
	private ShareDoWork shareDoWork;

	public SharePopupWindow(Context ctx, FindMsg findMsg) {

		super(ctx, null);
		this.findMsg = findMsg;
	}

	@Override
	protected View generateCustomView(Void data) {

		final View root = View.inflate(context, R.layout.share_red_popupwindow,
				null);
		View wxView = root.findViewById(R.id.share_red_weixin);
		View qq = root.findViewById(R.id.share_red_qq);
		wxView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// ShareSDK is initialised on every tap, before the platform is fetched.
				ShareSDK.initSDK(context);
				WechatMoments.ShareParams wechat = new WechatMoments.ShareParams();
				// Shared as a web page link that carries the title, the logo image and the post
				// URL.
				wechat.setShareType(Platform.SHARE_WEBPAGE);
				// Own posts get LookForGoodShareTitle; other users' posts get
				// LookForGoodShareTitleOther.
				if (findMsg.isPublishedByMe())
					wechat.setTitle(context
							.getString(R.string.LookForGoodShareTitle));
				else
					wechat.setTitle(context
							.getString(R.string.LookForGoodShareTitleOther));
				wechat.setImageUrl(Constants.IMG_HOST + "/images/logos/logo_120.png");
				wechat.setUrl(StaticFinalUtils.LAF_SHARE_ADDRESS + findMsg.getOrderNo());

				// 拿到朋友圈平台对象
				Platform wx = ShareSDK.getPlatform(WechatMoments.NAME);
                //设置分享事件回调
				wx.setPlatformActionListener(new PlatformActionListener() {
					// 分享成功回调
					@Override
					public void onComplete(Platform platform, int i,
							HashMap<String, Object> hashMap) {
						// Complete, error and cancel each map to one ShareDoWork method; the
						// platform and action arguments are dropped.
						shareDoWork.shareComplete();
					}

					// 分享异常回调
					@Override
					public void onError(Platform platform, int i,
							Throwable throwable) {
						shareDoWork.shareError();

					}

					// 取消分享回调
					@Override
					public void onCancel(Platform platform, int i) {
						shareDoWork.shareCancel();

					}
				});
				wx.share(wechat);
				dismiss();
			}
		});

		qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShareSDK.initSDK(context);
				QZone.ShareParams sp = new QZone.ShareParams();
				// The QZone text wraps post fields in string resources. An own post uses place,
				// then title; someone else's uses the publisher's nickname, then title.
				if (findMsg.isPublishedByMe()) {
					sp.setTitle(context
							.getString(R.string.LookForGoodShareTitle));
					sp.setText(context
							.getString(R.string.LookForGoodShareMessageMine1)
							+ findMsg.getOrderLostPlace()
							+ context
									.getString(R.string.LookForGoodShareMessageMine2)
							+ findMsg.getOrderTitle()
							+ context
									.getString(R.string.LookForGoodShareMessageMine3));
				} else {
					sp.setTitle(context
							.getString(R.string.LookForGoodShareTitleOther));
					sp.setText(findMsg.getPublisherNickname()
							+ context
									.getString(R.string.LookForGoodShareMessageOther1)
							+ findMsg.getOrderTitle()
							+ context
									.getString(R.string.LookForGoodShareMessageOther2));
				}
				// The title link and the site link both point to the same post page.
				sp.setTitleUrl(StaticFinalUtils.LAF_SHARE_ADDRESS + findMsg.getOrderNo()); // 标题的超链接
				sp.setImageUrl(Constants.IMG_HOST + "/images/logos/logo_120.png");
				sp.setSite("脸帮");
				sp.setSiteUrl(StaticFinalUtils.LAF_SHARE_ADDRESS + findMsg.getOrderNo());
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.setPlatformActionListener(new PlatformActionListener() {

					// 分享成功回调
					@Override
					public void onComplete(Platform platform, int i,
							HashMap<String, Object> hashMap) {
						shareDoWork.shareComplete();
					}

					// 分享异常回调
					@Override
					public void onError(Platform platform, int i,
							Throwable throwable) {
						shareDoWork.shareError();

					}

					// 取消分享回调
					@Override
					public void onCancel(Platform platform, int i) {
						shareDoWork.shareCancel();

					}
				});
				// The popup is dismissed as soon as the share starts, not when the result arrives.
				qzone.share(sp);
				dismiss();
			}
		});

		View cancelView = root.findViewById(R.id.share_red_bitmap_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		return root;
	}

	/**
	 * Callback for the three share outcomes, implemented by whoever shows the popup.
	 */
	public interface ShareDoWork {
		void shareComplete();

		void shareError();

		void shareCancel();
	}

	public void setShareDoWork(ShareDoWork shareDoWork) {
		this.shareDoWork = shareDoWork;
	}
}
