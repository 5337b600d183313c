package de.quanetix.fu.mbpd.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.quanetix.fu.mbpd.infrastructure.MbpdAuthenticationProvider;
import de.quanetix.fu.mbpd.ui.shared.exceptions.BusinessLogicException;

import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.ServletException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.WebApplicationContext;

/**
 * Loads the real Spring XML with an in-memory database, a temporary data directory and a BLAST port
 * of its own (so that a running stand-in does not answer the tests), starts
 * MbpdServiceImpl as the servlet container does and logs in as the default administrator.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
@TestPropertySource(properties = { "db.url=jdbc:h2:mem:mbpd;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE",
		"blast.search.url=http://localhost:18081/search", "blast.rebuild.url=http://localhost:18081/rebuild" })
@ActiveProfiles("dev")
public abstract class ServerTestBase {

	static {
		try {
			System.setProperty("mbpd.data.dir", Files.createTempDirectory("mbpd-data").toString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Autowired
	protected WebApplicationContext context;

	@Autowired
	protected MbpdAuthenticationProvider authenticationProvider;

	protected MbpdServiceImpl service;

	@Before
	public void startService() throws ServletException {
		service = new MbpdServiceImpl();
		service.init(new MockServletConfig(context.getServletContext()));
		login("admin", "mbpd-admin");
	}

	@After
	public void logout() {
		SecurityContextHolder.clearContext();
	}

	protected void login(String username, String password) {
		SecurityContextHolder.getContext().setAuthentication(
				authenticationProvider.authenticate(new UsernamePasswordAuthenticationToken(username, password)));
	}

	protected interface Call {
		void run() throws Exception;
	}

	/** The call must fail with a BusinessLogicException (or subtype) carrying this message. */
	protected static void assertRefused(Call call, String message) throws Exception {
		try {
			call.run();
			fail("refused expected: " + message);
		} catch (BusinessLogicException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
