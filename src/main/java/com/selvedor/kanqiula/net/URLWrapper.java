package com.selvedor.kanqiula.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拼接GET请求地址：基础地址加上按添加顺序排列的参数，参数值不做编码。
 */
public class URLWrapper {

	private String url;
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public URLWrapper(String url) {
		this.url = url;
	}

	public void addGetParameter(String key, String value) {
		params.put(key, value);
	}

	/** 不带参数的基础地址 */
	public String getRequestURL() {
		return url;
	}

	/** 基础地址?k=v&k2=v2 */
	public String getRequestMapURL() {
		StringBuilder sb = new StringBuilder(url);
		String sep = url.contains("?") ? "&" : "?";
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
			sep = "&";
		}
		return sb.toString();
	}
}
