/*
 * Registers the device for push with a POST carrying an app id, channel id and user id, and
 * returns the server's BasicResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.PushRequst;
import com.selvedor.kanqiula.response.BasicResponse;

public class PushTask extends BaseTask {

	/**
	 * The empty-string defaults apply only to the one-argument constructor; the other overwrites
	 * all three, so a null argument is sent as null.
	 */
	private String appId = "";
	private String channelId = "";
	private String userId ="";
	public PushTask(Context context) {
		super(context);
	}
	
	public PushTask(Context context, boolean showProgressBar,String appId, String channelId, String userId){
		super(context, showProgressBar);
		this.appId = appId;
		this.channelId = channelId;
		this.userId = userId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return registerPush((Void[]) params);
	}
	
	protected BasicResponse registerPush(Void... params){
		PushRequst request = new PushRequst();
		request.appid = appId;
		request.channel_id = channelId;
		request.user_id = userId;
		return (BasicResponse) ApiClient.post("https://api.scoreboard.example/push/online", request, BasicResponse.class);
	}


}
