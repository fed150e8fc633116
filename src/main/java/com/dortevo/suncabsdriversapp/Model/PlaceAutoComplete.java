/*
 * Holds a place's description and id; the accessors are named PlaceDesc and PlaceID over the
 * description and place_id fields.
 */
package com.dortevo.suncabsdriversapp.Model;

public class PlaceAutoComplete {
    private String description;
    private String place_id;

    public String getPlaceDesc() {
        return description;
    }
    public void setPlaceDesc(String description) {
        this.description = description;
    }
    public String getPlaceID(){return place_id;}
    public void  setPlaceID(String place_id){this.place_id=place_id;}
}
