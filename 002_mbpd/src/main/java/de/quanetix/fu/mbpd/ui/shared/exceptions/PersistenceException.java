/*
 * Sibling of IndexException under ServiceException. Callers can catch it on its own or through
 * either parent, and every constructor just delegates to super.
 */
package de.quanetix.fu.mbpd.ui.shared.exceptions;

/**
 * Reading or writing the database failed.
 */
public class PersistenceException extends ServiceException {

	private static final long serialVersionUID = -6311935770140563314L;

	public PersistenceException() {
		super();
	}

	public PersistenceException(String message) {
		super(message);
	}

	public PersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
