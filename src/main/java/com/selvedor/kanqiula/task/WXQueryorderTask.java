/*
 * Queries an order by trade number: queryWxOrder puts tradeNo into a WXUnifiedorderRequst and
 * sends it with ApiClient.submit to wxpay/queryorder, parsing the reply only as a BasicResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.WXUnifiedorderRequst;
import com.selvedor.kanqiula.response.BasicResponse;

public class WXQueryorderTask extends BaseTask {

	/**
	 * Uses the same request type as WXUnifiedorderTask; only trade_no is set, and it is null
	 * unless the three-argument constructor ran.
	 */
	private String tradeNo;

	public WXQueryorderTask(Context context) {
		super(context);
	}

	public WXQueryorderTask(Context context, boolean show, String tradeNo) {
		super(context, show);
		this.tradeNo = tradeNo;
	}

	@Override
	protected Object doLogic(Object... params) {
		return queryWxOrder((Void[]) params);
	}

	protected BasicResponse queryWxOrder(Void... param) {
		WXUnifiedorderRequst requst = new WXUnifiedorderRequst();
		requst.trade_no = tradeNo;
		return (BasicResponse) ApiClient.submit("http://api.kickoff.example/"
				+ "wxpay/queryorder", requst, BasicResponse.class);
	}

}
