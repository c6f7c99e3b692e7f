/*
 * Checked system exception for an unexpected result, built from a message only.
 */
package com.ib.system.exceptions;

/** Неочакван резултат */
public class UnexpectedResultException extends BaseException {

	private static final long serialVersionUID = 1L;

	public UnexpectedResultException(String message) {
		super(message);
	}
}
