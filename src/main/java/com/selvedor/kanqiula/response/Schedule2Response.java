package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class Schedule2Response extends BasicResponse{
	@b
	public ArrayList<Schedule2> data;

	public class Schedule2 {
		@b
		public String name;
		/**
		 * Shares ScheduleResponse.Schedule, so changing that class changes this list's elements
		 * too.
		 */
		@b
		public ArrayList<ScheduleResponse.Schedule> match;
	}
}
