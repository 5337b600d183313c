/*
 * Around advice for methods annotated @Transactional. It turns database constraint violations into
 * ValidationException with a localized message and rethrows every other
 * DataIntegrityViolationException unchanged.
 */
package de.quanetix.fu.mbpd.infrastructure;

import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import org.aopalliance.aop.Advice;
import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.Ordered;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class MbpdTransactionInterceptor implements Advice, Ordered {

  private static final Logger logger = Logger.getLogger(MbpdTransactionInterceptor.class);

  @Autowired(required = false)
  private ResourceBundleMessageSource messageSource;

  @Around("@annotation(org.springframework.transaction.annotation.Transactional)")
  public Object invoke(ProceedingJoinPoint pjp) throws Throwable {
    try {
      return pjp.proceed();
    } catch (DataIntegrityViolationException e) {
      logger.debug("MbpdTransactionInterceptor, DataIntegrityViolationException", e);
      // Both tests must hold: the cause is Hibernate's ConstraintViolationException, and the
      // message contains the word constraint. messageSource is optional for injection but is
      // needed on this path.
      if (e.getCause() instanceof ConstraintViolationException && e.getMessage().contains("constraint")) {
        throw new ValidationException(messageSource.getMessage("interceptor.error.constrainViolation", null, null), e);
      }
      throw e;
    }
  }

  @Override
  public int getOrder() {
    // Lower order values take precedence when Spring sorts advice.
    return 1;
  }
}
