package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class DetailDataResponse$DetailData {

	/**
	 * All three sections share the Common shape of detail rows plus total.
	 */
	@b
	public DetailDataResponse$Common common;

	@b
	public DetailDataResponse$Common attack;

	@b
	public DetailDataResponse$Common defend;

}
