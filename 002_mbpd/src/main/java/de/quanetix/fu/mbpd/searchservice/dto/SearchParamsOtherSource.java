/*
 * A serializable bean that holds a feature name and its value as plain strings. Neither setter
 * checks its argument, so both properties may be null.
 */
package de.quanetix.fu.mbpd.searchservice.dto;

import java.io.Serializable;

/**
 * Criteria on the other source features of a strain.
 */
public class SearchParamsOtherSource implements Serializable {

	private static final long serialVersionUID = -1440288104464612247L;

	private String feature;

	private String value;

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
