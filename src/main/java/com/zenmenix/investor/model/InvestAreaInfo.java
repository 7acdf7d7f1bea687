/*
 * Holds one selectable area as a single name.
 */
package com.zenmenix.investor.model;

/**
 * 投资领域选项.
 */
public class InvestAreaInfo {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
