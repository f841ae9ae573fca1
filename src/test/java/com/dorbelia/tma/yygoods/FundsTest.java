/*
 * Checks the funds screens against the test server: the balance and paged records reached from the
 * personal screen, pull-to-refresh, the second tab, topping up through PayActivity with a swapped
 * PayService.current, and the month and day labels of TopUpRecorAdapter. The screens post refresh
 * and load-more work with a one-second delay on the paused main looper. The helpers therefore
 * advance the looper clock and then poll with waitFor. Tests add records to the stored JSON and
 * read balances back from it.
 */
package com.dorbelia.tma.yygoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbelia.tma.stubs.pay.PayService;
import com.dorbelia.tma.util.Constants;
import com.dorbelia.tma.view.RecordFlowing;
import com.dorbelia.tma.yygoods.adapter.TopUpRecorAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My funds (balance, records by month, paging, tabs) and topping up (PayActivity). */
@RunWith(RobolectricTestRunner.class)
public class FundsTest extends ServerTest {

    /**
     * Returns the stored object itself. The tests pair index 0 with login 13800000001 and index 1
     * with 13800000002.
     */
    static JSONObject driver(int i) {
        return server.state().getJSONArray("drivers").getJSONObject(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Polls because the screen fills its views only after the server replies.
     */
    static void waitText(final Activity a, final int id, final String s) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.equals(text(a, id));
            }
        });
    }

    /** Waits until the list shows n rows. */
    static ListView rows(Activity a, int id, final int n) throws Exception {
        final ListView l = (ListView) a.findViewById(id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Requiring an adapter keeps a list that has none yet from matching n = 0.
                return l.getAdapter() != null && l.getCount() == n;
            }
        });
        return l;
    }

    static Intent started(Activity a, Class<?> c) throws Exception {
        Intent i = waitForStarted(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Lets the screens' one-second delayed refresh and load-more handlers run. */
    static void later() {
        // idleFor moves the paused looper's clock one second ahead and runs every task due by
        // then.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Scrolls the list to the top and drags the refresh layout down by finger. */
    static void pull(Activity a) {
        ((ListView) a.findViewById(R.id.content_view)).setSelection(0);
        // Running pending tasks lets the selection settle, so the refresh layout sees the list at
        // its top.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A press at y 10, moves to 60 and 400, then a release at 400, all at x 50 and time t: a
        // 390-pixel drag downward.
        int[] y = {10, 60, 400, 400}, act = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) a.findViewById(R.id.refresh_view).dispatchTouchEvent(MotionEvent.obtain(t, t, act[i], 50, y[i], 0));
        later();
    }

    /** Reaches the last row while the server can't be reached, waits for the failure, then scrolls back up. */
    static void failNextPage(ListView list, int last) throws Exception {
        offline(true);
        list.setSelection(last);
        later();
        // Going back online before scrolling up leaves the next bottom reach free to ask again.
        waitForToast("网络连接错误");
        offline(false);
        list.setSelection(0);
    }

    static void addRecord(JSONArray recs, String amount) {
        // A top-up dated now, incoming, named 微信充值. Index 0 puts the latest one first in the
        // stored list.
        recs.add(0, JSON.parseObject("{createDate:" + System.currentTimeMillis() + ",method:'IN',amount:'" + amount
                + "',operationType:'01',operationName:'微信充值'}"));
    }

    @Test
    public void myFundsShowBalanceAndRecordsPagedRefreshedAndByTab() throws Exception {
        login("13800000001", "123456");
        JSONArray recs = driver(0).getJSONArray("records");
        // Twelve new top-ups from 1.00 to 12.00 are added, with 12.00 stored first. The first page
        // shows 10 rows with 12.00 on top.
        for (int i = 1; i <= 12; i++) addRecord(recs, i + ".00");
        MyInfoNewActivity me = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        click(me, R.id.myPayFundSum);
        MyTopUpRecordActivity a = Robolectric.buildActivity(MyTopUpRecordActivity.class, started(me, MyTopUpRecordActivity.class)).setup().get();
        waitText(a, R.id.surplus, "500.00");
        ListView list = rows(a, R.id.content_view, 10);
        View top = list.getChildAt(0);
        // The top row has header 本月 and day word 今天 since it was made now, and incoming money gets
        // a plus sign.
        assertEquals("本月 今天 +12.00 微信充值", text(top, R.id.month) + " " + text(top, R.id.data) + " "
                + text(top, R.id.money) + " " + text(top, R.id.deal_type));

        // a next page that fails ends the loading, so reaching the end again asks once more
        failNextPage(list, 9);
        // reaching the end appends the next page (rows 10..14) until all 15 top-ups show
        list.setSelection(9);
        later();
        rows(a, R.id.content_view, 15);
        // Positions 0 to 11 hold 12.00 down to 1.00, so position 10 holds 2.00.
        assertEquals("2.00", ((RecordFlowing) list.getItemAtPosition(10)).getAmount());
        assertEquals("线下收款", ((RecordFlowing) list.getItemAtPosition(14)).getOperationName());

        addRecord(recs, "13.00");
        // A pull reloads only the first page, so the count drops back to 10 with the new 13.00 on
        // top.
        pull(a);
        rows(a, R.id.content_view, 10);
        assertEquals("13.00", ((RecordFlowing) list.getItemAtPosition(0)).getAmount());

        click(a, R.id.zr_button);
        rows(a, R.id.content_view, 2);
        // The second tab lists two spending records, shown with a minus sign.
        assertEquals("-85.00 购买点卡", text(list.getChildAt(0), R.id.money) + " " + text(list.getChildAt(0), R.id.deal_type));

        click(a, R.id.back);
        assertEquals("person_tab", started(a, MainActivity.class).getStringExtra("JUMP_TO_PAGE"));
        click(a, R.id.pay);
        started(a, PayActivity.class);
    }

    @Test
    public void topUpRaisesTheBalanceOnlyWhenPaid() throws Exception {
        login("13800000002", "123456");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // An amount of 0 is refused before any payment starts.
        type(pay, R.id.pay_amount, "0");
        click(pay, R.id.pay_button);
        waitForToast("请输入正确的充值金额");
        type(pay, R.id.pay_amount, "50");
        click(pay, R.id.pay_zfb);
        click(pay, R.id.pay_button);
        // With the stub left in PayService.current the payment does not complete. The balance
        // stays at 265 and the screen stays open.
        waitForToast("支付未完成");
        assertEquals(265, driver(1).getIntValue("balance"));
        assertFalse(pay.isFinishing());

        PayService unpaid = PayService.current;
        // The replacement succeeds only for channel ZFB and amount "50", which also checks what
        // the screen passes. The finally block restores the stub for later tests.
        PayService.current = new PayService() {
            @Override
            public boolean pay(Activity activity, int channel, String orderId, String amount) {
                return channel == Constants.ZFB && "50".equals(amount);
            }
        };
        try {
            click(pay, R.id.pay_button);
            waitForToast("充值成功");
        } finally {
            PayService.current = unpaid;
        }
        assertTrue(pay.isFinishing());
        // 265 plus 50 gives 315, recorded first as 支付宝充值.
        assertEquals(315, driver(1).getIntValue("balance"));
        assertEquals("支付宝充值", driver(1).getJSONArray("records").getJSONObject(0).getString("operationName"));
        waitText(Robolectric.buildActivity(MyTopUpRecordActivity.class).setup().get(), R.id.surplus, "315.00");
    }

    static String week(Calendar c) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. Wednesday (4) therefore picks index 3, 三.
        return "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    static Calendar day(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return c;
    }

    @Test
    public void recordsGetMonthHeadersAndDayLabels() {
        Calendar now = Calendar.getInstance(), yesterday = day(Calendar.DATE, -1), before = day(Calendar.DATE, -2);
        // A date in another month of the same year: from January it moves one month forward,
        // otherwise back to January, for example May (month 4) shifted by -4.
        Calendar other = day(Calendar.MONTH, now.get(Calendar.MONTH) == 0 ? 1 : -now.get(Calendar.MONTH));
        List<RecordFlowing> rows = new ArrayList<RecordFlowing>();
        // GregorianCalendar months count from 0, so 2020, 2, 4 is 4 March 2020.
        for (Calendar c : new Calendar[]{now, yesterday, before, new GregorianCalendar(2020, 2, 4, 10, 0),
                new GregorianCalendar(2020, 2, 1, 9, 0), new GregorianCalendar(2019, 11, 31, 23, 0), now, other}) {
            RecordFlowing r = new RecordFlowing();
            r.setCreateDate(c.getTime());
            rows.add(r);
        }
        TopUpRecorAdapter adapter = new TopUpRecorAdapter(RuntimeEnvironment.getApplication(), rows);
        String shown = "";
        for (int i = 0; i < rows.size(); i++) {
            View v = adapter.getView(i, null, null);
            // In this run a header appears where the month differs from the row before: 本月 for
            // this month, N月 for another month this year, the year for other years. 2020-03-01
            // follows 2020-03-04 and gets none.
            shown += (v.findViewById(R.id.ll_month).getVisibility() == View.VISIBLE ? text(v, R.id.month) : "-") + " " + text(v, R.id.data) + ",";
        }
        // yesterday and the day before get words only within this month; their headers depend on the date
        String[] s = shown.split(",");
        // On the 1st, yesterday falls in last month and shows a weekday. The day before shows a
        // weekday on the 1st or 2nd.
        assertEquals(now.get(Calendar.DATE) > 1 ? "昨天" : week(yesterday), s[1].split(" ")[1]);
        assertEquals(now.get(Calendar.DATE) > 2 ? "前天" : week(before), s[2].split(" ")[1]);
        assertEquals("本月 今天,2020年 周三,- 周日,2019年 周二,本月 今天,"
                + (other.get(Calendar.MONTH) + 1) + "月 " + week(other), s[0] + "," + s[3] + "," + s[4] + "," + s[5] + "," + s[6] + "," + s[7]);
    }
}
