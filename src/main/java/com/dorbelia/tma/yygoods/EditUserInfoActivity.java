/*
 * Loads the driver's name and phone from the server when the screen opens and lets the driver save
 * a new name. driverQuery's success callback fills both fields. Save trims the name, refuses an
 * empty one, sends it through driverUpdate and closes the screen once the reply is a success. The
 * phone number is only displayed and is never sent back.
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息: 修改姓名, 手机号只显示
 */
public class EditUserInfoActivity extends BaseActivity {
    private EditText userName;
    private TextView userPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        userName = (EditText) findViewById(R.id.user_name);
        userPhone = (TextView) findViewById(R.id.user_phone);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a name made only of spaces counts as empty.
                if (userName.getText().toString().trim().equals("")) {
                    showResult("姓名不能为空");
                } else {
                    saveInfo();
                }
            }
        });
        DewellRequestParams params = new DewellRequestParams();
        // The query sends an empty map through gainPostdata, so its body has the same postdata
        // shape as the update's.
        params.put("postdata", ConfigUtil.gainPostdata(new HashMap()));
        httpClient.driverQuery(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                // The data text is parsed into a map and only the name and phone keys are read. A
                // missing key gives null, which the fields show as empty text.
                HashMap map = JSON.parseObject(rs.getData(), HashMap.class);
                if (map != null) {
                    userName.setText((String) map.get("name"));
                    userPhone.setText((String) map.get("phone"));
                }
            }
        });
    }

    private void saveInfo() {
        Map map = new HashMap();
        // The same trimmed text the check used, so leading and trailing spaces are never saved.
        map.put("name", userName.getText().toString().trim());
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.driverUpdate(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                showResult("保存成功");
                // The screen closes only inside onSuccess. Otherwise it stays open with the typed
                // name.
                finish();
            }
        });
    }
}
