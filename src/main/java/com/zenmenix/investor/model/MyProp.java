/*
 * Read-only, Serializable holder for one owned item: its fields have getters only, and
 * serialVersionUID is fixed at 1.
 */
package com.zenmenix.investor.model;

import java.io.Serializable;

/**
 * 我的道具. Filled by JSONConvertor from cmd 32249.
 */
public class MyProp implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	/**
	 * type is plain text; compare it with equals against the values named in its note.
	 */
	private String type;// GIFT / ROCKMONEYTREE
	private int count;// 拥有数量
	private String thumb;// 图标

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public String getThumb() {
		return thumb;
	}

}
