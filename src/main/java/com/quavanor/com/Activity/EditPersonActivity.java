/*
 * Exposes the same screen as EditePersonalInformationActivity under another class name and adds no
 * behavior.
 */
package com.quavanor.com.Activity;

import android.os.Bundle;

/**
 * 与 EditePersonalInformationActivity 是同一个页面
 */
public class EditPersonActivity extends EditePersonalInformationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
}
