/*
 * Holds one stock row as strings, either exactly as read from the service reply or as formatted
 * for display, plus an int image. RetrieveStock fills one instance per reply row and then copies
 * it into a second instance whose numeric fields hold formatted text.
 */
package com.norvotix.stock;

public class Stock {
    /**
     * Taken from field 0 of a reply row.
     */
    private String productid;
    /**
     * Backs getDescription and setDescription; it holds the description text.
     */
    private String product;
    private String volume;
    private String brutVolume;
    /**
     * Backs getCapacity and setCapacity.
     */
    private String capacidad;
    private String temp;
    String type;
    private String lastRead;
    private String lastReadColor;
    /**
     * Equals productid for product and sales rows; tank and suction rows get it from reply field
     * 1.
     */
    private String realProduct;
    /**
     * Hex color text with a leading #, as set by RetrieveStock.
     */
    private String color;
    /**
     * Set only for tank rows; it stays null for the other types.
     */
    private String water;

    public String getWater() {
        return water;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public String getLastReadColor() {
        return lastReadColor;
    }

    public void setLastReadColor(String lastReadColor) {
        this.lastReadColor = lastReadColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getRealProduct() {
        return realProduct;
    }

    public void setRealProduct(String realProduct) {
        this.realProduct = realProduct;
    }

    private int image;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getDescription() {
        return this.product;
    }

    public void setDescription(String product) {
        this.product = product;
    }

    public String getProductId() {
        return this.productid;
    }

    public void setProductId(String productid) {
        this.productid = productid;
    }


    public String getBrutVolume() {
        return this.brutVolume;
    }

    public void setBrutVolume(String brutVolume) {
        this.brutVolume = brutVolume;
    }

    public String getVolume() {
        return this.volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getCapacity() {
        return this.capacidad;
    }

    public void setCapacity(String capacity) {
        this.capacidad = capacity;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTemp() {
        return this.temp;
    }

}
