/*
 * Shows a list of OrderModel entries, one row each, with id, date, price, pickup and drop
 * addresses, and the vehicle, customer and trip details as their toString text. Both addresses are
 * assembled from named fields of the order's pickup and drop JSON objects. Tapping a row starts
 * AfterImageUploadActivity with the order id as the jobid extra.
 */
package com.dortevo.suncabsdriversapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevo.suncabsdriversapp.Activities.AfterImageUploadActivity;
import com.dortevo.suncabsdriversapp.Model.OrderModel;
import com.dortevo.suncabsdriversapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder>{

    public List<OrderModel> orderModelArrayList = new ArrayList<>();
    public Context mContext;
    public OrderListAdapter(List<OrderModel> orderModelArrayList, Context context)
    {
        this.orderModelArrayList = orderModelArrayList;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_recycler_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
           // The model is read fresh on each bind and captured by the click lambda below, so a
           // recycled row opens the order it shows now.
           OrderModel orderModel = orderModelArrayList.get(position);
           holder.order_id.setText(orderModel.getOrderId());

           // Both address objects must hold landmark, street, city, state, latitude, longitude and
           // zipCode. getString stops at the first missing key, and the address views not yet set
           // keep the text of the previous binding.
           JSONObject customer_pickupAddress = orderModel.getPickupAddress();
           JSONObject customer_dropAddress = orderModel.getDropAddress();
        try {
            String landmarkPick=customer_pickupAddress.getString("landmark")+",";
            // An empty landmark becomes "," and is dropped, so no leading comma appears; for
            // example, "Mall" becomes "Mall,".
            if(landmarkPick.equals(","))
            {
                landmarkPick="";
            }
            String landmarkdrop=customer_dropAddress.getString("landmark")+",";
            if(landmarkdrop.equals(","))
            {
                landmarkdrop="";
            }

            Log.d("DropLandmark",landmarkdrop);
            Log.d("PickLandmark",landmarkPick);
            // Example: landmark "Mall", street "A", city "B", state "C", latitude "1.5", longitude
            // "2.5" and zipCode "123" give "Mall,A,B,C1.52.5123", because only landmark, street
            // and city are followed by a comma. The pickup text goes into
            // customer_pickup_address_landmark.
            holder.customer_pickup_address_landmark.setText(landmarkPick+customer_pickupAddress.getString("street")+","+customer_pickupAddress.getString("city")+","+customer_pickupAddress.getString("state")+customer_pickupAddress.getString("latitude")+customer_pickupAddress.getString("longitude")+customer_pickupAddress.getString("zipCode"));
            holder.drop_address.setText(landmarkdrop+customer_dropAddress.getString("street")+","+customer_dropAddress.getString("city")+","+customer_dropAddress.getString("state")+customer_dropAddress.getString("latitude")+customer_dropAddress.getString("longitude")+customer_dropAddress.getString("zipCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

           holder.order_date.setText(orderModel.getOrderDate());
           holder.total_price.setText(orderModel.getTotalPrice());
           // These three detail values are shown through toString, so JSON objects appear as their
           // raw JSON text.
           holder.vehicle_details.setText(orderModel.getVehicleDetails().toString());
           holder.customer_details.setText(orderModel.getCustomerDetails().toString());
           holder.trip_details.setText(orderModel.getTripDetails().toString());
           // An order opens its after-trip photos, uploaded for that order's job card.
           holder.itemView.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, AfterImageUploadActivity.class).putExtra("jobid", orderModel.getOrderId())));
    }

    @Override
    public int getItemCount() {
        return orderModelArrayList.size();
    }

    /**
     * pickup_address is looked up here, but onBindViewHolder never writes to it; the pickup text
     * goes to customer_pickup_address_landmark.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
         TextView order_id;
         TextView order_date;
         TextView vehicle_details;
         TextView customer_details;
         TextView trip_details;
         TextView drop_address;
         TextView pickup_address;
         TextView total_price;
         TextView customer_pickup_address_landmark;
        public MyViewHolder(View view) {
            super(view);
            order_id = (TextView)view.findViewById(R.id.order_id);
            order_date = (TextView)view.findViewById(R.id.order_date);
            vehicle_details = (TextView)view.findViewById(R.id.vehicle_details);
            customer_details = (TextView)view.findViewById(R.id.customer_details);
            trip_details = (TextView)view.findViewById(R.id.trip_details);
            drop_address = (TextView)view.findViewById(R.id.drop_address);
            pickup_address = (TextView)view.findViewById(R.id.pickup_address);
            total_price = (TextView)view.findViewById(R.id.total_price);
            customer_pickup_address_landmark=(TextView)view.findViewById(R.id.customer_pickup_address_landmark);
        }
    }
}
