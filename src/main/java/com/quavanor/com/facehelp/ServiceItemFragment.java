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
    private TextView aTextView; //总则
    private TextView mTextView; //服务内容;
    private TextView cTextView; //权力声明
    private TextView bTextView;  //团队规则
    private TextView dTextView;
    private TextView eTextView;  //安全声明
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_service_item, container, false);
        aTextView = (TextView)view.findViewById(R.id.tv_zongze);
        mTextView = (TextView)view.findViewById(R.id.tv_service_item);
        bTextView = (TextView)view.findViewById(R.id.tv_rule);
        cTextView = (TextView)view.findViewById(R.id.tv_power);
        dTextView = (TextView)view.findViewById(R.id.tv_hide);
        eTextView = (TextView)view.findViewById(R.id.tv_statement);
        String a = LocalFileUtils.getStringFormAsset(getActivity(), "service_1.txt");
        String aTitle = LocalFileUtils.getStringFormAsset(getActivity(), "service_2.txt");
        String b = LocalFileUtils.getStringFormAsset(getActivity(), "service_3.txt");
        String c = LocalFileUtils.getStringFormAsset(getActivity(), "service_4.txt");
        String d = LocalFileUtils.getStringFormAsset(getActivity(), "service_5.txt");
        String e = LocalFileUtils.getStringFormAsset(getActivity(), "service_6.txt");
        Log.d("123", "adasdad"+aTitle);
        aTextView.setText(a);
        mTextView.setText(aTitle);
        bTextView.setText(b);
        cTextView.setText(c);
        dTextView.setText(d);
        eTextView.setText(e);
        return view;
    }
}
