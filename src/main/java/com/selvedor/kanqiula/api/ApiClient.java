/*
 * Runs blocking HTTP calls with HttpURLConnection and turns the JSON reply into a class chosen by
 * the caller, using Gson. Every request method funnels into execute. execute reflects the
 * request's annotated fields into a form string, appends it to the address for GET or writes it
 * (or a prebuilt entity) as the POST body, and attaches matching cookies from the shared
 * HttpClientManager store. After the reply it copies any Set-Cookie headers back into that store.
 * parse then reads the body twice, once as ErrorCodeResp to reject non-zero codes and once as the
 * target class. Because the store is shared, cookies set by one call go out with the next.
 */
package com.selvedor.kanqiula.api;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.http.client.HttpClientManager;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.response.ErrorCodeResp;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 新接口(/match/...、/user/...等)的网络请求，在工作线程调用。
 * <p>
 * 请求对象中带@b的字段按字段名作为参数（null不发送，int总是发送），GET放在地址后，POST作为表单提交。
 * 返回内容按 {code, message, data} 解析：code不为0抛出ErrorResponseException，内容为空抛出
 * EmptyDataException，网络失败抛出ApiException。登录Cookie(USER_UID、USER_SIGN)保存在
 * HttpClientManager的CookieStore中，每次请求都带上。
 */
public class ApiClient {

	/**
	 * In milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	private static final Gson gson = new Gson();

	/**
	 * get, getData and fetch behave identically; each is a form-parameter GET.
	 */
	public static <T> T get(String url, Object request, Class<T> cls) {
		return execute("GET", url, request, null, cls);
	}

	public static <T> T getData(String url, Object request, Class<T> cls) {
		return execute("GET", url, request, null, cls);
	}

	public static <T> T fetch(String url, Object request, Class<T> cls) {
		return execute("GET", url, request, null, cls);
	}

	/**
	 * post, postData with an Object, and submit are identical form POSTs.
	 */
	public static <T> T post(String url, Object request, Class<T> cls) {
		return execute("POST", url, request, null, cls);
	}

	public static <T> T postData(String url, Object request, Class<T> cls) {
		return execute("POST", url, request, null, cls);
	}

	/**
	 * 上传（multipart等），直接提交entity
	 */
	public static <T> T postData(String url, HttpEntity entity, Class<T> cls) {
		return execute("POST", url, null, entity, cls);
	}

	public static <T> T submit(String url, Object request, Class<T> cls) {
		return execute("POST", url, request, null, cls);
	}

	public static <T> T parseJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	private static <T> T execute(String method, String url, Object request, HttpEntity entity,
			Class<T> cls) {
		// Params are built for both methods but become the POST body only when there is no entity;
		// the entity overload passes a null request, so it gives an empty string.
		String params = encodeParams(request);
		String address = HttpHelper.serverURL(url);
		if ("GET".equals(method) && params.length() > 0) {
			// Uses & when the address already has a query, so list?page=1 plus id=5 becomes
			// list?page=1&id=5.
			address += (address.indexOf('?') < 0 ? "?" : "&") + params;
		}
		String text;
		HttpURLConnection conn = null;
		try {
			URL target = new URL(address);
			conn = (HttpURLConnection) target.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			String cookies = cookieHeader(target);
			if (cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies);
			}
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				if (entity != null) {
					Header type = entity.getContentType();
					if (type != null) {
						conn.setRequestProperty("Content-Type", type.getValue());
					}
					OutputStream out = conn.getOutputStream();
					entity.writeTo(out);
					out.close();
				} else {
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(params.getBytes("UTF-8"));
					out.close();
				}
			}
			// getResponseCode sends the request and waits for the reply; cookies are saved before
			// the status check, so Set-Cookie headers on an error reply are still stored.
			int status = conn.getResponseCode();
			saveCookies(target, conn);
			if (status != HttpURLConnection.HTTP_OK) {
				throw new ApiException("服务器错误(" + status + ")，请稍后重试", null);
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			text = new String(HttpHelper.readAll(conn.getInputStream()), "UTF-8");
		} catch (IOException e) {
			// Any IOException, including timeouts and body-write failures, becomes an ApiException
			// with the cause; the status ApiException above is unchecked and passes through this
			// catch unchanged.
			throw new ApiException("网络连接失败，请稍后重试", e);
		} finally {
			// disconnect runs on every path, after the body has been read into text.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return parse(text, cls);
	}

	private static <T> T parse(String text, Class<T> cls) {
		if (text == null || text.trim().length() == 0) {
			throw new EmptyDataException("没有数据");
		}
		// Gson returns null for a literal JSON null, and that skips the code check and goes
		// straight to the second parse.
		ErrorCodeResp envelope = gson.fromJson(text, ErrorCodeResp.class);
		if (envelope != null && envelope.code != 0) {
			throw new ErrorResponseException(envelope);
		}
		return gson.fromJson(text, cls);
	}

	/**
	 * 请求对象（含父类）中带@SerializedName的字段，按 name=value&... 编码
	 */
	private static String encodeParams(Object request) {
		StringBuilder sb = new StringBuilder();
		if (request == null) {
			return "";
		}
		try {
			// Walks up the class chain so that inherited annotated fields are sent too; fields of
			// the runtime class come first.
			for (Class<?> c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())
							|| !field.isAnnotationPresent(SerializedName.class)) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(request);
					// Only null fields are skipped; primitives box to non-null values, so an int
					// page left at 0 sends page=0.
					if (value == null) {
						continue;
					}
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(field.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
				}
			}
		} catch (Exception e) {
			// Reflection or encoding failures come out as IllegalArgumentException, not
			// ApiException.
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}

	private static String cookieHeader(URL url) {
		CookieStore store = HttpClientManager.getInstance().getCookieStore();
		// Expired cookies are dropped from the store before matching.
		store.clearExpired(new Date());
		String host = url.getHost().toLowerCase();
		String path = url.getPath().length() == 0 ? "/" : url.getPath();
		StringBuilder sb = new StringBuilder();
		for (Cookie cookie : store.getCookies()) {
			String domain = cookie.getDomain();
			// The domain must match exactly or as a dotted suffix: a stored a.b matches host x.a.b
			// but not xa.b; a cookie with no domain goes to every host.
			if (domain != null && !host.equals(domain) && !host.endsWith("." + domain)) {
				continue;
			}
			// The path check is a plain prefix test, and an empty URL path counts as /.
			if (cookie.getPath() != null && !path.startsWith(cookie.getPath())) {
				continue;
			}
			if (cookie.isSecure() && !"https".equals(url.getProtocol())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(cookie.getName()).append('=').append(cookie.getValue());
		}
		return sb.toString();
	}

	private static void saveCookies(URL url, HttpURLConnection conn) {
		CookieStore store = HttpClientManager.getInstance().getCookieStore();
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (header.getKey() == null || !"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String value : header.getValue()) {
				List<HttpCookie> parsed;
				try {
					parsed = HttpCookie.parse(value);
				} catch (IllegalArgumentException e) {
					continue;
				}
				for (HttpCookie c : parsed) {
					BasicClientCookie cookie = new BasicClientCookie(c.getName(), c.getValue());
					String domain = c.getDomain();
					// The leading dot is stripped so the stored domain fits the suffix test in
					// cookieHeader.
					if (domain != null && domain.startsWith(".")) {
						domain = domain.substring(1);
					}
					cookie.setDomain(domain != null ? domain : url.getHost());
					cookie.setPath(c.getPath() != null ? c.getPath() : "/");
					cookie.setSecure(c.getSecure());
					// HttpCookie reports -1 when no max age is given, which leaves the cookie
					// without an expiry. A max age of 3600 gives now plus 3,600,000 ms, and 0
					// expires it at once, so clearExpired removes it before the next request.
					if (c.getMaxAge() >= 0) {
						cookie.setExpiryDate(new Date(System.currentTimeMillis() + c.getMaxAge() * 1000L));
					}
					store.addCookie(cookie);
				}
			}
		}
	}
}
