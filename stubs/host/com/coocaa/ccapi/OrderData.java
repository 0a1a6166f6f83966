/*
 * Plain stand-in for the Coocaa (Skyworth) box's system pay API (com.coocaa.ccapi), for the test and
 * example class path only; the real one ships with the box. An order as CoocaaPayHandler fills it.
 */
package com.coocaa.ccapi;

public class OrderData {
    private String appCode, productName, productType, specialType, tradeId;
    private double amount;

    public void setappcode(String appCode) { this.appCode = appCode; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductType(String productType) { this.productType = productType; }
    public void setSpecialType(String specialType) { this.specialType = specialType; }
    public void setTradeId(String tradeId) { this.tradeId = tradeId; }
    public void setamount(double amount) { this.amount = amount; }

    public String getappcode() { return appCode; }
    public String getProductName() { return productName; }
    public String getProductType() { return productType; }
    public String getSpecialType() { return specialType; }
    public String getTradeId() { return tradeId; }
    public double getamount() { return amount; }
}
