package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * Unlike most responses here, data is one String, not a nested object.
 */
public class ServerResponse extends BasicResponse {
	@b
	public String data;
}
