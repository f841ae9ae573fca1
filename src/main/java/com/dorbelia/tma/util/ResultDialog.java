/*
 * Shows a message in a dialog built from result_dialog that has a single button. Pressing the
 * button dismisses the dialog first and then calls the listener's resultDialog.
 */
package com.dorbelia.tma.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbelia.tma.yygoods.R;

public class ResultDialog {
	// 对话框
	private Dialog dialog;

	public ResultDialog(Activity activity,
			final ResultDialogListener listener, String buttonText) {
		dialog = new Dialog(activity, R.style.WhiteDialog);
		dialog.setContentView(R.layout.result_dialog);
		Button result_button = (Button) dialog.findViewById(R.id.result_button);
		// Only text that StringUtils.strIsNotBlank accepts replaces the layout's button label.
		if (StringUtils.strIsNotBlank(buttonText)) {
			result_button.setText(buttonText);
		}
		result_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.resultDialog();
			}
		});
	}

	public void show(String message) {
		// show can be called again on the same dialog, and each call replaces the message text
		// before showing it.
		TextView msg = (TextView) dialog.findViewById(R.id.dialog_message);
		msg.setText(message);
		dialog.show();
	}

	public interface ResultDialogListener {
		public void resultDialog();
	}
}
