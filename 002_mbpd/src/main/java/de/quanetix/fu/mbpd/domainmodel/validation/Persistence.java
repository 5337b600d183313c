/*
 * Validation group; extending Default makes its checks include every default-group constraint.
 */
package de.quanetix.fu.mbpd.domainmodel.validation;

import javax.validation.groups.Default;

public interface Persistence extends Default {
}
