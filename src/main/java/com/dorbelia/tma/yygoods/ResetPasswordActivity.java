/*
 * Resets a password by phone. The code button checks the number, starts a 60-second countdown and
 * asks the server to send a code. The confirm button sends phone, code and new password to
 * passwordReset2, then shows a message and closes on success. The code field can be filled in two
 * ways: an SMS broadcast receiver that parses messages from one fixed sender, and an SmsContent
 * observer given the same field. Both are released in onDestroy.
 */
package com.dorbelia.tma.yygoods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;
import com.dorbelia.tma.yygoods.service.SmsContent;

import java.util.HashMap;

public class ResetPasswordActivity extends BaseActivity{
	private EditText real_name;
	private EditText phone_num;
	private EditText verify_code;
	private EditText password;
	private EditText password_con;
	private Button verifyCodeButton;
	private Button pre_register_button_r;
	private FrameLayout register_back_button;
	private TimeCount timeCount;
	private SmsReceiver smsReceiver;
	private SmsContent smsContent;
	//phone长度
	private int phoneLength=11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		real_name=(EditText) findViewById(R.id.user_name_r);
		phone_num=(EditText) findViewById(R.id.phone_number_r);
		verify_code=(EditText) findViewById(R.id.preregister_verify_code_r);
		password=(EditText) findViewById(R.id.password_r);
		password_con=(EditText) findViewById(R.id.password_con);
		verifyCodeButton=(Button) findViewById(R.id.preregister_verify_code_button_r);
		pre_register_button_r=(Button) findViewById(R.id.pre_register_button_r);
		register_back_button=(FrameLayout) findViewById(R.id.register_back_button);
		// One minute in one-second steps, tied to the code button.
		timeCount=new TimeCount(60000, 1000,verifyCodeButton);
		verifyCodeButton.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {
				// Empty numbers are refused first, then ones shorter than phoneLength. The
				// countdown starts before the request, so it runs even if sending fails.
				if(phone_num.getText().toString().trim().equals("")){
					showResult("手机号不能为空");
				}else if(!phone_num.getText().toString().trim().equals("")&&phone_num.getText().toString().trim().length()<phoneLength){
					showResult("请输入正确的手机号码");
				}else{
					timeCount.start();
					verifyCodeProcess();
				}
			}
		});
		register_back_button.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View v) {
				ResetPasswordActivity.this.finish();
			}
		});
		pre_register_button_r.setOnClickListener(new View.OnClickListener() {   
			public void onClick(View v) {
				ResetPasswordOk();
			}
		});
		//广播接收者
		IntentFilter filter= new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		smsReceiver=new SmsReceiver();
		registerReceiver(smsReceiver, filter);
		//短信内容提供者
		smsContent = new SmsContent(ResetPasswordActivity.this, new Handler(),verify_code);
	}
	void verifyCodeProcess(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The phone is trimmed before sending. Only a success callback is overridden here.
		map.put("loginName", phone_num.getText().toString().trim());
		httpClient.gainVerifyCodeForResetPassword(map, new HttpProcessor() {
			
			@Override
			public void onSuccess(Result rs) {
				sendSuccess();
			}
		});
	}
	void ResetPasswordOk(){
		// Phone and code are trimmed but the password is sent as typed, and nothing is checked
		// locally before sending.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("loginName", phone_num.getText().toString().trim());
		map.put("verifyCode", verify_code.getText().toString().trim());
		map.put("password", password.getText().toString());
		httpClient.passwordReset2(map, new HttpProcessor() {
			
			@Override
			public void onSuccess(Result rs) {
				success();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(smsReceiver);
		// Releases the SmsContent observer created in onCreate, alongside the broadcast receiver.
		getContentResolver().unregisterContentObserver(smsContent);
		super.onDestroy();
	}
	private void sendSuccess() {
		showResult("验证码已发送,请注意查收.");
	}
	private void success() {
		showResult("重置密码成功!");
		// Shows the success message, then closes back to the previous screen.
		this.finish();
	}
	/**
	 * A non-static inner class, so it writes directly into verify_code.
	 */
	public class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			        Bundle bundle = intent.getExtras();        //通过intent获取短信内容，可以拿到发送者和内容
			        if (bundle != null) {
			            Object[] smsObj = (Object[]) bundle.get("pdus");
			             for (Object object : smsObj) {
			                 SmsMessage msg = SmsMessage.createFromPdu((byte[]) object);
			                  String address = msg.getOriginatingAddress();   //获取发送者
			                  
			                  // Only messages from one fixed sender number are read.
			                  if (address.equals("10650000000000")) {
			                      //对验证码进行筛选
									String body= msg.getDisplayMessageBody();
									// The text after 验证码是 becomes the code: a body ending
									// "验证码是5678" fills 5678. Without the marker the field is left
									// unchanged.
									String[] parts=body.split("验证码是");
									if (parts.length > 1)
										verify_code.setText(parts[1]);
			                  }
			             }
			         }
		}
	}
}
