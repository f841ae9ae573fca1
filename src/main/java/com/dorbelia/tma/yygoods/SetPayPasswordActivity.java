/*
 * Lets the user set a payment password. The phone number comes from the launching Intent and is
 * shown in a TextView, a button requests a verification code for it, and submit checks the form
 * before sending the code and password. One onClick handles back, code request and submit by view
 * id. The request is sent only after all three local checks pass, and on success the screen
 * reports and closes.
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码: 验证码 + 两次输入6位数字密码
 */
public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    private String phone;
    private Button verifyCodeButton;
    private EditText verifyCode;
    private EditText payPassword;
    private EditText payPasswordCon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        // This is null when the Intent has no phone extra, and that null is what sendVerifyCode
        // then receives.
        phone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.phone)).setText(phone);
        verifyCodeButton = (Button) findViewById(R.id.verify_code_button);
        verifyCode = (EditText) findViewById(R.id.verify_code);
        payPassword = (EditText) findViewById(R.id.pay_password);
        payPasswordCon = (EditText) findViewById(R.id.pay_password_con);
        verifyCodeButton.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.verify_code_button:
                // Each click builds a new TimeCount from 60000, 1000 and the button. It passes
                // that TimeCount, together with the phone, to the sendVerifyCode inherited from
                // BaseActivity.
                sendVerifyCode(phone, new TimeCount(60000, 1000, verifyCodeButton));
                break;
            case R.id.submit:
                // The code is trimmed but the password is not. So " 123456" fails the six-digit
                // check, while a code of " 4821 " is sent as "4821".
                String code = verifyCode.getText().toString().trim();
                String pwd = payPassword.getText().toString();
                // Only the first failing check is reported. For example, "12345" gives the
                // six-digit message, and "123456" confirmed as "123465" gives the mismatch
                // message.
                if (code.equals("")) {
                    showResult("请输入验证码");
                } else if (!pwd.matches("\\d{6}")) {
                    showResult("支付密码须为6位数字");
                } else if (!pwd.equals(payPasswordCon.getText().toString())) {
                    showResult("两次密码输入不一致");
                } else {
                    setPayPassword(code, pwd);
                }
                break;
        }
    }

    private void setPayPassword(String code, String pwd) {
        Map map = new HashMap();
        // These two keys are the whole payload. The confirmation copy stays on the device.
        map.put("verifyCode", code);
        map.put("payPassword", pwd);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.setPayPassword(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                showResult("设置成功");
                // Closes the screen only on success. On failure the form stays filled in.
                finish();
            }
        });
    }
}
