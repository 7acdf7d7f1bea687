/*
 * Holds a training URL string and an integer number through plain getters and setters.
 */
package com.zenmenix.investor.model;

public class CourseInfo {

	private String urlTrain;
	private int number;

	public String getUrlTrain() {
		return urlTrain;
	}

	public void setUrlTrain(String urlTrain) {
		this.urlTrain = urlTrain;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
}
