/*
 * Builds a WhiteDialog-style dialog from dialog_confirm once, in the constructor. show sets the
 * message and can be called again on the same instance. Confirm runs the listener before
 * dismissing, so the listener sees the dialog still open. A null listener makes the confirm click
 * throw.
 */
package com.dorbelia.tma.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbelia.tma.yygoods.R;

/**
 * 确认对话框: 确定先回调监听器再关闭, 取消只关闭
 */
public class ConfirmDialog {
	// 对话框
	private Dialog dialog;
	/**
	 * Public, so callers can reach the cancel button directly.
	 */
	public Button cancel_button;

	public ConfirmDialog(Activity activity, final ConfirmDialogListener listener) {
		dialog = new Dialog(activity, R.style.WhiteDialog);
		dialog.setContentView(R.layout.dialog_confirm);
		Button confirm_button = (Button) dialog.findViewById(R.id.confirm_button);
		cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirmDialog();
				dialog.dismiss();
			}
		});
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void show(String message) {
		TextView msg = (TextView) dialog.findViewById(R.id.dialog_message);
		msg.setText(message);
		dialog.show();
	}

	public interface ConfirmDialogListener {
		public void confirmDialog();
	}
}
