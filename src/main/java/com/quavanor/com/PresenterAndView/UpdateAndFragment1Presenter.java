/*
 * Joins the contract's view to UpdateAndFragment1ServerHelper by forwarding view requests to the
 * helper and turning the helper's raw JSON replies into view updates. It registers itself as both
 * helper listeners in the constructor, so no request can be made before the callbacks are wired.
 * Each reply is first parsed into Base and used only when isSuccess is true; the payload is then
 * read from the "contenet" object.
 */
package com.quavanor.com.PresenterAndView;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.entity.Base;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateAndFragment1Presenter implements UpdateAndFragment1Contract.Presenter,UpdateAndFragment1ServerHelper.CheckUpdateListener,UpdateAndFragment1ServerHelper.GetMySchoolNumListener{

    private UpdateAndFragment1Contract.View view;
    private HttpUtils httpUtils;
    private MyApp app;
    private UpdateAndFragment1ServerHelper serverHelper;
    private JsonUtil jsonUtil;
    private Context context;

    public UpdateAndFragment1Presenter(HttpUtils httpUtils, MyApp app,JsonUtil jsonUtil, UpdateAndFragment1Contract.View view,Context context){
        this.httpUtils=httpUtils;
        this.app=app;
        this.jsonUtil=jsonUtil;
        this.view=view;
        this.context=context;
        // Hands this presenter back to the view so the view can start checkUpdate and
        // getMySchoolNum.
        view.setPresenter(this);
        // The helper shares the caller's app and HttpUtils, and both listeners are set here before
        // any request can run.
        serverHelper=new UpdateAndFragment1ServerHelper(app,httpUtils);
        serverHelper.setCheckUpdateListener(this);
        serverHelper.setGetMySchoolNumListener(this);
    }

    @Override
    public void checkUpdate(String versionName, boolean isToast) {
        serverHelper.checkUpdate(versionName, isToast);
    }

    @Override
    public void getMySchoolNum() {
        serverHelper.getMySchoolNum();
    }

    @Override
    public void start() {

    }

    @Override
    public void checkUpdateSuccess(String jsonStr,boolean isToast) {
        // isToast arrives unchanged from the checkUpdate call that started this request, carried
        // through the helper's callback.
        Base base= jsonUtil.parseJsonToType(jsonStr,Base.class);
        if(base.isSuccess()){
            boolean isForce=false;
            // "contenet" is the key name the payload is read from, spelled as it stands.
            JSONObject object=jsonUtil.getObject(jsonStr, "contenet");
            String updateNeeded=object.optString("updateNeeded");
            JSONArray newFeatures=object.optJSONArray("newFeaturesList");
            // optString returns "" for a missing key. So "yes" gives an optional dialog, "force"
            // gives a forced one, and any other value, including a missing one, falls through to
            // the up-to-date branch.
            if (updateNeeded.equals("yes")) {
                isForce=false;
                //升级
                view.showUpdateDialog(newFeatures,isForce,context);
            }else if(object.optString("updateNeeded").equals("force")){
                isForce=true;
                //强制升级
                view.showUpdateDialog(newFeatures, isForce,context);
            }else {
                //提示当前版本是最新版本
                if (isToast) {
                    // The toast shows only when the caller asked for feedback; otherwise an
                    // up-to-date result is only logged.
                    Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
                Log.i("info", "不需要更新");
            }
        }
    }

    @Override
    public void checkUpdateFailure(Exception e) {

    }

    @Override
    public void getMySchoolNumSuccess(String jsonStr) {
        Base base=jsonUtil.parseJsonToType(jsonStr,Base.class);
        if (base.isSuccess()) {
            JSONObject object = jsonUtil.getObject(jsonStr, "contenet");
            // optInt gives 0 for a missing key, so a reply without these fields shows zeros.
            int rank = object.optInt("studentRank");
            int count = object.optInt("studentsCount");
            // For example, count 120 and rank 35 give "本校已有120位同学，你是第35位".
            view.setNumText("本校已有"+count + "位同学"+"，你是第"+rank+"位");
        }
    }

    @Override
    public void getMySchoolNumFailure(Exception e) {

    }
}
