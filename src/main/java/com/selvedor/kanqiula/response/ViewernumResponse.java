package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;

/**
 * Not a BasicResponse subclass; it holds only the viewer count.
 */
public class ViewernumResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@b
	public int viewer_num;
}
