/*
 * Fetches a red packet through RedPacketsServerHelper and turns the reply into either an amount or
 * a failure image on the View. The constructor registers this object as the View's presenter and
 * as the helper's listener, so each getRedPacket result comes back to getRedPacketSuccess here.
 */
package com.quavanor.com.PresenterAndView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.R;

import org.json.JSONObject;

public class RedPacketsPresenter implements RedPacketsContract.Presenter,RedPacketsServerHelper.GetRedPacketListener {
    private RedPacketsContract.View view;
    private MyApp app;
    private HttpUtils httpUtils;
    private RedPacketsServerHelper serverHelper;
    private JsonUtil jsonUtil;
    public RedPacketsPresenter(RedPacketsContract.View view, MyApp app, HttpUtils httpUtils,
                               JsonUtil jsonUtil){
        this.app=app;
        this.view=view;
        this.httpUtils=httpUtils;
        this.jsonUtil=jsonUtil;
        this.view.setPresenter(this);
        serverHelper=new RedPacketsServerHelper(app,httpUtils);
        serverHelper.setGetRedPacketListener(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getRedPacket(String orderNo) {
        serverHelper.getRedPacket(orderNo);
    }

    @Override
    public void getRedPacketSuccess(String jsonString) {
        Base base = jsonUtil.parseJsonToType(jsonString, Base.class);
        if (base.isSuccess()){
            JSONObject jobj = jsonUtil.getObject(jsonString, "contenet");
            // optDouble gives a double before it is joined with an empty string, so an amount of 2
            // shows as 2.0 and a missing key as NaN.
            view.showGetRedPacket(jobj.optDouble("luckyMoneyAmt")+"");
        } else {
            //不成功
            String code = base.getCode();
            // Each of these four reply codes picks a different image; any other failing code makes
            // no View call at all.
            if ("0033".equals(code)) {
                view.showFailState(R.drawable.red_packet_repeat_receive);
            } else if ("0031".equals(code)) {
                view.showFailState(R.drawable.red_packet_gone);
            } else if ("0017".equals(code)) {
                view.showFailState(R.drawable.red_packet_down);
            } else if ("0005".equals(code)) {
                view.showFailState(R.drawable.red_packet_cancel);
            }
        }
    }

    @Override
    public void getRedPacketFailure(HttpException e) {

    }
}
