package com.quavanor.com.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.quavanor.com.facehelp.R;

public class EditPersonActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_person);
		
	}
	
}
