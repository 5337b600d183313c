/*
 * A serializable bean that carries four string criteria on another strain feature: method, system,
 * value and comment. The plain setters validate nothing, so any of the four may stay null.
 */
package de.quanetix.fu.mbpd.searchservice.dto;

import java.io.Serializable;

/**
 * Criteria on the other strain features of a strain.
 */
public class SearchParamsOtherStrain implements Serializable {

	private static final long serialVersionUID = 836864915349561680L;

	private String method;

	private String system;

	private String value;

	private String comment;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
