/*
 * Serializable holder for one store item with getters and setters; drawing_thumb can be set but
 * not read back.
 */
package com.zenmenix.investor.model;

import java.io.Serializable;

/**
 * 道具商城 Item 对象. Filled by JSONConvertor from cmd 32251.
 */
public class PropStoreInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	/**
	 * price is a String; parse it before arithmetic, e.g. new BigDecimal("2.50") times 3 gives
	 * 7.50 without float rounding.
	 */
	private String price;// 单价
	private String descp;
	private String thumb;// 图标
	/**
	 * drawing_thumb has a setter but no getter in this class.
	 */
	private String drawing_thumb;// 静态图
	private String dynamic_thumb;// 动态图

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescp() {
		return descp;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setDrawing_thumb(String drawing_thumb) {
		this.drawing_thumb = drawing_thumb;
	}

	public String getDynamic_thumb() {
		return dynamic_thumb;
	}

	public void setDynamic_thumb(String dynamic_thumb) {
		this.dynamic_thumb = dynamic_thumb;
	}

}
