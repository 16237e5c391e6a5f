package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * Both ids default to null until the caller sets them.
 */
public class DataRequst {
	
	@b
	public String team_id;
	
	@b
	public String  player_id;

}
