package de.quanetix.fu.mbpd.ui.shared.exceptions;

/**
 * A user tried to change their own role or to delete their own account.
 */
public class UserSelfModificationException extends ValidationException {

	private static final long serialVersionUID = 5519708043271138640L;

	public UserSelfModificationException() {
		super();
	}

	public UserSelfModificationException(String message) {
		super(message);
	}

	public UserSelfModificationException(String message, Throwable cause) {
		super(message, cause);
	}
}
