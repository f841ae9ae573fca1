package com.dorbelia.tma.util;

import com.loopj.android.http.RequestParams;

/**
 * 请求参数，包装 loopj 的 RequestParams
 */
public class DewellRequestParams {
	private RequestParams params = new RequestParams();

	public void put(String key, String value) {
		params.put(key, value);
	}

	/** JSON objects (e.g. from JSON.toJSON) are sent as their JSON text */
	public void put(String key, Object value) {
		params.put(key, value == null ? null : value.toString());
	}

	public RequestParams getRequestParams() {
		return params;
	}
}
