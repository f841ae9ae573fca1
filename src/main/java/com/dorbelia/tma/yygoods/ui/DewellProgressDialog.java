/*
 * A dialog built from one of two layouts, chosen by DewellDialogType, that a touch outside it does
 * not close. createDialog builds a new instance, stores it in the static field and returns it.
 * setMessage and onWindowFocusChanged check that static field, and setMessage writes into the text
 * view of the layout shown. The one-argument constructor keeps the context, while createDialog
 * uses the themed constructor.
 */
package com.dorbelia.tma.yygoods.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dorbelia.tma.yygoods.R;

/**
 * 自定义Dialog（点击屏幕不消失的Dialog）
 * 带加载的转圈效果
 */

public class DewellProgressDialog extends Dialog {
    /**
     * Holds the dialog from the latest createDialog call; each call replaces it, so setTitile
     * returns that latest dialog rather than this one.
     */
    private static DewellProgressDialog dewellProgressDialog = null;
    private Context context = null;

    public DewellProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public DewellProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static DewellProgressDialog createDialog(Context context,
            DewellDialogType ddt) {
        dewellProgressDialog = new DewellProgressDialog(context,
                R.style.DewellProgressDialog);

        // A null ddt or PROGRESS_HINT takes the progress layout; both branches turn off closing on
        // an outside touch.
        if (ddt != null && ddt == DewellDialogType.DIALOG_HINT) {
            dewellProgressDialog.setCanceledOnTouchOutside(false);
            dewellProgressDialog.setContentView(R.layout.dewell_hint_dialog);
        } else {
            dewellProgressDialog.setContentView(R.layout.dewell_progress_dialog);
            dewellProgressDialog.setCanceledOnTouchOutside(false);
        }

        // 对话框居中显示
        dewellProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        return dewellProgressDialog;
    }

    /**
     * 获得焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (dewellProgressDialog == null) {
            return;
        }
    }

    /**
     * [Summary] setTitile 标题
     * 
     * @param strTitle
     * @return
     * 
     */
    public DewellProgressDialog setTitile(String strTitle) {
        return dewellProgressDialog;
    }

    /**
     * [Summary] setMessage 提示内容
     * 
     * @param strMessage
     * @return
     * 
     */
    public DewellProgressDialog setMessage(String strMessage) {
        if (dewellProgressDialog == null) {
            return null;
        }

        // Looks up the view in this dialog's content; if the layout has no such id, the text is
        // skipped and this is still returned.
        TextView tvMsg = (TextView) findViewById(R.id.progress_hint_text_view);

        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return this;
    }

    public enum DewellDialogType {
        PROGRESS_HINT(0), DIALOG_HINT(1);

        private int value = 0;

        DewellDialogType(int value) {
            this.value = value;
        }

        /**
         * Maps 0 to PROGRESS_HINT and 1 to DIALOG_HINT; null counts as 0, and any other number,
         * e.g. 5, gives PROGRESS_HINT.
         */
        public static DewellDialogType valueOf(Integer value) {

            if (value == null) {
                value = 0;
            }

            switch (value) {

                case 0:
                    return PROGRESS_HINT;

                case 1:
                    return DIALOG_HINT;

                default:
                    return PROGRESS_HINT;
            }
        }

        public int value() {
            return this.value;
        }
    }
}
