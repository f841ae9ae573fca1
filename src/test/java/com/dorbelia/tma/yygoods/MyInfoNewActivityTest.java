/*
 * Robolectric tests of MyInfoNewActivity, the personal centre, and the screens its rows open,
 * against a server restarted before each test so that changes from one test never reach the next.
 * open logs in, builds the screen and waits until four more lines are logged under the
 * AccessNetwork tag, taking them as its four answered requests; start takes the next intent a
 * screen started, checks its target and builds that screen. Tests change server state through
 * driver(n) or the version object and then reopen the screen to check what it shows, or they act
 * in the UI and read the stored driver back.
 */
package com.dorbelia.tma.yygoods;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbelia.tma.dialog.SecurityCodeDialogActivity;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.yygoods.ui.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


import java.text.SimpleDateFormat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre: what it shows, its switches, rows and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoNewActivityTest extends ServerTest {

    @Before
    public void freshServer() {
        stopServer();
        startServer();
    }

    /**
     * Driver ids start at 1, so driver n is array index n-1.
     */
    static JSONObject driver(int id) { return server.state().getJSONArray("drivers").getJSONObject(id - 1); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * The resource id the drawable was made from, so switch icons are compared by resource and not
     * by pixels.
     */
    static int image(Activity a, int id) { return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId(); }

    /**
     * Counts log lines under the AccessNetwork tag; open takes each as one answered request.
     */
    static int replies() { return ShadowLog.getLogsForTag("AccessNetwork").size(); }

    /** Logs in and opens the personal centre once its four requests (driver, version, balance, oil card) are answered. */
    static MyInfoNewActivity open(String phone) throws Exception {
        login(phone, "123456");
        // The count is taken before the build, so lines logged by earlier screens are not counted.
        final int before = replies();
        MyInfoNewActivity a = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        waitFor(() -> replies() == before + 4);
        return a;
    }

    /** The screen `from` opened, started as the app would. */
    static <T extends Activity> T start(Activity from, Class<T> c) throws Exception {
        Intent i = waitForStarted(from);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Clicks every row whose item text equals name, and does nothing if none matches.
     */
    static void pick(Activity a, int list, String name) {
        ListView l = (ListView) a.findViewById(list);
        for (int i = 0; i < l.getCount(); i++)
            if (name.equals(l.getItemAtPosition(i).toString())) l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    /**
     * Waits for the toast that confirms the code was sent, then reads the code the server recorded
     * for that phone.
     */
    static String code(String phone) throws Exception {
        waitForToast("验证码已发送,请注意查收.");
        return server.lastCode(phone);
    }

    @Test
    public void showsTheDriversAccountFromTheServer() throws Exception {
        MyInfoNewActivity a = open("13800000001");
        assertEquals("张三", text(a, R.id.main_iwant));
        assertEquals("已认证", text(a, R.id.audit_status));
        assertEquals("500.00", text(a, R.id.me_cash));
        assertEquals("1200.00", text(a, R.id.me_youkaMoney));
        assertEquals("已是最新版", text(a, R.id.tv_version));
        assertEquals(View.VISIBLE, a.findViewById(R.id.business_registration).getVisibility());

        a = open("13800000002");
        assertEquals("未审核", text(a, R.id.audit_status));
        assertEquals("行驶证照片不清晰，请重新上传", text(a, R.id.uncheck));
        assertEquals("265.00", text(a, R.id.me_cash));
        assertEquals("300.00", text(a, R.id.me_youkaMoney));
        assertEquals(View.GONE, a.findViewById(R.id.business_registration).getVisibility());

        // With auditStatus "30" the status shows as frozen, without a card the oil card balance
        // shows "0", and versionNum 2 is newer than the app.
        driver(2).put("auditStatus", "30");
        driver(2).remove("card");
        server.state().getJSONObject("version").put("versionNum", 2);
        a = open("13800000002");
        assertEquals("已冻结", text(a, R.id.audit_status));
        assertEquals("0", text(a, R.id.me_youkaMoney));
        assertEquals("检测到新版本", text(a, R.id.tv_version));
    }

    @Test
    public void switchesFlipOnTheServerAndTurningThePayPasswordOffNeedsTheCode() throws Exception {
        final MyInfoNewActivity a = open("13800000002");
        assertEquals(R.drawable.ui_m13, image(a, R.id.my_info3_img)); // push off
        assertEquals(R.drawable.ui_m12, image(a, R.id.my_info4_img)); // pay password on
        // The push switch goes to the server at once; the icon changes only after the answer sets
        // if_getui.
        click(a, R.id.my_info3_img);
        waitFor(() -> "1".equals(text(a, R.id.if_getui)));
        assertEquals("1", driver(2).getString("ifGetui"));
        assertEquals(R.drawable.ui_m12, image(a, R.id.my_info3_img));

        click(a, R.id.my_info4_img);
        final SecurityCodeDialogActivity s = start(a, SecurityCodeDialogActivity.class);
        assertEquals("13800000002", text(s, R.id.security_phone));
        click(s, R.id.security_get_code);
        String code = code("13800000002");
        // Changing the first digit makes the code surely wrong: a leading 1 becomes 2 and any
        // other digit becomes 1, so "1234" becomes "2234".
        type(s, R.id.security_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(s, R.id.security_ok);
        waitForToast("验证码错误");
        // A wrong code leaves the pay password on at the server.
        assertEquals("1", driver(2).getString("ifPassword"));
        type(s, R.id.security_code, code);
        click(s, R.id.security_ok);
        waitFor(s::isFinishing);
        // The code dialog's result is handed back with its own intent; only then does the centre
        // turn the pay password off.
        shadowOf(a).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitForToast("支付密码关闭!");
        assertEquals("0", driver(2).getString("ifPassword"));
        assertEquals(R.drawable.ui_m13, image(a, R.id.my_info4_img));

        click(a, R.id.my_info4_img); // turning it on goes to the server at once
        waitFor(() -> "1".equals(text(a, R.id.if_password)));
        assertEquals("1", driver(2).getString("ifPassword"));
        assertEquals(R.drawable.ui_m12, image(a, R.id.my_info4_img));
    }

    @Test
    public void versionRowOpensTheUpdatePromptOnlyForANewerVersion() throws Exception {
        MyInfoNewActivity a = open("13800000001");
        click(a, R.id.layout_testing);
        waitForToast("您已是最高版本!");
        // Raising the server's version makes the same row open the update prompt instead of the
        // toast.
        server.state().getJSONObject("version").put("versionNum", 2);
        click(a, R.id.layout_testing);
        UpdateDialog u = start(a, UpdateDialog.class);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否更新？", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        // Confirming opens the apk under the server's app/ path in a VIEW intent and closes the
        // prompt.
        d.findViewById(R.id.result_button).performClick();
        Intent view = shadowOf(u).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "app/yygoods.apk", view.getDataString());
        assertTrue(u.isFinishing());
    }

    @Test
    public void guideShowsUntilItsCloseButtonThenNeverAgain() {
        MyInfoNewActivity a = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        // The guide is laid over the screen as the last child of the decor view.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        int shown = decor.getChildCount();
        View overlay = decor.getChildAt(shown - 1);
        for (int i = 0; i < 4; i++) overlay.performClick(); // two tips, then the page that waits for its button
        assertSame(decor, overlay.getParent());
        overlay.findViewById(R.id.guide_close).performClick();
        assertNull(overlay.getParent());
        // Once closed, the guide stays closed on later openings, leaving the decor one child
        // fewer.
        a = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        assertEquals(shown - 1, ((ViewGroup) a.getWindow().getDecorView()).getChildCount());
    }

    @Test
    public void logOutForgetsTheLoginAndBackTwiceLeaves() throws Exception {
        login("13800000001", "123456");
        MyInfoNewActivity a = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        // Logging out opens LoginActivity with both fields empty.
        click(a, R.id.btn_login_out);
        LoginActivity l = start(a, LoginActivity.class);
        assertEquals("", text(l, R.id.login_name));
        assertEquals("", text(l, R.id.login_password));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back is consumed and only shows a toast.
        assertTrue(a.dispatchKeyEvent(back));
        waitForToast("再按一次退出");
        assertFalse(a.isFinishing());
        // The security manager turns System.exit into an exception carrying the status, so the
        // test keeps running and can check for 0; checkPermission allows everything else, and the
        // manager is removed in finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            a.dispatchKeyEvent(back);
            fail("the second Back must leave");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void rowsOpenTheirScreensAndTheCallRowCalls() throws Exception {
        MyInfoNewActivity a = open("13800000001");
        int[] rows = {R.id.my_info2, R.id.myPayFundSum, R.id.oil_zr_linear, R.id.my_car, R.id.my_route, R.id.my_news, R.id.serve_column};
        Class[] screens = {EditUserInfoActivity.class, MyTopUpRecordActivity.class, OilZrListDatailActivity.class,
                EditMyCarActivity.class, MyRouteActivity.class, MyNewsActivity.class, MyServeColumnActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            Activity s = start(a, screens[i]);
            // The oil card row passes the oil card total shown on the centre.
            if (i == 2) assertEquals("1200.00", s.getIntent().getStringExtra("totalUseAmount"));
        }
        // The first click only asks for CALL_PHONE; once it is granted, a second click dials the
        // number.
        click(a, R.id.call);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.call);
        Intent call = waitForStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
    }

    @Test
    public void editUserInfoSavesTheName() throws Exception {
        MyInfoNewActivity a = open("13800000001");
        click(a, R.id.my_info);
        final EditUserInfoActivity e = start(a, EditUserInfoActivity.class);
        waitFor(() -> "张三".equals(text(e, R.id.user_name)));
        assertEquals("13800000001", text(e, R.id.user_phone));
        // A name of only a space is refused as empty.
        type(e, R.id.user_name, " ");
        click(e, R.id.save);
        waitForToast("姓名不能为空");
        type(e, R.id.user_name, "张三丰");
        click(e, R.id.save);
        waitForToast("保存成功");
        assertTrue(e.isFinishing());
        assertEquals("张三丰", driver(1).getString("name"));
    }

    @Test
    public void setPayPasswordWithTheCodeSentToThePhone() throws Exception {
        final MyInfoNewActivity a = open("13800000001");
        // The centre keeps if_password at "0" when the server refuses.
        click(a, R.id.my_info4_img); // no pay password yet: the server refuses to turn it on
        waitForToast("请先设置支付密码");
        assertEquals("0", text(a, R.id.if_password));

        click(a, R.id.set_pay_password);
        SetPayPasswordActivity p = start(a, SetPayPasswordActivity.class);
        assertEquals("13800000001", text(p, R.id.phone));
        click(p, R.id.verify_code_button);
        type(p, R.id.verify_code, code("13800000001"));
        // Five digits are refused, then a mismatched confirmation is refused, before a matching
        // pair is saved.
        type(p, R.id.pay_password, "12345");
        click(p, R.id.submit);
        waitForToast("支付密码须为6位数字");
        type(p, R.id.pay_password, "123456");
        type(p, R.id.pay_password_con, "123465");
        click(p, R.id.submit);
        waitForToast("两次密码输入不一致");
        type(p, R.id.pay_password_con, "123456");
        click(p, R.id.submit);
        waitForToast("设置成功");
        assertEquals("123456", driver(1).getString("payPassword"));
        assertEquals("1", driver(1).getString("ifPassword"));
    }

    @Test
    public void bankCardWithItsProvinceAndCityPicked() throws Exception {
        MyInfoNewActivity a = open("13800000001");
        click(a, R.id.my_bank);
        // The controller is kept so the bank screen can be paused and resumed after the pickers
        // finish.
        ActivityController<MyBankActivity> c = Robolectric.buildActivity(MyBankActivity.class, waitForStarted(a)).setup();
        final MyBankActivity b = c.get();
        waitFor(() -> "河北省 石家庄市".equals(text(b, R.id.bank_pro_city_text)));
        assertEquals("6222020402001234567", text(b, R.id.card_no));
        click(b, R.id.bank_pro_city);
        ProvincesActivity p = start(b, ProvincesActivity.class);
        pick(p, R.id.list_page, "山东省");
        CityActivity ct = start(p, CityActivity.class);
        pick(ct, R.id.list_page, "青岛市");
        assertTrue(ct.isFinishing());
        // The picked place shows on the bank screen only after a pause and resume.
        c.pause().resume();
        assertEquals("山东省 青岛市", text(b, R.id.bank_pro_city_text));
        type(b, R.id.card_no, "");
        click(b, R.id.save);
        waitForToast("请输入银行卡号");
        type(b, R.id.card_no, "6217000010001234");
        click(b, R.id.save);
        waitForToast("保存成功");
        JSONObject bank = driver(1).getJSONObject("bank");
        // The saved card keeps the new number together with the picked province and city.
        assertEquals("6217000010001234 山东省 青岛市", bank.getString("cardNo") + " " + bank.get("bankProvince") + " " + bank.get("bankCity"));
    }

    @Test
    public void companyRegistrationIsSent() throws Exception {
        MyInfoNewActivity a = open("13800000001");
        click(a, R.id.business_registration);
        IndividualCompanyRegisteredActivity r = start(a, IndividualCompanyRegisteredActivity.class);
        type(r, R.id.company_name, "张三运输");
        type(r, R.id.contact_name, "张三");
        // Company name and contact are not enough; the mobile is asked for.
        click(r, R.id.submit);
        waitForToast("请输入联系电话");
        type(r, R.id.contact_mobile, "13800000001");
        click(r, R.id.submit);
        waitForToast("提交成功");
        assertEquals("张三运输", driver(1).getJSONObject("companyRegister").getString("companyName"));
    }

    @Test
    public void specsListTheServersSpecs() throws Exception {
        MyInfoNewActivity a = open("13800000001");
        click(a, R.id.my_spec);
        final MySpecSelectActivity s = start(a, MySpecSelectActivity.class);
        final ListView l = (ListView) s.findViewById(R.id.my_spec_list_page);
        // The server holds four specs; the list fills after its request.
        waitFor(() -> l.getCount() == 4);
        assertEquals("钢材", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.tv_my_spec_name)).getText());
        // Clicking row 1 with no view returns that spec's id and name as the result and closes the
        // screen.
        l.performItemClick(null, 1, 1);
        assertEquals("2 煤炭", shadowOf(s).getResultIntent().getStringExtra("mySpecId") + " " + shadowOf(s).getResultIntent().getStringExtra("mySpecName"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void commentsShowTheListOrTheEmptyView() throws Exception {
        // 32 comments: the first 30 show with text, who and when; the end of the list brings the other 2
        JSONArray all = driver(1).getJSONArray("comments");
        // Thirty copies of comment 1 are added to the two seeded comments, giving 32.
        for (int i = 0; i < 30; i++) all.add(all.getJSONObject(1).clone());
        MyInfoNewActivity a = open("13800000001");
        click(a, R.id.myMessage);
        CommentActivity c = start(a, CommentActivity.class);
        ListView list = (ListView) c.findViewById(R.id.content_view);
        waitFor(() -> list.getCount() == 30);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("装卸及时，服务态度好。 石家庄顺达物流有限公司 " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(all.getJSONObject(0).getDate("createDate")),
                DeliveryListTest.text(first, R.id.comment_content) + " " + DeliveryListTest.text(first, R.id.comment_commenter) + " " + DeliveryListTest.text(first, R.id.comment_date));
        assertEquals(View.GONE, c.findViewById(R.id.comment_empty).getVisibility());
        // Selecting row 29, the last of the first page, loads the next page and brings the other
        // 2.
        list.setSelection(29);
        waitFor(() -> list.getCount() == 32);
        // pull-down reloads the first page and ends
        FundsTest.pull(c);
        // The reload leaves only the first page of 30.
        waitFor(() -> list.getCount() == 30);
        assertEquals("刷新成功", ((TextView) ((ViewGroup) c.findViewById(R.id.refresh_view)).getChildAt(0)).getText().toString());
        all.subList(2, 32).clear();

        // Driver 2 has no comments, so the empty view shows and the list is hidden.
        a = open("13800000002");
        click(a, R.id.myMessage);
        final CommentActivity e = start(a, CommentActivity.class);
        waitFor(() -> e.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, e.findViewById(R.id.order_list).getVisibility());
    }
}
