package com.dorbelia.tma.util;

import com.loopj.android.http.RequestParams;

/**
 * 请求参数，包装 loopj 的 RequestParams
 */
public class DewellRequestParams {
	private RequestParams params = new RequestParams();

	/** 字符串原样放入; JSON 对象 (如 JSON.toJSON 的结果) 以其 JSON 文本放入 */
	public void put(String key, Object value) {
		params.put(key, value == null ? null : value.toString());
	}

	public RequestParams getRequestParams() {
		return params;
	}
}
