/*
 * Tests the payment screen by typing a code into the scanner screen and handing its result back by
 * hand, because Robolectric builds each activity on its own and does not pass results between
 * them. The code decides what follows: a service code shows the price and payee and pays from the
 * card, a goods code opens the goods page, and a transfer code buys points. A cancelled scan
 * finishes the screen, and an unreadable one leaves it empty. Card points are compared in cents
 * through card(n), so decimal amounts compare as exact integers.
 */
package com.dorbelia.tma.yygoods;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.dorbelia.tma.yygoods.FundsTest.driver;
import static com.dorbelia.tma.yygoods.FundsTest.later;
import static com.dorbelia.tma.yygoods.FundsTest.rows;
import static com.dorbelia.tma.yygoods.FundsTest.started;
import static com.dorbelia.tma.yygoods.FundsTest.text;
import static com.dorbelia.tma.yygoods.FundsTest.waitText;
import static com.dorbelia.tma.yygoods.OilCardTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Paying by scanned QR code (PaymentActivity with the scanner stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ServerTest {

    /** Opens the payment screen from the home screen and types code into the scanner (null: cancels). */
    static PaymentActivity scan(String code) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_payment);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, started(main, PaymentActivity.class)).setup().get();
        // PaymentActivity asks the scanner for a result when it starts; the test takes that
        // pending request so it can build the capture screen from its intent.
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(pay).getNextStartedActivityForResult();
        CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The scanner's form is the first child of the content view: child 1 is the code field and
        // child 2 the button that submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) cap.findViewById(android.R.id.content)).getChildAt(0);
        if (code == null) {
            // A null code stands for backing out of the scanner instead of entering a code.
            cap.onBackPressed();
        } else {
            ((EditText) form.getChildAt(1)).setText(code);
            form.getChildAt(2).performClick();
        }
        // Hands the scanner's result code and intent to the payment screen as if the scanner had
        // returned.
        Shadows.shadowOf(pay).receiveResult(scan.intent, Shadows.shadowOf(cap).getResultCode(), Shadows.shadowOf(cap).getResultIntent());
        return pay;
    }

    static int card(int driver) {
        // Moves the decimal point two places, so 1000 points becomes 100000 and 123.45 becomes
        // 12345.
        return driver(driver).getJSONObject("card").getBigDecimal("totalUseAmount").movePointRight(2).intValue();
    }

    /** card 1, settle type 1, business type 00001 (0#柴油), 000012345 cents, station 00001 */
    static final String DIESEL = "110000100001234500001";

    static PaymentActivity scanDiesel() throws Exception {
        PaymentActivity pay = scan(DIESEL);
        // The price and names arrive from the server after the scan, so the test waits for the
        // price before reading them.
        waitText(pay, R.id.price, "123.45");
        assertEquals("0#柴油 中石化石家庄裕华加油站", text(pay, R.id.commodity) + " " + text(pay, R.id.operatorname));
        assertTrue(pay.findViewById(R.id.notarize).isShown());
        return pay;
    }

    @Test
    public void scannedServiceIsPaidFromTheOilCard() throws Exception {
        login("13800000001", "123456");
        // Setting the card to 1000 points makes the result exact: 100000 − 12345 = 87655 cents.
        driver(0).getJSONObject("card").put("totalUseAmount", 1000);
        PaymentActivity pay = scanDiesel();
        click(pay, R.id.notarize);
        // No password dialog comes up for this driver, so notarizing pays at once.
        dialog("您的消费已生效").findViewById(R.id.result_button).performClick();
        assertEquals(87655, card(0));
        assertTrue(pay.isFinishing());
        Intent i = started(pay, OizdetitleActivity.class);
        // The result button opens this driver's record list with company, card and title ids all
        // set to 1.
        assertEquals("1 1 1", i.getStringExtra("company_id") + " " + i.getStringExtra("card_id") + " " + i.getStringExtra("oil_title_id"));
        OizdetitleActivity rec = Robolectric.buildActivity(OizdetitleActivity.class, i).setup().get();
        // The wait uses the size of the server's record list, so it does not depend on how many
        // records are seeded; the new payment is expected first.
        View v = rows(rec, R.id.content_view, driver(0).getJSONArray("oilRecords").size()).getChildAt(0);
        assertEquals("中石化石家庄裕华加油站 单据来源:油站消费 消费金额:123.45", text(v, R.id.order_weight) + " "
                + text(v, R.id.order_qty) + " " + text(v, R.id.order_amount));
        click(rec, R.id.img_back);
        // Going back from the records opens the main screen on its order list.
        assertEquals("order_list", started(rec, MainActivity.class).getStringExtra("JUMP_TO_PAGE"));
    }

    static Dialog password(PaymentActivity pay, String pw) {
        click(pay, R.id.notarize);
        Dialog d = ShadowDialog.getLatestDialog();
        // The password dialog shows the amount with a yuan sign before any input is checked.
        assertEquals("￥123.45", text(d.getWindow().getDecorView(), R.id.pay_amount));
        ((EditText) d.findViewById(R.id.pay_password)).setText(pw);
        // A null password taps cancel instead of sure.
        d.findViewById(pw == null ? R.id.pay_cancel : R.id.pay_sure).performClick();
        return d;
    }

    @Test
    public void payPasswordIsAskedWhenTheDriverHasOne() throws Exception {
        login("13800000002", "123456");
        PaymentActivity pay = scanDiesel();
        password(pay, "123");
        // Tries too short, cancelled, wrong, then right. Only the right password moves points, so
        // the second driver's 30000 cents stay until then and end at 30000 − 12345 = 17655.
        waitForToast("请输入6位支付密码");
        password(pay, null);
        waitForToast("交易已取消");
        password(pay, "111111");
        waitForToast("支付密码错误");
        assertEquals(30000, card(1));
        password(pay, "666666");
        dialog("您的消费已生效");
        assertEquals(17655, card(1));
    }

    @Test
    public void otherCodesOpenGoodsPayATransferOrClose() throws Exception {
        login("13800000001", "123456");
        // 20 characters ending 01: publish id in [5..12]
        PaymentActivity goods = scan("00000000050010000001");
        // A goods code finishes the payment screen and opens the goods page with the publish id
        // taken from the code.
        assertEquals(5001, started(goods, ResourceDetailActivity.class).getIntExtra("publishId", 0));
        assertTrue(goods.isFinishing());

        // 20 characters ending 02: transfer offer 10001 in [2..6]
        PaymentActivity zr = scan("11100010180000000102");
        // A transfer code shows the offer's price and replaces the notarize button with the
        // transfer button.
        waitText(zr, R.id.price, "200.00");
        assertEquals("转让点卡 中石化河北石油分公司", text(zr, R.id.commodity) + " " + text(zr, R.id.operatorname));
        assertTrue(zr.findViewById(R.id.oil_zrbuttn).isShown() && !zr.findViewById(R.id.notarize).isShown());
        int points = card(0);
        click(zr, R.id.oil_zrbuttn);
        waitForToast("支付完成!");
        assertTrue(zr.isFinishing());
        // Buying the offer adds 200.00 points (20000 cents) to the buyer's card and changes both
        // drivers' balances.
        assertEquals(points + 20000, card(0));
        assertEquals(320, driver(0).getIntValue("balance"));
        assertEquals(445, driver(1).getIntValue("balance"));

        // Backing out of the scanner finishes the payment screen.
        assertTrue(scan(null).isFinishing());
        // a code with a letter in a number is not read: the screen stays without an offer
        PaymentActivity odd = scan("110000100001234A00001");
        // Lets pending work run first, so the empty price shows the code was rejected rather than
        // still loading.
        later();
        assertFalse(odd.isFinishing());
        assertEquals("", text(odd, R.id.price));
    }

    @Test
    public void paidBeforeTheCardListCameTheDialogOnlyCloses() throws Exception {
        login("13800000001", "123456");
        // Removing the card means the card list loads without it. The card goes back only after
        // that list has arrived and before the price shows.
        final JSONObject card = (JSONObject) driver(0).remove("card");
        final PaymentActivity pay = scan(DIESEL);
        waitFor(() -> pay.OiztitleList != null);
        driver(0).put("card", card);
        waitText(pay, R.id.price, "123.45");
        click(pay, R.id.notarize);
        dialog("您的消费已生效").findViewById(R.id.result_button).performClick();
        assertTrue(pay.isFinishing());
        // Drains every started intent, and each must be a scanner launch, so the result button
        // opened no record list.
        for (Intent i; (i = Shadows.shadowOf(pay).getNextStartedActivity()) != null; )
            assertEquals(CaptureActivity.class.getName(), i.getComponent().getClassName());
    }
}
