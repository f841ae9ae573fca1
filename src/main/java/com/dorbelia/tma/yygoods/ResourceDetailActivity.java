/*
 * Shows one freight listing. onCreate binds the eight TextViews, makes the back button close the
 * screen, and requests the listing whose publishId came in the launching Intent. resourceDetail
 * sends that id as postdata through the inherited httpClient. Its success callback parses the
 * result data into a ResourceOrd and fills the views. Every value passes through text(), so a
 * missing field reads as "--" and not as "null".
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.ResourceOrd;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 货源详情：按 publishId 从服务器取一条货源
 */
public class ResourceDetailActivity extends BaseActivity {

    /**
     * Assigned in onCreate before resourceDetail is called, so they are set by the time the
     * success callback writes to them.
     */
    private TextView route, goods, weight, price, amount, pickupDate, sender, senderMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_detail);

        route = (TextView) findViewById(R.id.detail_route);
        goods = (TextView) findViewById(R.id.detail_goods);
        weight = (TextView) findViewById(R.id.detail_weight);
        price = (TextView) findViewById(R.id.detail_price);
        amount = (TextView) findViewById(R.id.detail_amount);
        pickupDate = (TextView) findViewById(R.id.detail_pickup_date);
        sender = (TextView) findViewById(R.id.detail_sender);
        senderMobile = (TextView) findViewById(R.id.detail_sender_mobile);

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getIntExtra returns 0 when the Intent carries no publishId, and the request is then
        // still sent, with id 0.
        resourceDetail(getIntent().getIntExtra("publishId", 0));
    }

    private void resourceDetail(int publishId) {
        // The id is wrapped by ConfigUtil.gainPostdata into the single postdata parameter. This is
        // the same shape that HttpClientApi.postMap builds.
        Map map = new HashMap();
        map.put("publishId", publishId);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.resourceDetail(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                ResourceOrd ro = JSON.parseObject(result.getData(), ResourceOrd.class);
                // When parsing yields no object, every view keeps the text it got from the layout.
                if (ro == null) {
                    return;
                }
                // Each end goes through text() on its own. For example, a start "A" with no end
                // shows "A → --".
                route.setText(text(ro.getStartPc()) + " → " + text(ro.getEndPc()));
                goods.setText(text(ro.getGoodTypeDesc()));
                // The unit is appended after text(). A weight of 12.5 shows "12.5吨", and a null
                // weight shows "--吨".
                weight.setText(text(ro.getWeight()) + "吨");
                price.setText(text(ro.getPrice()) + "元/吨");
                amount.setText(text(ro.getAmount()) + "元");
                // The formatted date also passes through text(), so if formatMinute returns null
                // the field shows "--".
                pickupDate.setText(text(DateTimeUtil.formatMinute(ro.getPickupDate())));
                sender.setText(text(ro.getBillSender()));
                senderMobile.setText(text(ro.getBillSenderMobile()));
            }
        });
    }

    /**
     * Accepts any object and uses its toString. For example, Integer 3 gives "3" and null gives
     * "--".
     */
    private String text(Object o) {
        return o == null ? "--" : o.toString();
    }
}
