/*
 * Screen that shows the detail of one order in the super-account view, with the data loading
 * delegated to a presenter. onCreate builds the presenter from the activity, the JSON helper, the
 * application object and an HttpUtils. It then binds the views and listeners and asks the
 * presenter for the order named by the ORDER_NO extra. All fetching and parsing happen in
 * SuperAccountPresenter. This class holds the view references and handles clicks.
 */
package com.quavanor.com.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.quavanor.com.PresenterAndView.SuperAccountContract;
import com.quavanor.com.PresenterAndView.SuperAccountPresenter;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.facehelp.R;

public class SuperAccountDetailActivity extends BaseActivity implements SuperAccountContract.View,View.OnClickListener {
    private ImageView img_back,img_share,img_delete;
    private TextView tv_title,tv_time,tv_context,tv_sex,tv_number;
    private GridView gridView;
    private ImageView img_portrait;
    private SuperAccountContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_account);
        jsonUtil=new JsonUtil();
        httpUtils=new HttpUtils();
        application =(MyApp)getApplication();
        // The presenter is created before findView, but getDetail is called only after the views
        // and listeners are bound.
        presenter=new SuperAccountPresenter(this,this,jsonUtil,application,httpUtils);
        findView();
        setClickListener();
        // The order number comes from the Intent extra ORDER_NO and is passed unchanged to the
        // presenter.
        String orderNo=getIntent().getStringExtra("ORDER_NO");
        Log.e("info",orderNo);
        presenter.getDetail(orderNo);
    }

    private void setClickListener() {
        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_delete.setOnClickListener(this);
    }

    private void findView() {
        img_back=(ImageView)findViewById(R.id.super_account_img_back);
        img_share=(ImageView)findViewById(R.id.super_account_img_share);
        img_delete=(ImageView)findViewById(R.id.super_account_img_delete);
        img_portrait=(ImageView)findViewById(R.id.super_account_img_portrait);
        tv_time=(TextView)findViewById(R.id.super_account_tv_time);
        tv_title=(TextView)findViewById(R.id.super_account_tv_title);
        tv_context=(TextView)findViewById(R.id.super_account_tv_context);
        tv_sex=(TextView)findViewById(R.id.super_account_tv_sex);
        tv_number=(TextView)findViewById(R.id.super_account_tv_number);
        gridView=(GridView)findViewById(R.id.super_account_gv);
    }

    @Override
    public void setPresenter(SuperAccountContract.Presenter presenter) {
        // Replaces the presenter built in onCreate with whichever one is passed in.
        this.presenter=presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back image closes this screen.
            case R.id.super_account_img_back:
                finish();
                break;
        }
    }
}
