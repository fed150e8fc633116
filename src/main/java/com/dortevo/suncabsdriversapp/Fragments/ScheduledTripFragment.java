package com.dortevo.suncabsdriversapp.Fragments;

import com.dortevo.suncabsdriversapp.Model.RideRequest;

/**
 * Lists the driver's scheduled (ride-later) trips with the current-trip list's layout, request and
 * rows: the trips that carry a scheduleId and are not completed or cancelled.
 */
public class ScheduledTripFragment extends CurrentTripFragment {

    @Override
    boolean isListed(RideRequest requestRide) {
        String status = requestRide.getCustomer_status();
        return !requestRide.getScheduleId().isEmpty() && !status.equals("completed") && !status.equals("Completed") && !status.equals("cancelled");
    }
}
