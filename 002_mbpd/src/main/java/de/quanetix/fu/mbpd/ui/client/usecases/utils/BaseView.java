/*
 * Declares the view contract: the base widget methods plus showing an authentication error.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils;

/**
 * View base
 * 
 *
 */
public interface BaseView extends BaseWidget {
	public void showAuthenticationError(String errorText);
}
