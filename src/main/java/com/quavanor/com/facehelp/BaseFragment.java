/*
 * A Fragment base class that gives subclasses shared public helper fields and a showToast method
 * that reuses a single Toast.
 */
package com.quavanor.com.facehelp;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;

public class BaseFragment extends Fragment {
	public HttpUtils httpUtils;
	public MyApp application;
	public JsonUtil jsonUtil;
	private Toast toast;

	public void showToast(String message) {
		if (toast == null) {
			// The first call builds the Toast with getActivity() as its context, so the fragment
			// must be attached at that point. Later calls only change the text and show it again.
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

}
