/*
 * Authenticates username and password logins against stored User rows. Each call opens its own
 * Hibernate session, loads the user by username, checks the raw password with the configured
 * PasswordEncoder and closes the session before building the result. Unknown user and wrong
 * password both throw BadCredentialsException with the same badCredentials message and differ only
 * in the log line. The three setters must be called before authenticate runs.
 */
package de.quanetix.fu.mbpd.infrastructure;

import de.quanetix.fu.mbpd.domainmodel.entities.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.crypto.password.PasswordEncoder;

public class MbpdAuthenticationProvider implements AuthenticationProvider {

  private static final Logger logger = Logger.getLogger(MbpdAuthenticationProvider.class);

  private SessionFactory sessionFactory;

  private ResourceBundleMessageSource messageSource;

  private PasswordEncoder passwordEncoder;

  @Override
  public Authentication authenticate(Authentication authentication) throws AuthenticationException {
    // Closed in the finally block on every path; afterwards only plain fields of the loaded user
    // are read.
    Session session = sessionFactory.openSession();

    String username = String.valueOf(authentication.getPrincipal());
    String password = String.valueOf(authentication.getCredentials());
    User user;
    try {
      // The username is bound as a parameter, not spliced into the query text.
      String queryString = "from " + User.class.getSimpleName() + " u WHERE u.username = :username";
      Query query = session.createQuery(queryString);
      query.setParameter("username", username);

      // Null when no row matches; the unique username keeps the result to at most one row.
      user = (User) query.uniqueResult();

      if (user == null) {
        logger.warn("Attempt to login as '" + username + "' failed. Unknown user.");
        throw new BadCredentialsException(messageSource.getMessage("badCredentials", null, null));
      }

      if (!passwordEncoder.matches(password, user.getPassword())) {
        logger.warn("Attempt to login as '" + username + "' failed. Password validation failed.");
        throw new BadCredentialsException(messageSource.getMessage("badCredentials", null, null));
      }
    } finally {
      session.close();
    }

    List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
    // Uses the constant name, so EDITOR becomes ROLE_EDITOR; this line needs the user to have a
    // role.
    authorities.add(new SimpleGrantedAuthority("ROLE_" + user.getRole().name()));

    // Credentials are left null so the password is not kept; the constructor that takes
    // authorities marks the token as authenticated.
    return new UsernamePasswordAuthenticationToken(user.getUsername(), null, authorities);

  }

  @Override
  public boolean supports(Class<?> auth) {
    // Exact class match only; subclasses of the token are not accepted.
    return auth.equals(UsernamePasswordAuthenticationToken.class);
  }

  public void setSessionFactory(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
  }

  public void setMessageSource(ResourceBundleMessageSource messageSource) {
    this.messageSource = messageSource;

  }

  public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
    this.passwordEncoder = passwordEncoder;
  }

}
