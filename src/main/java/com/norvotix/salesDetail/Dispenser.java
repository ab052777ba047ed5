/*
 * Holds one pump group's dispenser number as text, which RetrieveSalesDetail sets and
 * SalesDetailAdapter reads for group titles and ids.
 */
package com.norvotix.salesDetail;

public class Dispenser {
	
	private String dispenser;
	private int image;
	
	
	public String getDispenser() {
		return dispenser;
	}
	public void setDispenser(String dispenser) {
		this.dispenser = dispenser;
	}
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	
	

}
