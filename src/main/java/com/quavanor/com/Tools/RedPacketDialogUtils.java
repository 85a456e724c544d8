/*
 * Inflates the red-packet prompt layout, wires the caller's click listener to its share image, and
 * shows the layout as the whole content of an AlertDialog using the "dialog" style. The dialog is
 * returned already showing, so the caller can dismiss it.
 */
package com.quavanor.com.Tools;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quavanor.com.facehelp.R;

public class RedPacketDialogUtils {
    public static AlertDialog shareDialog(Context context, View.OnClickListener listener){
        View view = LayoutInflater.from(context).inflate(R.layout.red_packet_prompt_dialog, null);
        ImageView img = (ImageView)view.findViewById(R.id.btn_red_packet_share);
        img.setOnClickListener(listener);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        AlertDialog shareNoticeDialog = builder.create();
        shareNoticeDialog.show();
        // The content view is applied after show(), and the inflated view replaces the dialog
        // window's default content.
        shareNoticeDialog.getWindow().setContentView(view);
        return shareNoticeDialog;
    }
}
