/*
 * Shows the service-agreement page by reading six text assets and placing each in its own
 * TextView. All reading and binding happen once, in onCreateView, on the thread that creates the
 * view.
 */
package com.quavanor.com.facehelp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.com.Tools.LocalFileUtils;

/**
 * 显示具体内容
 */

public class ServiceItemFragment extends Fragment {

    private View view;
    private TextView zongzeTextView; //总则
    private TextView serviceItemTextView; //服务内容;
    private TextView powerTextView; //权力声明
    private TextView ruleTextView;  //团队规则
    private TextView hideTextView;
    private TextView statementTextView;  //安全声明
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_service_item, container, false);
        zongzeTextView = (TextView)view.findViewById(R.id.tv_zongze);
        serviceItemTextView = (TextView)view.findViewById(R.id.tv_service_item);
        ruleTextView = (TextView)view.findViewById(R.id.tv_rule);
        powerTextView = (TextView)view.findViewById(R.id.tv_power);
        hideTextView = (TextView)view.findViewById(R.id.tv_hide);
        statementTextView = (TextView)view.findViewById(R.id.tv_statement);
        // Each section is read whole from its asset file, service_1.txt to service_6.txt, through
        // LocalFileUtils. Each file maps to a fixed TextView, so renaming or reordering the files
        // changes which heading the text appears under.
        String generalText = LocalFileUtils.getStringFormAsset(getActivity(), "service_1.txt");
        String serviceItemText = LocalFileUtils.getStringFormAsset(getActivity(), "service_2.txt");
        String ruleText = LocalFileUtils.getStringFormAsset(getActivity(), "service_3.txt");
        String powerText = LocalFileUtils.getStringFormAsset(getActivity(), "service_4.txt");
        String hideText = LocalFileUtils.getStringFormAsset(getActivity(), "service_5.txt");
        String statementText = LocalFileUtils.getStringFormAsset(getActivity(), "service_6.txt");
        Log.d("123", "adasdad"+serviceItemText);
        zongzeTextView.setText(generalText);
        serviceItemTextView.setText(serviceItemText);
        ruleTextView.setText(ruleText);
        powerTextView.setText(powerText);
        hideTextView.setText(hideText);
        // setText receives whatever getStringFormAsset returned, so that helper's result for a
        // missing asset decides what the page shows.
        statementTextView.setText(statementText);
        return view;
    }
}
