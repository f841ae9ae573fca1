/*
 * Drives a two-step sign-up screen. The user first enters a phone number and asks for an SMS code
 * through the shared httpClient, then submits name, phone, code, password and referrer to the
 * register call. A successful code request stores the server's seqId in registerId, which the
 * later register call sends back; until then registerId stays 0. An SMS receiver lives from
 * onCreate to onDestroy and fills the code field from messages sent by one fixed sender. A
 * successful registration saves the phone number in the driver_info preferences and opens the
 * login screen.
 */
package com.dorbelia.tma.yygoods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.shizhefei.guide.GuideHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.util.ResultDialog;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.guide.DisplayUtils;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.HashMap;
import java.util.Map;

public class PreRegisterActivity extends BaseActivity {
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long mExitTime;
    private EditText userName;
    private EditText mobile;
    private EditText verifyCode;
    private EditText password;
    private EditText con_password;
    private EditText tuiguangren;
    private TextView saleRual;
    private Button verifyCodeButton;
    private TimeCount timeCount;
    private CheckBox box;
    private LinearLayout ll_verify_success;
    private ImageView showpassword1;
    private ImageView showpassword2;
    //phone长度
    private int phoneLength = 11;
    //密码长度
    private int passwordLength = 6;

    /**
     * Sequence id from the last successful code request, sent as registerId with registration. It
     * stays 0 if no code request has succeeded.
     */
    private int registerId = 0;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private SmsReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preregister);

        userName = (EditText) findViewById(R.id.user_name);
        mobile = (EditText) findViewById(R.id.phone_number);
        password = (EditText) findViewById(R.id.password);
        con_password = (EditText) findViewById(R.id.con_password);
        verifyCode = (EditText) findViewById(R.id.preregister_verify_code);
        tuiguangren = (EditText) findViewById(R.id.tuiguangren);
        saleRual = (TextView) findViewById(R.id.sale_rual);
        // setFlags replaces all of the paint's flags with the underline flag alone.
        saleRual.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        box = (CheckBox) findViewById(R.id.checkBox);
        showpassword1 = (ImageView) findViewById(R.id.showpassword1);
        showpassword2 = (ImageView) findViewById(R.id.showpassword2);
        ll_verify_success = (LinearLayout) findViewById(R.id.ll_verify_success);
        // The rules link opens HtmlActivity with the rules page key. The agreement checkbox
        // checked later must be ticked before registering.
        saleRual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("HTML_PAGE", "rual_page");
                intent.setClass(PreRegisterActivity.this, HtmlActivity.class);
                PreRegisterActivity.this.startActivity(intent);
            }
        });
        FrameLayout backButton = (FrameLayout) findViewById(R.id.register_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        verifyCodeButton = (Button) findViewById(R.id.preregister_verify_code_button);
        // One minute in one-second steps: 60000 ms in total with a 1000 ms interval. The code
        // button is handed to the timer.
        timeCount = new TimeCount(60000L, 1000L, verifyCodeButton);
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty is refused first, then anything under phoneLength: "138" is refused and a
                // 12-digit string passes. The timer starts before the request is sent, so it runs
                // even if the request fails.
                if (mobile.getText().toString().trim().equals("")) {
                    showResult("手机号不能为空");
                } else if (!mobile.getText().toString().trim().equals("")
                        && mobile.getText().toString().trim().length() < phoneLength) {
                    showResult("请输入正确的手机号码");
                } else {
                    timeCount.start();
                    verifyCodeProcess();
                }
            }
        });
        TextView login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Button mSignInButton = (Button) findViewById(R.id.pre_register_button);
        SharedPreferences settings = getSharedPreferences("driver_info", MODE_PRIVATE);
        // The guide hint shows only if the verify-success row is visible and firstOpen (or
        // forTheFirstTimeOpen when firstOpen is unset) equals "1". This runs once in onCreate, so
        // it sees the row's state at that moment only.
        if (ll_verify_success.getVisibility() == View.VISIBLE) {
            String flag = settings.getString("firstOpen", null);
            if (flag==null){
                flag=forTheFirstTimeOpen;
            }
            if ("1".equals(flag)) {
                GuideHelper guideHelper = new GuideHelper(this);
                GuideHelper.TipData tipData = new GuideHelper.TipData(R.drawable.register_maintain_hint, mSignInButton);
                // Offsets the hint image 5 dp left and 20 dp up from the register button,
                // converted to pixels for the button's screen density.
                tipData.setLocation(-DisplayUtils.dipToPix(mSignInButton.getContext(), 5), -DisplayUtils.dipToPix(mSignInButton.getContext(), 20));
                guideHelper.addPage(tipData);
                guideHelper.show(false);
            }
        }
        showpassword1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An input type of exactly plain text is masked again. Any other type, the masked
                // one included, is switched to plain text, so each tap flips the field.
                if (password.getInputType() == InputType.TYPE_CLASS_TEXT) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        showpassword2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the confirmation field; the two eye icons work independently.
                if (con_password.getInputType() == InputType.TYPE_CLASS_TEXT) {
                    con_password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    con_password.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, so each tap shows at
                // most one message: name, phone present, phone length, code, password present,
                // password length, match with confirmation, rules agreed. Passwords are compared
                // after trimming, but registerProcess sends the untrimmed text.
                if (userName.getText().toString().trim().equals("")) {
                    showResult("真实名称不能为空。");
                } else if (mobile.getText().toString().trim().equals("")) {
                    showResult("手机号不能为空。");
                } else if (!mobile.getText().toString().trim().equals("")
                        && mobile.getText().toString().trim().length() < phoneLength) {
                    showResult("请输入正确的手机号码。");
                } else if (verifyCode.getText().toString().trim().equals("")) {
                    showResult("验证码不能为空。");
                } else if (password.getText().toString().trim().equals("")) {
                    showResult("密码不能为空。");
                } else if (!password.getText().toString().trim().equals("")
                        && password.getText().toString().trim().length() < passwordLength) {
                    showResult("密码长度不得少于6个字符。");
                } else if (!password.getText().toString().trim().equals(con_password.getText().toString().trim())) {
                    showResult("两次密码输入不一致，请检查。");
                } else if (!box.isChecked()) {
                    showResult("请先同意交易规则。");
                } else {
                    registerProcess();
                }
            }
        });
        //广播接收者
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Receives incoming SMS broadcasts for as long as the activity exists, not only while it
        // is in front.
        smsReceiver = new SmsReceiver();
        registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the receiver registered in onCreate does not outlive the
        // activity.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    void registerProcess() {
        // Values are sent untrimmed, unlike in the checks. registerId is whatever the last code
        // request returned, or 0.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("registerId", registerId);
        paramMap.put("loginName", mobile.getText().toString());
        paramMap.put("verifyCode", verifyCode.getText().toString());
        paramMap.put("userName", userName.getText().toString());
        paramMap.put("password", password.getText().toString());
        paramMap.put("tuiguangren", tuiguangren.getText().toString());
        httpClient.register(paramMap, new HttpProcessor() {
            // Shows the server's message, then success() moves on to login.
            public void onSuccess(Result rs) {
                showResult(rs.getMessage());
                success();
            }

            @Override
            public void onAfterFailure(int errCode, String message, String data) {
                // Only error code 140 opens a dialog here. A message containing "Exception" is
                // replaced by a generic data-error text so the raw server text is not shown. Other
                // codes get no handling in this override.
                if (errCode == 140) {
                    ResultDialog resultDialog = new ResultDialog(PreRegisterActivity.this, new ResultDialog.ResultDialogListener() {
                        @Override
                        public void resultDialog() {
                        }
                    }, "");
                    if (message != null && message.contains("Exception")) {
                        resultDialog.show("数据异常，请联系管理员");
                    } else {
                        resultDialog.show(message);
                    }
                }
            }
        });
    }

    void verifyCodeProcess() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("loginName", mobile.getText().toString());
        httpClient.gainVerifyCode(paramMap, new HttpProcessor() {
            public void onSuccess(Result rs) {
                String message = rs.getMessage();
                String data = rs.getData();
                Map map;
                // The data string is parsed as a JSON object and its seqId is cast to Integer. For
                // example, {"seqId":42} sets registerId to 42.
                map = JSON.parseObject(data, HashMap.class);
                registerId = (Integer) map.get("seqId");
                showResult(message);
                // Revealing this row marks that a code was sent.
                ll_verify_success.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAfterFailure(int errCode, String message, String data) {
                // Same 140-only failure handling as in registration.
                if (errCode == 140) {
                    ResultDialog resultDialog = new ResultDialog(PreRegisterActivity.this, new ResultDialog.ResultDialogListener() {
                        @Override
                        public void resultDialog() {
                        }
                    }, "");
                    if (message != null && message.contains("Exception")) {
                        resultDialog.show("数据异常，请联系管理员");
                    } else {
                        resultDialog.show(message);
                    }
                }
            }
        });
    }

    private void success() {
        // Login is started before this activity finishes. The phone number is then saved as
        // loginName with commit, which writes synchronously, so it is stored before the method
        // returns.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        this.finish();
        SharedPreferences settings = getSharedPreferences("driver_info", MODE_PRIVATE);
        settings.edit()
                .putString("loginName", String.valueOf(mobile.getText()))
                .commit();
    }

    /**
     * Back needs two presses within 2000 ms. Presses at t and t+1500 ms exit, while at t and
     * t+2500 ms the second only shows the toast again and resets the time. Back and menu return
     * true so the system does not act on them; other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b=true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(PreRegisterActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }else if(keyCode==KeyEvent.KEYCODE_MENU){
            // the menu key is consumed without action
        } else {
            b=super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * A non-static inner class, so it can write straight into the activity's verifyCode field.
     */
    public class SmsReceiver extends BroadcastReceiver {
        public void onReceive(Context arg0, Intent intent) {
            // 通过intent获取短信内容，可以拿到发送者和内容
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // pdus holds one raw PDU per message part, and each part is decoded separately.
                Object[] smsObj = (Object[]) bundle.get("pdus");
                for (Object object : smsObj) {
                    SmsMessage msg = SmsMessage.createFromPdu((byte[]) object);
                    // 获取发送者
                    String address = msg.getOriginatingAddress();
                    // Only messages from one fixed sender number are used; all others are ignored.
                    if (address.equals("10650000000000")) {
                        // 对验证码进行筛选
                        String body= msg.getDisplayMessageBody();
                        // The text after the marker 验证码是 becomes the code: a body ending
                        // "验证码是1234" fills 1234. Any trailing text up to a second marker is kept
                        // too. A body without the marker, or one ending at it, leaves the field
                        // unchanged.
                        String[] parts=body.split("验证码是");
                        if (parts.length > 1)
                            verifyCode.setText(parts[1]);
                    }
                }
            }
        }
    }
}
