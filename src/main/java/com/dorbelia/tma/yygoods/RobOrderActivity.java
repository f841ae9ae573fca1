/*
 * Shows the orders open for grabbing as pages of a ViewPager, backed by the order list that
 * DriverApplication keeps. onCreate builds the adapter on that shared list and fetches orderList
 * from the server, whose result replaces the list's contents. Between onResume and onPause the
 * activity registers its RobOrderLayout with DriverApplication, so pushed orders can be announced
 * there, and each resume refreshes the pages. setCurrentOrderAndShow puts a grabbed order in the
 * header and drops it from the shared list.
 */
package com.dorbelia.tma.yygoods;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.OrderDetail;
import com.dorbelia.tma.view.OrderItem;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.adapter.RobOrderPagerAdapter;
import com.dorbelia.tma.yygoods.application.DriverApplication;
import com.dorbelia.tma.yygoods.httpapi.HttpClientApi;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;
import com.dorbelia.tma.yygoods.ui.RobOrderLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 抢单：DriverApplication 保存的可抢订单，一张卡片一页
 */
public class RobOrderActivity extends BaseActivity {

    /**
     * Handed to DriverApplication only while this activity is resumed. Other code can also reach
     * it through getRobLayout.
     */
    private RobOrderLayout robLayout;
    private RobOrderPagerAdapter adapter;
    private TextView currentOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_order);

        robLayout = (RobOrderLayout) findViewById(R.id.rob_order_layout);
        currentOrder = (TextView) findViewById(R.id.rob_order_current);
        ViewPager pager = (ViewPager) findViewById(R.id.rob_order_pager);
        // 适配器的 Context 必须是 DriverApplication
        adapter = new RobOrderPagerAdapter(DriverApplication.getInstance().getOrderList(), DriverApplication.getInstance(), this);
        pager.setAdapter(adapter);

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sent after the adapter is set, so the success callback always finds a non-null adapter
        // to refresh.
        orderList();
    }

    private void orderList() {
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(new HashMap()));
        httpClient.orderList(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                // parseArray may give null for empty data. The list is then only cleared, and the
                // pager shows no pages.
                List<OrderItem> list = JSON.parseArray(result.getData(), OrderItem.class);
                List<OrderItem> orderList = DriverApplication.getInstance().getOrderList();
                // The list is cleared and refilled in place rather than replaced, so the list
                // object that DriverApplication keeps is the one that changes.
                orderList.clear();
                if (list != null) {
                    orderList.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here on, putOrderGroupToList announces pushed orders on this layout.
        DriverApplication.getInstance().setRobOrderLayout(robLayout);
        // 离开期间推送来的订单
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // Detached before super.onPause. Pushes that arrive while paused still change the shared
        // list but are not announced.
        DriverApplication.getInstance().setRobOrderLayout(null);
        super.onPause();
    }

    /**
     * Exposes the client inherited from BaseActivity, so requests can be issued through this
     * activity's client.
     */
    public HttpClientApi getHttpClientApi() {
        return httpClient;
    }

    public RobOrderLayout getRobLayout() {
        return robLayout;
    }

    /** 显示刚抢到的订单 */
    public void setCurrentOrderAndShow(OrderDetail od) {
        // A null order leaves the header and the list unchanged.
        if (od == null) {
            return;
        }
        // Missing parts become empty text. For example, id 12, from "A" to "B", price 300 shows
        // "当前订单: [12] A → B，价格300元", and without a price the price part is left out.
        currentOrder.setText("当前订单: [" + od.getId() + "] "
                + (od.getDeptAddressJSON() == null ? "" : od.getDeptAddressJSON().getAddress()) + " → "
                + (od.getDestAddressJSON() == null ? "" : od.getDestAddressJSON().getAddress())
                + (od.getPrice() == null ? "" : "，价格" + od.getPrice() + "元"));
        currentOrder.setVisibility(View.VISIBLE);
        // 已抢到的订单不再显示为可抢
        DriverApplication.getInstance().notifyOrderRobbed(od);
        // notifyOrderRobbed has already removed the order by id, so this refresh drops its page.
        adapter.notifyDataSetChanged();
    }
}
