/*
 * A serializable bean that carries a gene name, a gene category and a Presence value as search
 * criteria. The setters store their argument without checking it, so each property may stay null.
 */
package de.quanetix.fu.mbpd.searchservice.dto;

import de.quanetix.fu.mbpd.domainmodel.entities.Presence;

import java.io.Serializable;

/**
 * Criteria on the gene existences of a strain.
 */
public class SearchParamsGeneExistence implements Serializable {

	private static final long serialVersionUID = -4149976519821344517L;

	private String gene;

	private String geneCategory;

	private Presence presence;

	public String getGene() {
		return gene;
	}

	public void setGene(String gene) {
		this.gene = gene;
	}

	public String getGeneCategory() {
		return geneCategory;
	}

	public void setGeneCategory(String geneCategory) {
		this.geneCategory = geneCategory;
	}

	public Presence getPresence() {
		return presence;
	}

	public void setPresence(Presence presence) {
		this.presence = presence;
	}
}
