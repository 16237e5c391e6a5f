/*
 * Maps a reply whose data array lists live streams, each pairing a source string with a url.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 直播源
 * 
 * 
 */
public class LiveResponse extends BasicResponse {

	public static class Live {
		@SerializedName("source")
		public String source;
		@SerializedName("url")
		public String url;
	}

	@SerializedName("data")
	public ArrayList<Live> data;
}
