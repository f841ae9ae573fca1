/*
 * Shows a message in a dialog built from update_dialog that the user cannot cancel. Its button
 * only notifies the listener and does not dismiss anything, so the dialog stays open after the
 * press.
 */
package com.dorbelia.tma.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbelia.tma.yygoods.R;

public class UpdateDialog {
	// 对话框
	private Dialog dialog;

	public UpdateDialog(Activity activity,
			final UpdateDialogListener listener, String buttonText) {
		dialog = new Dialog(activity, R.style.WhiteDialog);
		dialog.setContentView(R.layout.update_dialog);
		// Back presses and touches outside the dialog cannot close it, so the button is the user's
		// only action.
		dialog.setCancelable(false);
		Button result_button = (Button) dialog.findViewById(R.id.result_button);
		if (StringUtils.strIsNotBlank(buttonText)) {
			result_button.setText(buttonText);
		}
		result_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.updateDialog();
			}
		});
	}

	public void show(String message) {
		TextView msg = (TextView) dialog.findViewById(R.id.dialog_message);
		msg.setText(message);
		dialog.show();
	}

	public interface UpdateDialogListener {
		public void updateDialog();
	}
}
