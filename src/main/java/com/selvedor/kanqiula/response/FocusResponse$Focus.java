package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class FocusResponse$Focus {

	/**
	 * id is the only field of each entry.
	 */
	@b
	public String id;

}
