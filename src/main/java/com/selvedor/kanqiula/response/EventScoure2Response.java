package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class EventScoure2Response extends BasicResponse {

	/**
	 * Each entry is one named ranking table.
	 */
	@b
	public ArrayList<EventScoure2Response.EventScoure> data; //数据

	public class EventScoure {

		@b
		public String name; //列表名称

		@b
		public ArrayList<ArrayList<String>> ranking; //列表所有数据
	}
}
