/*
 * Carries one trip from the code that parses the trips response to the screens that list it or act
 * on it. It has no logic: the implicit no-arg constructor leaves each field null, each setter
 * overwrites one field, and each getter returns it as stored, with no validation, trimming or
 * cross-field checks. Pickup and drop are each held three ways, as separate part fields, as
 * one-line text and as JSON objects, and nothing keeps these in step.
 */
package com.dortevo.suncabsdriversapp.Model;

import org.json.JSONObject;

/**
 * One trip as listed for the driver. Every value is kept as the String the trips API gave, fares,
 * distances and coordinates included, so callers parse them before any arithmetic; unset values
 * read back as null.
 */
public class RideRequest {
    /**
     * The start and end times are set separately. Nothing checks that the end follows the start or
     * that either value parses as a time.
     */
    private String startTime;
    private String endTime;
    private String startLocation;
    private String endLocation;
    /**
     * Parse before use: Double.parseDouble("12.5") gives 12.5. A null value throws
     * NullPointerException and a non-numeric one throws NumberFormatException.
     */
    private String distance;
    /**
     * Joining two fares as Strings concatenates them: "100" + "50" gives "10050", not 150, so
     * convert both to numbers first.
     */
    private String totalFare;
    private String driverID;
    private String customer_email;
    private String customerID;
    private String tripID;
    private String operatorID;
    /**
     * As text, any leading zero is kept: "0423" read as an int would become 423 and would no
     * longer equal the stored text.
     */
    private String otp;
    /**
     * This is text like the fare, so convert it before multiplying or adding.
     */
    private String breakupChargePerDay;
    private String vehicleType;
    /**
     * Trip type, category and drive mode are open Strings rather than an enum, so callers compare
     * them with equals. A value that differs in case or spacing fails to match without any error.
     */
    private String tripType;
    private String tripCategory;
    private String driveMode;
    /**
     * paymentType and paymentTypeSelected are separate fields. Setting one leaves the other
     * unchanged, so code that reads one does not see a change made to the other.
     */
    private String paymentType;
    /**
     * The booking, order and schedule ids are independent; none is derived from another or from
     * tripID.
     */
    private String bookingId;
    private String orderId;
    private String scheduleId;
    private String customerRoundTripType;
    private String customerBookedDuration;
    /**
     * The start time is held whole and also as hours and minutes, in three fields that no setter
     * links. Setting customerBookedstartTime to "10:30" leaves the hour and minute fields at their
     * old values, so a caller that changes the time must set all three.
     */
    private String customerBookedstartTimeMinutes;
    private String customerBookedstartTimeHrs;
    private String customerBookedstartTime;
    private String paymentTypeSelected;
    /**
     * The pickup part fields street, city, state, latitude, longitude and zipcode have drop
     * counterparts below. Each field is set separately.
     */
    private String street;
    private String city;
    private String state;
    /**
     * Coordinates need Double.parseDouble before a map position can be built; for example, "12.97"
     * becomes 12.97. A null coordinate throws NullPointerException.
     */
    private String latitude;
    private String longitude;
    private String zipcode;
    private String dropStreet;
    private String dropCity;
    private String dropState;
    /**
     * A route needs both coordinate pairs parsed. For example, pickup "12.97","77.59" and drop
     * "13.03","77.64" give two points.
     */
    private String dropLatitude;
    private String dropLongitude;
    private String dropZipcode;
    /**
     * These suit places that show a single line. Each is assigned on its own, so it can be null
     * even when the part fields are set.
     */
    private String customer_pickupaddress;
    private String customer_dropaddress;
    /**
     * The status is compared as a String, and its set of values is not fixed here.
     */
    private String customer_status;
    private String customer_name;
    private String customer_mobileno;
    private String bookingDate;
    private String bookingTime;
    /**
     * Stored by reference: a later put on the object passed to the setter shows through the
     * getter, and the getter hands out that same object for the caller to change.
     */
    private JSONObject pickupAddressJSONObject;
    private JSONObject dropAddressJSONObject;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

    public String getOTP() {
        return otp;
    }

    public void setOTP(String otp) {
        this.otp = otp;
    }

    public String getBreakupChargePerDay() {
        return breakupChargePerDay;
    }

    public void setBreakupChargePerDay(String breakupChargePerDay) {
        this.breakupChargePerDay = breakupChargePerDay;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getTripCategory() {
        return tripCategory;
    }

    public void setTripCategory(String tripCategory) {
        this.tripCategory = tripCategory;
    }

    public String getDriveMode() {
        return driveMode;
    }

    public void setDriveMode(String driveMode) {
        this.driveMode = driveMode;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getCustomerRoundTripType() {
        return customerRoundTripType;
    }

    public void setCustomerRoundTripType(String customerRoundTripType) {
        this.customerRoundTripType = customerRoundTripType;
    }

    public String getCustomerBookedDuration() {
        return customerBookedDuration;
    }

    public void setCustomerBookedDuration(String customerBookedDuration) {
        this.customerBookedDuration = customerBookedDuration;
    }

    public String getCustomerBookedstartTimeMinutes() {
        return customerBookedstartTimeMinutes;
    }

    public void setCustomerBookedstartTimeMinutes(String customerBookedstartTimeMinutes) {
        this.customerBookedstartTimeMinutes = customerBookedstartTimeMinutes;
    }

    public String getCustomerBookedstartTimeHrs() {
        return customerBookedstartTimeHrs;
    }

    public void setCustomerBookedstartTimeHrs(String customerBookedstartTimeHrs) {
        this.customerBookedstartTimeHrs = customerBookedstartTimeHrs;
    }

    public String getCustomerBookedstartTime() {
        return customerBookedstartTime;
    }

    public void setCustomerBookedstartTime(String customerBookedstartTime) {
        this.customerBookedstartTime = customerBookedstartTime;
    }

    public String getPaymentTypeSelected() {
        return paymentTypeSelected;
    }

    public void setPaymentTypeSelected(String paymentTypeSelected) {
        this.paymentTypeSelected = paymentTypeSelected;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setDropStreet(String dropStreet) {
        this.dropStreet = dropStreet;
    }

    public void setDropCity(String dropCity) {
        this.dropCity = dropCity;
    }

    public void setDropState(String dropState) {
        this.dropState = dropState;
    }

    public String getDropLatitude() {
        return dropLatitude;
    }

    public void setDropLatitude(String dropLatitude) {
        this.dropLatitude = dropLatitude;
    }

    public String getDropLongitude() {
        return dropLongitude;
    }

    public void setDropLongitude(String dropLongitude) {
        this.dropLongitude = dropLongitude;
    }

    public void setDropZipcode(String dropZipcode) {
        this.dropZipcode = dropZipcode;
    }

    public String getCustomer_pickupaddress() {
        return customer_pickupaddress;
    }

    public void setCustomer_pickupaddress(String customer_pickupaddress) {
        this.customer_pickupaddress = customer_pickupaddress;
    }

    public String getCustomer_dropaddress() {
        return customer_dropaddress;
    }

    public void setCustomer_dropaddress(String customer_dropaddress) {
        this.customer_dropaddress = customer_dropaddress;
    }

    public String getCustomer_status() {
        return customer_status;
    }

    public void setCustomer_status(String customer_status) {
        this.customer_status = customer_status;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_mobileno() {
        return customer_mobileno;
    }

    public void setCustomer_mobileno(String customer_mobileno) {
        this.customer_mobileno = customer_mobileno;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public JSONObject getPickupAddressJSONObject() {
        return pickupAddressJSONObject;
    }

    /**
     * Replaces any earlier object as a whole; the keys of the previous JSONObject are not merged
     * in.
     */
    public void setPickupAddressJSONObject(JSONObject pickupAddressJSONObject) {
        this.pickupAddressJSONObject = pickupAddressJSONObject;
    }

    public JSONObject getDropAddressJSONObject() {
        return dropAddressJSONObject;
    }

    public void setDropAddressJSONObject(JSONObject dropAddressJSONObject) {
        this.dropAddressJSONObject = dropAddressJSONObject;
    }
}
