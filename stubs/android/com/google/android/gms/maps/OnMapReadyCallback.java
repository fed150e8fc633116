// Stand-in for the Google Maps SDK's OnMapReadyCallback (play-services-maps needs Google Play
// services, can't run here): told by SupportMapFragment.getMapAsync when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
