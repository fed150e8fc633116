/*
 * Bundle of public String fields for one driver and vehicle, coordinates included; unset fields
 * stay null.
 */
package com.dortevo.suncabsdriversapp.Model;

public class NearByDriverModel {
    public String  dId,dImageUrl, dVehiclePlateNo,dVehicleModel,
            dVehicleCapacity,dVehiclePoliceCode,dVehicleColor,dVehicleLocation,
            dLatitude,dLongitude,dVehicleBrand,dPhoneNumber,dfirstName,dlastName,dVehicleStatus,dVehicletripStatus;

}
