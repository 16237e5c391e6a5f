/*
 * Gson model for a viewer count; it does not extend BasicResponse, and a missing key reads as 0.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewernumResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("viewer_num")
	public int viewer_num;
}
