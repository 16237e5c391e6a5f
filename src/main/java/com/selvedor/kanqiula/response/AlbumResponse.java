/*
 * Response whose data is a list of Album entries, each carrying only a pic string.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumResponse extends BasicResponse {

	@SerializedName("data")
	public ArrayList<AlbumResponse.Album> data;

	public static class Album {

		@SerializedName("pic")
		public String pic;
	}
}
