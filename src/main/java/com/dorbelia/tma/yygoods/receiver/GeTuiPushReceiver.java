/*
 * Receives push broadcasts and turns their payloads into order updates on the DriverApplication
 * singleton. onReceive decodes the byte payload with the platform charset and passes it to
 * handleMessageData, which parses it as JSON. Message types 0 to 2 add an order together with its
 * id list, and types 3 to 6 update an existing order. Any other type, or a message without a type,
 * is dropped.
 */
package com.dorbelia.tma.yygoods.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.view.GeTuiOrderMessage;
import com.dorbelia.tma.view.OrderItem;
import com.dorbelia.tma.yygoods.application.DriverApplication;

import java.util.List;

public class GeTuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A missing "action" key gives 0, which falls to the default branch.
        Log.d("GeTui", "onReceive() action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            // Only action 10001 is handled; its payload goes to handleMessageData and
            // other actions are ignored.
            case 10001: {

                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decodes the payload with the default charset, so the sender's encoding must
                    // match it.
                    String data = new String(payload);
                    Log.d("GeTui", "Got Payload:" + data);

                    handleMessageData(data);
                }
                break;
            }
            default:
                break;
        }
    }

    private void handleMessageData(String messageData) {
        GeTuiOrderMessage orderMessage;

        try {
            // Malformed or empty JSON ends handling quietly; a parse error leaves only a log line.
            orderMessage = JSON.parseObject(messageData, GeTuiOrderMessage.class);
            if (orderMessage == null) {
                return;
            }
        } catch (Exception e) {
            Log.i("GeTui", "Receiver: handleMessageData: JSON.parseObject failed. messageData: " + messageData);
            return;
        }

        Integer messageType = orderMessage.getMessageType();
        if (messageType == null) {
            // 如果推送消息没有messageType则不处理
            return;
        }
        int mtInt = messageType;

        // The order is a JSON string nested in the message's data field and is parsed separately.
        // It may be null, and each branch checks for that.
        OrderItem oi = JSON.parseObject(orderMessage.getData(), OrderItem.class);

        DriverApplication da = DriverApplication.getInstance();
        // 0、1、2为新订单/抢单相关消息; 3到6为当前订单状态更新
        if (mtInt == 0 || mtInt == 1 || mtInt == 2) {
            // idList is another nested JSON array; an order is stored only when this list is
            // non-empty.
            List<Integer> idList = JSON.parseArray(orderMessage.getIdList(), Integer.class);

            if (oi == null || idList == null || idList.isEmpty()) {
                return;
            }

            // The order and its id list are passed together to
            // DriverApplication.putOrderGroupToList.
            da.putOrderGroupToList(oi, idList);

            Log.i("GeTui", "Receiver: new/not_robbed/robbed order: " + messageData);
        } else if (mtInt > 2 && mtInt < 7 && oi != null) {
            da.updListNotify(oi);
            Log.i("GeTui", "Receiver: current_order status: " + messageData);
        }
    }
}
