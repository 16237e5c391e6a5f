package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class AlbumResponse extends BasicResponse {

	/**
	 * data is a list of Album entries, each with one pic.
	 */
	@b
	public ArrayList<AlbumResponse.Album> data;

	public static class Album {

		/**
		 * pic is the only field of each album entry.
		 */
		@b
		public String pic;
	}
}
