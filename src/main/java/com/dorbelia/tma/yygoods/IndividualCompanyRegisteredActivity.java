/*
 * Collects a company name, a contact name and a contact phone, checks that none of them is blank,
 * and posts them to the company registration endpoint. A successful reply shows a message and
 * closes the screen.
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 个体企业登记: 企业名称和联系人
 */
public class IndividualCompanyRegisteredActivity extends BaseActivity {
    private EditText companyName;
    private EditText contactName;
    private EditText contactMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_company_registered);
        companyName = (EditText) findViewById(R.id.company_name);
        contactName = (EditText) findViewById(R.id.contact_name);
        contactMobile = (EditText) findViewById(R.id.contact_mobile);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in screen order, and only the first blank one is reported. A
                // value made only of spaces counts as blank because it is trimmed first.
                if (companyName.getText().toString().trim().equals("")) {
                    showResult("请输入企业名称");
                } else if (contactName.getText().toString().trim().equals("")) {
                    showResult("请输入联系人");
                } else if (contactMobile.getText().toString().trim().equals("")) {
                    showResult("请输入联系电话");
                } else {
                    register();
                }
            }
        });
    }

    private void register() {
        Map map = new HashMap();
        // The same trimmed text that passed validation is sent, so surrounding spaces never reach
        // the server.
        map.put("companyName", companyName.getText().toString().trim());
        map.put("contactName", contactName.getText().toString().trim());
        map.put("contactMobile", contactMobile.getText().toString().trim());
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.companyRegister(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                // Only success is handled in this callback, so the screen closes only after the
                // server accepts the registration.
                showResult("提交成功");
                finish();
            }
        });
    }
}
