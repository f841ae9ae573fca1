/*
 * Adapts the async HTTP library's text callbacks into two app-level callbacks. The response body
 * is parsed as a Result: code 1 goes to onSuccess(Result), while transport errors, bodies that
 * cannot be parsed and other codes all go to onFailure(int, String, String).
 */
package com.dorbelia.tma.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.application.DriverApplication;

import org.apache.http.Header;

public abstract class DewellHttpResponseHandler extends TextHttpResponseHandler {
	/**
	 * 默认返回onFailure，代码-1，错误信息：网络连接错误
	 */
	@Override
	public void onFailure(int httpcode, Header[] headers, String responseString,
			Throwable throwable) {
		Log.i("AccessNetwork","onFailure: + uri: " + getRequestURI());
		// Transport failures reach the subclass with code -1 first, and only then is any throwable
		// sent to the analytics error report.
		onFailure(-1, "网络连接错误", null);
		if (throwable != null)
			MobclickAgent.reportError(DriverApplication.getInstance(), throwable);
	}

	@Override
	public void onSuccess(int httpcode, Header[] headers, String response) {
		Log.i("AccessNetwork","onSuccess: + uri: " + getRequestURI() + response);
		Result rs;
		try {
			// A parse exception becomes null so that it takes the -2 path below instead of
			// escaping the callback.
			rs = JSON.parseObject(response, Result.class);
		} catch (Exception e) {
			rs = null;
		}
		if (rs == null)
			onFailure(-2, "服务器返回值错误", null);
		else if (rs.getCode() == 1)
			onSuccess(rs);
		else
			onFailure(rs.getCode(), rs.getMessage(), rs.getData());

	}

	/**
	 * 当访问网络错误时，或者数据格式错误时，调用此函数
	 * 
	 * @param code
	 * @param message
	 * @param data
	 */
	public abstract void onFailure(int code, String message, String data);

	/**
	 * 当服务器返回的code为1时调用此函数
	 * 
	 * @param result
	 *            服务器返回的结果
	 */
	public abstract void onSuccess(Result result);
}
