/*
 * Around advice that times every public method execution under the de.quanetix.fu.mbpd packages.
 * It logs the elapsed milliseconds at debug level whether the call returns or throws, and passes
 * results and exceptions through unchanged.
 */
package de.quanetix.fu.mbpd.infrastructure;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class ProfilingInterceptor {

  public static final Logger logger = LoggerFactory.getLogger(ProfilingInterceptor.class);

  @Around("execution(public * de.quanetix.fu.mbpd..*.*(..))")
  public Object aroundAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
    StringBuilder msg = null;

    // The message is built only when debug logging is on, so no string work is done otherwise.
    if (logger.isDebugEnabled()) {

      msg = new StringBuilder(joinPoint.toLongString() + " took ");
    }

    long start = System.currentTimeMillis();
    Object result = null;
    try {
      result = joinPoint.proceed();
    } catch (Throwable t) {
      if (logger.isDebugEnabled()) {
        // Gives e.g. "... took 12ms to throw" before the exception is rethrown.
        msg.append(""
            + (System.currentTimeMillis() - start)
            + "ms to throw");
        logger.debug(msg.toString());
      }
      throw t;
    }

    if (logger.isDebugEnabled()) {
      msg.append(""
          + (System.currentTimeMillis() - start)
          + "ms to complete");
      logger.debug(msg.toString());
    }
    return result;
  }
}
