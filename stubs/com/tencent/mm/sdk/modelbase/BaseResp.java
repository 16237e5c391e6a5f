// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the WeChat client's answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String openId;
}
