/*
 * Exercises the order-grabbing screen against the server that ServerTest runs for the class. Each
 * test logs in as driver 1, opens the screen from the main menu and waits until the pager shows
 * the expected number of offers. Push messages are sent as broadcasts built from copies of the
 * server's orders. Grabs go through a card's button and the confirm dialog. Because one server
 * serves every test in the class, openRob frees the orders below 3003 first, and tests edit
 * server.state() directly to set up conflicts.
 */
package com.dorbelia.tma.yygoods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorbelia.tma.view.OrderItem;
import com.dorbelia.tma.yygoods.application.DriverApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pushed orders, the grab screen and its two outcomes. */
@RunWith(RobolectricTestRunner.class)
public class RobOrderTest extends ServerTest {

    /**
     * Starts from a fresh MainActivity, clicks the menu button and builds the target activity from
     * the very Intent the click started, so extras the app put in it reach the new screen. It
     * fails if the click opened another class.
     */
    static <T extends Activity> T open(int button, Class<T> cls) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, button);
        Intent i = waitForStarted(main);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    RobOrderActivity rob;

    int pages() {
        return ((ViewPager) rob.findViewById(R.id.rob_order_pager)).getAdapter().getCount();
    }

    void openRob(final int pages) throws Exception {
        for (Object o : server.state().getJSONArray("orders")) // the seed's offers to driver 1 are free again
            if (((JSONObject) o).getIntValue("id") < 3003) ((JSONObject) o).remove("holder");
        login("13800000001", "123456");
        rob = open(R.id.main_rob_order, RobOrderActivity.class);
        // Offers arrive over HTTP on the main looper, so the page count is polled rather than read
        // once.
        waitFor(new Callable<Boolean>() { public Boolean call() { return pages() == pages; } });
    }

    /** Taps the grab button on the order's card and confirms. */
    void grab(int orderId) {
        ViewPager pager = (ViewPager) rob.findViewById(R.id.rob_order_pager);
        // Only the pager's child views are searched. If no card carries the title, nothing is
        // clicked and the check on the latest dialog below fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            if (((TextView) c.findViewById(R.id.rob_order_header_title)).getText().equals("新运单[" + orderId + "]"))
                c.findViewById(R.id.rob_order_rob_button).performClick();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.dialog_message)).getText().toString().startsWith(orderId + "号运单从"));
        d.findViewById(R.id.confirm_button).performClick();
    }

    static JSONObject order(int id, int newId) {
        for (Object o : server.state().getJSONArray("orders"))
            if (((JSONObject) o).getIntValue("id") == id) {
                // The copy keeps every field of the server's order, holder included, so
                // order(3001, 3001).get("holder") reads who holds that order on the server.
                JSONObject r = ((JSONObject) o).clone();
                r.put("id", newId);
                return r;
            }
        return null;
    }

    static void push(String action, int type, Object order, String ids) {
        JSONObject m = new JSONObject();
        // A negative type leaves messageType null, and -2 also replaces the whole payload with
        // text that is not JSON, so tests can send both kinds of malformed message.
        m.put("messageType", type < 0 ? null : type);
        m.put("data", JSON.toJSONString(order));
        m.put("idList", ids);
        String text = type == -2 ? "no json" : m.toJSONString();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dorbelia.tma.yygoods.PUSH_MESSAGE")
                .putExtra("action", Integer.parseInt(action)).putExtra("payload", text.getBytes()));
        // Idling the main looper lets the app's receiver handle the broadcast before push returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static int refreshes() {
        int n = 0;
        // Counts every refresh broadcast the application has sent so far, so callers compare
        // against a running total.
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.dorbelia.tma.ORDER_LISTVIEW_REFRESH".equals(i.getAction())) n++;
        return n;
    }

    /**
     * A type-0 push whose idList includes driver 1 adds a third page after the two seed offers.
     * Speech waits for the TextToSpeech engine, so the test reports it ready by hand, then expects
     * the route of order 3002 to be spoken.
     */
    @Test
    public void pushedOrderIsOfferedAndAnnounced() throws Exception {
        openRob(2);
        push("10001", 0, order(3002, 3005), "[1, 2]");
        assertEquals(3, pages());
        assertEquals(3005, (int) DriverApplication.getInstance().getOrderList().get(2).getId());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        Shadows.shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新订单，从河北省邢台市桥东区煤场到山西省太原市小店区电厂", Shadows.shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void pushMessageTypes() throws Exception {
        openRob(2);
        // With speech off no TextToSpeech is created, which the null check below relies on.
        rob.getRobLayout().isSpeech = false;
        // The list is read once before the pushes, so the later checks pass only if the app
        // updates this same list.
        List<OrderItem> offered = DriverApplication.getInstance().getOrderList();
        push("10001", 0, order(3002, 3005), "[2]"); // for another driver
        JSONObject changed = order(3001, 3001);
        changed.put("price", 170);
        push("10001", 1, changed, "[1]"); // offered again: replaces the card
        assertEquals(2, pages());
        assertEquals("170", offered.get(0).getPrice().toString());
        push("10001", 2, order(3002, 3002), "[2]"); // robbed by driver 2
        assertEquals(1, pages());
        assertEquals(3001, (int) offered.get(0).getId());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // Type 3 is the only type here expected to broadcast a list refresh. The unknown type 7,
        // the missing type, the non-JSON payload and action 10002 must change neither the pages
        // nor the refresh count.
        push("10001", 3, order(3001, 3001), "[1]"); // a current order's status changed
        assertEquals(1, refreshes());
        push("10001", 7, order(3002, 3006), "[1]");
        push("10001", -1, order(3002, 3007), "[1]");
        push("10001", -2, order(3002, 3008), "[1]");
        push("10002", 0, order(3002, 3009), "[1]");
        assertEquals(1, pages());
        assertEquals(1, refreshes());
    }

    /**
     * The delivery list is opened before the grab and kept open. Its growth from 2 to 3 rows at
     * the end shows that it reloads on its own after a successful grab.
     */
    @Test
    public void grabAnOrder() throws Exception {
        openRob(2);
        final ListView deliveries = (ListView) open(R.id.main_delivery_list, DeliveryListActivity.class).findViewById(R.id.delivery_list);
        waitFor(new Callable<Boolean>() { public Boolean call() { return deliveries.getCount() == 2; } });
        grab(3001);
        waitFor(new Callable<Boolean>() { public Boolean call() { return ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progress_hint_text_view)).getText().equals("抢单成功！"); } });
        // One second of looper time must be enough for the success dialog to close by itself.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TextView current = (TextView) rob.findViewById(R.id.rob_order_current);
        assertEquals(View.VISIBLE, current.getVisibility());
        assertEquals("当前订单: [3001] 河北省石家庄市长安区建材市场 → 河南省郑州市管城区物流港，价格160.00元", current.getText().toString());
        assertEquals(1, pages());
        assertFalse(rob.getRobLayout().isSpeech);
        // Reads the holder from the server's state, not from the app.
        assertEquals(1, order(3001, 3001).get("holder"));
        waitFor(new Callable<Boolean>() { public Boolean call() { return deliveries.getCount() == 3; } });
    }

    /**
     * The holder is changed on the server after the card is shown, so the app still offers 3002
     * and learns of the conflict only from the grab's reply. The card must then disappear while
     * the server keeps driver 2 as holder.
     */
    @Test
    public void orderHeldByAnotherDriver() throws Exception {
        openRob(2);
        for (Object o : server.state().getJSONArray("orders"))
            if (((JSONObject) o).getIntValue("id") == 3002) ((JSONObject) o).put("holder", 2);
        grab(3002);
        waitForToast("领取失败 ,该订单已被其他司机抢走");
        assertEquals(1, pages());
        assertEquals(3001, (int) DriverApplication.getInstance().getOrderList().get(0).getId());
        assertEquals(2, order(3002, 3002).get("holder"));
    }
}
