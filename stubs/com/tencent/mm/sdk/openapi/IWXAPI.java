// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served by any Maven repository): the
// app's link to the WeChat client for sign-in. There is no WeChat client on this phone, so a request
// is never sent; the client's answer, when the system delivers one to the app's wxapi activity, is
// read from that intent's extras as the SDK does.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
