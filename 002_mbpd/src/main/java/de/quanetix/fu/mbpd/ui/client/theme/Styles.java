/*
 * String constants for widget CSS classes. Each value holds two space-separated class names: a
 * shared base class (image button or approval) followed by a variant class.
 */
package de.quanetix.fu.mbpd.ui.client.theme;

public class Styles {

	/*-----------------------------------------------------------------
	 * image buttons
	 *-----------------------------------------------------------------*/
	public static final String IMAGEBUTTON_SAVE = "imagebutton save";
	public static final String IMAGEBUTTON_CANCEL = "imagebutton cancel";
	public static final String IMAGEBUTTON_YES = "imagebutton yes";
	public static final String IMAGEBUTTON_NO = "imagebutton no";
	public static final String IMAGEBUTTON_EXPORT = "imagebutton export";
	
	/**
	 * Approval-state classes share the base class "approval" and differ only in the second name.
	 */
	public static final String APPROVAL_STATE_APPROVED = "approval approved";
	public static final String APPROVAL_STATE_DRAFT = "approval draft";
}
