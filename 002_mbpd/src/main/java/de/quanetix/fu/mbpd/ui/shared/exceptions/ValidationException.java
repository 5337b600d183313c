package de.quanetix.fu.mbpd.ui.shared.exceptions;

/**
 * The input was refused because it is not valid.
 */
public class ValidationException extends BusinessLogicException {

	private static final long serialVersionUID = -2953387014226590517L;

	public ValidationException() {
		super();
	}

	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
