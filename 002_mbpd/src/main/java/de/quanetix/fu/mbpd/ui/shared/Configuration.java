package de.quanetix.fu.mbpd.ui.shared;

import java.io.Serializable;

/**
 * Settings of this installation that the client needs: the labels of the storage levels and how
 * many of them are used. The server defines it as a Spring bean filled by its setters.
 */
public class Configuration implements Serializable {

	private static final long serialVersionUID = -3409466420950946521L;

	private String levelOne;

	private String levelTwo;

	private String levelThree;

	private String levelFour;

	private int numberOfLevels;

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

	public int getNumberOfLevels() {
		return numberOfLevels;
	}

	public void setNumberOfLevels(int numberOfLevels) {
		this.numberOfLevels = numberOfLevels;
	}
}
