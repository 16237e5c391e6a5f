package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * Not a BasicResponse, so it has no code or message fields.
 */
public class IsNewSetPubshResponse {

	@b
	public String	rid;	//房间id
	@b
	public String	last_unique_id;	//房间消息ID
}
