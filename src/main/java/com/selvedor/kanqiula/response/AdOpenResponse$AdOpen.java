package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class AdOpenResponse$AdOpen {

	@b
	public ArrayList<AdOpenResponse$Items> items;
	
	/**
	 * Back-reference to the enclosing response, fixed at construction.
	 */
	final AdOpenResponse response;

	public AdOpenResponse$AdOpen(AdOpenResponse response) {
		this.response = response;
	}
}
