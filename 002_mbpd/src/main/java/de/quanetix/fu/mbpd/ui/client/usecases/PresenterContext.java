/*
 * Messages and Images are created through GWT.create when the object is built, while the service
 * comes from the constructor. The current user and configuration are set later and read by
 * presenters, for example by AbstractPresenter's authentication check.
 */
package de.quanetix.fu.mbpd.ui.client.usecases;

import com.google.gwt.core.client.GWT;

import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.ui.client.MbpdServiceAsync;
import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.Images;
import de.quanetix.fu.mbpd.ui.shared.Configuration;

/**
 * A data transfer object for the use cases. It is used to transfer common information that are needed by every use case presenter.
 */
public class PresenterContext {
	private MbpdServiceAsync asyncService;
	private Messages messages = GWT.create(Messages.class);
	private Images images = GWT.create(Images.class);
	private User currentUser;
	private Configuration configuration;

	/**
	 * Leaves the async service null; presenters that call getAsyncService need the other
	 * constructor.
	 */
	public PresenterContext() {
		
	}
	
	public PresenterContext(MbpdServiceAsync asyncService) {
		this.asyncService = asyncService;
	}
	
	public MbpdServiceAsync getAsyncService() {
		return asyncService;
	}

	public Messages getMessages() {
		return messages;
	}
	
	public Images getImages() {
		return images;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	/**
	 * Presenters read this value when they are constructed, so it must be set before they are
	 * created to count for authentication.
	 */
	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}
	
	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

}
