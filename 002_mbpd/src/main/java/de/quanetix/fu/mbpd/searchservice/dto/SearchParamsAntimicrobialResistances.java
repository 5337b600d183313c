package de.quanetix.fu.mbpd.searchservice.dto;

import de.quanetix.fu.mbpd.domainmodel.entities.MicGroup;

import java.io.Serializable;

/**
 * Criteria on the antimicrobial resistances of a strain; name is the antimicrobial's
 * name, and the MIC range is used only when both of its ends are set.
 */
public class SearchParamsAntimicrobialResistances implements Serializable {

	private static final long serialVersionUID = -7494999844455396754L;

	private String name;

	private String micInterpretation;

	private MicGroup micGroup;

	private Float micValueStart;

	private Float micValueEnd;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMicInterpretation() {
		return micInterpretation;
	}

	public void setMicInterpretation(String micInterpretation) {
		this.micInterpretation = micInterpretation;
	}

	public MicGroup getMicGroup() {
		return micGroup;
	}

	public void setMicGroup(MicGroup micGroup) {
		this.micGroup = micGroup;
	}

	public Float getMicValueStart() {
		return micValueStart;
	}

	public void setMicValueStart(Float micValueStart) {
		this.micValueStart = micValueStart;
	}

	public Float getMicValueEnd() {
		return micValueEnd;
	}

	public void setMicValueEnd(Float micValueEnd) {
		this.micValueEnd = micValueEnd;
	}
}
