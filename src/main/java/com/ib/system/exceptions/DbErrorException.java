package com.ib.system.exceptions;

/** Грешка при работа с базата данни */
public class DbErrorException extends BaseException {

	private static final long serialVersionUID = 1L;

	public DbErrorException(String message) {
		super(message);
	}

	public DbErrorException(Throwable cause) {
		super(cause);
	}
}
