/*
 * An empty Serializable type with no fields, usable where a reply body has nothing to read.
 */
package com.selvedor.kanqiula.response;

import java.io.Serializable;

public class NoneResponse implements Serializable {

	public NoneResponse() {

	}
}
