/*
 * Edits the driver's bank card. On creation the saved card is fetched and filled into the form.
 * The province and city are chosen on ProvincesActivity, which hands the choice back through the
 * data_p preferences read in onResume. Both the server load and the picker update the same two
 * province and city fields. Saving checks holder, bank, card number and province in that order and
 * posts them, and success closes the screen.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.content.SharedPreferences;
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
 * 我的银行卡: 持卡人、开户银行、卡号、开户省市 (经 ProvincesActivity/CityActivity 选择, 写入 data_p)
 */
public class MyBankActivity extends BaseActivity implements View.OnClickListener {
    private EditText holder;
    private EditText bankName;
    private EditText cardNo;
    private TextView proCity;
    /**
     * These are kept apart from the label text and are never null, so the save check can compare
     * against an empty string.
     */
    private String bankProvince = "";
    private String bankCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank);
        holder = (EditText) findViewById(R.id.holder);
        bankName = (EditText) findViewById(R.id.bank_name);
        cardNo = (EditText) findViewById(R.id.card_no);
        proCity = (TextView) findViewById(R.id.bank_pro_city_text);
        findViewById(R.id.bank_pro_city).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(new HashMap()));
        httpClient.bankQuery(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                HashMap map = JSON.parseObject(rs.getData(), HashMap.class);
                // A null parse result leaves the form as it is.
                if (map != null) {
                    holder.setText((String) map.get("holder"));
                    bankName.setText((String) map.get("bankName"));
                    cardNo.setText((String) map.get("cardNo"));
                    showProCity((String) map.get("bankProvince"), (String) map.get("bankCity"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences pre = getSharedPreferences("data_p", MODE_PRIVATE);
        // The name key tags who the choice is for. Only "getBankProCity" belongs to this screen,
        // so a choice left for another screen is ignored.
        if ("getBankProCity".equals(pre.getString("name", null))) {
            showProCity(pre.getString("province", ""), pre.getString("city", ""));
            // read once, so a later resume does not overwrite the card loaded from the server
            pre.edit().remove("name").commit();
        }
    }

    private void showProCity(String province, String city) {
        // Null from the server or the preferences becomes "", so the label reads "Zhejiang " when
        // the city is missing, and the province check still works.
        bankProvince = province == null ? "" : province;
        bankCity = city == null ? "" : city;
        proCity.setText(bankProvince + " " + bankCity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bank_pro_city:
                Intent intent = new Intent(this, ProvincesActivity.class);
                // This tag travels to the picker and is checked under "name" in data_p, so
                // onResume can tell this screen's choice apart.
                intent.putExtra("name", "getBankProCity");
                startActivity(intent);
                break;
            case R.id.save:
                if (holder.getText().toString().trim().equals("")) {
                    showResult("请输入持卡人姓名");
                } else if (bankName.getText().toString().trim().equals("")) {
                    showResult("请输入开户银行");
                } else if (cardNo.getText().toString().trim().equals("")) {
                    showResult("请输入银行卡号");
                } else if (bankProvince.equals("")) {
                    showResult("请选择开户省市");
                } else {
                    save();
                }
                break;
        }
    }

    private void save() {
        Map map = new HashMap();
        map.put("holder", holder.getText().toString().trim());
        map.put("bankName", bankName.getText().toString().trim());
        map.put("cardNo", cardNo.getText().toString().trim());
        // Province and city come from the picker or the server load, not from the label, so they
        // are sent separately and untrimmed.
        map.put("bankProvince", bankProvince);
        map.put("bankCity", bankCity);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.bankUpdate(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                showResult("保存成功");
                finish();
            }
        });
    }
}
