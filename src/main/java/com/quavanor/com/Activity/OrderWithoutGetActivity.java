/*
 * Runs an order screen with a grid and a cancel-order action, each opening its own dialog. A tap
 * on any grid cell opens a non-cancelable dialog with a close icon and an OK button. A tap on the
 * cancel-order text opens a non-cancelable confirmation dialog. Each dialog is rebuilt per tap and
 * kept in a field so the listeners created with it can cancel it.
 */
package com.quavanor.com.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.com.facehelp.R;

public class OrderWithoutGetActivity extends Activity {
    /**
     * Holds the dialog from the latest grid tap; the close icon's listener cancels this instance.
     */
    Dialog gridDialog;
    /**
     * Holds the confirmation dialog from the latest tap on tv_cancle_order; the tv_think listener
     * cancels it through this field.
     */
    Dialog cancelOrderDialog;
    private TextView tv_cancle_order;
    private GridView order_gridView_wto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_without_get);
        init();
    }

    private void init() {
        tv_cancle_order= (TextView) findViewById(R.id.tv_cancle_order);
        order_gridView_wto= (GridView) findViewById(R.id.order_gridView_wto);
        order_gridView_wto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout dialogView= (LinearLayout) LayoutInflater.from(OrderWithoutGetActivity.this).inflate(R.layout.layout_gridview_dialog,null);
                gridDialog = new AlertDialog.Builder(OrderWithoutGetActivity.this).create();
                gridDialog.setCancelable(false);
                gridDialog.show();
                // Content is set after show() because the AlertDialog puts its own layout in place
                // when first shown, and this call replaces it.
                gridDialog.getWindow().setContentView(dialogView);
                ImageView iv_gridview_close= (ImageView) dialogView.findViewById(R.id.iv_gridview_close);
                Button bt_gridview_ok= (Button) dialogView.findViewById(R.id.bt_gridview_ok);
                iv_gridview_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gridDialog.cancel();
                    }
                });
                bt_gridview_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });

        tv_cancle_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LinearLayout dialogView= (LinearLayout) LayoutInflater.from(OrderWithoutGetActivity.this).inflate(R.layout.layout_cancel_order_dialog,null);
                cancelOrderDialog = new AlertDialog.Builder(OrderWithoutGetActivity.this).create();
                // Not cancelable, so back and outside taps are ignored while it is up.
                cancelOrderDialog.setCancelable(false);
                cancelOrderDialog.show();

                cancelOrderDialog.getWindow().setContentView(dialogView);

                TextView tv_think= (TextView) dialogView.findViewById(R.id.tv_think);
                TextView tv_ok= (TextView) dialogView.findViewById(R.id.tv_ok);

                tv_think.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        cancelOrderDialog.cancel();
                    }
                });
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }
        });



    }

}
