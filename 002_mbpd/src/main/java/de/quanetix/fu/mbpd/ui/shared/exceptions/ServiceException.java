/*
 * Parent of the index and persistence failures and itself a BusinessLogicException, so it stays
 * checked. Each constructor just delegates to super.
 */
package de.quanetix.fu.mbpd.ui.shared.exceptions;

/**
 * A service could not do its work.
 */
public class ServiceException extends BusinessLogicException {

	private static final long serialVersionUID = 2390527105731498127L;

	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
