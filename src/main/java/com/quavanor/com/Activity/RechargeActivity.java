/*
 * Checks the amount typed on the top-up screen and opens the payment screen with an order number
 * and the amount. The current balance and user id arrive as Intent extras and are read once in
 * initView.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavanor.com.Tools.RegUtil;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.pay.PayDemoActivity;

import java.math.BigDecimal;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout ll_pay;
    private TextView tv_blance;
    private EditText et_money;
    private ImageView img_back;
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        init();
    }

    /**
     * findView must run first, because initView and setMylisener use the views it looks up.
     */
    private void init() {
        findView();
        initView();
        setMylisener();
    }

    private void initView() {
        Intent intent = getIntent();
        String blance = intent.getStringExtra("blance");
        userId = intent.getStringExtra("userId");
        tv_blance.setText(blance + "元");
    }

    private void setMylisener() {
        ll_pay.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    private void findView() {
        ll_pay = (LinearLayout) findViewById(R.id.activity_recharge_ll_pay);
        tv_blance = (TextView) findViewById(R.id.activity_recharge_tv_blance);
        et_money = (EditText) findViewById(R.id.activity_recharge_et_money);
        img_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.activity_recharge_ll_pay://充值流程
                // The checks run in order: empty, then format, then zero. Only input that passes
                // all three reaches the payment step, and a failed check shows a toast and stops
                // there.
                if ("".equals(et_money.getText().toString())) {
                    Toast.makeText(RechargeActivity.this, "输入金额为空", Toast.LENGTH_SHORT).show();

                } else if (!RegUtil.isAmount(et_money.getText().toString())) {
                    Toast.makeText(RechargeActivity.this, "输入金额格式不正确", Toast.LENGTH_SHORT).show();

                } else if (0.0f == Float.valueOf(et_money.getText().toString())) {
                    Toast.makeText(RechargeActivity.this, "输入金额不能为0", Toast.LENGTH_SHORT).show();

                } else {
                    /*订单号取userId+时间的组合，金额保留一位小数*/
                    BigDecimal bd = new BigDecimal(et_money.getText().toString());
                    // Drops anything past one decimal place without rounding up. For example,
                    // 12.39 becomes 12.3.
                    float money = bd.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                    // The order number is the user id, an underscore, and the current time in
                    // milliseconds.
                    String id = userId+"_"+System.currentTimeMillis();
                    gotoAlipay(id,money);
                }
                break;
        }


    }

    private void gotoAlipay(String id, float money) {
        Intent intent = new Intent(this, PayDemoActivity.class);
        intent.putExtra("orderTitle", "给用户充值");
        intent.putExtra("orderDesc", "充值可以做很多事哦！！！！");
        // The amount is sent as a string, built from the float.
        intent.putExtra("orderMoney", money+"");
        intent.putExtra("orderNo", id);
        startActivity(intent);

    }
}
