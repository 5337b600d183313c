/*
 * Subtype of ServiceException, so handlers of ServiceException or BusinessLogicException also
 * catch it. Each constructor only passes its arguments upward.
 */
package de.quanetix.fu.mbpd.ui.shared.exceptions;

/**
 * Reading or writing the search index failed.
 */
public class IndexException extends ServiceException {

	private static final long serialVersionUID = 8174403655215043906L;

	public IndexException() {
		super();
	}

	public IndexException(String message) {
		super(message);
	}

	public IndexException(String message, Throwable cause) {
		super(message, cause);
	}
}
