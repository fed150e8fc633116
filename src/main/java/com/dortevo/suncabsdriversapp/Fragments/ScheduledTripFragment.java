package com.dortevo.suncabsdriversapp.Fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.Model.RideRequest;
import com.dortevo.suncabsdriversapp.R;

/**
 * Lists the driver's scheduled (ride-later) trips with the current-trip list's layout, request and
 * rows: the trips that carry a scheduleId and are not completed or cancelled.
 */
public class ScheduledTripFragment extends CurrentTripFragment {


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_current_rides, container, false);
        recyclerView = root.findViewById(R.id.list);
        no_rides = root.findViewById(R.id.no_rides);
        no_rides.setVisibility(View.INVISIBLE);
        progressLoader =(ProgressBar) root.findViewById(R.id.progressLoader);

        db=new DataHelper(getActivity());
        Cursor cursor = db.getDriveruser();
        // Reads only the first driver row. If the cursor is empty, both ids remain "".
        while (cursor.moveToFirst()) {
            driverID = cursor.getString(1);
            vehicleId = cursor.getString(9);
            Log.d("driverID", driverID);
            Log.d("vehicleId", vehicleId);
            break;
        }
        return root;
    }

    @Override
    boolean isListed(RideRequest requestRide) {
        String status = requestRide.getCustomer_status();
        return !requestRide.getScheduleId().isEmpty() && !status.equals("completed") && !status.equals("Completed") && !status.equals("cancelled");
    }



}
