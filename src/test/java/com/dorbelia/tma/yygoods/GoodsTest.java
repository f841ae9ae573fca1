/*
 * Checks the two-leg goods list from the main screen against the test server: paging past 50 rows,
 * how a row binds both legs, that a recycled row is cleared, and the row's detail and call
 * actions. The call action asks for permission first. resourceDetail builds the detail screen from
 * a publishId extra and expects a toast for an id the server lacks.
 */
package com.dorbelia.tma.yygoods;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorbelia.tma.autoload.MultiWayAdapter;
import com.dorbelia.tma.view.ResourceOrd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static com.dorbelia.tma.yygoods.DeliveryListTest.text;
import static org.junit.Assert.assertEquals;

/** Two-leg goods and the goods detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends ServerTest {

    @Test
    public void multiWayGoods() throws Exception {
        login("13800000001", "123456");
        // 52 two-leg goods: the first 50 show, the end of the list brings the other 2
        JSONArray all = server.state().getJSONArray("goods");
        // Fifty clones of goods entry 1 join two stored two-leg goods, giving 52. Reaching row 49
        // of the first page loads the other 2.
        for (int i = 0; i < 50; i++) all.add(all.getJSONObject(1).clone());
        MultiWayActivity goods = RobOrderTest.open(R.id.main_multi_way, MultiWayActivity.class);
        final ListView lv = (ListView) goods.findViewById(R.id.multi_way_list);
        waitFor(() -> lv.getCount() == 50);
        lv.setSelection(49);
        waitFor(() -> lv.getCount() == 52);
        // Clearing positions 5 to 54 removes fifty entries, as many as the loop added.
        all.subList(5, 55).clear();
        View row = lv.getAdapter().getView(0, null, lv);
        // The row shows the first leg's route with publish id 5002 after its end, then the second
        // leg's end, goods and price.
        assertEquals("河北省石家庄市", text(row, R.id.order_route1));
        assertEquals("天津市滨海新区(5002)", text(row, R.id.order_route2));
        assertEquals("河北省唐山市", text(row, R.id.order_route3));
        assertEquals("煤炭", text(row, R.id.order_product2));
        assertEquals("90.00元/吨", text(row, R.id.order_price2));
        assertEquals("(可拆)", text(row, R.id.appointCompanyId));
        assertEquals("定", text(lv.getAdapter().getView(1, null, lv), R.id.appointCompanyId));
        // a recycled row keeps nothing of the goods it showed before
        ((MultiWayAdapter) lv.getAdapter()).addItem(JSON.parseObject("{startPc:'A',endPc:'B',publishId:1}", ResourceOrd.class));
        View reused = lv.getAdapter().getView(52, lv.getAdapter().getView(0, null, lv), lv);
        assertEquals("未指定", text(reused, R.id.order_product1));
        for (int id : new int[]{R.id.order_product2, R.id.order_price1, R.id.order_price2, R.id.order_weight1, R.id.order_weight2,
                R.id.order_amount1, R.id.order_amount2, R.id.pickup_date, R.id.res_list_lx_button})
            assertEquals("", text(reused, id));

        row.findViewById(R.id.res_list).performClick();
        Intent detail = Shadows.shadowOf(goods).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5002, detail.getIntExtra("publishId", 0));

        row.findViewById(R.id.res_list_lx).performClick(); // no call permission yet: it is asked for
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Shadows.shadowOf(goods).getNextStartedActivity().getAction());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once CALL_PHONE is granted, the same click dials the sender's mobile directly.
        row.findViewById(R.id.res_list_lx).performClick();
        Intent call = Shadows.shadowOf(goods).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
    }

    @Test
    public void resourceDetail() throws Exception {
        login("13800000001", "123456");
        final View d = Robolectric.buildActivity(ResourceDetailActivity.class,
                new Intent().putExtra("publishId", 5001)).setup().get().getWindow().getDecorView();
        // The goods name is filled only after the server reply.
        waitFor(new Callable<Boolean>() { public Boolean call() { return !text(d, R.id.detail_goods).isEmpty(); } });
        assertEquals("河北省石家庄市 → 山东省济南市", text(d, R.id.detail_route));
        assertEquals("钢材", text(d, R.id.detail_goods));
        assertEquals("32.5吨", text(d, R.id.detail_weight));
        assertEquals("180.00元/吨", text(d, R.id.detail_price));
        // The amount is weight times price: 32.5 × 180.00 = 5850.00.
        assertEquals("5850.00元", text(d, R.id.detail_amount));
        assertEquals("王经理", text(d, R.id.detail_sender));
        assertEquals("13900000001", text(d, R.id.detail_sender_mobile));

        Robolectric.buildActivity(ResourceDetailActivity.class, new Intent().putExtra("publishId", 5999)).setup();
        waitForToast("货源不存在");
    }
}
