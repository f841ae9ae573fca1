/*
 * Signs a driver in. The form is prefilled with the last successful login name from the
 * driver_info preferences, blank fields are rejected, and the name, password and app version code
 * are posted to the login endpoint. On success the name is saved, the returned driver id is stored
 * in the DriverApplication singleton, and the main screen replaces this one. The register and
 * forgotten-password buttons open their own screens without closing this one.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.CheckV;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.application.DriverApplication;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录: 登录名和密码取自 driver_info, 登录成功后保存并进入首页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText loginName;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginName = (EditText) findViewById(R.id.login_name);
        password = (EditText) findViewById(R.id.login_password);
        SharedPreferences settings = getSharedPreferences("driver_info", MODE_PRIVATE);
        // The default is an empty string when nothing was saved yet, so the field starts blank on
        // first launch.
        loginName.setText(settings.getString("loginName", ""));
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                if (loginName.getText().toString().trim().equals("")) {
                    showResult("请输入登录名");
                } else if (password.getText().toString().equals("")) {
                    showResult("请输入密码");
                } else {
                    login();
                }
                break;
            case R.id.login_register:
                startActivity(new Intent(this, PreRegisterActivity.class));
                break;
            case R.id.login_forget_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
        }
    }

    private void login() {
        final String name = loginName.getText().toString().trim();
        final String pwd = password.getText().toString();
        Map map = new HashMap();
        map.put("loginName", name);
        map.put("password", pwd);
        // The installed version code from CheckV travels with the credentials in the same payload.
        map.put("versionCode", new CheckV(this).getVerCode());
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.login(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                // The name is saved only after the server accepts the login, so a failed attempt
                // never replaces the remembered name.
                getSharedPreferences("driver_info", MODE_PRIVATE).edit()
                        .putString("loginName", name)
                        .commit();
                HashMap data = JSON.parseObject(rs.getData(), HashMap.class);
                // The driver id is stored on the application object rather than in this activity,
                // which is finished right after.
                DriverApplication.getInstance().setDriverId((Integer) data.get("driverId"));
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
