/*
 * Base for screens that share an HTTP client, a JSON helper, the application object and one
 * reusable toast.
 */
package com.quavanor.com.Activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;

public class BaseActivity extends FragmentActivity {
    public HttpUtils httpUtils;
    public MyApp application;
    public JsonUtil jsonUtil;
    private Toast toast;
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        application = (MyApp) getApplication();
        httpUtils = new HttpUtils();
    }

    /**
     * Reuses one Toast per activity, so a new message replaces the visible text instead of queuing
     * another toast.
     */
    public void showToast(String s) {
        if (toast == null) {
            toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        } else {
            toast.setText(s);
        }
        toast.show();
    }
}
