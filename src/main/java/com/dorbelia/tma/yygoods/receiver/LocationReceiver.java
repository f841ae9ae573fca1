/*
 * Starts LocationService each time any broadcast reaches this receiver; the Intent's action and
 * extras are not checked.
 */
package com.dorbelia.tma.yygoods.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorbelia.tma.yygoods.service.LocationService;

public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Location", "收到了启动机器的Intent");
        // 启动服务
        Intent serviceIntent = new Intent(context, LocationService.class);
        // If the service is already running, another start request goes to that same instance
        // instead of creating a second one.
        context.startService(serviceIntent);
    }
}
