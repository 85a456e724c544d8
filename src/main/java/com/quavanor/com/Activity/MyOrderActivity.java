/*
 * Order screen with two tabs that switches between MyReleaseOrderFragment and MyGetOrderFragment
 * inside linearLayoutB. onCreate highlights the release tab and puts the release fragment in with
 * replace. After that, the tab listeners keep both fragments attached, hiding one and showing or
 * lazily adding the other, so each keeps its state across switches. Every tab click also swaps the
 * two buttons' highlighted backgrounds and text colours.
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

import com.quavanor.com.facehelp.MyGetOrderFragment;
import com.quavanor.com.facehelp.MyReleaseOrderFragment;
import com.quavanor.com.facehelp.R;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends FragmentActivity {

	private ImageView iv_back;
	private Button bt_my_release_order;
	private Button bt_my_get_order;
	private LinearLayout linearLayout;

	/**
	 * Both fields are reassigned on every tab click. Each click begins a new transaction and
	 * commits it.
	 */
	private FragmentTransaction transaction;
	private FragmentManager manager;
	/**我发布的订单fragment*/
	private MyReleaseOrderFragment myreleaseorderfragment;
	/**我接的订单fragment*/
	private MyGetOrderFragment mygetorderfragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_order);

		linearLayout=(LinearLayout) findViewById(R.id.linearLayoutB);
		bt_my_release_order=(Button) findViewById(R.id.bt_my_release_order);   //我发布的订单按钮
		bt_my_get_order=(Button) findViewById(R.id.bt_my_get_order);      //我接单按钮
		//进入界面默认显示我发布的订单
		bt_my_release_order.setBackgroundResource(R.drawable.tab_bar1_hl);
		bt_my_release_order.setTextColor(getResources().getColor(R.color.white));
		bt_my_get_order.setBackgroundResource(R.drawable.tab_bar2);
		bt_my_get_order.setTextColor(getResources().getColor(R.color.color_blue));

		// Setting this field here means the first click on the release tab shows the existing
		// fragment instead of adding a second copy.
		myreleaseorderfragment=new MyReleaseOrderFragment();
		manager=getSupportFragmentManager();
		transaction=manager.beginTransaction();//transaction:事务
		// replace empties the container before adding, so the release fragment is the only child
		// at start.
		transaction.replace(R.id.linearLayoutB,myreleaseorderfragment);  //replace 替换一个fragment
		transaction.commit();

		init();
		initEvent();
	}

	public void init(){
		iv_back=(ImageView) findViewById(R.id.iv_back);
		//点击返回键关闭当前界面
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderActivity.this.finish();
				// Calling overridePendingTransition right after finish applies the fade animations
				// to closing this screen.
				MyOrderActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}
	//点击左右按钮进行切换
	private void initEvent(){
		//显示我发布的订单
		bt_my_release_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The active tab gets the _hl background with white text, and the other tab gets
				// its plain background with blue text.
				bt_my_release_order.setBackgroundResource(R.drawable.tab_bar1_hl);
				bt_my_release_order.setTextColor(getResources().getColor(R.color.white));
				bt_my_get_order.setBackgroundResource(R.drawable.tab_bar2);
				bt_my_get_order.setTextColor(getResources().getColor(R.color.color_blue));

				manager=getSupportFragmentManager();
				transaction=manager.beginTransaction();
				// The get-order fragment stays null until its tab is first clicked, so there is
				// nothing to hide before then.
				if (mygetorderfragment!=null) {
					transaction.hide(mygetorderfragment);
				}
				// onCreate has already created the release fragment, so this usually takes the
				// show branch. The add branch runs only if the field is null.
				if (myreleaseorderfragment==null) {
					myreleaseorderfragment=new MyReleaseOrderFragment();
					transaction.add(R.id.linearLayoutB, myreleaseorderfragment);
				}else {
					transaction.show(myreleaseorderfragment);
				}
				transaction.commit();
			}
		});
		//显示我接单的订单
		bt_my_get_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bt_my_release_order.setBackgroundResource(R.drawable.tab_bar1);
				bt_my_release_order.setTextColor(getResources().getColor(R.color.color_blue));
				bt_my_get_order.setBackgroundResource(R.drawable.tab_bar2_hl);
				bt_my_get_order.setTextColor(getResources().getColor(R.color.white));

				manager=getSupportFragmentManager();
				transaction=manager.beginTransaction();
				if (myreleaseorderfragment!=null) {
					transaction.hide(myreleaseorderfragment);
				}
				// The get-order fragment is created and added on the first click of its tab. Later
				// clicks only show it, which keeps its state.
				if (mygetorderfragment==null) {
					mygetorderfragment=new MyGetOrderFragment();
					transaction.add(R.id.linearLayoutB, mygetorderfragment);
				}else {
					transaction.show(mygetorderfragment);
				}
				transaction.commit();
			}
		});
	}

}
