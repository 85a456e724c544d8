/*
 * Wraps five friend-related server calls. Each one POSTs to an endpoint under SERVER_HOST with a
 * JSON content type and the session cookie from HttpTool, then passes the raw response string to a
 * listener. Every call has its own listener field and setter, and that listener must be set before
 * the response arrives, because the callback reads the field at that moment. Views, the list and
 * the adapter given by the caller are handed back to the listener untouched so it can update them.
 * If building the request throws, the exception is printed and no listener method is called.
 */
package com.quavanor.com.Tools;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.adapter.FriendItemAdapter;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class ServerHelper {

    /*
    * 关于与服务器的接口代码
    * */

    /*
    * 关于好友的接口
    * */

    private AddFriendListener addFriendListener;
    /**
     * Each listener field starts as null and holds the single listener for one operation; calling
     * its setter again replaces it.
     */
    private GetFriendListener getFriendListener;
    private ApproveFriendRequestListener approveFriendRequestListener;
    private RejectFriendRequestListener rejectFriendRequestListener;
    private DeleteAFriendListener deleteAFriendListenner;

    /**
     * addSuccess gets the raw response body; addFailure gets the HttpException from the failed
     * request.
     */
    public interface AddFriendListener {
        void addSuccess(String result);

        void addFailure(Exception e);
    }
    public interface GetFriendListener {
        /**
         * The list and adapter are the same objects passed to getfriend, returned so the listener
         * can fill the list and refresh the adapter.
         */
        void getSuccess(String result, ArrayList friends, FriendItemAdapter adapter);

        void getFailure(Exception e);
    }

    public interface ApproveFriendRequestListener {
        void approveSuccess(String result, TextView tv_yes, TextView tv_no, TextView tv_type, String resultText);

        void approveFailure(Exception e);
    }

    public interface RejectFriendRequestListener {
        void rejectSuccess(String result, TextView tv_yes, TextView tv_no, TextView tv_type, String resultText);

        void rejectFailure(Exception e);
    }

    public interface DeleteAFriendListener {
        /**
         * type is the int passed to deletefriend, returned unchanged.
         */
        void deleteSuccess(String result, View firstView, View secondView, int type);
        void deleteFailure(Exception e);
    }

    /*
    * 添加好友
    * */

    public void addfriend(String friendUid, MyApp myapp, HttpUtils httpUtils) {
        // Sends {"friendId": friendUid} to addAsFriend.
        String url = Constants.SERVER_HOST + "addAsFriend";
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friendId", friendUid);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + HttpTool.getSessionId(myapp));
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Reads addFriendListener when the response arrives, so setListener must have
                    // been called by then.
                    addFriendListener.addSuccess(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    addFriendListener.addFailure(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(AddFriendListener listener) {
        this.addFriendListener = listener;
    }

    /*
    * 得到好友列表
    * */
    public void getfriend(MyApp myapp, HttpUtils httpUtils, ArrayList list, FriendItemAdapter adapter) {
        // Sends no body; only the headers identify the user whose friend list is requested.
        String url = Constants.SERVER_HOST + "getMyFriendsList";
        RequestParams params = new RequestParams();
        // Final copies let the anonymous callback capture the caller's list and adapter and pass
        // them to getSuccess.
        final ArrayList freindsFinal = list;
        final FriendItemAdapter adapterFinal = adapter;
        try {
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + HttpTool.getSessionId(myapp));
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    getFriendListener.getSuccess(responseInfo.result, freindsFinal, adapterFinal);

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    getFriendListener.getFailure(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGetListener(GetFriendListener listener) {
        this.getFriendListener = listener;
    }


    /*
    *同意好友请求
    * */
    public void approvefriend(String friendRequestId, MyApp myapp, HttpUtils httpUtils, TextView tv_yes, TextView tv_no, TextView tv_type, String resultText) {
        // Sends {"friendRequestId": id} to approveFriendRequest; the three TextViews and
        // resultText are held until the response arrives.
        String url = Constants.SERVER_HOST + "approveFriendRequest";
        RequestParams params = new RequestParams();
        final TextView finalTv_yes = tv_yes;
        final TextView finalTv_no = tv_no;
        final TextView finalTv_type = tv_type;
        final String finalResultText = resultText;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friendRequestId", friendRequestId);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + HttpTool.getSessionId(myapp));
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Reads approveFriendRequestListener when the response arrives, so
                    // setApproveListener must have been called by then.
                    approveFriendRequestListener.approveSuccess(responseInfo.result, finalTv_yes, finalTv_no, finalTv_type, finalResultText);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    approveFriendRequestListener.approveFailure(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setApproveListener(ApproveFriendRequestListener listener) {
        this.approveFriendRequestListener = listener;
    }

    /*
      * 拒绝好友请求
    * */
    public void rejectfriend(String friendRequestId, MyApp myapp, HttpUtils httpUtils, TextView tv_yes, TextView tv_no, TextView tv_type, String resultText) {
        // Same request shape as approvefriend, posted to rejectFriendRequest; the result goes to
        // rejectFriendRequestListener.
        String url = Constants.SERVER_HOST + "rejectFriendRequest";
        RequestParams params = new RequestParams();
        final TextView finalTv_yes = tv_yes;
        final TextView finalTv_no = tv_no;
        final TextView finalTv_type = tv_type;
        final String finalResultText = resultText;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friendRequestId", friendRequestId);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + HttpTool.getSessionId(myapp));
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    rejectFriendRequestListener.rejectSuccess(responseInfo.result, finalTv_yes, finalTv_no, finalTv_type, finalResultText);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    rejectFriendRequestListener.rejectFailure(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRejectListener(RejectFriendRequestListener listener) {
        this.rejectFriendRequestListener = listener;
    }

    /**
     * Sends {"friendUid": friendUid} to deleteAFriend; the two views and type are handed back to
     * deleteSuccess unchanged.
     */
    public void deletefriend(String friendUid, MyApp myapp, HttpUtils httpUtils, View firstView, View secondView, int type) {
        String url = Constants.SERVER_HOST + "deleteAFriend";
        RequestParams params = new RequestParams();
        final View finalFirstView = firstView;
        final View finalSecondView = secondView;
        final int finalType = type;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friendUid", friendUid);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + HttpTool.getSessionId(myapp));
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Reads deleteAFriendListenner when the response arrives, so setDeleteListener
                    // must have been called by then.
                    deleteAFriendListenner.deleteSuccess(responseInfo.result, finalFirstView, finalSecondView,finalType);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    deleteAFriendListenner.deleteFailure(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDeleteListener(DeleteAFriendListener listener) {
        this.deleteAFriendListenner = listener;
    }
}
