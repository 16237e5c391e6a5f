package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

/**
 * Same id, team_id, category and content fields as AddAnalysisResponse.Analysis.
 */
public class AddAnalysisRequst {
	
	// 球队id
	@SerializedName("team_id")
	public String  team_id;
	
	@SerializedName("id")
	public String  id;
	
	@SerializedName("category")
	public String  category;
	
	@SerializedName("content")
	public String  content;

}
