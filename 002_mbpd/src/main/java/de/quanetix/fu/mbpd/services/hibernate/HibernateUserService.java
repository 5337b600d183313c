/*
 * Manages application users: saving with role and self-modification checks, deleting, fetching by
 * id or username, and listing. Each operation runs in a Spring transaction, and all but
 * fetchUserByName and saveUser are limited to administrators. Every fetch calls size() on the
 * displayed and exported field collections while the transaction is open, so they are loaded
 * before callers use them. HibernateException is logged and rethrown as PersistenceException. A
 * nested listener creates a default administrator on context refresh when no user exists yet.
 */
package de.quanetix.fu.mbpd.services.hibernate;

import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.services.UserService;
import de.quanetix.fu.mbpd.services.dao.Dao;
import de.quanetix.fu.mbpd.ui.shared.exceptions.PersistenceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.UserSelfModificationException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.util.Collection;
import java.util.List;

import javax.validation.ConstraintViolationException;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Profile;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("userService")
public class HibernateUserService implements UserService {

    private static final Logger logger = Logger.getLogger(HibernateUserService.class);

    @Autowired
    private Dao dao;

    @Autowired
    private ResourceBundleMessageSource messageSource;

    @Override
    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR') or #user.username == authentication.name")
    @Transactional
    public User saveUser(final User user) throws ValidationException, UserSelfModificationException, ServiceException {
	User result;
	try {
	    // The principal must be a plain username String, or this cast throws ClassCastException.
	    final String loggedInAs = (String) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
	    // Throws ServiceException if the logged-in name has no stored user.
	    final User currentUser = fetchUserByName(loggedInAs);
	    // No user can grant or revoke the administrator role on their own
	    // account.
	    if (user.getUsername().equals(loggedInAs) && ((currentUser.getRole() != UserRole.ADMINISTRATOR && user.getRole() == UserRole.ADMINISTRATOR) || (user.getRole() != UserRole.ADMINISTRATOR && currentUser.getRole() == UserRole.ADMINISTRATOR))) {
		throw new UserSelfModificationException(messageSource.getMessage("selfModificationError", null, null));
	    }
	    // A user who is no administrator saves only their own record and keeps their role.
	    if (currentUser.getRole() != UserRole.ADMINISTRATOR && (!currentUser.getId().equals(user.getId()) || currentUser.getRole() != user.getRole())) {
		// For example, an editor with id 4 fails when saving user 9, or when saving user 4 with a
		// different role. A new user has a null id, so non-administrators can never create users.
		throw new AccessDeniedException("Only administrators save other users or change roles.");
	    }
	    // A null id means the user is new, so it is created; otherwise it is updated.
	    if (user.getId() != null) {
		result = dao.update(user);
	    } else {
		result = dao.create(user);
	    }
	} catch (ConstraintViolationException c) {
	    // Bean validation failures become a ValidationException whose message includes the list of
	    // violations.
	    throw new ValidationException(messageSource.getMessage("theUserIsNotValid", new String[] { c.getConstraintViolations().toString() }, null), c);
	} catch (HibernateException e) {
	    logger.error("Hibernate error saving user.", e);
	    throw new PersistenceException("Hibernate error saving user.", e);
	}

	return result;
    }

    @Override
    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR')")
    @Transactional
    public void deleteUser(final Long userId) throws PersistenceException, UserSelfModificationException {
	try {
	    final String loggedInAs = (String) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
	    final User toDelete = fetchUser(userId);
	    // A missing user is reported before the self-deletion check runs.
	    if (toDelete == null) {
		throw new PersistenceException("User to delete not found: " + userId);
	    }
	    // Administrators cannot delete their own account.
	    if (toDelete.getUsername().equals(loggedInAs)) {
		throw new UserSelfModificationException(messageSource.getMessage("selfModificationError", null, null));
	    }
	    dao.delete(toDelete);
	} catch (HibernateException e) {
	    logger.error("Persistence error deleting user.", e);
	    throw new PersistenceException("Persistence error deleting user.", e);
	}
    }

    @Override
    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR')")
    @Transactional(readOnly = true)
    public User fetchUser(final Long userId) throws PersistenceException {
	try {
	    // load user fields
	    User user = (User) dao.read(User.class, userId);
	    if (user != null) {
		user.getDisplayedFields().size();
		user.getExportedFields().size();
	    }
	    return user;
	} catch (HibernateException e) {
	    logger.error("Persistence error fetching user.", e);
	    throw new PersistenceException("Persistence error fetching user.", e);
	}
    }

    @Override
    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR')")
    @Transactional(readOnly = true)
    public Collection<User> listAllUsers() throws PersistenceException {
	try {
	    // The Dao result is cast unchecked to users, and each user's collections are loaded before
	    // returning.
	    Collection<User> users = (Collection<User>) dao.listAll(User.class);
	    // load user fields
	    for (User u : users) {
		u.getDisplayedFields().size();
		u.getExportedFields().size();
	    }
	    return users;
	} catch (HibernateException e) {
	    logger.error("Persistence error listing all users.", e);
	    throw new PersistenceException("Persistence error listing all users.", e);
	}
    }

    public void setDao(final Dao dao) {
	this.dao = dao;
    }

    @Override
    @Transactional(readOnly = true)
    public User fetchUserByName(String username) throws ServiceException {
	try {
	    User user = dao.findUserByName(username);
	    // This ServiceException is no HibernateException, so it passes the catch below unchanged.
	    if (user == null) {
		logger.error("User could not be found by username: " + username);
		throw new ServiceException("User could not be found by username: " + username);
	    } else {
		// load user fields
		user.getDisplayedFields().size();
		user.getExportedFields().size();
		return user;
	    }
	} catch (HibernateException e) {
	    logger.error("Persistence error fetching user by username.", e);
	    throw new PersistenceException("Persistence error fetching user by username.", e);
	}
    }

    /**
     * Active only under the dev, staging and production profiles; it opens its own Hibernate
     * session instead of using the Dao.
     */
    @Component
    static
    @Profile({ "dev", "staging", "production" })
    public class Bootstrap implements ApplicationListener<ContextRefreshedEvent> {

	// Read from the mbpd.admin.password property and encoded with the context's PasswordEncoder
	// bean before storing.
	@Value("${mbpd.admin.password}")
	private String adminPassword;

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
	    SessionFactory sessionFactory = event.getApplicationContext().getBean(SessionFactory.class);

	    Session session = sessionFactory.openSession();

	    try {
		Transaction tx = session.beginTransaction();

		// Loads all users only to test whether any exist.
		List<?> ul = session.createQuery("from " + User.class.getName()).list();

		// create a default administrator when no user exists yet
		if (ul.size() == 0) {
		    User user = new User();
		    user.setUsername("admin");
		    user.setPassword(event.getApplicationContext().getBean(PasswordEncoder.class).encode(adminPassword));
		    user.setRole(UserRole.ADMINISTRATOR);
		    user.setFirstName("admin");
		    user.setLastName("administrative account");
		    session.persist(user);
		    logger.warn("default admin user created: admin");
		}
		tx.commit();
	    } catch (Exception e) {
		logger.error("Unable to bootstrap userservice: ", e);
		session.getTransaction().rollback();
	    } finally {
		// The session is closed on every path, including after a rollback.
		session.close();
	    }
	}
    }

}
