/*
 * Creates an order for one goods id: createWxOrder puts goodsId into a GoodsIdRequst and sends it
 * with ApiClient.submit to order/create, returning a WXOrderCreatResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.GoodsIdRequst;
import com.selvedor.kanqiula.response.WXOrderCreatResponse;

public class WXOrderCreatTask extends BaseTask {

	private String goodsId;

	public WXOrderCreatTask(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets goodsId; with the one-argument constructor the request carries
	 * null.
	 */
	public WXOrderCreatTask(Context context, boolean show, String goodsId) {
		super(context, show);
		this.goodsId = goodsId;
	}

	@Override
	protected Object doLogic(Object... params) {
		return createWxOrder((Void[]) params);
	}

	protected WXOrderCreatResponse createWxOrder(Void... param) {
		GoodsIdRequst requst = new GoodsIdRequst();
		requst.goods_id = goodsId;
		return (WXOrderCreatResponse) ApiClient.submit("http://api.kickoff.example/"
				+ "order/create", requst, WXOrderCreatResponse.class);
	}

}
