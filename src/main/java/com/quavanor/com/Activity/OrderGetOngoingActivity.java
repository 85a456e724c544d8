/*
 * Drives an order screen through three dialogs. onCreate wires the click handlers in init and then
 * immediately shows a comment dialog docked at the bottom of the screen. A tap on the order-done
 * layout or the call icon builds a fresh non-cancelable AlertDialog from its own layout and keeps
 * it in doneDialog or callDialog, so handlers created for that dialog can reach it. The activity's
 * own onClick handles only taps inside the comment dialog.
 */
package com.quavanor.com.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.com.facehelp.R;

/**
 * 订单进行中
 */
public class OrderGetOngoingActivity extends Activity implements View.OnClickListener{
    private EditText et_comment;
    private Button bt_send;
    private View commentDialogView;
    private Dialog dialog;
    private LinearLayout layout_order_done;
    private ImageView order_chose_call;
    /**
     * Rebuilt on every tap of layout_order_done; the field lets the button listeners created with
     * it cancel the current instance.
     */
    Dialog doneDialog;
    Dialog callDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_get);
        init();
        show();

    }

    private void init() {
        order_chose_call= (ImageView) findViewById(R.id.order_chose_call);
        //完成订单确认对话框
        layout_order_done= (LinearLayout) findViewById(R.id.layout_order_done);
        layout_order_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout dialogView= (LinearLayout) LayoutInflater.from(OrderGetOngoingActivity.this).inflate(R.layout.layout_order_done_dialog,null);
                doneDialog = new AlertDialog.Builder(OrderGetOngoingActivity.this).create();
                // With setCancelable(false) the back key and outside taps do not close the dialog,
                // so the tv_no and tv_done handlers are the way out.
                doneDialog.setCancelable(false);
                doneDialog.show();
                // show() runs first because an AlertDialog installs its own layout when first
                // shown; setting the window content afterwards replaces that layout with
                // dialogView.
                doneDialog.getWindow().setContentView(dialogView);
                TextView tv_done= (TextView) dialogView.findViewById(R.id.tv_done);
                TextView tv_no = (TextView) dialogView.findViewById(R.id.tv_no);
                tv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doneDialog.cancel();
                    }
                });
                // Both buttons only cancel the dialog; confirming changes nothing else on this
                // screen.
                tv_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doneDialog.cancel();
                    }
                });


            }
        });

        //订单拨打电话
        order_chose_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout dialogView= (LinearLayout) LayoutInflater.from(OrderGetOngoingActivity.this).inflate(R.layout.layout_call_dialog,null);
                callDialog = new AlertDialog.Builder(OrderGetOngoingActivity.this).create();
                callDialog.setCancelable(false);
                callDialog.show();

                callDialog.getWindow().setContentView(dialogView);
                LinearLayout linearLayout_message= (LinearLayout) dialogView.findViewById(R.id.linearLayout_message);
                LinearLayout linearLayout_call= (LinearLayout) dialogView.findViewById(R.id.linearLayout_call);

                linearLayout_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                linearLayout_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });



            }
        });

    }


    public void show() {
        // A new comment view is inflated on each call while an existing Dialog object is reused,
        // so the dialog always holds the latest view and its freshly attached listeners.
        commentDialogView = LayoutInflater.from(this).inflate(R.layout.layout_comment_dialog, null);
        et_comment = (EditText)commentDialogView. findViewById(R.id.et_comment);
        bt_send = (Button)commentDialogView. findViewById(R.id.bt_send);
        et_comment.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        if (dialog == null) {
            dialog = new Dialog(this);
        }
        dialog.setContentView(commentDialogView);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // With bottom gravity, lp.y offsets the window upward from the bottom edge, here by 20
        // pixels.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        dialog.show();

    }
    @Override
    public void onClick(View v) {
        // Taps on the text field leave the dialog open. Any other view registered here, which is
        // bt_send, dismisses the comment dialog without reading the entered text.
        switch (v.getId()) {
            case R.id.et_comment:
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
