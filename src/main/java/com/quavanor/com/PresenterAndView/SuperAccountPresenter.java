/*
 * Requests details for an order through SuperAccountServerHelper, which is built from the given
 * MyApp and HttpUtils. The constructor makes this object the helper's listener and registers it as
 * the View's presenter.
 */
package com.quavanor.com.PresenterAndView;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;

public class SuperAccountPresenter implements SuperAccountContract.Presenter,SuperAccountServerHelper.GetDetailListener {
    private Context context;
    private SuperAccountContract.View view;
    private MyApp app;
    private JsonUtil jsonUtil;
    private HttpUtils httpUtils;
    private SuperAccountServerHelper serverHelper;
    public SuperAccountPresenter(SuperAccountContract.View view, Context context,
                                 JsonUtil jsonUtil, MyApp app, HttpUtils httpUtils){
        this.view=view;
        this.context=context;
        this.jsonUtil=jsonUtil;
        this.app=app;
        this.httpUtils=httpUtils;
        this.view.setPresenter(this);
        serverHelper=new SuperAccountServerHelper(app,httpUtils);
        serverHelper.setGetDetailListener(this);
    }
    @Override
    public void getDetail(String orderNo) {
        serverHelper.getDetail(orderNo);
    }

    @Override
    public void start() {

    }
    /**
     * The reply is only written to the log under the tag info; nothing is parsed and the View is
     * not called.
     */
    @Override
    public void getDetailSuccess(String jsonStr) {
        Log.i("info",jsonStr);
    }

    @Override
    public void getDetailFailure(Exception e) {

    }
}
