/*
 * Checked exception that carries only a message, with a fixed serialization version.
 */
package com.welneria.activities.message;

public class XXAdressMalformedException extends Exception {

	private static final long serialVersionUID = 1L;

	public XXAdressMalformedException(String msg) {
		super(msg);
	}
}
