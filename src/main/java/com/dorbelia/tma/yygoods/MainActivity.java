/*
 * Home screen whose buttons each open one section: grab orders, multi-way sources, delivery list,
 * payment, oil card and personal info. The oil card button first fetches data from the server and
 * passes an amount to OizMyActivity, while the other buttons start their screen directly. An
 * intent extra can ask the home screen to open the delivery list or the personal screen straight
 * away on creation.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Oiztitle;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.HashMap;
import java.util.List;

/**
 * 首页: 每个栏目一个按钮; JUMP_TO_PAGE 为 "order_list" / "person_tab" 时直接打开我的运单 / 我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_rob_order).setOnClickListener(this);
        findViewById(R.id.main_multi_way).setOnClickListener(this);
        findViewById(R.id.main_delivery_list).setOnClickListener(this);
        findViewById(R.id.main_payment).setOnClickListener(this);
        findViewById(R.id.main_oil_card).setOnClickListener(this);
        findViewById(R.id.main_my_info).setOnClickListener(this);
        // This is called only from onCreate, so the jump happens when this activity is created,
        // not when an existing instance receives a new intent.
        jumpToPage(getIntent());
    }

    private void jumpToPage(Intent intent) {
        String page = intent.getStringExtra("JUMP_TO_PAGE");
        if ("order_list".equals(page)) {
            // The target screen is started on top of the home screen, which stays below it in the
            // back stack.
            startActivity(new Intent(this, DeliveryListActivity.class));
        } else if ("person_tab".equals(page)) {
            startActivity(new Intent(this, MyInfoNewActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_rob_order:
                startActivity(new Intent(this, RobOrderActivity.class));
                break;
            case R.id.main_multi_way:
                startActivity(new Intent(this, MultiWayActivity.class));
                break;
            case R.id.main_delivery_list:
                startActivity(new Intent(this, DeliveryListActivity.class));
                break;
            case R.id.main_payment:
                startActivity(new Intent(this, PaymentActivity.class));
                break;
            case R.id.main_oil_card:
                DewellRequestParams params = new DewellRequestParams();
                // An empty map is wrapped through gainPostdata the same way as the filled maps
                // used elsewhere.
                params.put("postdata", ConfigUtil.gainPostdata(new HashMap()));
                httpClient.getOizldata(params, new HttpProcessor() {
                    @Override
                    public void onSuccess(Result rs) {
                        List<Oiztitle> list = JSON.parseArray(rs.getData(), Oiztitle.class);
                        Intent intent = new Intent(MainActivity.this, OizMyActivity.class);
                        // Only the first entry's total used amount is passed, as text. A null or
                        // empty list gives "0" instead.
                        intent.putExtra("value", list != null && list.size() > 0
                                ? list.get(0).getTotalUseAmount().toString() : "0");
                        startActivity(intent);
                    }
                });
                break;
            case R.id.main_my_info:
                startActivity(new Intent(this, MyInfoNewActivity.class));
                break;
        }
    }
}
