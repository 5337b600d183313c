package de.quanetix.fu.mbpd.ui.client.usecases.utils;

/**
 * Base view impl which can show an authentication error.
 * 
 *
 */
public abstract class BaseViewImpl extends BaseWidgetImpl implements BaseView {

	/**
	 * Hides the main content of the widget. This method should be
	 * overwritten, a simple implementation would be
	 * 
	 * <blockquote>
	 * <code>
	 *  mainContent.setVisible(false);
	 * </code>
	 * </blockquote>
	 * 
	 * mainContentWidget should be a child
	 * of the contentPanel and added with setWidget() to it.
	 */
	protected abstract void hideMainContent();
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showAuthenticationError(String errorText) {
		// The order is needed: clearErrors also hides the message box, so the error message must
		// be set after it or it would be wiped.
		hideMainContent();
		clearErrors();
		setMessage(errorText, MessageType.ERROR);
	}
}
