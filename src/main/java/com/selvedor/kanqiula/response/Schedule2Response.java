/*
 * Gson model for a list of named match groups, each holding its matches in the same Schedule shape
 * that ScheduleResponse uses.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Schedule2Response extends BasicResponse{
	@SerializedName("data")
	public ArrayList<Schedule2> data;

	public class Schedule2 {
		@SerializedName("name")
		public String name;
		@SerializedName("match")
		public ArrayList<ScheduleResponse.Schedule> match;
	}
}
