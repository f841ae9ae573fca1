/*
 * Wraps a Dialog in the WhiteDialog style that shows the given view at the bottom of the screen,
 * full width and as tall as its content. Window attributes are set once in the constructor; show
 * and dismiss pass straight to the dialog.
 */
package com.dorbelia.tma.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorbelia.tma.yygoods.R;

/**
 * 从屏幕底部弹出、宽度铺满的对话框, 内容为传入的 View
 */
public class DialogWidget {
    private Dialog dialog;

    public DialogWidget(Activity activity, View contentView) {
        dialog = new Dialog(activity, R.style.WhiteDialog);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
