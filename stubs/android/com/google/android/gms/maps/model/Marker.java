// Stand-in for the Google Maps SDK's Marker (play-services-maps needs Google Play services, can't
// run here): a marker on a GoogleMap stand-in; keeps what it was given and what is set later.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final Runnable changed;
    private LatLng position;
    private float rotation;
    private boolean visible = true;
    private final BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private final boolean flat;

    /** Made by GoogleMap.addMarker: map is the map's marker list, changed redraws the map. */
    public Marker(MarkerOptions options, List<Marker> map, Runnable changed) {
        this.map = map;
        this.changed = changed;
        position = options.position;
        rotation = options.rotation;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
        flat = options.flat;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed.run();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        changed.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed.run();
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.remove(this);
        changed.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isFlat() {
        return flat;
    }
}
