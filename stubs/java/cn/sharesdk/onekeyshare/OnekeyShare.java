// Stand-in for ShareSDK's OnekeyShare share sheet (cn.sharesdk), which can't be had here: a list of the two platforms.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private PlatformActionListener callback;

    // There is no authorisation step here.
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        // Offers only WeChat Moments and QZone in this stub, whereas ShareSDK's share sheet lists
        // every platform the app has configured.
        final String[] names = {WechatMoments.NAME, QZone.NAME};
        new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> {
                    Platform platform = ShareSDK.getPlatform(names[which]);
                    platform.setPlatformActionListener(callback);
                    platform.share(params);
                })
                .show();
    }
}
