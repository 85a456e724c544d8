/*
 * Stateless static helpers for network-facing screens. They map server error codes and
 * notification type names to Chinese messages, format timestamps, look up the session id and the
 * app's version name, open a URL in a browser and check connectivity. Each method works only from
 * its arguments, the clock or Android system services.
 */
package com.quavanor.com.Tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HttpTool {

    /**
     * 解析异常code值
     */
    public static String getErrorInfo(String str){
        // Codes match only as exact four-character strings. For example, "7" does not match "0007"
        // and yields "code:7  服务器内部错误". A null code also reaches the default, because the literal
        // is the receiver of equals.
        String msg;
        if("0001".equals(str)){
            msg="缺少输入的必须参数";
        } else if("0002".equals(str)){
            msg="参数类型不一致";
        } else if("0003".equals(str)){
            msg="用户未注册";
        } else if("0004".equals(str)){
            msg="密码错误";
        } else if("0005".equals(str)){
            msg="订单不存在";
        } else if("0006".equals(str)){
            msg="该订单已被抢单";
        } else if("0007".equals(str)){
            msg="验证码错误";
        } else if("0008".equals(str)){
            msg="此手机号码已经注册";
        } else if("0009".equals(str)){
            msg="签到过于频繁";
        } else if("0010".equals(str)){
            msg="接单过于频繁";
        } else if("0011".equals(str)){
            msg="请求验证码过于频繁";
        } else if("0012".equals(str)){
            msg="请求手机格式非法";
        } else if("0013".equals(str)){
            msg="广场帖子不存在";
        } else if("0014".equals(str)){
            msg="当前用户此广场帖子已经点过赞";
        } else if("0015".equals(str)){
            msg="不存在此等待接单人";
        } else if("0016".equals(str)){
            msg="此订单没有候选人";
        } else if("0017".equals(str)){
            msg="此订单已经被完成了";
        } else if("0018".equals(str)){
            msg="此订单只能由发单本人操作";
        } else if("0019".equals(str)){
            msg="当前用户已经不在此订单的候选人列表中";
        } else if("0020".equals(str)){
            msg="此订单还未指定接单人";
        } else if("0021".equals(str)){
            msg="无对应验证码";
        } else if("0022".equals(str)){
            msg="当前用户并非此订单接单人";
        } else if("0023".equals(str)){
            msg="取消接单请求已经提交,请勿重复提交";
        } else if("0024".equals(str)){
            msg="此订单已经被发单人取消，请勿重复提交取消发单请求";
        } else if("0025".equals(str)){
            msg="此用户不存在或者已经被注销";
        } else if("0026".equals(str)){
            msg="此用户余额不足（不能满足提现请求）";
        } else if("0027".equals(str)){
            msg="已提交过好友请求";
        } else if("0028".equals(str)){
            msg="当前用户并非此帖子发单人";
        } else if("0029".equals(str)){
            msg="此添加好友请求已经失效";
        } else if("0030".equals(str)){
            msg="不存在此好友";
        }else if("0031".equals(str)){
            msg="此订单红包已经被抢完";
        }else if("0032".equals(str)){
            msg="不允许跨校分享订单抢红包";
        }else if("0033".equals(str)){
            msg="当前用户次订单已经领取过一次红包了";
        }else if("0034".equals(str)){
            msg="单个红包金额不得低于1分";
        } else if ("0035".equals(str)){
            msg = "所输入的学校不存在";
        }else if("9999".equals(str)){
            msg="未登录,或登录超时";
        }else {
            // Any unlisted code is shown with its raw value so it can still be identified.
            msg="code:"+str+"  服务器内部错误";
        }
        return msg;
    }

    /**
     * 消息类型
     */
    public static String getNoticeType(String str){
        // Unknown or null type names fall back to the generic "通知".
        String msg;
        if ("momentReplyNotification".equals(str)){
            msg = "回复帖子";
        }else if ("orderQuiterNotification".equals(str)){
            msg = "取消接单";
        }else if ("orderCommentNotification".equals(str)){
            msg = "评论发单";
        }else if ("publishedOrderHasWaitlisterNotification".equals(str)){
            msg = "抢单通知";
        }else if ("orderAppointmentNotification".equals(str)){
            msg = "接单通知";
        }else {
            msg = "通知";
        }
        return msg;
    }

    public static String timeToString(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(time);
    }

    /**
     * 获取下单时间
     */
    public static String getOrderPublishTime(){
        // Uses "yyyyMMdd HH:mm:ss", with no date separators, the same layout
        // DateTimeUtils.changeDate produces.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    public static String getSessionId(MyApp app){
        // The in-memory session id comes first; the stored "sessionId" preference is consulted
        // only when it is null.
        String sessionId = app.getSessionId();
        if(sessionId == null){
            sessionId = PreferenceUtil.get(app.getApplicationContext(), "sessionId");
        }
        return sessionId;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        String version = null;
        try {
            // Looks up this app's own package; if the lookup fails, the trace is printed and null
            // is returned.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 跳转网页
     */
    public static void skipToWeb(String url, Context context){
        Intent it = new Intent();
        it.setAction("android.intent.action.VIEW");
        it.setData(Uri.parse(url));
        // Tries the stock browser first. If it is absent, the component is cleared so any app that
        // handles VIEW can open the URL. The second start is not wrapped, so its exception reaches
        // the caller.
        it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            // 没有系统浏览器时交给其他浏览器打开
            it.setComponent(null);
            context.startActivity(it);
        }
    }

    /**
     * 检查网络状态
     */
    public static boolean checkNetworkState(Context context) {
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false; otherwise the result is that network's isAvailable.
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

    /**
     * 判断网络可用
     */
    public static boolean isNetworkAvailable(Context activity) {
        //连接对象
        boolean myNet = false;
        // Only Wi-Fi decides the result: a connected or connecting mobile link sets false, and the
        // Wi-Fi check runs after it. For example, mobile connected with Wi-Fi down returns false.
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        //状态对象
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Devices without a mobile radio return null here, which leaves gprs null.
        NetworkInfo.State gprs = mobile == null ? null : mobile.getState();
        NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
            myNet = false;
        }
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            myNet = true;
        }
        return myNet;
    }

}
