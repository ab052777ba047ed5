/*
 * A mutable holder of eight text fields for one product's sales. No setter converts or checks its
 * value. A caller that formats a number stores the formatted text back in place of the raw one.
 */
package com.norvotix.sales;

/**
 * One product row of the instant sales: numbers as text, raw from the service or formatted for display.
 */
public class Sales {
	/**
	 * This field has a setter but no getter, so code outside the class can only write it.
	 */
	private String productId;
	private String productColor;
	private String description;
	private String transactions;
	/**
	 * Each average is kept next to its total as a separate string; nothing here derives one from
	 * the other.
	 */
	private String amountAvg;
	private String amount;
	private String volumeAvg;
	private String volume;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductColor() {
		return productColor;
	}

	public void setProductColor(String productColor) {
		this.productColor = productColor;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTransactions() {
		return transactions;
	}

	public void setTransactions(String transactions) {
		this.transactions = transactions;
	}

	public String getAmountAvg() {
		return amountAvg;
	}

	public void setAmountAvg(String amountAvg) {
		this.amountAvg = amountAvg;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getVolumeAvg() {
		return volumeAvg;
	}

	public void setVolumeAvg(String volumeAvg) {
		this.volumeAvg = volumeAvg;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}
}
