package com.dortevo.suncabsdriversapp.Model;

/**
 * One vehicle category offered for booking. The id is the category id sent to the server, the
 * image is a URL loaded with Glide, and the break-up charge is kept as the String the server gave.
 */
public class CabVehicle {
    private String vehicle_id;
    private String vehicle_type;
    private String vehicle_image;
    private String vehicleBreakUpCharge;

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }

    public void setVehicle_image(String vehicle_image) {
        this.vehicle_image = vehicle_image;
    }

    public String getVehicleBreakUpCharge() {
        return vehicleBreakUpCharge;
    }

    public void setVehicleBreakUpCharge(String vehicleBreakUpCharge) {
        this.vehicleBreakUpCharge = vehicleBreakUpCharge;
    }
}
