/*
 * Fragment that inflates the about-us layout and fills its version label with a fixed prefix plus
 * the version name HttpTool reports for the hosting activity.
 */
package com.quavanor.com.facehelp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.com.Tools.HttpTool;

/**
 * 关于我们：应用介绍和版本号
 */
public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_about_us, container, false);
        TextView tv_about_version = (TextView) view.findViewById(R.id.tv_about_version);
        // getActivity() is usable here because onCreateView only runs while the fragment is
        // attached.
        tv_about_version.setText("当前版本：" + HttpTool.getVersionName(getActivity()));
        return view;
    }
}
