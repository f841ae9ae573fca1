/*
 * Wraps one shared AsyncHttpClient with a 15-second timeout and builds every request URL as base
 * URL + "tmayy/driver/" + operation. Call initCookieStore before requests that need session
 * cookies, since it installs the PersistentCookieStore that getCookieStore reads back from the
 * client's HTTP context.
 */
package com.dorbelia.tma.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;

public class RestClient {
	public static final String BASE_URL = "https://tma.example/";

	private static final String NAMESPACE = "tmayy/driver/";

	private static final int TIME_OUT_MILLIS = 15000;

	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * 类加载时执行，给客户端设置一个超时时间
	 */
	static {
		// The static block runs once when the class loads, so the timeout applies to every request
		// made through this client.
		client.setTimeout(TIME_OUT_MILLIS);
	}

	public static void initCookieStore(Context context) {
		if (client == null){
			client = new AsyncHttpClient();

		}
		// Each call replaces the client's cookie store with a new PersistentCookieStore bound to
		// the given context.
		client.setCookieStore(new PersistentCookieStore(context));
	}

	public static CookieStore getCookieStore() {
		return (CookieStore) client.getHttpContext().getAttribute(
				ClientContext.COOKIE_STORE);
	}
	public static String getBaseUrl() {
		// The JVM system property tma.base.url, when set, replaces BASE_URL. Its value must end
		// with a slash, because getAbsoluteUrl joins the parts with no separator.
		return System.getProperty("tma.base.url", BASE_URL);
	}

	public static void driverClientGet(String operation, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(operation, NAMESPACE), params, responseHandler);
	}

	public static void driverClientPost(String operation, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(operation, NAMESPACE), params,
				responseHandler);
	}

	/**
	 * 当为null时，说明没有参数
	 * 
	 * @param operation
	 * @param params
	 * @param responseHandler
	 */
	public static void driverClientPost(String operation,
			DewellRequestParams params, AsyncHttpResponseHandler responseHandler) {
		// A null DewellRequestParams is posted with no parameters instead of being dereferenced.
		if (params == null) {
			client.post(getAbsoluteUrl(operation, NAMESPACE), null,
					responseHandler);
		} else {
			client.post(getAbsoluteUrl(operation, NAMESPACE),
					params.getRequestParams(), responseHandler);
		}
	}

	private static String getAbsoluteUrl(String relativeUrl, String nameSpace) {
		return getBaseUrl() + nameSpace + relativeUrl;
	}
}
