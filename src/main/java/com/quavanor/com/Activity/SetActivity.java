/*
 * The settings list. Each row click goes through one onClick switch to its screen. The update row
 * asks UpdateAndFragment1Presenter to check the installed version name. The presenter reports back
 * through showUpdateDialog, which delegates to the static updateDialog. updateDialog takes its
 * Context as a parameter, so it needs no SetActivity instance. setNumText is part of the same view
 * contract and has an empty body here.
 */
package com.quavanor.com.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.quavanor.com.PresenterAndView.UpdateAndFragment1Contract;
import com.quavanor.com.PresenterAndView.UpdateAndFragment1Presenter;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.StaticFinalUtils;
import com.quavanor.com.facehelp.R;

import org.json.JSONArray;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener, UpdateAndFragment1Contract.View {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_set_update;
    /**
     * Created in onCreate. setPresenter lets the contract replace it.
     */
    private UpdateAndFragment1Contract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        application = (MyApp) getApplication();
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        presenter = new UpdateAndFragment1Presenter(httpUtils, application, jsonUtil, this, this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_set_update = (TextView) findViewById(R.id.tv_set_update);
        tv_title.setText("设置");
        // The label shows the installed version name from HttpTool, the same value later passed to
        // checkUpdate.
        tv_set_update.setText("检查更新（当前版本 " + HttpTool.getVersionName(this) + "）");
        iv_back.setOnClickListener(this);
        findViewById(R.id.tv_set_account).setOnClickListener(this);
        findViewById(R.id.tv_set_suggestion).setOnClickListener(this);
        findViewById(R.id.tv_set_about).setOnClickListener(this);
        findViewById(R.id.tv_set_agreement).setOnClickListener(this);
        findViewById(R.id.tv_set_friend).setOnClickListener(this);
        tv_set_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case must match an id registered in onCreate. Any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_set_account:
                startActivity(new Intent(this, AccountSetActivity.class));
                break;
            case R.id.tv_set_suggestion:
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case R.id.tv_set_about:
                startActivity(new Intent(this, AboutFacehelpActivity.class));
                break;
            case R.id.tv_set_agreement:
                startActivity(new Intent(this, FaceHelpUserAgreementActivity.class));
                break;
            case R.id.tv_set_friend:
                startActivity(new Intent(this, FriendActivity.class));
                break;
            case R.id.tv_set_update:
                presenter.checkUpdate(HttpTool.getVersionName(this), true);
                break;
        }
    }

    @Override
    public void setPresenter(UpdateAndFragment1Contract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showUpdateDialog(JSONArray newFeatures, boolean isForce, Context context) {
        updateDialog(newFeatures, isForce, context);
    }

    /**
     * 有新版本时列出新功能并提供更新，isForce为true表示必须更新(不能取消)
     */
    public static void updateDialog(JSONArray newFeatures, boolean isForce, final Context context) {
        // Each feature string becomes one line. For ["A","B"] the message is "A\nB\n", and a null
        // or empty array leaves it empty.
        StringBuilder features = new StringBuilder();
        if (newFeatures != null) {
            for (int i = 0; i < newFeatures.length(); i++) {
                features.append(newFeatures.optString(i)).append("\n");
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(isForce ? "当前版本需要更新" : "发现新版本")
                .setMessage(features.toString())
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The update button opens StaticFinalUtils.NOMAL_SHARE_ADDRESS through
                        // HttpTool.skipToWeb, using the Context passed to this method.
                        HttpTool.skipToWeb(StaticFinalUtils.NOMAL_SHARE_ADDRESS, context);
                    }
                });
        if (!isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        // show needs a Context that can host a dialog, such as an Activity, and must run on the UI
        // thread.
        builder.show();
    }

    @Override
    public void setNumText(String str) {

    }
}
