/*
 * Base for use case presenters. The constructor stores the view, context and event bus, maps
 * validation messages to localized texts, and clears view errors. It then has the subclass fill
 * requiredRoles and checks the context's current user against them. The result is kept in
 * userIsAuthenticated, which showError and subclasses read to decide whether to act. Because
 * setupRequiredRoles runs inside the superclass constructor, a subclass implementation runs before
 * the subclass's own fields are assigned. It should therefore touch only inherited state such as
 * requiredRoles.
 */
package de.quanetix.fu.mbpd.ui.client.usecases;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseView;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.WaitingPopup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;

public abstract class AbstractPresenter<T extends BaseView> {

	protected T view;
	protected EventBus eventBus;
	protected PresenterContext context;
	protected FlowPanel mainPanelInner;
	/**
	 * showError hides this popup whether or not the error text is shown.
	 */
	protected WaitingPopup waitingPopup = new WaitingPopup("Working...",
			"Please wait");

	/**
	 * Keys are raw ConstraintViolation messages; a message without an entry maps to null when
	 * looked up.
	 */
	protected Map<String, String> errorMessages = new HashMap<>();
	/**
	 * Filled by setupRequiredRoles; the current user's role must be one of these to pass
	 * authentication.
	 */
	protected Set<UserRole> requiredRoles = new HashSet<>();

	protected boolean userIsAuthenticated = false;

	public AbstractPresenter(T view, PresenterContext pc, EventBus eventBus) {
		this.view = view;
		this.context = pc;
		this.eventBus = eventBus;
		// initMessages reads context, so it must run after the assignments above. authenticate
		// comes last because it relies on the view for its error message.
		initMessages();
		clear();
		authenticate();
	}

	private void authenticate() {
		setupRequiredRoles();
		authenticateCurrentUser();

	}

	public abstract IsWidget getView();

	protected abstract void setupRequiredRoles();

	/**
	 * Unauthenticated presenters stay silent, but the waiting popup is hidden in both cases.
	 */
	protected void showError(String errorMessage) {
		if (userIsAuthenticated) {
			view.setMessage(errorMessage, MessageType.ERROR);
		}
		waitingPopup.showLoading(false);
	}

	private void initMessages() {
		errorMessages.put("may not be null", context.getMessages()
				.errorValidationNotNull());
		errorMessages.put("validationInvalidChars", context.getMessages()
				.errorValidationRegex());
		errorMessages.put("invalidationUrl", context.getMessages()
				.errorValidationUrl());
		errorMessages.put("minSize2", context.getMessages().minSize2());
		errorMessages.put("minSize3", context.getMessages().minSize3());
		errorMessages.put("minSize5", context.getMessages().minSize5());
	}

	private void clear() {
		view.clearErrors();
	}

	/**
	 * The field's error text is the localized text for the violation's message, or null if
	 * errorMessages has no entry for it.
	 */
	protected void mapErrors(Map<String, String> errors,
			ConstraintViolation<CrudEntity> violation, String fieldName) {
		errors.put(fieldName, errorMessages.get(violation.getMessage()));
	}

	/**
	 * A missing user, a user without a role, or a role outside requiredRoles all deny access and
	 * show the no-permissions message.
	 */
	private void authenticateCurrentUser() {
		User currentUser = context.getCurrentUser();
		if (currentUser == null || currentUser.getRole() == null
				|| !requiredRoles.contains(currentUser.getRole())) {
			view.showAuthenticationError(context.getMessages()
					.authenticationNoPermissions());
			userIsAuthenticated = false;
		} else {
			userIsAuthenticated = true;
		}
	}
}
