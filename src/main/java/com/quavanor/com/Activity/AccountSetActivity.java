/*
 * Shows the account settings screen, masks the stored phone number and sends taps on three rows to
 * the phone-change, Alipay and password-change screens. The phone number is read from preferences
 * under the key cellno when init runs in onCreate. The back icon finishes the activity.
 */
package com.quavanor.com.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.facehelp.R;

public class AccountSetActivity extends Activity {

	private FrameLayout layout_changePhone;
	private FrameLayout layout_changeAlipay;
	private FrameLayout layout_changPWD;
	private ImageView iv_back;
	private ImageView iv_exchange_phonenNumber;
	private ImageView iv_set_alipay;
	private ImageView iv_exchange_password;
	
	private TextView tv_phoneNumber;
	private TextView tv_alipay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account_set);
		init();
	}

	public void init() {
		
		//获取控件
		layout_changePhone = (FrameLayout) findViewById(R.id.layout_changePhone);
		layout_changeAlipay = (FrameLayout) findViewById(R.id.layout_changeAlipay);
		layout_changPWD = (FrameLayout) findViewById(R.id.layout_changPWD);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_exchange_phonenNumber = (ImageView) findViewById(R.id.iv_exchange_phonenNumber);
		iv_set_alipay = (ImageView) findViewById(R.id.iv_set_alipay);
		iv_exchange_password = (ImageView) findViewById(R.id.iv_exchange_password);
		
		// Read only at creation, so a change made on a child screen shows here only after this
		// activity is recreated.
		String cellno = PreferenceUtil.get(AccountSetActivity.this,"cellno");
		if(!TextUtils.isEmpty(cellno)){
			// Keeps the first three characters and appends eight asterisks whatever the length, so
			// a stored 13812345678 shows as 138********. The value needs at least three
			// characters, because substring throws otherwise.
			tv_phoneNumber.setText(cellno.substring(0, 3)+"********");
		}
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountSetActivity.this.finish();
			}
		});
		layout_changePhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the phone starts with a password check on ExchangePhone1Activity, and
				// this screen stays on the stack beneath it.
				Intent intent = new Intent(AccountSetActivity.this, ExchangePhone1Activity.class);
				startActivity(intent);
			}
		});
		layout_changeAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSetActivity.this, AlipaySetActivity.class);
				startActivity(intent);
			}
			
		});
		layout_changPWD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSetActivity.this,ExchangePasswordActivity.class );
				startActivity(intent);
			}
		});
	}
}
