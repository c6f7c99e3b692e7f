/*
 * Root checked exception of the system, built from a message or a wrapped cause.
 */
package com.ib.system.exceptions;

/** Базово проверимо изключение на системата */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}
