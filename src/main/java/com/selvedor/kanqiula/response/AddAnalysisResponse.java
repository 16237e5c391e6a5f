package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * data holds a single Analysis, not a list.
 */
public class AddAnalysisResponse extends BasicResponse {

	@b
	public AddAnalysisResponse$Analysis data;
}
