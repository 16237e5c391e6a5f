/*
 * Response whose data is a list of EventScoure tables; each pairs a name with ranking rows held as
 * lists of strings.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventScoure2Response extends BasicResponse {

	@SerializedName("data")
	public ArrayList<EventScoure2Response.EventScoure> data; //数据

	public class EventScoure {

		@SerializedName("name")
		public String name; //列表名称

		@SerializedName("ranking")
		public ArrayList<ArrayList<String>> ranking; //列表所有数据
	}
}
