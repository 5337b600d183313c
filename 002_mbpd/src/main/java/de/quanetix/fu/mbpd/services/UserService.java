/*
 * Declares saving, deleting and finding users, either by id or by user name. saveUser and
 * deleteUser both declare UserSelfModificationException, while the lookups by id report only
 * PersistenceException.
 */
package de.quanetix.fu.mbpd.services;

import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.ui.shared.exceptions.PersistenceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.UserSelfModificationException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.util.Collection;

/**
 * Administration of the users; no user may change their own role or delete their own account.
 */
public interface UserService {

	User saveUser(User user) throws ValidationException, UserSelfModificationException, ServiceException;

	void deleteUser(Long userId) throws PersistenceException, UserSelfModificationException;

	User fetchUser(Long userId) throws PersistenceException;

	Collection<User> listAllUsers() throws PersistenceException;

	/**
	 * HibernateExchangeService passes the name of the security principal here to get the display
	 * name that it records on imported strains.
	 */
	User fetchUserByName(String username) throws ServiceException;
}
