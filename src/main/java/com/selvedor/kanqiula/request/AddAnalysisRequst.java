package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * Same id, team_id, category and content fields as AddAnalysisResponse.Analysis.
 */
public class AddAnalysisRequst {
	
	// 球队id
	@b
	public String  team_id;
	
	@b
	public String  id;
	
	@b
	public String  category;
	
	@b
	public String  content;

}
