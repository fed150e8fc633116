/*
 * Loads every order from one GET request and lists them in a RecyclerView. onCreate binds the view
 * and calls getOrdersList, which shows a loading dialog and parses the JSON array into OrderModel
 * objects, each holding its nested address, trip, customer and vehicle objects. The list is bound
 * to an OrderListAdapter. Both the success and error listeners close the dialog.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.dortevo.suncabsdriversapp.Adapter.OrderListAdapter;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Model.OrderModel;
import com.dortevo.suncabsdriversapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends AppCompatActivity {


    RecyclerView order_recycler_view_items;



    /**
     * getOrdersList swaps in a new list, so a repeated fetch never appends to the previous orders.
     */
    List<OrderModel> orderModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        order_recycler_view_items = (RecyclerView) findViewById(R.id.order_recycler_view_items);

        getOrdersList();
    }
    private void getOrdersList() {
        orderModelList = new ArrayList<>();

        Log.d("GetOrderURL", "https://backend.example/api/Orders");
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://backend.example/api/Orders", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("OrderResponse", response.toString());
                try {

                    // A non-array response throws at this line; nothing is listed and the dialog
                    // still closes.
                    JSONArray orders = new JSONArray(response);

                            for (int i = 0; i < orders.length(); i++) {
                                JSONObject jsonObj = orders.getJSONObject(i);

                                OrderModel orderModel = new OrderModel();
                                // getString throws when a key is missing, which ends the loop at
                                // that order. Because the adapter is set inside the loop, earlier
                                // orders stay on screen. For example, if the third order lacks
                                // "totalPrice", the first two are shown.
                                orderModel.setId(jsonObj.getString("id"));
                                // The same "id" value fills both the id and the orderId.
                                orderModel.setOrderId(jsonObj.getString("id"));
                                orderModel.setOrderDate(jsonObj.getString("orderDate"));
                                orderModel.setTotalPrice(jsonObj.getString("totalPrice"));

                                // optJSONObject returns null when the key is missing or is not an
                                // object, so these setters can receive null.
                                JSONObject pickupadress = jsonObj.optJSONObject("pickupAddress");
                                orderModel.setPickupAddress(pickupadress);

                                JSONObject dropaddress = jsonObj.optJSONObject("dropAddress");

                                orderModel.setDropAddress(dropaddress);

                                JSONObject tripDetails = jsonObj.optJSONObject("tripDetails");

                                orderModel.setTripDetails(tripDetails);

                                JSONObject customerDetails = jsonObj.optJSONObject("customerDetails");

                                orderModel.setCustomerDetails(customerDetails);
                                // This key is read with a capital V, unlike the other nested keys.
                                JSONObject VehicleDetails = jsonObj.optJSONObject("VehicleDetails");

                                orderModel.setVehicleDetails(VehicleDetails);

                                orderModelList.add(orderModel);
                                // The layout manager and a new adapter over the shared list are
                                // set again for each order, and the last one stays. An empty array
                                // sets no adapter, so the list stays blank.
                                order_recycler_view_items.setHasFixedSize(true);
                                order_recycler_view_items.setLayoutManager(new LinearLayoutManager(OrderListActivity.this));
                                OrderListAdapter orderListAdapter = new OrderListAdapter(orderModelList, OrderListActivity.this);
                                order_recycler_view_items.setAdapter(orderListAdapter);

                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the dialog closes even when parsing fails.
                pDialog.dismiss();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged through VolleyLog; the user sees the dialog close and an
                // empty list.
                VolleyLog.d("ErrorinOrderList", "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {


        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "orders_obj_request");
    }

}
