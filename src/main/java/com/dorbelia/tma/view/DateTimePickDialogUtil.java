/*
 * Builds and shows a date picker dialog that starts at initDateTime or today. On OK it writes the
 * picked date to the target as yyyy-MM-dd. dates turns such text into a comparable number. The
 * no-argument constructor leaves activity null, which dates does not need.
 */
package com.dorbelia.tma.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框, 选中的日期以 yyyy-MM-dd 写入目标 TextView
 */
public class DateTimePickDialogUtil {
    private Activity activity;
    private String initDateTime;

    public DateTimePickDialogUtil() {
    }

    /** initDateTime: yyyy-MM-dd 形式的初始日期, 为空或无法解析时用今天 */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(final TextView target) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A null or unparseable initDateTime throws here, and the catch keeps today's date.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(initDateTime));
        } catch (Exception e) {
            // 用今天
        }
        final DatePicker datePicker = new DatePicker(activity);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        return new AlertDialog.Builder(activity)
                .setTitle("选择日期")
                .setView(datePicker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commits any value still being typed into the picker's fields before it
                        // is read.
                        datePicker.clearFocus();
                        // getMonth is zero-based, hence +1: January 31 2024 writes 2024-01-31.
                        target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** yyyy-MM-dd 或 yyyyMMdd 文本中的数字, 作为整数(如 20240131), 便于比较先后; 没有数字时为 0 */
    public int dates(String date) {
        String digits = date == null ? "" : date.replaceAll("\\D", "");
        // Example: 2024-01-31 gives 20240131, so a later date gives a larger number. Text whose
        // digits exceed Integer.MAX_VALUE, such as a date with a time, makes parseInt throw
        // NumberFormatException.
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }
}
