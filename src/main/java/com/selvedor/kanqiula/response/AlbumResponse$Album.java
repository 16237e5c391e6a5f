package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class AlbumResponse$Album {

	/**
	 * pic is the only field of each album entry.
	 */
	@b
	public String pic;

}
