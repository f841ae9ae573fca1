/*
 * Base callback for HTTP results: subclasses implement onSuccess, and onFailure gives shared error
 * handling. Error codes 120, 130, 140, 150 and 160 show no toast, and 150 also opens UpdateDialog.
 * Any other code shows a toast, and every failure then reaches the onAfterFailure hook.
 */
package com.dorbelia.tma.yygoods.httpapi;

import android.content.Intent;
import android.widget.Toast;

import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.ui.UpdateDialog;

public abstract class HttpProcessor {
	/**
	 * Static, so all processors share one toast and a new message replaces the text of the old one
	 * instead of creating another toast.
	 */
	private static Toast mToast;

	HttpClientApi httpClientApi;

	private void showMessage(String message, int duration) {
		if (mToast == null) {
			// The first toast needs the activity's application context; without httpClientApi or
			// its activity no toast can be built, and the message is dropped.
			if (httpClientApi != null && httpClientApi.pActivity != null)
				mToast = Toast.makeText(httpClientApi.pActivity.getApplicationContext(), message, duration);
			else
				return;
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	public void onFailure(int errcode, String text, String data) {

		if (errcode == 160 || errcode == 150 || errcode == 120
				|| errcode == 130 || errcode == 140) {
			//明确产生Error的情况
			if (errcode == 150) {  // 得到150后，需要更新客户端
				// The update screen gets data as "versionUrl" and text as "loginInfo".
				Intent intent = new Intent();
				intent.putExtra("versionUrl", data);
				intent.putExtra("loginInfo", text);
				intent.setClass(httpClientApi.pActivity, UpdateDialog.class);
				httpClientApi.pActivity.startActivity(intent);
			}
		} else {
			// Text containing "Exception" is replaced by a generic message, so raw exception text
			// is not shown.
			if (text != null && text.contains("Exception")) {
				showMessage("数据异常，请联系管理员", 800);
			} else
				showMessage(text, 800);
		}
		// Runs for every error code, after any toast or update screen has been started.
		onAfterFailure(errcode, text, data);
	}

	public void onAfterFailure(int errcode, String text, String data) {

	}

	public abstract void onSuccess(Result result);
}
