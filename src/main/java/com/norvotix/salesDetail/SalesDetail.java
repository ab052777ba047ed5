/*
 * A mutable holder of one pump sale's fields, all kept as text. The class also keeps one static
 * maximum length shared by every instance, which updateMaxLength raises. productId and hose have
 * only setters, so code outside the class can only write them.
 */
package com.norvotix.salesDetail;

/**
 * One pump sale (transaction) of getLastPumpSales; optional fields stay null when the service sends none.
 */
public class SalesDetail {
	private String productId;
	private String product;
	private String date;
	private String volume;
	private String amount;
	/**
	 * This field is written by setHose but never read within this class.
	 */
	private String hose;
	private String pump;
	private String ppu;
	private String vehicle;
	private String plate;
	private String paymentMethod;
	private String paymentId;
	/** Longest product name seen, for the display format. */
	private static int maxLength = 0;

	/**
	 * The method keeps the largest length ever passed in. Calls with 7, then 12, then 5 leave 12.
	 * The field is static, so lengths from all instances add to the same maximum, and nothing in
	 * this class lowers it.
	 */
	public void updateMaxLength(int length) {
		if (length > maxLength)
			maxLength = length;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setHose(String hose) {
		this.hose = hose;
	}

	public String getPump() {
		return pump;
	}

	public void setPump(String pump) {
		this.pump = pump;
	}

	public String getPpu() {
		return ppu;
	}

	public void setPpu(String ppu) {
		this.ppu = ppu;
	}

	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}
}
