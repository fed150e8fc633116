/*
 * Holds four display strings for one trip row, set one by one through setters and read back
 * unchanged.
 */
package com.dortevo.suncabsdriversapp.Model;

/**
 * One trip row: waiting time, driver name and start and end times, all kept as display Strings.
 */
public class TripModel {
    /**
     * The waiting time is text, so totalling waits across rows means parsing each value first: "5"
     * and "7" give 12 only after conversion.
     */
    private String waiting_time;
    private String driver_name;
    private String start_time;
    private String end_time;

    public String getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(String waiting_time) {
        this.waiting_time = waiting_time;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
