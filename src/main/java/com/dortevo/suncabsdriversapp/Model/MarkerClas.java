package com.dortevo.suncabsdriversapp.Model;

import com.google.android.gms.maps.model.Marker;

/**
 * A nearby driver's car on the map: the driver id, the last known position and the marker drawn
 * for it (null until a marker is added).
 */
public class MarkerClas {
    private String id;
    private double latitude;
    private double longitude;
    private Marker marker;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
