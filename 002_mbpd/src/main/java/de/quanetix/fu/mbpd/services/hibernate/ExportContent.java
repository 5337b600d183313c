/*
 * Declares an empty class with no fields or methods.
 */
package de.quanetix.fu.mbpd.services.hibernate;

public class ExportContent {
}
