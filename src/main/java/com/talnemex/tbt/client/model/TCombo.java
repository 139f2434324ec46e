/*
 * Holds one combo package with an id, a name, a price in fen, an image and a description.
 */
package com.talnemex.tbt.client.model;

/**
 * 套餐
 */
public class TCombo {

	private Integer id;
	private String name;
	// 价格，单位分
	private Integer price;
	private String image;
	private String description;

	/**
	 * Keeps a no-argument form, which declaring the copy constructor would otherwise remove.
	 */
	public TCombo() {
	}

	/**
	 * 复制构造，复制所有字段
	 */
	public TCombo(TCombo combo) {
		// Copies references field by field. Since String and Integer are immutable, a setter
		// called on either copy never changes the other.
		this.id = combo.id;
		this.name = combo.name;
		this.price = combo.price;
		this.image = combo.image;
		this.description = combo.description;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
