package de.quanetix.fu.mbpd.ui.client.usecases.utils;

/**
 * Types of Messages.
 */


public enum MessageType {
	
	/**
	 * The Message is a Warning Action is needed for proceed.
	 */
	WARN,
	
	/**
	 * The Message is an Error, Action is neede for proceed or can not proceed.
	 */
	ERROR,
	
	/**
	 * The Message is an OK Message, no action needed for proceed.
	 */
	OK
	
}
