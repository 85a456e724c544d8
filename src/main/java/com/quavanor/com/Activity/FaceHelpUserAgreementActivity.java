/*
 * Shows the service agreement. onCreate reads six text assets, service_1.txt to service_6.txt,
 * puts each one into its own TextView, and then init sets the back arrow to close the screen.
 */
package com.quavanor.com.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.com.Tools.LocalFileUtils;
import com.quavanor.com.facehelp.R;

public class FaceHelpUserAgreementActivity extends Activity {
    private ImageView iv_back;
    private TextView zongzeTextView;
    private TextView serviceItemTextView;
    private TextView ruleTextView;
    private TextView powerTextView;
    private TextView hideTextView;
    private TextView statementTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_help_user_agreement);
        zongzeTextView = (TextView) findViewById(R.id.tv_zongze);
        serviceItemTextView = (TextView) findViewById(R.id.tv_service_item);
        ruleTextView = (TextView) findViewById(R.id.tv_rule);
        powerTextView = (TextView) findViewById(R.id.tv_power);
        hideTextView = (TextView) findViewById(R.id.tv_hide);
        statementTextView = (TextView) findViewById(R.id.tv_statement);

        // The assets are read in the same order as the views above: service_1.txt feeds the
        // general-terms view and service_6.txt feeds the statement view. Renaming a file or
        // reordering these lines swaps sections.
        String generalText = LocalFileUtils.getStringFormAsset(FaceHelpUserAgreementActivity.this, "service_1.txt");
        String serviceItemText = LocalFileUtils.getStringFormAsset(FaceHelpUserAgreementActivity.this, "service_2.txt");
        String ruleText = LocalFileUtils.getStringFormAsset(FaceHelpUserAgreementActivity.this, "service_3.txt");
        String powerText = LocalFileUtils.getStringFormAsset(FaceHelpUserAgreementActivity.this, "service_4.txt");
        String hideText = LocalFileUtils.getStringFormAsset(FaceHelpUserAgreementActivity.this, "service_5.txt");
        String statementText = LocalFileUtils.getStringFormAsset(FaceHelpUserAgreementActivity.this, "service_6.txt");
        Log.d("123", "adasdad" + serviceItemText);
        zongzeTextView.setText(generalText);
        serviceItemTextView.setText(serviceItemText);
        ruleTextView.setText(ruleText);
        powerTextView.setText(powerText);
        hideTextView.setText(hideText);
        statementTextView.setText(statementText);
        // init must run after setContentView, because it looks up iv_back in the inflated layout.
        init();
    }


    /**
     * The back arrow only finishes this activity; nothing is saved or sent.
     */
    public void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
