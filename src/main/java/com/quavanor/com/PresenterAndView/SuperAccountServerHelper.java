/*
 * Posts an order number to the server's order-detail endpoint and hands the raw reply text, or the
 * HTTP error, to one registered listener. The request carries a JSON body and the app's session id
 * as a JSESSIONID cookie. setGetDetailListener must be called before a reply arrives, because both
 * callbacks call the listener directly. If building the request throws, the stack trace is
 * printed, nothing is sent and the listener is never called.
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

public class SuperAccountServerHelper {

    private MyApp app;
    private HttpUtils httpUtils;
    /**
     * Receives the outcome of getDetail; it is set only through setGetDetailListener.
     */
    private GetDetailListener getDetailListener;

    public SuperAccountServerHelper(MyApp app, HttpUtils httpUtils){
        this.app=app;
        this.httpUtils=httpUtils;
    }

    public void getDetail(String orderNo){
        String url= Constants.SERVER_HOST + "viewGeneralOrderByID";
        RequestParams params=new RequestParams();
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("orderNo",orderNo);
            params.addHeader("Content-Type", "application/json");
            // The session id is read from the app on every call, so a new login applies to the
            // next request.
            params.addHeader("Cookie", "JSESSIONID=" + app.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            // send works asynchronously: getDetail returns at once and the result arrives later in
            // one of these callbacks.
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    getDetailListener.getDetailSuccess(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    getDetailListener.getDetailFailure(e);
                }
            });
        }catch (Exception e){
            // Reached if JSONObject.put or the UTF-8 StringEntity throws; the request is dropped
            // without any callback.
            e.printStackTrace();
        }
    }

    /**
     * Callback pair for getDetail: success gets the unparsed response body, and failure gets the
     * HttpException.
     */
    public interface GetDetailListener{
        void getDetailSuccess(String jsonStr);
        void getDetailFailure(Exception e);
    }

    public void setGetDetailListener(GetDetailListener getDetailListener){
        this.getDetailListener=getDetailListener;
    }

}
