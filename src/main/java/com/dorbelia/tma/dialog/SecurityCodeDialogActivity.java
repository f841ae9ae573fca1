/*
 * Screen that verifies a code for the phone number passed in the phone extra. The get-code button
 * calls sendVerifyCode with a TimeCount bound to that button. The OK button sends the trimmed code
 * to checkVerifyCode. A successful reply returns RESULT_OK with flag Y and closes the screen. Only
 * onSuccess sets a result here.
 */
package com.dorbelia.tma.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.BaseActivity;
import com.dorbelia.tma.yygoods.R;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.HashMap;

/**
 * 安全验证: 向 phone 发送验证码, 服务器校验通过后返回 RESULT_OK 与 flag = "Y"
 */
public class SecurityCodeDialogActivity extends BaseActivity {
    private String phone;
    private EditText securityCode;
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_security_code);
        phone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.security_phone)).setText(phone);
        securityCode = (EditText) findViewById(R.id.security_code);
        Button getCode = (Button) findViewById(R.id.security_get_code);
        // Total 60000 ms with a tick every 1000 ms, so the button stays disabled for about a
        // minute once the timer runs.
        timeCount = new TimeCount(60000, 1000, getCode);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(phone, timeCount);
            }
        });
        findViewById(R.id.security_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
    }

    private void checkCode() {
        String code = securityCode.getText().toString().trim();
        // A blank or all-space entry shows a prompt and sends no request.
        if ("".equals(code)) {
            showResult("请输入验证码");
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("verifyCode", code);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.checkVerifyCode(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                setResult(RESULT_OK, new Intent().putExtra("flag", "Y"));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick touches the button after the screen is gone.
        timeCount.cancel();
        super.onDestroy();
    }
}
