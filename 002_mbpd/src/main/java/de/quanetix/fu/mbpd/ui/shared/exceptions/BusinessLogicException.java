package de.quanetix.fu.mbpd.ui.shared.exceptions;

/**
 * Checked exception that reaches the client through GWT-RPC; its message is shown to the user.
 */
public class BusinessLogicException extends Exception {

	private static final long serialVersionUID = 4925372145637412583L;

	public BusinessLogicException() {
		super();
	}

	public BusinessLogicException(String message) {
		super(message);
	}

	public BusinessLogicException(String message, Throwable cause) {
		super(message, cause);
	}
}
