// Stand-in for the app's private HTTP helper jar, under the name QuizFragment uses: the same
// cookie store as com.http.client.HttpClientManager.
package com.network.http;

import org.apache.http.client.CookieStore;

public class HttpClientManager {

	private static final HttpClientManager INSTANCE = new HttpClientManager();

	private HttpClientManager() {
	}

	public static HttpClientManager getInstance() {
		return INSTANCE;
	}

	public CookieStore getCookieStore() {
		return com.http.client.HttpClientManager.getInstance().getCookieStore();
	}
}
