package com.norvotix.product;

/**
 * One product of the company (getProducts): code and title.
 */
public class Product {
	/**
	 * Both fields stay null until set; values are kept as sent.
	 */
	private String code;
	private String title;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
