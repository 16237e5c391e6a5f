package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class TeamDetailResponse  extends BasicResponse {
	@b
	public TeamDetail data;

	public class TeamDetail {
		@b
		public String id;
		@b
		public String name;
		@b
		public String name_en;
		@b
		public String pic;
		@b
		public String city;
		@b
		public String venue;
		@b
		public String coach;
		@b
		public String build_at;
		/**
		 * followed is an int, unlike the string-typed fields around it.
		 */
		@b
		public int followed;
	}
}
