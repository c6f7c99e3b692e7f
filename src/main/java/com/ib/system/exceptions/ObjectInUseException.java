package com.ib.system.exceptions;

/** Обектът се използва от други обекти */
public class ObjectInUseException extends BaseException {

	private static final long serialVersionUID = 1L;

	public ObjectInUseException(String message) {
		super(message);
	}
}
