/*
 * A serializable bean that carries string criteria on a storage: the four levels of the storage
 * hierarchy, from level one at the top down to level four, plus medium and conditions. The setters
 * store their argument unchecked, so any property may be null.
 */
package de.quanetix.fu.mbpd.searchservice.dto;

import java.io.Serializable;

/**
 * Criteria on the storages of a strain.
 */
public class SearchParamsStorage implements Serializable {

	private static final long serialVersionUID = 1129772000362565555L;

	/**
	 * Topmost level. In the storage hierarchy level two hangs below level one, level three below
	 * two, and level four below three.
	 */
	private String levelOne;

	private String levelTwo;

	private String levelThree;

	private String levelFour;

	private String medium;

	private String conditions;

	public String getLevelOne() {
		return levelOne;
	}

	public void setLevelOne(String levelOne) {
		this.levelOne = levelOne;
	}

	public String getLevelTwo() {
		return levelTwo;
	}

	public void setLevelTwo(String levelTwo) {
		this.levelTwo = levelTwo;
	}

	public String getLevelThree() {
		return levelThree;
	}

	public void setLevelThree(String levelThree) {
		this.levelThree = levelThree;
	}

	public String getLevelFour() {
		return levelFour;
	}

	public void setLevelFour(String levelFour) {
		this.levelFour = levelFour;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
}
