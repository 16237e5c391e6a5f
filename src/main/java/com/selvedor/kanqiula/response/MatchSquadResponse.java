/*
 * Maps a match situation reply: data groups timeline events, technical statistic rows, the
 * starting lineup and one Request post. Events and lineup entries both carry an int is_home that
 * tells which side they belong to.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 球队资料
 * 
 * 
 */
public class MatchSquadResponse extends BasicResponse {

	/**
	 * Type is an int code, and the two player names leave room for events that involve a second
	 * player.
	 */
	public class Event {
		@SerializedName("type")
		public int type;
		@SerializedName("is_home")
		public int is_home;
		@SerializedName("happen_time")
		public String happen_time;
		@SerializedName("player_name1")
		public String player_name1;
		@SerializedName("player_name2")
		public String player_name2;
	}

	public class LineUp {
		@SerializedName("type")
		public int type;
		@SerializedName("is_home")
		public int is_home;
		@SerializedName("player_no")
		public String player_no;
		@SerializedName("player_name")
		public String player_name;
		@SerializedName("position")
		public String position;
	}

	/**
	 * Each row places the home and away values on either side of a type string, all kept as text.
	 */
	public class Tech {
		@SerializedName("home")
		public String home;
		@SerializedName("type")
		public String type;
		@SerializedName("away")
		public String away;
	}

	public static class Stituation {
		@SerializedName("event")
		public ArrayList<Event> event;
		@SerializedName("tech")
		public ArrayList<Tech> tech;
		@SerializedName("request")
		public MatchAnalysisResponse.Request request;
		@SerializedName("lineup")
		public ArrayList<LineUp> lineup;
	}

	@SerializedName("data")
	public Stituation data;
}
