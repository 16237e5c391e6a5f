/*
 * Gson request body carrying a team_id and a player_id, both strings.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class DataRequst {
	
	@SerializedName("team_id")
	public String team_id;
	
	@SerializedName("player_id")
	public String  player_id;

}
