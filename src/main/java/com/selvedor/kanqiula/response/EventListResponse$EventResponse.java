package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class EventListResponse$EventResponse {

	@b
	public String id;

	@b
	public String name;

	/**
	 * seasons and tabs are lists of plain strings.
	 */
	@b
	public ArrayList<String> seasons;

	@b
	public ArrayList<String> tabs;

	@b
	public int type;
}
