/*
 * Shows a two-tab screen whose buttons swap fragments in the linearLayoutC container. The about-us
 * fragment loads at creation and when its tab is tapped, and the service-item fragment loads when
 * the other tab is tapped. Each tab click restyles both buttons: the chosen one gets a highlighted
 * background with white text, the other a plain background with blue text. It then commits a
 * replace transaction. The back icon finishes the activity.
 */
package com.quavanor.com.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavanor.com.facehelp.AboutUsFragment;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.facehelp.ServiceItemFragment;

public class AboutFacehelpActivity extends FragmentActivity {

	private ImageView iv_back;
	private LinearLayout fragmentContainer;
	private Button bt_about_us;
	private Button bt_service_item;
	
	/**
	 * Built once in onCreate and reused every time the user switches back to the about-us tab.
	 */
	private AboutUsFragment aboutusfragment;
	/**
	 * Unlike the about-us fragment, this is assigned a fresh instance on each click of the service
	 * tab.
	 */
	private ServiceItemFragment serviceitemfragment;
	private FragmentManager manager;
	/**
	 * Reassigned for every switch, because a transaction can be committed only once, so each tab
	 * change begins a new one.
	 */
	private FragmentTransaction transaction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about_facehelp);
		fragmentContainer = (LinearLayout)findViewById(R.id.linearLayoutC);
		bt_about_us = (Button)findViewById(R.id.bt_about_us);
		bt_service_item = (Button) findViewById(R.id.bt_service_item);
		
		//设置bt_about_us按钮的样式
		bt_about_us.setBackgroundResource(R.drawable.tab_bar1_hl);//设置背景
		bt_about_us.setTextColor(getResources().getColor(R.color.white));
		
		//设置bt_service_item按钮的样式
		bt_service_item.setBackgroundResource(R.drawable.tab_bar2);//设置背景
		bt_service_item.setTextColor(getResources().getColor(R.color.color_blue));
		// The about-us fragment is shown first, which matches the highlighted style set on its
		// button above.
		aboutusfragment = new AboutUsFragment();
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		// replace removes whatever fragment the container holds. The transaction is not added to
		// the back stack, so the back key leaves the activity rather than returning to the
		// previous tab.
		transaction.replace(R.id.linearLayoutC, aboutusfragment);
		transaction.commit();
		
		// Runs after the views are looked up, since the listeners set in initEvent use bt_about_us
		// and bt_service_item.
		init();
		initEvent();
	}

	public void init() {
		  //设置导航栏事件
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutFacehelpActivity.this.finish();
			}
		});
	}
	
	//设置切换事件
	private void initEvent() {
		//设置bt_about_us按钮的点击事件
		bt_about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bt_about_us.setBackgroundResource(R.drawable.tab_bar1_hl);//设置背景
				bt_about_us.setTextColor(getResources().getColor(R.color.white));
				
				//设置bt_service_item按钮的样式
				bt_service_item.setBackgroundResource(R.drawable.tab_bar2);//设置背景
				bt_service_item.setTextColor(getResources().getColor(R.color.color_blue));
				manager = getSupportFragmentManager();
				transaction = manager.beginTransaction();
				transaction.replace(R.id.linearLayoutC, aboutusfragment);
				transaction.commit();
			}
		});
		
		//设置bt_service_item按钮的事件处理
		bt_service_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bt_about_us.setBackgroundResource(R.drawable.tab_bar1);//设置背景
				bt_about_us.setTextColor(getResources().getColor(R.color.color_blue));
				
				//设置bt_service_item按钮的样式
				bt_service_item.setBackgroundResource(R.drawable.tab_bar2_hl);//设置背景
				bt_service_item.setTextColor(getResources().getColor(R.color.white));
				// A new fragment on each click, so every visit to this tab starts from a newly
				// constructed fragment.
				serviceitemfragment = new ServiceItemFragment();
				manager = getSupportFragmentManager();
				transaction = manager.beginTransaction();
				transaction.replace(R.id.linearLayoutC,serviceitemfragment);
				transaction.commit();
			}
		});
	}
}
