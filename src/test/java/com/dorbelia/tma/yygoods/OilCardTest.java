/*
 * Robolectric tests that log in against the test server from ServerTest, build each screen by hand
 * from the intent the previous screen started, and then check both the rendered views and the
 * server's JSON state, read through driver(n) and server.state(). Polling helpers from FundsTest
 * (rows, waitText, later) wait for asynchronous loads before any assertion runs. PaymentTest also
 * uses the dialog helper here, so its matching rule is shared. The paging test removes its cloned
 * offers in a finally block so they do not stay in the server state.
 */
package com.dorbelia.tma.yygoods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.dorbelia.tma.yygoods.FundsTest.driver;
import static com.dorbelia.tma.yygoods.FundsTest.failNextPage;
import static com.dorbelia.tma.yygoods.FundsTest.later;
import static com.dorbelia.tma.yygoods.FundsTest.pull;
import static com.dorbelia.tma.yygoods.FundsTest.rows;
import static com.dorbelia.tma.yygoods.FundsTest.started;
import static com.dorbelia.tma.yygoods.FundsTest.text;
import static com.dorbelia.tma.yygoods.FundsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Transferring oil-card points, the deal records, and the oil card with its records. */
@RunWith(RobolectricTestRunner.class)
public class OilCardTest extends ServerTest {

    /** Waits for a dialog showing msg. */
    static Dialog dialog(final String msg) throws Exception {
        // Polls rather than checking once, because the dialog appears only after an asynchronous
        // response. It matches only the latest dialog, only while it is still showing, and only
        // with exactly msg in dialog_message, so an older dialog or a different text keeps it
        // waiting.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && msg.equals(text(d.getWindow().getDecorView(), R.id.dialog_message));
            }
        });
        // Reads the latest dialog again instead of keeping it from the poll; it is the one that
        // matched as long as no other dialog opened in between.
        return ShadowDialog.getLatestDialog();
    }

    static String offer(View row) {
        // Joins the points, discount and amount labels with single spaces, so a whole offer row is
        // compared as one string.
        return text(row, R.id.total_zr_amount) + " " + text(row, R.id.zr_ratio) + " " + text(row, R.id.total_real_amount);
    }

    static void confirmShows(Activity a, String toast) {
        // Validation failures are shown synchronously by toast, so the latest toast can be read
        // right after the click without waiting.
        click(a, R.id.but_confirm);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsAreOfferedForTransferAfterChecksAndConfirm() throws Exception {
        login("13800000001", "123456");
        MyInfoNewActivity me = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        // The points total loads asynchronously, so the test waits for it before tapping through
        // to the transfer screen.
        waitText(me, R.id.me_youkaMoney, "1200.00");
        click(me, R.id.oil_zr_linear);
        // Robolectric does not launch started activities by itself, so the transfer screen is
        // built from the intent the personal centre started.
        OilZrListDatailActivity a = Robolectric.buildActivity(OilZrListDatailActivity.class, started(me, OilZrListDatailActivity.class)).setup().get();
        assertEquals("1200.00", text(a, R.id.my_oil_point));
        ListView list = rows(a, R.id.content_view, 1);
        assertEquals("点卡 : 200.00点 折扣 : 90折 金额 : 180.00元", offer(list.getChildAt(0)));

        // Each step fills only the field the previous toast asked for, which fixes the order of
        // checks: rules checkbox, then discount, then points, then discount range. A discount of
        // 100 passes the empty check but fails the range check.
        confirmShows(a, "请仔细阅读交易规则后同意交易规则!");
        click(a, R.id.check_box);
        confirmShows(a, "请输入转让点卡折扣!");
        type(a, R.id.min_zr_ratio, "100");
        confirmShows(a, "请输入转让点卡点数!");
        type(a, R.id.zr_amount, "333");
        confirmShows(a, "请输入正确折扣范围");
        type(a, R.id.min_zr_ratio, "8");
        assertEquals("0", text(a, R.id.final_amount));
        // the preview rounds the proceeds up; the dialog first rounds the ratio half-up (0.857 -> 0.86)
        type(a, R.id.min_zr_ratio, "85.7");
        // Worked: 333 × 0.857 = 285.381, rounded up to 285.39.
        assertEquals("285.39", text(a, R.id.final_amount));
        click(a, R.id.but_confirm);
        // Worked: 0.857 rounds half-up to 0.86, and 333 × 0.86 = 286.38. Cancelling must leave the
        // card's 1200 points untouched.
        dialog("请确认: 333点卡是否确认以85.7折扣交易。成交的最低交易金额: 286.38").findViewById(R.id.cancel_button).performClick();
        assertEquals(1200, driver(0).getJSONObject("card").getIntValue("totalUseAmount"));

        click(a, R.id.but_confirm);
        // This time the same dialog is accepted, and the points leave the card at once: 1200 − 333
        // = 867, both on screen and on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Dialog done = dialog("转让成功，成交后货款将转入您的余额");
        // The success dialog offers only confirm; its cancel button is hidden.
        assertEquals(View.GONE, done.findViewById(R.id.cancel_button).getVisibility());
        assertEquals("867.0", text(a, R.id.my_oil_point));
        assertEquals(867, driver(0).getJSONObject("card").getIntValue("totalUseAmount"));
        done.findViewById(R.id.confirm_button).performClick();
        // After the dialog closes, the offer list reloads with the new offer first, shown with the
        // rounded 86 discount and the 286.38 amount.
        rows(a, R.id.content_view, 2);
        assertEquals("点卡 : 333.00点 折扣 : 86折 金额 : 286.38元", offer(list.getChildAt(0)));

        click(a, R.id.trading_rules);
        assertEquals("rual_page", started(a, HtmlActivity.class).getStringExtra("HTML_PAGE"));
    }

    @Test
    public void aFailedPageOfOffersIsAskedForAgain() throws Exception {
        JSONArray zr = server.state().getJSONArray("oilZr");
        // Appending 20 copies of the second offer makes the list longer than one page: 20 rows
        // load first, and a 21st can only come from a further page request.
        for (int i = 0; i < 20; i++) zr.add(zr.getJSONObject(1).clone());
        try {
            login("13800000001", "123456");
            OilZrListDatailActivity a = Robolectric.buildActivity(OilZrListDatailActivity.class,
                    new Intent().putExtra("totalUseAmount", "1200.00")).setup().get();
            ListView list = rows(a, R.id.content_view, 20);
            // With failNextPage set up at row 19, scrolling to that last row and letting pending
            // work run must still end with 21 rows, so the page is asked for again.
            failNextPage(list, 19);
            list.setSelection(19);
            later();
            rows(a, R.id.content_view, 21);
        } finally {
            // Removes the 20 clones, which sit at indices 2 to 21 when the array held two offers
            // before. The finally block removes them even if an assertion fails.
            zr.subList(2, 22).clear();
        }
    }

    static DealRecordActivity menu(Activity a, int item, String flag, int n) throws Exception {
        // The record menu is a popup opened from vice_page. Tapping an item must close it and
        // start DealRecordActivity with the flag that picks which records load.
        click(a, R.id.vice_page);
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(item).performClick();
        assertFalse(p.isShowing());
        Intent i = started(a, DealRecordActivity.class);
        assertEquals(flag, i.getStringExtra("flag"));
        // Built from the started intent, then polled until n rows are listed.
        DealRecordActivity d = Robolectric.buildActivity(DealRecordActivity.class, i).setup().get();
        rows(d, R.id.list_view, n);
        return d;
    }

    static String deal(DealRecordActivity d, int row) {
        View v = ((ListView) d.findViewById(R.id.list_view)).getChildAt(row);
        // The pay mark reads "-" when if_pay is not visible, so lists without pay marks compare in
        // the same format.
        return text(v, R.id.amount) + " " + text(v, R.id.discount) + " " + (v.findViewById(R.id.if_pay).isShown() ? text(v, R.id.if_pay) : "-");
    }

    @Test
    public void menuOpensTodaysPlatformDealsAndMyDealsWithPayMarks() throws Exception {
        // Dates every paid offer (payStatus 20) as now so it counts as a deal of today; the today
        // list is then expected to hold one deal.
        for (Object o : server.state().getJSONArray("oilZr"))
            if ("20".equals(((JSONObject) o).getString("payStatus"))) ((JSONObject) o).put("payDate", System.currentTimeMillis());
        login("13800000002", "123456");
        OilZrListDatailActivity a = Robolectric.buildActivity(OilZrListDatailActivity.class,
                new Intent().putExtra("totalUseAmount", "300.00")).setup().get();
        // Flag 2 opens the platform's deals of today, which have no pay mark.
        DealRecordActivity today = menu(a, R.id.button_today_transaction, "2", 1);
        assertEquals("今日平台成交记录 85.00 0.85 -", text(today, R.id.title_name) + " " + deal(today, 0));
        assertFalse(today.findViewById(R.id.if_pay).isShown());

        // Flag 1 opens this driver's own deals, each marked paid or unpaid.
        DealRecordActivity mine = menu(a, R.id.button_my_transaction, "1", 2);
        assertTrue(mine.findViewById(R.id.if_pay).isShown());
        assertEquals("我的全部成交记录 85.00 0.85 已付|180.00 0.90 未付",
                text(mine, R.id.title_name) + " " + deal(mine, 0) + "|" + deal(mine, 1));
    }

    @Test
    public void oilCardShowsPointsAndItsRecords() throws Exception {
        login("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_oil_card);
        OizMyActivity my = Robolectric.buildActivity(OizMyActivity.class, started(main, OizMyActivity.class)).setup().get();
        // The second driver's card holds 300 points, shown with one decimal.
        assertEquals("300.0点", text(my, R.id.uncheck));
        waitText(my, R.id.main_phone, "13800000002");
        assertEquals("姓名:李四", text(my, R.id.main_iwant));

        click(my, R.id.serve_column);
        OizdetitleActivity rec = Robolectric.buildActivity(OizdetitleActivity.class, started(my, OizdetitleActivity.class)).setup().get();
        ListView list = rows(rec, R.id.content_view, 2);
        View v = list.getChildAt(0);
        assertEquals("点卡转让 单据来源:点卡转让 收入金额:0.00 消费金额:100.00", text(v, R.id.order_weight) + " "
                + text(v, R.id.order_qty) + " " + text(v, R.id.order_price) + " " + text(v, R.id.order_amount));

        // Puts a new record at the top of the server list; pulling to refresh must then list a
        // third row, first in the list.
        driver(1).getJSONArray("oilRecords").add(0, JSON.parseObject("{oilTitleName:'运费结算',docuType:'10',inAmount:50.00,outAmount:0.00,createDate:"
                + System.currentTimeMillis() + "}"));
        pull(rec);
        rows(rec, R.id.content_view, 3);
        // The expected source text is not the record's oilTitleName, so this checks the label the
        // screen gives for docuType 10.
        assertEquals("单据来源:运费计算", text(list.getChildAt(0), R.id.order_qty));
        // Each back button finishes its own screen.
        click(rec, R.id.img_back);
        assertTrue(rec.isFinishing());
        click(my, R.id.main_d);
        assertTrue(my.isFinishing());
    }
}
