package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

/**
 * 直播源
 * 
 * 
 */
public class LiveResponse extends BasicResponse {

	public static class Live {
		@b
		public String source;
		@b
		public String url;
	}

	/**
	 * Null until assigned, not an empty list; check before iterating.
	 */
	@b
	public ArrayList<Live> data;
}
