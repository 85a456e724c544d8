/*
 * Sends the fetch-red-packet request: getRedPacket posts a JSON body holding the order number to
 * SERVER_HOST plus fetchARedPacket, with the session id from MyApp as a JSESSIONID cookie. It
 * passes the raw reply text, or the HttpException, to the one registered listener.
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

public class RedPacketsServerHelper {
    private MyApp app;
    private HttpUtils httpUtils;
    private GetRedPacketListener getRedPacketListener;
    public RedPacketsServerHelper(MyApp app,HttpUtils httpUtils){
        this.app=app;
        this.httpUtils=httpUtils;
    }
    /**
     * setGetRedPacketListener must be called first, because both callbacks call the listener
     * without a null check.
     */
    public void getRedPacket(String orderNo) {
        String url=Constants.SERVER_HOST + "fetchARedPacket";
        RequestParams params=new RequestParams();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("orderNo",orderNo);
            // The JSON content type tells the server how to read the UTF-8 body set below.
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + app.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    getRedPacketListener.getRedPacketSuccess(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    getRedPacketListener.getRedPacketFailure(e);
                }
            });
        }catch (Exception e){
            // If building the body or starting the send throws, the trace is printed and no
            // listener method runs, so the caller hears nothing.
            e.printStackTrace();
        }
    }

    public void setGetRedPacketListener(GetRedPacketListener getRedPacketListener) {
        this.getRedPacketListener = getRedPacketListener;
    }

    public interface  GetRedPacketListener{
        void getRedPacketSuccess(String jsonString);
        void getRedPacketFailure(HttpException e);
    }
}
