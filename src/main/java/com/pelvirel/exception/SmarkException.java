/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package com.pelvirel.exception;

public class SmarkException extends Exception{
	private static final long serialVersionUID = 1L;

	public SmarkException(){}
	
	public SmarkException(String msg){
		super(msg);
	}
}
