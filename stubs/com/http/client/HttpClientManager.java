// Stand-in for the app's private HTTP helper jar (HttpClientManager, not served by any Maven
// repository): the one cookie store of the process, where the requests' login cookies
// (USER_UID, USER_SIGN) are kept. com.network.http.HttpClientManager and com.a.a.a_2 are other
// names the decompiled code uses for this class; they hand out this same store.
package com.http.client;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

public class HttpClientManager {

	private static final HttpClientManager INSTANCE = new HttpClientManager();

	private final CookieStore cookieStore = new BasicCookieStore();

	private HttpClientManager() {
	}

	public static HttpClientManager getInstance() {
		return INSTANCE;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}
}
