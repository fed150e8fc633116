/*
 * A plain holder for one order: a caller sets each field from the parsed response and reads it
 * back unchanged, with no validation or conversion. The JSON fields keep the references passed in,
 * so later changes to those objects show through the getters.
 */
package com.dortevo.suncabsdriversapp.Model;

import org.json.JSONObject;

/**
 * One order from the orders API: id, order id, date and price as Strings, addresses and details as
 * the JSON objects the API sent (null when the API left them out).
 */
public class OrderModel {
    private String id;
    private String orderId;
    private String orderDate;
    /**
     * Because the price is text, comparing two prices as Strings puts "100" before "99". Parse it
     * before any arithmetic or sorting.
     */
    private String totalPrice;
    /**
     * These five fields hold nested objects. Read keys that may be absent with the opt methods,
     * because the get methods throw JSONException when a key is missing.
     */
    private JSONObject pickupAddress;
    private JSONObject dropAddress;
    private JSONObject tripDetails;
    private JSONObject customerDetails;
    private JSONObject vehicleDetails;

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public JSONObject getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(JSONObject pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public JSONObject getDropAddress() {
        return dropAddress;
    }

    public void setDropAddress(JSONObject dropAddress) {
        this.dropAddress = dropAddress;
    }

    public JSONObject getTripDetails() {
        return tripDetails;
    }

    public void setTripDetails(JSONObject tripDetails) {
        this.tripDetails = tripDetails;
    }

    public JSONObject getCustomerDetails() {
        return customerDetails;
    }

    public void setCustomerDetails(JSONObject customerDetails) {
        this.customerDetails = customerDetails;
    }

    public JSONObject getVehicleDetails() {
        return vehicleDetails;
    }

    public void setVehicleDetails(JSONObject vehicleDetails) {
        this.vehicleDetails = vehicleDetails;
    }
}
