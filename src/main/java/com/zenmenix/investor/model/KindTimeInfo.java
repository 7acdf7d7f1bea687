/*
 * Holds a code, opening and closing times kept as strings, and an int Roots value, with plain
 * accessors and a toString that prints all four.
 */
package com.zenmenix.investor.model;

public class KindTimeInfo {
	private String Coding;
	private String OpeningTime;
	private String CloseingTime;
	private int Roots;
	public String getCoding() {
		return Coding;
	}
	public void setCoding(String coding) {
		Coding = coding;
	}
	/**
	 * The times are not parsed, so their format depends entirely on the stored text.
	 */
	public String getOpeningTime() {
		return OpeningTime;
	}
	public void setOpeningTime(String openingTime) {
		OpeningTime = openingTime;
	}
	public String getCloseingTime() {
		return CloseingTime;
	}
	public void setCloseingTime(String closeingTime) {
		CloseingTime = closeingTime;
	}
	public int getRoots() {
		return Roots;
	}
	public void setRoots(int roots) {
		Roots = roots;
	}
	
	@Override
	public String toString() {
		return "KindTimeInfo [Coding=" + Coding + ", OpeningTime="
				+ OpeningTime + ", CloseingTime=" + CloseingTime + ", Roots="
				+ Roots + "]";
	}
	
}
