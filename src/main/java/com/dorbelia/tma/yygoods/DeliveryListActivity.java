/*
 * Shows the driver's deliveries as a paged list. The list reloads from row 0 when a refresh
 * broadcast arrives or when an evaluation comes back with RESULT_OK. All loading goes through
 * deliveryList(fromRow): row 0 starts over, while onLoad, fired at the list's bottom, passes the
 * adapter's current count as the next offset. PageProcessor then feeds the reply into the adapter
 * and the list. The receiver is registered in onCreate and unregistered in onDestroy, so these two
 * calls must stay paired.
 */
package com.dorbelia.tma.yygoods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.DeliveryAdapter;
import com.dorbelia.tma.autoload.PageProcessor;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.view.Delivery;

import java.util.ArrayList;

/**
 * 我的订单：调度单列表，收到订单刷新广播时从第一页重新加载；滚到底部加载下一页
 */
public class DeliveryListActivity extends BaseActivity implements PullableListView.OnLoadListener {

    /**
     * The same action text that DeliveryReceiptActivity broadcasts after a receipt is saved, so
     * the two strings must stay identical.
     */
    private static final String ORDER_LISTVIEW_REFRESH = "com.dorbelia.tma.ORDER_LISTVIEW_REFRESH";
    private static final int REQUEST_EVALUATION = 1;

    private PullableListView listView;
    private DeliveryAdapter adapter;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh always asks for row 0, however many pages are already loaded.
            deliveryList(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_list);

        listView = (PullableListView) findViewById(R.id.delivery_list);
        listView.setOnLoadListener(this);
        // The empty view shows whenever the adapter has no rows, including before the first reply
        // arrives.
        listView.setEmptyView(findViewById(R.id.delivery_empty));
        adapter = new DeliveryAdapter(this, new ArrayList<Delivery>());
        listView.setAdapter(adapter);

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        IntentFilter filter = new IntentFilter(ORDER_LISTVIEW_REFRESH);
        // Android 14 要求动态注册的接收器声明是否导出；本应用自己发的广播仍能收到
        if (Build.VERSION.SDK_INT >= 33) {
            // With RECEIVER_NOT_EXPORTED, only broadcasts sent from this app reach the receiver.
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }
        deliveryList(0);
    }

    @Override
    protected void onDestroy() {
        // This must match the registration in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onLoad(PullableListView pullableListView) {
        // The offset is the number of rows already shown. For example, with 20 items loaded the
        // next request starts at row 20.
        deliveryList(adapter.getCount());
    }

    private void deliveryList(int fromRow) {
        // fromRow goes both into the request params and into PageProcessor, so the processor knows
        // whether this reply starts over at row 0 or continues the list.
        httpClient.deliveryList(PageProcessor.params(fromRow), new PageProcessor<Delivery>(listView, adapter, Delivery.class, fromRow));
    }

    public void showResourceOrdDetail(Intent intent, Delivery delivery) {
        intent.setClass(this, ResourceDetailActivity.class);
        // intValue unboxes the Integer, so a delivery without a publishId throws
        // NullPointerException here.
        intent.putExtra("publishId", delivery.getPublishId().intValue());
        startActivity(intent);
    }

    public void showDeliveryReceipt(Intent intent, Delivery delivery) {
        intent.setClass(this, DeliveryReceiptActivity.class);
        intent.putExtra("deliveryId", delivery.getDeliveryId().intValue());
        // The whole delivery travels as JSON text because DeliveryReceiptActivity parses it back
        // to find the existing receipt picture.
        intent.putExtra("delivery", JSON.toJSONString(delivery));
        startActivity(intent);
    }

    public void showEvaluationActivity(Intent intent, Delivery delivery, int evaluationSize) {
        intent.setClass(this, EvaluationActivity.class);
        intent.putExtra("deliveryId", delivery.getDeliveryId().intValue());
        // Started for a result, so a RESULT_OK return triggers the reload in onActivityResult.
        startActivityForResult(intent, REQUEST_EVALUATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EVALUATION && resultCode == RESULT_OK) {
            deliveryList(0);
        }
    }
}
