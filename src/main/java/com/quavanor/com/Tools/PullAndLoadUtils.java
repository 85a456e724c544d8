/*
 * Builds xUtils RequestParams that carry a JSON content type and the session cookie; loadMore also
 * adds a JSON body for paged requests.
 */
package com.quavanor.com.Tools;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class PullAndLoadUtils {

    /**
     * The body holds pageNo as a string, for example {"pageNo":"3"}. "kind" is added only when
     * isLogin is true.
     */
    public static RequestParams loadMore(int pages, MyApp myapp, String kind,boolean isLogin){
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo",""+pages);
            if (isLogin){
                jsonObject.put("kind",kind);
            }
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + myapp.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(),"utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Headers only, with no body, for requests that need just the session cookie.
     */
    public static RequestParams getParams(MyApp myapp){
        RequestParams params = new RequestParams();
        try {
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + myapp.getSessionId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

}
