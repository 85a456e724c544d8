/*
 * Collects a one-to-five star rating for a finished order and submits it. Each star tap updates
 * the shared level field and repaints the five star images and the description text. Tapping done
 * passes level and the order number from the launching intent to rateOrder. rateOrder posts them
 * as JSON to the rateOrdertaker endpoint with the session cookie. A successful reply opens
 * MainActivity; a rejected reply or a network failure only shows a toast and leaves the screen
 * open.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class OrderDoneActivity extends BaseActivity implements View.OnClickListener{
    /*评价*/
    private ImageView iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;
    private TextView tv_close,tv_done,tv_desc;
    /**
     * Current rating: 0 means no star is chosen, otherwise it is the number of lit stars, 1 to 5.
     * Every star branch in onClick reads it to decide which images to repaint.
     */
    private int level=0;
    private String orderNo;/*订单号*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_evaluate);
        initView();
        initData();
    }
    private void initView() {
        tv_close= (TextView) findViewById(R.id.tv_close);
        tv_done= (TextView) findViewById(R.id.tv_done);
        tv_desc= (TextView) findViewById(R.id.tv_order_info);
        // The five stars map in order to iv_comment_point and then iv_comment_point1 through
        // iv_comment_point4, so the first star's id has no numeric suffix and onClick switches on
        // these same ids.
        iv_star1= (ImageView) findViewById(R.id.iv_comment_point);
        iv_star2= (ImageView) findViewById(R.id.iv_comment_point1);
        iv_star3= (ImageView) findViewById(R.id.iv_comment_point2);
        iv_star4= (ImageView) findViewById(R.id.iv_comment_point3);
        iv_star5= (ImageView) findViewById(R.id.iv_comment_point4);
    }

    private void initData() {
        tv_close.setOnClickListener(this);
        tv_done.setOnClickListener(this);
        iv_star1.setOnClickListener(this);
        iv_star2.setOnClickListener(this);
        iv_star3.setOnClickListener(this);
        iv_star4.setOnClickListener(this);
        iv_star5.setOnClickListener(this);
        // httpUtils, jsonUtil and application are inherited fields, filled here because rateOrder
        // relies on all three.
        httpUtils= new HttpUtils();
        jsonUtil = new JsonUtil();
        application = (MyApp) getApplication();
        orderNo=getIntent().getStringExtra("orderNo");
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_comment_point:/*点击图片*/
                // The first star toggles. From 0 it lights star one, and from 1 it greys star one.
                // From any higher level it greys stars two to five and leaves star one lit, so
                // level 3 becomes 1 with only the first star yellow.
                if (level< 1){
                    iv_star1.setImageResource(R.drawable.icon_star_yellow);
                    tv_desc.setText("糟糕，合作很不愉快");
                }else if (level ==1){
                    iv_star1.setImageResource(R.drawable.icon_star_gray);
                    tv_desc.setText("糟糕，合作很不愉快");
                }else {
                    iv_star2.setImageResource(R.drawable.icon_star_gray);
                    iv_star3.setImageResource(R.drawable.icon_star_gray);
                    iv_star4.setImageResource(R.drawable.icon_star_gray);
                    iv_star5.setImageResource(R.drawable.icon_star_gray);
                    tv_desc.setText("糟糕，合作很不愉快");
                }
               // Only a repeat tap at level 1 clears the rating back to 0; every other case lands
               // on 1.
               level = (level == 1) ? 0 : 1;
                break;
            case R.id.iv_comment_point1:/*点击图片*/
                // Below 2, stars one and two are lit. From 3, 4 or 5, only stars three to five are
                // greyed, since one and two are already yellow. So level 4 drops to 2 by greying
                // three and four.
                if (level < 2) {
                    iv_star1.setImageResource(R.drawable.icon_star_yellow);
                    iv_star2.setImageResource(R.drawable.icon_star_yellow);
                }else {
                    iv_star3.setImageResource(R.drawable.icon_star_gray);
                    iv_star4.setImageResource(R.drawable.icon_star_gray);
                    iv_star5.setImageResource(R.drawable.icon_star_gray);
                }
                tv_desc.setText("比较一般，还需努力");
                level=2;
                break;
            case R.id.iv_comment_point2:/*点击图片*/
                // Same scheme for three stars: going up lights stars one to three, and coming down
                // from 4 or 5 greys stars four and five.
                if (level <3) {
                    iv_star1.setImageResource(R.drawable.icon_star_yellow);
                    iv_star2.setImageResource(R.drawable.icon_star_yellow);
                    iv_star3.setImageResource(R.drawable.icon_star_yellow);
                }else{
                    iv_star4.setImageResource(R.drawable.icon_star_gray);
                    iv_star5.setImageResource(R.drawable.icon_star_gray);
                }
                tv_desc.setText("还可以，仍有进步空间");
                level=3;
                break;
            case R.id.iv_comment_point3:/*点击图片*/
                if (level< 4) {
                    iv_star1.setImageResource(R.drawable.icon_star_yellow);
                    iv_star2.setImageResource(R.drawable.icon_star_yellow);
                    iv_star3.setImageResource(R.drawable.icon_star_yellow);
                    iv_star4.setImageResource(R.drawable.icon_star_yellow);
                }else {
                    iv_star5.setImageResource(R.drawable.icon_star_gray);
                }
                tv_desc.setText("做的不错，合作愉快");
                level=4;
                break;
            case R.id.iv_comment_point4:/*点击图片*/
                // At level 5 every star is already yellow, so nothing is repainted and only the
                // text and level are set again.
                if (level< 5) {
                    iv_star1.setImageResource(R.drawable.icon_star_yellow);
                    iv_star2.setImageResource(R.drawable.icon_star_yellow);
                    iv_star3.setImageResource(R.drawable.icon_star_yellow);
                    iv_star4.setImageResource(R.drawable.icon_star_yellow);
                    iv_star5.setImageResource(R.drawable.icon_star_yellow);

                }
                tv_desc.setText("5星好评，再接再厉");

                level=5;
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_done:
                // Level 0 means no star is lit, so nothing is sent and a toast asks for a rating.
                if(level == 0){
                    Toast.makeText(this,"你尚未评分",Toast.LENGTH_SHORT).show();
                }else {
                    rateOrder();
                }

            default:
        }
    }
    /*评价订单*/
    private void rateOrder() {
        // The body is a JSON object with orderNo and rating, the rating sent as a string, so level
        // 4 becomes "rating":"4". The Cookie header carries the JSESSIONID held by the application
        // object to tie the request to the current session.
        RequestParams params=new RequestParams();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("orderNo",orderNo);
            jsonObject.put("rating",level+"");
            params.addHeader("Content-Type","application/json");
            params.addHeader("Cookie","JSESSIONID="+application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "rateOrdertaker", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply text is parsed into Base. isSuccess decides between moving on to
                // MainActivity and showing the message HttpTool maps from the returned code.
                Base base=jsonUtil.parseJsonToType(responseInfo.result,Base.class);
                if (base.isSuccess()){
                    Intent intent=new Intent(OrderDoneActivity.this,MainActivity.class);
                    startActivity(intent);
                }else{
                    showToast(HttpTool.getErrorInfo(base.getCode()));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures show a fixed network-error toast, and level is kept, so done
                // can be tapped again.
                showToast("网络连接错误");
            }
        });
    }
}
