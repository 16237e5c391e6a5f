// Stand-in for the app's private HTTP helper jar, under its obfuscated name (class a of com.a.a,
// renamed a_2 by the decompiler) as Pushservice uses it: a() is getInstance, b() getCookieStore,
// the same cookie store as com.http.client.HttpClientManager.
package com.a.a;

import org.apache.http.client.CookieStore;

public class a_2 {

	private static final a_2 INSTANCE = new a_2();

	private a_2() {
	}

	public static a_2 a() {
		return INSTANCE;
	}

	public CookieStore b() {
		return com.http.client.HttpClientManager.getInstance().getCookieStore();
	}
}
