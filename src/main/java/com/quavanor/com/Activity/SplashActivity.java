/*
 * Shows the launch image and then routes to the guide screen on the first run, or to the main
 * screen after that. onCreate starts two independent tasks. The first picks the launch image: it
 * asks the server whether a newer one exists when a network is available, and otherwise falls back
 * to a stored file or the bundled drawable. The second, init(), decides where to go next and may
 * log in silently with stored credentials. Navigation always goes through MyHandler as a delayed
 * message, and onDestroy clears any messages still pending.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Constants.Login;
import com.quavanor.com.Tools.BitmapTask;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import java.io.File;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

/**
 * 闪屏页
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Read from preferences in init(), defaulting to true when no value has been stored yet.
     */
    boolean isFirstIn = false;
    private MyApp app;
    private HttpUtils httpUtils;
    private JsonUtil jsonUtil;
    private ImageView img;

    // 延迟1.5秒
    private static final long SPLASH_DELAY_MILLIS = 1500;
    /**
     * Message codes for MyHandler. They are only compared against msg.what, so their values just
     * need to differ.
     */
    private static final int GO_GUIDE = 1001;
    private static final int GO_HOME = 1000;

    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler = new MyHandler();
        app = (MyApp) getApplication();
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        img = (ImageView) findViewById(R.id.img_splash);
        // Both network checks must pass before the device id is sent. Otherwise the image comes
        // from local storage with no download attempt.
        if (HttpTool.checkNetworkState(this) && HttpTool.isNetworkAvailable(this)) {
            TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            getSplashImg(TelephonyMgr.getDeviceId());
        } else {
            getSDBitmap(false);
        }
        init();
    }

    public void getSplashImg(String deviceId) {
        String url = Constants.SERVER_HOST + "androidCheckForBootImageUpdate";
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + app.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            // The request carries the current session id as a JSESSIONID cookie and the device id
            // in a JSON body. All image handling happens in the callbacks, so this method returns
            // before the image is known.
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                    if (base.isSuccess()) {
                        // The flag is read from the "contenet" object of the reply; optBoolean
                        // yields false when the key is absent. True always downloads a fresh
                        // image, while false reuses the local copy and downloads only if that file
                        // does not exist.
                        boolean androidBootImageUpdated = jsonUtil.getObject(responseInfo.result, "contenet").optBoolean("androidBootImageUpdated");
                        if (androidBootImageUpdated) {
                            new BitmapTask(SplashActivity.this, img, true).execute(Constants.URL_splashImg);
                        } else {
                            getSDBitmap(true);
                        }
                    } else {
                        getSDBitmap(true);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network error no download is attempted, so the fallback is the local
                    // file or the bundled drawable.
                    getSDBitmap(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getSDBitmap(boolean isRepeatDownLoad) {
        // The downloaded image is expected at this fixed path on external storage.
        String path = Environment.getExternalStorageDirectory() + "/facehelper/splash.png";
        File splashFile = new File(path);
        // File present: it is decoded and shown. File absent: a download runs when
        // isRepeatDownLoad is true, or the bundled icon is shown when it is false. For example,
        // getSDBitmap(false) with no file shows R.drawable.icon_splash.
        if (splashFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            img.setImageBitmap(bitmap);
        } else {
            if (isRepeatDownLoad) {
                new BitmapTask(this, img, true).execute(Constants.URL_splashImg);
            } else {
                img.setImageResource(R.drawable.icon_splash);
            }
        }
    }
    private void init() {
        // 读取SharedPreferences中需要的数据
        // 使用SharedPreferences来记录程序是否首次运行
        isFirstIn = PreferenceUtil.getBoolean(this, "isFirstIn", true);
        // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
        if (isFirstIn) {
            // The flag is written as false immediately after scheduling the guide, so every later
            // launch takes the else branch, even if this run never reaches the guide.
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
            PreferenceUtil.put(this, "isFirstIn", false);
        } else {
            //is not firstIn but relaunch app ,use cellno and password once auto login
            String cellno = PreferenceUtil.get(this, "cellno");
            String password = PreferenceUtil.get(this, "password");
            // Auto-login runs only when both a phone number and a password are stored. Otherwise
            // the main screen is scheduled without changing the login state.
            if (!TextUtils.isEmpty(cellno) && !TextUtils.isEmpty(password)) {
                RequestParams params = new RequestParams();
                JSONObject jsonObject = new JSONObject();
                // These locals shadow the fields of the same names, so this login uses its own
                // HttpUtils separate from the splash-image request.
                HttpUtils httpUtils = new HttpUtils();
                JsonUtil jsonUtil = new JsonUtil();
                try {
                    jsonObject.put("cellno", cellno);
                    jsonObject.put("password", password);
                    params.setBodyEntity(new StringEntity((jsonObject.toString())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "login", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Login login = jsonUtil.parseJsonToType(responseInfo.result, Login.class);
                        // On success the session id and token info from the reply's contenet are
                        // stored in the application, and the session id is saved to preferences
                        // for later launches.
                        if (login.getSuccess()) {
                            app.setSessionId(login.contenet.getJSESSIONID());
                            app.setTokenAndInfo(login.contenet.getTokenAndInfo());
                            PreferenceUtil.put(SplashActivity.this, "sessionId", login.contenet.getJSESSIONID());
                            app.setLogin(true);
                        } else {
                            app.setLogin(false);
                        }
                        // The 1.5 second delay starts only after the login reply or failure
                        // arrives, so a slow server lengthens the splash.
                        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        app.setLogin(false);
                        // A network failure is treated like a rejected login: the user reaches the
                        // main screen logged out.
                        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                    }
                });
            } else {
                mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Dropping every pending message keeps a delayed GO_HOME or GO_GUIDE from opening a screen
        // after this activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goHome() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Handler:跳转到不同界面
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Guards against navigating twice or from a screen that is already closing.
            if (isFinishing()) {
                return;
            }
            // Any other message code is ignored.
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
        }
    }


}
