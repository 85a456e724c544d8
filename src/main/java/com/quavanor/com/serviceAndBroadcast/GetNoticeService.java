/*
 * Polls the server for the user's notices every 30 seconds on a background thread while the
 * service is running. onStartCommand sets up the application and the HTTP and JSON helpers, then
 * starts a loop that sleeps and then calls getNotice. getNotice posts with the session cookie and
 * compares the returned notice count with the count stored in MyApp. When new unread notices
 * appear, it sends two broadcasts. onDestroy stops the loop by interrupting its thread.
 */
package com.quavanor.com.serviceAndBroadcast;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.L;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.entity.Notice;
import com.quavanor.com.entity.NoticeData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.quavanor.com.Constants.Constants;

public class GetNoticeService extends Service {
    MyApp application;
    HttpUtils httpUtils;
    JsonUtil jsonUtil;
    /**
     * Holds MyApp's stored count, read at the start of each getNotice call, so the asynchronous
     * callback can compare it with the server's list size.
     */
    private int msgCount;
    ExecutorService singleThreadExecutor= Executors.newSingleThreadExecutor();
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service after a kill, and these fields are then
        // rebuilt here.
        application = (MyApp) getApplication();
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Sleeping before the first request means the first poll happens 30
                        // seconds after start, not immediately.
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Interruption comes from shutdownNow in onDestroy, and returning here is
                        // the only way the loop ends.
                        return;
                    }
                    getNotice(application, httpUtils, jsonUtil);
                }
            }
        });
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service runs only through start commands.
        return null;
    }

    /**
     * 判断一个Activity是否处于栈顶
     * @param context 上下文
     * @param className Activity 名字
     * @return 真 就是处于栈顶  假  就是在后台
     */
    private boolean isForeground(Context context, String className) {
        boolean bResult = false;
        if (context == null || TextUtils.isEmpty(className)) {
            return bResult;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
//         android.permission.GET_TASKS
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                bResult = true;
            }
        }
        return bResult;

    }

    //获取通知
    public void getNotice(MyApp app, HttpUtils httpUtils, final JsonUtil jsonUtil) {
        msgCount = application.getMsgCount();
        final RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        // The session id from MyApp is sent as a JSESSIONID cookie, so the server can tell which
        // user's notices to return.
        params.addHeader("Cookie", "JSESSIONID=" + app.getSessionId());
        // The request is asynchronous, so getNotice returns at once and the result is handled in
        // the callback below.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Constants.SERVER_HOST + "getUserNoticifiction",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        NoticeData noticeData = jsonUtil.parseJsonToType(responseInfo.result, NoticeData.class);
                        if (noticeData.isSuccess()) {
                            List<Notice> notices = noticeData.getContenet().getList();
                            Log.i("notices", "msgCount: "+msgCount +"  noticeSize: "+notices.size());
                            for(int i=0 ; i<notices.size() ;i++){
                                Notice notice = notices.get(i);
                                // Broadcasts need a notice not marked old and a list that grew
                                // from a non-zero stored count. For example, stored 3, received 5
                                // and one new notice triggers them. Stored 0 never does, so the
                                // first poll only records the size.
                                if (notice.getOldNotification().equals("false")&&msgCount<notices.size()&&msgCount!=0){
                                    Intent intent = new Intent();
                                    intent.setAction("UI_CHANGE_ACTION");
                                    sendBroadcast(intent);
                                    Intent prompt = new Intent("com.helpface.PromptReceiver");
                                    sendBroadcast(prompt);
                                    application.setMsgCount(notices.size());
                                    // Breaking after the first match keeps it to one pair of
                                    // broadcasts per poll, however many notices are new.
                                    break;
                                }
                            }
                            // The count is always updated to the list size, even when nothing was
                            // broadcast, so the next poll compares against it.
                            application.setMsgCount(notices.size());
                        } else {
                            // Server-side failure codes are turned into readable text by HttpTool
                            // and only logged, and the stored count stays unchanged.
                            L.d(HttpTool.getErrorInfo(noticeData.getCode()));
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts the sleeping worker, which ends the polling loop.
        singleThreadExecutor.shutdownNow();
    }
}
