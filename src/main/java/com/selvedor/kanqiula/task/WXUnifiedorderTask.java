/*
 * Sends a trade number to the wxpay/unifiedorder path: unifiedWxOrder wraps tradeNo in a
 * WXUnifiedorderRequst and sends it with ApiClient.submit, returning a WXUnifiedorderResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.WXUnifiedorderRequst;
import com.selvedor.kanqiula.response.WXUnifiedorderResponse;

public class WXUnifiedorderTask extends BaseTask {

	/**
	 * Set only by the three-argument constructor; it goes into the same trade_no field that
	 * WXQueryorderTask sends to wxpay/queryorder.
	 */
	private String tradeNo;

	public WXUnifiedorderTask(Context context) {
		super(context);
	}

	public WXUnifiedorderTask(Context context, boolean show, String tradeNo) {
		super(context, show);
		this.tradeNo = tradeNo;
	}

	@Override
	protected Object doLogic(Object... params) {
		return unifiedWxOrder((Void[]) params);
	}

	protected WXUnifiedorderResponse unifiedWxOrder(Void... param) {
		WXUnifiedorderRequst requst = new WXUnifiedorderRequst();
		requst.trade_no = tradeNo;
		return (WXUnifiedorderResponse) ApiClient.submit("http://api.kickoff.example/"
				+ "wxpay/unifiedorder", requst, WXUnifiedorderResponse.class);
	}

}
