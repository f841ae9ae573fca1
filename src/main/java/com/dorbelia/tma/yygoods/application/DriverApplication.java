/*
 * Holds process-wide state reached through the static getInstance(). That reference is set in
 * onCreate and is null before then. The logged-in driver id is loaded from and saved to the
 * driver_info preferences. putOrderGroupToList uses it to decide whether a pushed order joins or
 * leaves the shared grab list returned by getOrderList. While a RobOrderLayout is attached, joins
 * are announced on it and removals signal it. With none attached the list still changes.
 */
package com.dorbelia.tma.yygoods.application;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.view.OrderItem;
import com.dorbelia.tma.yygoods.ui.RobOrderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：保存会话 cookie、图片路径、登录司机的 id 和推送来的可抢订单
 */
public class DriverApplication extends Application {
    private static DriverApplication instance;

    /**
     * Public static fields, so every part of the process reads and writes the same paths.
     */
    public static String sheariamgepath, photographpath;
    public static String sheariamgepath2, sheariamgepath3, sheariamgepath4, sheariamgepath5, sheariamgepath6;

    /** 可抢的订单 */
    private List<OrderItem> orderList = new ArrayList<>();
    /**
     * Stays null unless driver_info holds a driverId. Until setDriverId runs, pushed orders are
     * therefore ignored.
     */
    private Integer driverId;
    private RobOrderLayout robLayout;

    public static DriverApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs in Application.onCreate, which comes before any activity of the app is created.
        RestClient.initCookieStore(this);
        SharedPreferences sp = getSharedPreferences("driver_info", MODE_PRIVATE);
        // The key is checked first, so an absent value stays null instead of becoming the default
        // 0.
        if (sp.contains("driverId")) {
            driverId = sp.getInt("driverId", 0);
        }
    }

    public List<OrderItem> getOrderList() {
        return orderList;
    }

    /** 登录后保存司机 id（也存入 driver_info，重启后仍可用） */
    public void setDriverId(Integer id) {
        driverId = id;
        SharedPreferences.Editor editor = getSharedPreferences("driver_info", MODE_PRIVATE).edit();
        // A null id deletes the stored key, so the next start also loads null. commit writes
        // synchronously.
        if (id == null) editor.remove("driverId"); else editor.putInt("driverId", id);
        editor.commit();
    }

    /** 抢单界面打开时挂上，关闭时传 null */
    public void setRobOrderLayout(RobOrderLayout layout) {
        robLayout = layout;
    }

    /** 推送的订单发给了本司机时，替换同 id 的订单或加入列表，并播报；不再发给本司机（如已被抢）则移出 */
    public void putOrderGroupToList(OrderItem oi, List<Integer> idList) {
        // For example, driver 5 with idList [3, 5] keeps or adds the order. With [3], an order
        // already held is removed through notifyOrderRobbed, and an unknown one is ignored.
        if (driverId == null || !idList.contains(driverId)) {
            if (indexOf(oi) >= 0) notifyOrderRobbed(oi);
            return;
        }
        int i = indexOf(oi);
        // Replacing at the found index keeps the order at its place in the list.
        if (i < 0) orderList.add(oi); else orderList.set(i, oi);
        if (robLayout != null) {
            robLayout.announce(oi);
        }
    }

    /** 订单已被其他司机抢走：移出列表并刷新抢单界面 */
    public void notifyOrderRobbed(OrderItem oi) {
        int i = indexOf(oi);
        if (i >= 0) orderList.remove(i);
        if (robLayout != null) {
            // The layout is signalled with this fixed code even when the order was not in the
            // list.
            robLayout.sendHandMsg(67436);
        }
    }

    /** 当前订单状态有变：通知订单列表刷新 */
    public void updListNotify(OrderItem oi) {
        // Sends the fixed action as a broadcast. Any receiver registered for that action does the
        // refresh.
        sendBroadcast(new Intent("com.dorbelia.tma.ORDER_LISTVIEW_REFRESH"));
    }

    private int indexOf(OrderItem oi) {
        for (int i = 0; i < orderList.size(); i++) {
            // An order with a null id never matches, so indexOf returns -1 for it and
            // putOrderGroupToList appends it each time.
            if (oi.getId() != null && oi.getId().equals(orderList.get(i).getId())) return i;
        }
        return -1;
    }
}
