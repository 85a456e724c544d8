/*
 * Sends the two requests behind the update screen: a version check, and a query for the school's
 * student count and the user's rank. Both are POSTs to paths under Constants.SERVER_HOST with a
 * JSON content type and the session id as a JSESSIONID cookie. Each request reports through its
 * own listener interface, registered by a setter; the presenter registers itself for both. Replies
 * are passed on as raw strings and parsed by the listener. Both methods return before the reply
 * arrives, because HttpUtils.send is asynchronous.
 */
package com.quavanor.com.PresenterAndView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Tools.MyApp;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class UpdateAndFragment1ServerHelper {

    private HttpUtils httpUtils;
    private MyApp app;
    private CheckUpdateListener checkUpdateListener;
    private GetMySchoolNumListener getMySchoolNumlistener;

    public UpdateAndFragment1ServerHelper(MyApp app, HttpUtils httpUtils){
        this.app=app;
        this.httpUtils=httpUtils;
    }

    /**
     * isToast is final so the anonymous callback can capture it and return it with the reply.
     */
    public void checkUpdate(String versionName, final boolean isToast){
        String url= Constants.SERVER_HOST + "checkForUpdate";
        RequestParams params=new RequestParams();
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("appVersion",versionName);
            // The body is {"appVersion": versionName, "console": "android"}, so the server can
            // tell which platform's version is being checked.
            jsonObject.put("console","android");
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + app.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    checkUpdateListener.checkUpdateSuccess(responseInfo.result,isToast);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    checkUpdateListener.checkUpdateFailure(e);
                }
            });
        }catch (Exception e){
            // A JSONException or an encoding failure while building the request ends here; no
            // listener is called.
            e.printStackTrace();
        }
    }

    /**
     * 获取本校人数
     */
    public void getMySchoolNum(){
        // No body entity is set; apart from the headers, the only user data sent is the session
        // cookie.
        String url= Constants.SERVER_HOST + "getStudentCountAndRank";
        RequestParams params=new RequestParams();
        try {
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + app.getSessionId());
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    getMySchoolNumlistener.getMySchoolNumSuccess(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    getMySchoolNumlistener.getMySchoolNumFailure(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success passes the reply body together with the caller's isToast flag; failure passes the
     * HttpException.
     */
    public interface CheckUpdateListener{
        void checkUpdateSuccess(String jsonStr, boolean isToast);
        void checkUpdateFailure(Exception e);
    }

    public void setCheckUpdateListener(CheckUpdateListener checkUpdateListener){
        this.checkUpdateListener=checkUpdateListener;
    }

    /**
     * Callback pair for getMySchoolNum, which carries only the raw reply or the error.
     */
    public interface GetMySchoolNumListener{
        void getMySchoolNumSuccess(String jsonStr);
        void getMySchoolNumFailure(Exception e);
    }

    public void setGetMySchoolNumListener(GetMySchoolNumListener getMySchoolNumlistener){
        this.getMySchoolNumlistener=getMySchoolNumlistener;
    }
}
