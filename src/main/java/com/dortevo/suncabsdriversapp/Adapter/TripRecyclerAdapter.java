/*
 * Shows a list of TripModel entries as rows from trip_recycler_items, filling start time, end
 * time, waiting time and driver name from each entry. The adapter keeps the list it is given by
 * reference, so a caller that changes that list must call RecyclerView's notify methods for rows
 * to update.
 */
package com.dortevo.suncabsdriversapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevo.suncabsdriversapp.Model.TripModel;
import com.dortevo.suncabsdriversapp.R;

import java.util.ArrayList;
import java.util.List;

public class TripRecyclerAdapter extends RecyclerView.Adapter<TripRecyclerAdapter.MyViewHolder> {
    /**
     * This empty list is replaced by the constructor argument.
     */
    public List<TripModel> tripModelArrayList = new ArrayList<>();
    public Context mContext;

    public  TripRecyclerAdapter(List<TripModel> tripModelArrayList, Context mContext){
        this.tripModelArrayList = tripModelArrayList;
        this.mContext = mContext;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trip_recycler_items, parent, false);

        return new TripRecyclerAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TripModel tripModel = tripModelArrayList.get(position);

        // If a getter or setText throws, the exception is printed and the remaining fields of that
        // row keep their previous content.
        try {
            holder.waiting_time_cl.setText(tripModel.getWaiting_time());
            holder.driver_name_cl.setText(tripModel.getDriver_name());
            holder.end_time_cl.setText(tripModel.getEnd_time());
            holder.start_time_cl.setText(tripModel.getStart_time());

        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public int getItemCount() {
        return tripModelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView multip_stop, waiting_time_cl, driver_name_cl, end_time_cl, start_time_cl;
        ImageView vehicle_image;
        /**
         * Looks up the row's views once per holder so binding does not search the layout again.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            multip_stop = itemView.findViewById(R.id.multip_stop);
            waiting_time_cl = itemView.findViewById(R.id.waiting_time_cl);
            driver_name_cl = itemView.findViewById(R.id.driver_name_cl);
            end_time_cl = itemView.findViewById(R.id.end_time_cl);
            start_time_cl = itemView.findViewById(R.id.start_time_cl);
            vehicle_image = itemView.findViewById(R.id.vehicle_cab_image);


        }

    }
}
