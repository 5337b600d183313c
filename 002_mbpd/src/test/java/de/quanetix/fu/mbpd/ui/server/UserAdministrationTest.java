/*
 * Tests user administration, login and each user's saved field choices through the shared service
 * of ServerTestBase, which starts each test logged in as the administrator. The login helper swaps
 * the security context, so later service calls in a test run as whoever logged in last and their
 * order matters. newUser builds unsaved users whose known password lets the tests log in as them.
 */
package de.quanetix.fu.mbpd.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.services.UserService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.token.Sha512DigestUtils;

/**
 * Login, user administration and the fields chosen per user, through MbpdServiceImpl.
 */
public class UserAdministrationTest extends ServerTestBase {

	/**
	 * Every user built here gets the password "secret1", which the login calls below depend on.
	 */
	private User newUser(String username, UserRole role) {
		User user = new User();
		user.setUsername(username);
		user.setPassword("secret1");
		user.setFirstName("First");
		user.setLastName("Last");
		user.setRole(role);
		return user;
	}

	@Test
	public void adminLogsInAndGetsUserAndConfiguration() throws Exception {
		assertEquals("[ROLE_ADMINISTRATOR]",
				SecurityContextHolder.getContext().getAuthentication().getAuthorities().toString());
		User current = service.getCurrentUser();
		assertEquals("admin", current.getUsername());
		assertEquals(UserRole.ADMINISTRATOR, current.getRole());
		// The stored password is a prefixed bcrypt hash, never the plain text.
		assertTrue(current.getPassword().startsWith("{bcrypt}"));
		assertEquals(4, service.getConfiguration().getNumberOfLevels());
		assertEquals("Freezer", service.getConfiguration().getLevelOne());
	}

	@Test
	public void wrongPasswordIsRefusedAndOlderHashesStillMatch() throws Exception {
		try {
			login("admin", "wrong");
			fail();
		} catch (BadCredentialsException e) {
			assertEquals("Wrong user name or password.", e.getMessage());
		}
		User legacy = newUser("legacy1", UserRole.CONSUMER);
		// The password is stored as an unprefixed SHA-512 hex digest, saved through the
		// UserService bean directly; the successful login shows such hashes are still accepted.
		legacy.setPassword(Sha512DigestUtils.shaHex("secret1"));
		context.getBean(UserService.class).saveUser(legacy);
		login("legacy1", "secret1");
	}

	@Test
	public void adminCreatesEditsAndDeletesUser() throws Exception {
		User saved = service.saveUser(newUser("editor1", UserRole.EDITOR));
		assertTrue(saved.getPassword().startsWith("{bcrypt}"));
		assertTrue(service.listUsers().stream().anyMatch(u -> u.getUsername().equals("editor1")));

		// An empty password leaves the stored one unchanged, which the login with "secret1" two
		// lines below confirms.
		saved.setPassword("");
		saved.setLastName("Changed");
		service.saveUser(saved);
		assertEquals("Changed", service.fetchUser(saved.getId()).getLastName());
		login("editor1", "secret1");

		// After the previous login editor1 is the current user, so the administrator must log back
		// in before the delete.
		login("admin", "mbpd-admin");
		service.deleteUser(saved.getId());
		assertFalse(service.listUsers().stream().anyMatch(u -> u.getUsername().equals("editor1")));
	}

	@Test
	public void adminCannotDropOwnRoleNorDeleteHimself() throws Exception {
		User admin = service.getCurrentUser();
		// The empty password keeps the stored hash, so only the role change is tested.
		admin.setPassword("");
		admin.setRole(UserRole.EDITOR);
		assertRefused(() -> service.saveUser(admin), "You cannot change your own administrator role or delete your own account.");
		assertRefused(() -> service.deleteUser(admin.getId()), "You cannot change your own administrator role or delete your own account.");
		// Both refusals left the administrator role in place.
		assertEquals(UserRole.ADMINISTRATOR, service.getCurrentUser().getRole());
	}

	@Test
	public void consumerCannotAdministerUsers() throws Exception {
		service.saveUser(newUser("consumer1", UserRole.CONSUMER));
		login("consumer1", "secret1");
		// A consumer gets only generic failure messages, not the reason for the refusal.
		assertRefused(() -> service.listUsers(), "The users could not be listed.");
		assertRefused(() -> service.saveUser(newUser("other1", UserRole.ADMINISTRATOR)), "The user could not be saved.");
		User self = service.getCurrentUser();
		self.setPassword("secret1");
		self.setRole(UserRole.EDITOR);
		assertRefused(() -> service.saveUser(self), "The user could not be saved.");
		assertEquals(UserRole.CONSUMER, service.getCurrentUser().getRole());
	}

	@Test
	public void displayedAndExportedFieldsAreKeptForTheUser() throws Exception {
		List<FieldIdentifier> fields = Arrays.asList(FieldIdentifier.STRAIN_ID, FieldIdentifier.COLLECTION);
		// The second call replaces the first list rather than adding to it, leaving only
		// STRAIN_ID.
		service.saveDisplayedFields(fields);
		service.saveDisplayedFields(fields.subList(0, 1));
		service.saveExportedFields(fields);
		// Saving the same list twice must not duplicate its entries.
		service.saveExportedFields(fields);
		assertEquals(fields.subList(0, 1), service.getCurrentUser().getDisplayedFields());
		assertEquals(fields, service.getCurrentUser().getExportedFields());
	}
}
