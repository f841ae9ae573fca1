/*
 * Fills a verification code field from incoming text messages. Each time the inbox content
 * changes, onChange reads the body of the newest message from the fixed sender. If the code
 * pattern matches, it writes the digits into the EditText. A failure of the query is caught and
 * printed, leaving the field unchanged, and the cursor is closed in every case.
 */
package com.dorbelia.tma.yygoods.service;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信收件箱: 来自 10650000000000 的最新短信中"验证码是"后面的数字填入验证码输入框.
 * 构造时即注册自己, 回调在传入的 Handler 所在线程执行.
 */
public class SmsContent extends ContentObserver {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    private static final String SENDER = "10650000000000";
    /**
     * \D* skips any non-digits after the marker. For example, "您的验证码是：4827，请勿泄露" gives group 1
     * "4827".
     */
    private static final Pattern CODE = Pattern.compile("验证码是\\D*(\\d+)");

    private Activity activity;
    private EditText verifyCode;

    public SmsContent(Activity activity, Handler handler, EditText verifyCode) {
        super(handler);
        this.activity = activity;
        this.verifyCode = verifyCode;
        // Passing true also reports changes under URIs below the inbox.
        activity.getContentResolver().registerContentObserver(SMS_INBOX, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(SMS_INBOX, new String[]{"body"},
                    "address=?", new String[]{SENDER}, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(0);
                // A null body is matched as empty text, so nothing is written.
                Matcher m = CODE.matcher(body == null ? "" : body);
                if (m.find()) {
                    verifyCode.setText(m.group(1));
                }
            }
        } catch (Exception e) {
            // 没有读短信权限等
            e.printStackTrace();
        } finally {
            // Closed on success, on no match and after an exception alike.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
