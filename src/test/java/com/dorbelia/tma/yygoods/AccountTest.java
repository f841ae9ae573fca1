/*
 * Runs login, the home screen, registration and password reset through real activities against the
 * test server from ServerTest, whose server, type, click, login and waitFor helpers are inherited.
 * Each test types into fields, clicks buttons, then checks toasts, dialogs, started intents and
 * the driver_info preferences. Server state such as minVersionNum and the last sent verification
 * codes is changed or read between steps, so the order of steps within a test matters. SMS arrival
 * is simulated both as broadcast PDUs and through the Inbox content provider.
 */
package com.dorbelia.tma.yygoods;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbelia.tma.yygoods.ui.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login, the home screen, registration and password reset, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    /**
     * Mode 0 is MODE_PRIVATE; the tests check loginName and password in this file.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("driver_info", 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next started intent off the queue, so two calls after one click give the
     * class name and then null.
     */
    private static String started(Activity a) {
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Returns right after the click, without waiting for the server's answer; callers wait or
     * assert themselves.
     */
    private static LoginActivity tryLogin(String name, String pw) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_name, name);
        type(login, R.id.login_password, pw);
        click(login, R.id.login_button);
        return login;
    }

    @Test
    public void loginPrefillsStoresAndKeepsTheSession() throws Exception {
        prefs().edit().putString("loginName", "13800000001").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The name stored in preferences is filled in on a new login screen, and the password
        // field stays empty.
        assertEquals("13800000001", text(login, R.id.login_name));
        assertEquals("", text(login, R.id.login_password));
        type(login, R.id.login_password, "111111");
        click(login, R.id.login_button);
        waitForToast("用户名或密码错误");
        // A refused login starts no screen.
        assertNull(started(login));

        type(login, R.id.login_password, "123456");
        server.state().getJSONObject("version").put("minVersionNum", 1); // this app's version code: it may log in
        click(login, R.id.login_button);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertNull(prefs().getString("password", null)); // the name is kept, the password never
        // later calls act for this driver: the oil card button opens 张三's card
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_oil_card);
        Intent oil = waitForStarted(main);
        assertEquals(OizMyActivity.class.getName(), oil.getComponent().getClassName());
        // The value extra is a string, parsed here as a double and compared with 1200.
        assertEquals(1200.0, Double.parseDouble(oil.getStringExtra("value")), 0);

        // a server that needs a newer client answers 150: HttpProcessor opens the update prompt
        server.state().getJSONObject("version").put("minVersionNum", 2);
        LoginActivity old = tryLogin("13800000001", "123456");
        MyInfoNewActivityTest.start(old, UpdateDialog.class);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("当前版本过低，请更新后登录", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        d.findViewById(R.id.result_button).performClick();
        // The update button's ACTION_VIEW intent carries the download URL under the server's base
        // URL.
        assertEquals(server.baseUrl() + "app/yygoods.apk", Shadows.shadowOf(old).getNextStartedActivity().getDataString());
        // Removing the minimum version lets the later logins in this test be judged on their
        // fields alone.
        server.state().getJSONObject("version").remove("minVersionNum");

        // A blank name or a blank password is refused with a toast and starts nothing.
        tryLogin("", "123456");
        assertEquals("请输入登录名", ShadowToast.getTextOfLatestToast());
        assertNull(started(tryLogin("13800000001", "")));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOpensEachSectionAndTheJumpPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] ids = {R.id.main_rob_order, R.id.main_multi_way, R.id.main_delivery_list, R.id.main_payment, R.id.main_my_info};
        Class[] pages = {RobOrderActivity.class, MultiWayActivity.class, DeliveryListActivity.class, PaymentActivity.class, MyInfoNewActivity.class};
        // Since started consumes the intent, each assert sees only the screen its own click
        // opened.
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(pages[i].getName(), started(main));
        }
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The same intent is reused, and the second putExtra replaces JUMP_TO_PAGE before the next
        // screen is built.
        main = Robolectric.buildActivity(MainActivity.class, jump.putExtra("JUMP_TO_PAGE", "order_list")).setup().get();
        assertEquals(DeliveryListActivity.class.getName(), started(main));
        main = Robolectric.buildActivity(MainActivity.class, jump.putExtra("JUMP_TO_PAGE", "person_tab")).setup().get();
        assertEquals(MyInfoNewActivity.class.getName(), started(main));
    }

    /**
     * Fills every registration field with valid values except the phone and code passed in, and
     * ticks the agreement box.
     */
    private static PreRegisterActivity fillRegister(String phone, String code) {
        PreRegisterActivity reg = Robolectric.buildActivity(PreRegisterActivity.class).setup().get();
        type(reg, R.id.user_name, "王五");
        type(reg, R.id.phone_number, phone);
        type(reg, R.id.preregister_verify_code, code);
        type(reg, R.id.password, "abc123");
        type(reg, R.id.con_password, "abc123");
        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
        return reg;
    }

    @Test
    public void registerThenTheNewAccountLogsIn() throws Exception {
        PreRegisterActivity reg = fillRegister("13900000009", "");
        click(reg, R.id.preregister_verify_code_button);
        waitForToast("验证码已发送");
        TextView button = (TextView) reg.findViewById(R.id.preregister_verify_code_button);
        // After a code is sent, the button stays disabled and shows a 60-second countdown.
        assertFalse(button.isEnabled());
        assertEquals("60秒后重发", button.getText().toString());
        // 61 seconds of looper time run the countdown past its end, which enables the button
        // again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());

        // lastCode returns the code the test server sent to this number.
        type(reg, R.id.preregister_verify_code, server.lastCode("13900000009"));
        click(reg, R.id.pre_register_button);
        assertEquals(LoginActivity.class.getName(), waitForStarted(reg).getComponent().getClassName());
        // Registration stores the phone as loginName but never the password, so the next login
        // screen only needs the password typed.
        assertEquals("13900000009", prefs().getString("loginName", null));
        assertNull(prefs().getString("password", null));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_password, "abc123");
        click(login, R.id.login_button);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    @Test
    public void registerChecksAndServerRules() throws Exception {
        PreRegisterActivity reg = fillRegister("", "123456");
        // The code button checks the phone locally first: empty, then too short at 7 digits. The
        // server then rejects a number that is already registered.
        click(reg, R.id.preregister_verify_code_button);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_number, "1390000");
        click(reg, R.id.preregister_verify_code_button);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_number, "13800000001");
        click(reg, R.id.preregister_verify_code_button);
        waitForToast("该手机号已注册");

        // Rows run in order and each one types one field. A row whose message is null only sets a
        // valid value, so later checks can be reached; the other rows click submit and expect that
        // toast. For example, the first row empties the name and expects the empty-name message,
        // and the second row restores the name.
        String[][] steps = {{"user_name", "", "真实名称不能为空。"}, {"user_name", "王五", null},
                {"phone_number", "", "手机号不能为空。"}, {"phone_number", "1390000", "请输入正确的手机号码。"},
                {"phone_number", "13900000010", null}, {"preregister_verify_code", "", "验证码不能为空。"},
                {"preregister_verify_code", "000000", null}, {"password", "", "密码不能为空。"},
                {"password", "abc12", "密码长度不得少于6个字符。"}, {"password", "abc124", "两次密码输入不一致，请检查。"},
                {"password", "abc123", null}};
        for (String[] s : steps) {
            type(reg, reg.getResources().getIdentifier(s[0], "id", reg.getPackageName()), s[1]);
            if (s[2] == null) continue;
            click(reg, R.id.pre_register_button);
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(false);
        click(reg, R.id.pre_register_button);
        assertEquals("请先同意交易规则。", ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
        click(reg, R.id.preregister_verify_code_button);
        waitForToast("验证码已发送");
        // The typed code is chosen to differ from the one sent: 000001 when the server sent
        // 000000, otherwise 000000.
        type(reg, R.id.preregister_verify_code, server.lastCode("13900000010").equals("000000") ? "000001" : "000000");
        click(reg, R.id.pre_register_button);
        waitForToast("验证码错误");

        // A refusal from the server (code 140) appears as a dialog, and the toast count shows that
        // no toast was added.
        final int toasts = ShadowToast.shownToastCount();
        click(fillRegister("13800000001", "123456"), R.id.pre_register_button); // taken: code 140
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return ShadowDialog.getLatestDialog() != null; }
        });
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("该手机号已注册", ((TextView) result.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Looks at the first child of the decor view's last child and reports whether it is an
     * ImageView made from register_maintain_hint.
     */
    private static boolean tipShown(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        View tip = ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
        return tip instanceof ImageView
                && Shadows.shadowOf(((ImageView) tip).getDrawable()).getCreatedFromResId() == R.drawable.register_maintain_hint;
    }

    /** An SMS-DELIVER PDU, UCS-2 text. */
    private static byte[] pdu(String from, String body) {
        // Digits are packed two per byte with the second digit in the high nibble, for example
        // "10" gives 0x01; the loop reads pairs, so the sender must have an even number of digits,
        // as both 14-digit senders here do. The user-data length is the UTF-16BE byte count, for
        // example 12 for a six-character body.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0);
        o.write(4);
        o.write(from.length());
        o.write(0x81);
        for (int i = 0; i < from.length(); i += 2) o.write((from.charAt(i + 1) - '0') << 4 | (from.charAt(i) - '0'));
        byte[] head = {0, 8, 0x52, 0x21, 0x71, 0x51, 0x03, 0, 0};
        byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
        o.write(head, 0, head.length);
        o.write(ud.length);
        o.write(ud, 0, ud.length);
        return o.toByteArray();
    }

    private static void sms(String from, String body) {
        // Idling the main looper afterwards lets every registered receiver handle the broadcast
        // before the caller checks any field.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu(from, body)}));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts receivers registered for the SMS_RECEIVED action, so tests can compare the count
     * before and after a screen is destroyed.
     */
    private static int smsListeners() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).size();
    }

    @Test
    public void registerRulesLinkSmsAndTip() {
        ActivityController<PreRegisterActivity> screen = Robolectric.buildActivity(PreRegisterActivity.class).setup();
        PreRegisterActivity reg = screen.get();
        // On a first open the registration screen shows the maintenance tip image.
        assertTrue(tipShown(reg));
        click(reg, R.id.sale_rual);
        Intent html = Shadows.shadowOf(reg).getNextStartedActivity();
        assertEquals("rual_page", html.getStringExtra("HTML_PAGE"));
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, html).setup().get();
        assertEquals("file:///android_asset/rual_page.html",
                Shadows.shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // A text from another sender leaves the code field empty; the same wording from
        // 10650000000000 fills in its digits.
        sms("10650000000001", "您的验证码是111111");
        assertEquals("", text(reg, R.id.preregister_verify_code));
        sms("10650000000000", "您的验证码是482910");
        assertEquals("482910", text(reg, R.id.preregister_verify_code));
        sms("10650000000000", "系统维护通知"); // a notice without a code changes nothing
        assertEquals("482910", text(reg, R.id.preregister_verify_code));
        int listening = smsListeners();
        screen.destroy(); // the closed screen stops listening for texts
        assertEquals(listening - 1, smsListeners());

        // With firstOpen set to "2", a newly opened registration screen shows no tip.
        prefs().edit().putString("firstOpen", "2").commit();
        assertFalse(tipShown(Robolectric.buildActivity(PreRegisterActivity.class).setup().get()));
    }

    /** The phone's SMS inbox (Robolectric has none). */
    public static class Inbox extends ContentProvider {
        /**
         * Set by the test before it signals a change, so that the next query returns this text.
         */
        static String body;

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            if ("10650000000000".equals(args[0])) c.addRow(new Object[]{body});
            return c;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String where, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        Robolectric.setupContentProvider(Inbox.class, "sms");
        ActivityController<ResetPasswordActivity> screen = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        ResetPasswordActivity reset = screen.get();
        type(reset, R.id.phone_number_r, "13800000002");
        click(reset, R.id.preregister_verify_code_button_r);
        waitForToast("验证码已发送,请注意查收.");
        Inbox.body = "您的验证码是" + server.lastCode("13800000002");
        // Signals the inbox change, so the screen's observer queries Inbox and fills in the code
        // once the looper idles.
        reset.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.lastCode("13800000002"), text(reset, R.id.preregister_verify_code_r));
        String code = server.lastCode("13800000002");
        // A broadcast notice without a code leaves the filled code as it is.
        sms("10650000000000", "系统维护通知");
        assertEquals(code, text(reset, R.id.preregister_verify_code_r));

        type(reset, R.id.password_r, "654321");
        type(reset, R.id.password_con, "654321");
        click(reset, R.id.pre_register_button_r);
        waitForToast("重置密码成功!");
        assertTrue(reset.isFinishing());
        Uri inbox = Uri.parse("content://sms/inbox");
        // Counts are taken before destroy, so the asserts show that the screen removes exactly one
        // receiver and one observer.
        int listening = smsListeners(), watching = Shadows.shadowOf(reset.getContentResolver()).getContentObservers(inbox).size();
        screen.destroy();
        assertEquals(listening - 1, smsListeners());
        assertEquals(watching - 1, Shadows.shadowOf(reset.getContentResolver()).getContentObservers(inbox).size());
        // After the reset the old password is refused, and the new one logs in through the
        // inherited login helper.
        tryLogin("13800000002", "123456");
        waitForToast("用户名或密码错误");
        login("13800000002", "654321");
    }

    @Test
    public void resetRefusesAWrongCodeAndAnUnknownPhone() throws Exception {
        // An unknown phone is refused when it asks for a code. A registered phone with a code it
        // was never sent is refused on submit.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.phone_number_r, "13900000011");
        click(reset, R.id.preregister_verify_code_button_r);
        waitForToast("该手机号未注册");
        type(reset, R.id.phone_number_r, "13800000001");
        type(reset, R.id.preregister_verify_code_r, "000000");
        type(reset, R.id.password_r, "654321");
        click(reset, R.id.pre_register_button_r);
        waitForToast("验证码错误");
    }
}
