// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: HTTP through Apache HttpClient 4.0.1.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    // One client per HttpUtils, so its cookie store keeps the session; used by one request at a time.
    private final DefaultHttpClient httpClient = new DefaultHttpClient();

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        final HttpRequestBase request;
        if (method == HttpRequest.HttpMethod.GET) {
            request = new HttpGet(url);
        } else {
            HttpPost post = new HttpPost(url);
            if (params != null && params.getBodyEntity() != null) {
                post.setEntity(params.getBodyEntity());
            }
            request = post;
        }
        if (params != null) {
            for (Header header : params.getHeaders()) {
                request.addHeader(header);
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                int status;
                String reason;
                String body;
                // Requests through one HttpUtils run one after another here, whereas xUtils 2 uses
                // a thread-safe connection manager and can run them at the same time.
                synchronized (httpClient) {
                    HttpResponse response = httpClient.execute(request);
                    status = response.getStatusLine().getStatusCode();
                    reason = response.getStatusLine().getReasonPhrase();
                    body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                if (status >= 200 && status < 300) {
                    @SuppressWarnings("unchecked")
                    ResponseInfo<T> info = new ResponseInfo<T>((T) body);
                    main.post(() -> callBack.onSuccess(info));
                } else {
                    HttpException error = new HttpException(status + " " + reason, null);
                    main.post(() -> callBack.onFailure(error, reason));
                }
            } catch (Exception e) {
                HttpException error = new HttpException(e.getMessage(), e);
                main.post(() -> callBack.onFailure(error, e.getMessage()));
            }
        });
    }
}
