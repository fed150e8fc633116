/*
 * Drives the list of vehicle categories on the booking map and the driver markers shown for the
 * chosen category. Binding a row loads its image and, while the static refreshing flag is true,
 * asks the server for the nearest driver of that category, then turns that driver's location into
 * a travel time through the Distance Matrix service. Selecting a row, either the first row on its
 * first bind or a tap, writes the choice into MainActivity's static fields, fetches nearby drivers
 * and recomputes the fare when a drop point exists. Driver markers live in
 * MainActivity.currentMarkers and are moved or rotated by Handler frame loops.
 */
package com.dortevo.suncabsdriversapp.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.dortevo.suncabsdriversapp.Activities.MainActivity;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Model.CabVehicle;
import com.dortevo.suncabsdriversapp.Model.MarkerClas;
import com.dortevo.suncabsdriversapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.trncic.library.DottedProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleCabsAdapter extends RecyclerView.Adapter<VehicleCabsAdapter.MyViewHolder> {
    /**
     * Backing list for the rows; the constructor and updateData replace the reference rather than
     * copying entries.
     */
    public List<CabVehicle> cabVehicles = new ArrayList<>();
    public Context mContext;
    /**
     * Becomes true after row 0 has been auto-selected on its first bind, so later rebinds of row 0
     * do not select it again and overwrite a tapped choice.
     */
    boolean selected = false;
    /**
     * Index of the row whose image gets the round border; it starts at 0 so the auto-selected
     * first row is highlighted before any tap.
     */
    int selectedPosition = 0;
    /**
     * Static, so it is shared by every adapter instance. While true, each bind shows the progress
     * dots and requests a fresh travel time; a tap sets it false, so the rebinds that tap causes
     * skip those requests.
     */
    public static boolean refreshing = true;
    /**
     * Static handles on the progress bar and time label of the row that was last selected,
     * replaced on every auto-select or tap.
     */
    public static DottedProgressBar  selectedProgressbar;
    public static TextView  selectedText;
     /**
      * True while a rotateMarker frame loop is still running; the loop clears it on its last
      * frame.
      */
     public static boolean isMarkerRotating = false;
    PopupWindow mPopupWindow;
    List<Marker> markers;

    /**
     * Starts with no auto-selection done, so the first bind of row 0 will pick the default
     * vehicle.
     */
    public VehicleCabsAdapter(List<CabVehicle> cabVehicles, Context mContext) {
        this.cabVehicles = cabVehicles;
        this.mContext = mContext;
        selected = false;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching (false), because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vehicle_cab_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Binds one category row: starts its progress animation, sets the name and image,
        // auto-selects row 0 once, installs the tap handlers, sets the border from
        // selectedPosition, and requests a travel time while refreshing is true.
        Log.d("Onbind","called");
        final CabVehicle cabVehicle = cabVehicles.get(position);
        final Runnable start = new Runnable() {
            public void run() {
                holder.progress.startProgress();
            }
        };
        // The no-argument Handler uses the main looper of this bind, and uptime 100 ms is already
        // past, so the progress animation starts on the next looper turn, after this bind has
        // returned.
        new Handler().postAtTime(start, 100);
        if (refreshing) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
        }
        holder.vehicle_type.setText(cabVehicle.getVehicle_type());

        // Default selection: only the first bind of position 0 enters here. It copies the vehicle
        // into MainActivity's selection fields, loads nearby drivers for that category, and prices
        // the trip when a drop point exists.
        if (position==0 && selected==false){
            Log.d("Clicked", "Vehcile_cab");
            selectedProgressbar = holder.progress;
            selectedText = holder.time;
            holder.vehicle_image.setBackgroundResource(R.drawable.round_iv_border);
            MainActivity.vehicleName.setText(cabVehicle.getVehicle_type());

            Log.d("SelectedVehicle", "else");
            Log.d("SelectedVehicleOnBind",cabVehicle.getVehicle_id());
            MainActivity.selectedVehicle = cabVehicle.getVehicle_type();
            MainActivity.selectedVehicleId = cabVehicle.getVehicle_id();
            MainActivity.selectedVehicleImage = cabVehicle.getVehicle_image();
            MainActivity.selectedVehiclebreakUpCharge = cabVehicle.getVehicleBreakUpCharge();
            try {
                // getNearByCars reads MainActivity.selectedVehicleId and selectedVehicle to decide
                // whether to draw markers, so those fields must be set first, as they are just
                // above.
                getNearByCars(cabVehicle.getVehicle_id(),cabVehicle.getVehicle_type());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A drop latitude of 0 is treated as "no drop point chosen yet", so the fare is only
            // computed once one is set.
            if (MainActivity.dropLatlng.latitude != 0){
                MainActivity.calculateTotalFare(MainActivity.pickupLatlng,MainActivity.dropLatlng);

            }
            selected = true;
        }
        Glide.with(mContext).load(cabVehicle.getVehicle_image()).into(holder.vehicle_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row is forwarded to the inner section, so both paths run
                // the same selection code.
                holder.vehicl_cab_section.performClick();
                Log.d("Clicked", "ItemView");
            }
        });

        // Tap handler: it moves the highlight to this row, shows the vehicle in MainActivity's
        // header, reloads the markers for the category, and then either re-shows the fare panel
        // (same vehicle tapped again) or switches the selection.
        holder.vehicl_cab_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Clicked", "Vehcile_cab");

                selectedPosition = position;
                Log.d("ClickedPosition",""+selectedPosition);

                selectedProgressbar = holder.progress;
                selectedText = holder.time;
                holder.vehicle_image.setBackgroundResource(R.drawable.round_iv_border);
                // Re-reads the vehicle by the bound position instead of reusing the outer
                // variable; both come from the same index.
                CabVehicle cabVehicle = cabVehicles.get(position);
                Glide.with(mContext).load(cabVehicle.getVehicle_image()).into(MainActivity.vehicleImg);
                MainActivity.vehicleName.setText(cabVehicle.getVehicle_type());
                try {
                    getNearByCars(cabVehicle.getVehicle_id(),cabVehicle.getVehicle_type());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stops further travel-time requests. notifyDataSetChanged then rebinds every row,
                // so the border follows the new selectedPosition and the other rows lose theirs.
                refreshing = false;
                notifyDataSetChanged();
                // Same type as the current selection: the fare panel is shown and the sensor
                // button hidden, with either a computed fare or a prompt to enter a drop location.
                if (MainActivity.selectedVehicle.equals(cabVehicle.getVehicle_type())) {
                    Log.d("SelectedVehicle", "if");
                    MainActivity.fareInfo.setVisibility(View.VISIBLE);
                    MainActivity.fabSensor.setVisibility(View.GONE);
                    if (MainActivity.dropLatlng.latitude != 0){
                        MainActivity.calculateTotalFare(MainActivity.pickupLatlng,MainActivity.dropLatlng);
                        MainActivity.total_duration.setText("");
                    }else {
                        MainActivity.total_duration.setText(("Enter Drop Location To Know Your Fare"));
                    }

                } else {
                    Log.d("SelectedVehicle", "else");
                    MainActivity.selectedVehicle = cabVehicle.getVehicle_type();
                    MainActivity.selectedVehicleImage = cabVehicle.getVehicle_image();
                    MainActivity.selectedVehicleId = cabVehicle.getVehicle_id();
                    MainActivity.selectedVehiclebreakUpCharge = cabVehicle.getVehicleBreakUpCharge();
                    if (MainActivity.dropLatlng.latitude != 0){
                        MainActivity.calculateTotalFare(MainActivity.pickupLatlng,MainActivity.dropLatlng);
                    }
                }
            }
        });

        // The border is set on every bind, because rows are rebound after each tap and a row that
        // was highlighted must be reset to a plain white background.
        if (selectedPosition == position) {
            holder.vehicle_image.setBackgroundResource(R.drawable.round_iv_border);
        } else {
            holder.vehicle_image.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        if (refreshing){
            getNearest(holder,cabVehicle);
        }


    }
    /**
     * Asks the server for nearby drivers of this row's category around the pickup point and passes
     * the first driver's location to calculateDistance, which fills this row's time label. When
     * the server reports no success, the row keeps its progress dots; an empty drivers array
     * throws on index 0 and is only logged.
     */
    private void getNearest(final MyViewHolder holder, final CabVehicle cabVehicle){
        JSONObject details = new JSONObject();
        JSONObject jsonKeyObject = new JSONObject();
        try {
            details.put("categoryId", cabVehicle.getVehicle_id());

            details.put("latitude", MainActivity.pickupLatlng.latitude);
            details.put("longitude", MainActivity.pickupLatlng.longitude);
            jsonKeyObject = new JSONObject();
            jsonKeyObject.put("details", details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("details", jsonKeyObject.toString());
        // The details object is appended as raw JSON text, so getEncodedUrl must escape its
        // quotes, braces and spaces before the request is built.
        String category_url = "https://rides.example/api/Vehicles/getNearByVehicles?details=" + details;
        Log.d("URLVEHICLETIMES", category_url);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, getEncodedUrl(category_url), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("SubmitOrderResponse", response.toString());
                try {
                    JSONObject data = response.getJSONObject("data");
                    if (data.getBoolean("isSuccess")){
                        JSONArray driversArray = data.getJSONArray("drivers");
                        // Only the first driver in the array is used, taken as the nearest one.
                        JSONObject driverObject = driversArray.getJSONObject(0);
                        JSONObject locationObject = driverObject.getJSONObject("location");
                        LatLng driverSource = new LatLng(locationObject.getDouble("lat"),locationObject.getDouble("lng"));

                    calculateDistance(holder.progress,holder.time,driverSource,MainActivity.pickupLatlng);


                    }else{
                        holder.time.setText("--:--");
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.time.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SubmitOrderError", error.toString());
            }
        });
        // 10 s socket timeout with 0 retries, so a failed ETA request is logged once and the row
        // keeps showing progress.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjRequest);
    }
    /**
     * The driver goes in as origins and the pickup point as destinations, so the duration is
     * measured from driver to pickup.
     */
    private void calculateDistance(DottedProgressBar progress, TextView time, LatLng src, LatLng dst){
        // The API key comes from the google_maps_key string resource; coordinates are written as
        // plain decimal degrees.
        String URL = "https://maps.googleapis.com/maps/api/distancematrix/json?"+"origins="+src.latitude+","+src.longitude+ "&destinations="+dst.latitude+","+ dst.longitude+"&key="+mContext.getString(R.string.google_maps_key);
        Log.d("DistanceUrl", URL);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, getEncodedUrl(URL), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("distanceMatrixResponse", response.toString());
                        // A top-level status other than "OK" puts the row back to its progress
                        // state instead of showing a time.
                        if (response.optString("status").equals("OK")) {
                            JSONArray rowsArray = response.optJSONArray("rows");
                            // Only the first row and first element are read, because a single
                            // origin and a single destination are sent.
                            JSONObject rowObject = rowsArray.optJSONObject(0);
                            JSONArray elementsArray = rowObject.optJSONArray("elements");
                            JSONObject elementsObject = elementsArray.optJSONObject(0);
                            JSONObject durationMap = elementsObject.optJSONObject("duration");
                            // The human-readable duration text from the first element is shown as
                            // is; an element without a route (no duration) shows "--:--".
                            String duration = durationMap == null ? "--:--" : durationMap.optString("text");
                            progress.setVisibility(View.GONE);
                            Log.d("Duration",duration);
                            time.setText(duration);
                            time.setVisibility(View.VISIBLE);


                        }else {
                            time.setText("--:--");
                            progress.setVisibility(View.VISIBLE);
                            time.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SubmitOrderError", error.toString());
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public int getItemCount() {
        return cabVehicles.size();
    }

    /**
     * Reloads the map markers for one category. It clears the map, queries drivers near the pickup
     * point, then adds markers for drivers not yet tracked, animates tracked ones, or removes
     * every tracked marker when the server reports none available.
     */
    private void getNearByCars(final String category, final String categoryName) throws JSONException {
        Log.d("getNearbycalled", MainActivity.selectedVehicleId+" called");
        try {
            // Clearing can fail, for example before the map is ready; the error is logged and the
            // request is still sent.
            MainActivity.clearMap();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("clearMapError",e.getMessage());
        }
        JSONObject details = new JSONObject();
        details.put("categoryId", category);
        details.put("categoryName", categoryName);
        try {
            details.put("latitude", MainActivity.pickupLatlng.latitude);
            details.put("longitude", MainActivity.pickupLatlng.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject jsonKeyObject = new JSONObject();
        // The wrapper with the "details" key is only logged; the URL carries the bare details
        // object.
        jsonKeyObject.put("details", details);
        Log.d("markerdetails", jsonKeyObject.toString());
        String category_url = "https://rides.example/api/Vehicles/getNearByVehicles?details=" + details;
        Log.d("URLLog", category_url);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, getEncodedUrl(category_url), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Log.d("nearbyCars", response.toString());
                Marker marker;
                try {
                    JSONObject data = response.getJSONObject("data");
                    boolean Available = data.getBoolean("isSuccess");
                    // isSuccess false means no drivers for this category, and the else branch
                    // removes every tracked marker.
                    if (Available) {
                        JSONArray jsonArray = data.getJSONArray("drivers");
                        for (int n = 0; n < jsonArray.length(); n++) {
                            JSONObject object = jsonArray.getJSONObject(n);
                            JSONObject locationObject = object.getJSONObject("location");

                            final String id = object.getString("id");
                            String bearing = object.optString("rotation");
                            // A missing or non-numeric rotation makes parseFloat throw; the outer
                            // catch swallows it, which ends the loop for the remaining drivers.
                            Float carBearing = Float.parseFloat(bearing);

                            // Markers are only shown while no booking panel is visible
                            if ((MainActivity.driverConfirmed.getVisibility() != View.VISIBLE) && (MainActivity.confirm_booking_layout.getVisibility() != View.VISIBLE) && (MainActivity.findingRide.getVisibility() != View.VISIBLE)){

                            final double carLatitude = locationObject.getDouble("lat");
                            final double carLongitude = locationObject.getDouble("lng");
                            MarkerClas markerClas = new MarkerClas();
                            markerClas.setLatitude(carLatitude);
                            markerClas.setLongitude(carLongitude);
                            markerClas.setId(id);
                            // Drivers not yet tracked get a new marker; tracked ones are located
                            // again by id and animated from their stored position.
                            if (!MainActivity.isMarkerOnArray(MainActivity.currentMarkers, markerClas,id,carBearing)) {
                                // A response for a category that is no longer selected adds no
                                // markers, which guards against replies arriving after the user
                                // switched rows.
                                if (MainActivity.selectedVehicleId.equals(category) && MainActivity.selectedVehicle.equals(categoryName)) {
                                    Log.d("CategorySelec", category);
                                    // "e rickshaw" and "Auto" share the auto icon, "Bike" uses the
                                    // bike icon, and any other name falls to the car icon. Each
                                    // branch records the marker in currentMarkers so later
                                    // responses find it.
                                    switch (categoryName) {
                                        case "e rickshaw":
                                            Log.d("CategoryMarker", categoryName);
                                            marker = MainActivity.mMap.addMarker(new MarkerOptions().position(new LatLng(carLatitude, carLongitude)).rotation(carBearing).icon(BitmapDescriptorFactory.fromResource(R.drawable.newautomarker)));
                                            markerClas.setMarker(marker);
                                            markerClas.setId(id);
                                            MainActivity.currentMarkers.add(markerClas);
                                            break;
                                        case "Auto":
                                            Log.d("CategoryMarker", categoryName);

                                            marker = MainActivity.mMap.addMarker(new MarkerOptions().position(new LatLng(carLatitude, carLongitude)).rotation(carBearing).icon(BitmapDescriptorFactory.fromResource(R.drawable.newautomarker)));
                                            markerClas.setMarker(marker);
                                            markerClas.setId(id);
                                            MainActivity.currentMarkers.add(markerClas);
                                            break;
                                        case "Bike":
                                            Log.d("CategoryMarker", categoryName);

                                            marker = MainActivity.mMap.addMarker(new MarkerOptions().position(new LatLng(carLatitude, carLongitude)).rotation(carBearing).icon(BitmapDescriptorFactory.fromResource(R.drawable.newbikemarker)));
                                            markerClas.setMarker(marker);
                                            markerClas.setId(id);
                                            MainActivity.currentMarkers.add(markerClas);
                                            break;
                                        default:
                                            Log.d("CategoryMarker", data.optString("category"));
                                            marker = MainActivity.mMap.addMarker(new MarkerOptions().position(new LatLng(carLatitude, carLongitude)).rotation(carBearing).icon(BitmapDescriptorFactory.fromResource(R.drawable.carmarkernew)));
                                            markerClas.setMarker(marker);
                                            markerClas.setId(id);
                                            MainActivity.currentMarkers.add(markerClas);
                                    }
                                }

                            } else {
                            // getPosition matches on driver id only, and returns -1 when no
                            // tracked marker has that id, so nothing is animated in that case.
                            int i = getPosition(MainActivity.currentMarkers, markerClas,id,carBearing);
                            if (i>=0) {
                               MarkerClas tracked = MainActivity.currentMarkers.get(i);

                                if (tracked != null) {
                                    float bear = (float) bearingBetweenLocations(new LatLng(tracked.getLatitude(),tracked.getLongitude()),new LatLng(markerClas.getLatitude(),markerClas.getLongitude()));
                                    Log.d("bearing",""+bear);
                                    LatLng currentLoc = new LatLng(markerClas.getLatitude(), markerClas.getLongitude());
                                    LatLng pre = new LatLng(tracked.getLatitude(), tracked.getLongitude());
                                    // Bearing is measured from the stored point to the new one,
                                    // the way the car moved; a result of exactly 0 skips rotation.
                                    float preBearing = (float) bearingBetweenLocations(pre, currentLoc);
                                    Log.d("bearing", "" + preBearing);
                                    if (preBearing!=0){
                                        rotateMarker(tracked.getMarker(),preBearing);
                                    }

                                    // Moves of 5 m or less are ignored to avoid jitter. Example: a
                                    // new point about 0.0001 degrees of latitude away is roughly
                                    // 11 m, so the marker slides there over one second.
                                    double distance = meterDistanceBetweenPoints(markerClas.getLatitude(), markerClas.getLongitude(), tracked.getLatitude(), tracked.getLongitude());
                                    Log.d("markerDistance", "" + distance);
                                    if (distance > 5) {

                                        smoothAnimateMarker(tracked.getMarker(), tracked.getMarker().getPosition(), currentLoc, false);
                                    }
                                }
                            }
                            }
                        }
                      }
                    } else {

                        // Removes every tracked marker. The s-- offsets the index shift from
                        // remove(s), so the loop keeps reading index 0 until the list is empty.
                        for (int s = 0; s < MainActivity.currentMarkers.size(); s++) {
                            try {

                                MarkerClas currentAssignedDriver = MainActivity.currentMarkers.get(s);
                                String id = currentAssignedDriver.getId();
                                Log.d("CarAvailability", "notAvailable" + currentAssignedDriver.getId());
                                currentAssignedDriver.getMarker().remove();
                                MainActivity.currentMarkers.remove(s);
                                s--;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SubmitOrderError", error.toString());


            }
        });
        // 20 s timeout and no retries for the marker request.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Any earlier marker request still pending under the same tag is cancelled first, so only
        // the latest category query can draw markers.
        AppController.getInstance().getRequestQueue().cancelAll("getCategoryCars");
        AppController.getInstance().addToRequestQueue(jsonObjRequest, "getCategoryCars");
    }
    /**
     * Spaces, quotes and braces of the JSON query are percent-encoded; other characters pass
     * through unchanged.
     */
    private String getEncodedUrl(String url) {
        String encodedUrl = url.replace(" ", "%20").replace("\"", "%22").replace("{", "%7B").replace("}", "%7D");
        Log.d("encodedUrl", "getEncodedCredentials: " + encodedUrl);
        return encodedUrl;
    }

    /**
     * Finds a drawable by its resource name and scales it to the given pixel size without
     * filtering. An unknown name resolves to id 0, and decodeResource then yields no bitmap.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName()));
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }

    /**
     * Slides a marker to the destination over 3 s and keeps the camera centred on it at zoom 15.5.
     * The rotation is the flat bearing from the start to the destination, so it stays the same on
     * every frame. A null marker does nothing.
     */
    private void animateMarkerNew(final Location destination, final Marker marker) {

        if (marker != null) {

            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(destination.getLatitude(), destination.getLongitude());

            final float startRotation = marker.getRotation();
            final LatLngInterpolatorNew latLngInterpolator = new LatLngInterpolatorNew.LinearFixed();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(3000); // duration 3 second
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                        marker.setPosition(newPosition);
                        MainActivity.mMap.moveCamera(CameraUpdateFactory.newCameraPosition
                                (new CameraPosition.Builder()
                                        .target(newPosition)
                                        .zoom(15.5f)
                                        .build()));

                        // Any exception in a frame is swallowed, so one bad frame does not stop
                        // the animation.
                        marker.setRotation(getBearing(startPosition, new LatLng(destination.getLatitude(), destination.getLongitude())));
                    } catch (Exception ex) {
                    }
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });
            valueAnimator.start();
        }

    }

    /**
     * Maps an animation fraction in [0,1] to a point between a and b.
     */
    private interface LatLngInterpolatorNew {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class LinearFixed implements LatLngInterpolatorNew {

            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {

                // Latitude is interpolated straight, with no wrap. Example: from 10 to 20 at
                // fraction 0.5 gives 15.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;

                double lngDelta = b.longitude - a.longitude;

                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    // Example: from longitude 170 to -170 the delta is -340, which becomes 20, so
                    // fraction 0.5 gives 180 rather than 0.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }

                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(
                        lat, lng);
            }

        }
    }

    /**
     * Flat-plane bearing in degrees clockwise from north, taken from absolute latitude and
     * longitude differences. Example: (0,0) to (1,1) gives atan(1) = 45; (1,0) to (0,1) falls in
     * the second branch, 90 - 45 + 90 = 135. When latitudes are equal the division is by zero,
     * giving atan(infinity) = 90, so a due-east move returns 90.
     */
    private float getBearing(LatLng StartP, LatLng EndP) {
        double diffX = Math.abs(StartP.latitude - EndP.latitude);
        double diffY = Math.abs(StartP.longitude - EndP.longitude);

        // 0 - 90 grader
        if ((StartP.latitude < EndP.latitude) && (StartP.longitude < EndP.longitude)) {
            return (float) Math.toDegrees(Math.atan(diffY / diffX));
        }
        // 90-180 grader
        else if (StartP.latitude >= EndP.latitude && StartP.longitude < EndP.longitude) {
            return (float) ((90 - Math.toDegrees(Math.atan(diffY / diffX))) + 90);
        }
        // 180- 270 grader
        else if (StartP.latitude >= EndP.latitude && StartP.longitude >= EndP.longitude) {
            return (float) (Math.toDegrees(Math.atan(diffY / diffX)) + 180);
        }
        // 270-360 grader
        else if ((StartP.latitude < EndP.latitude) && StartP.longitude >= EndP.longitude) {
            return (float) ((90 - Math.toDegrees(Math.atan(diffY / diffX))) + 270);
        }
        // The four branches cover every ordering of the coordinates, so -1 is reached only when a
        // comparison fails, as with NaN coordinates.
        return -1;
    }
    /**
     * Replaces the backing list reference and rebinds every row; the selection fields are left as
     * they are.
     */
    public void updateData(List<CabVehicle> cabVehicles) {

        this.cabVehicles = cabVehicles;
        notifyDataSetChanged();
    }
    /**
     * Returns the index of the first tracked marker whose id equals id, or -1. The bearing
     * computed here is only logged, and a tracked entry that throws (for example a null id) is
     * skipped.
     */
    int getPosition(ArrayList<MarkerClas> markers ,MarkerClas markerClas,String id,Float carBearing){
        int pos = -1;
        for (int i = 0;i<markers.size();i++){
            MarkerClas tracked = markers.get(i);
            try {
                if (tracked.getId().equals(id)) {
                    float bear = (float) bearingBetweenLocations(new LatLng(tracked.getLatitude(),tracked.getLongitude()),new LatLng(markerClas.getLatitude(),markerClas.getLongitude()));
                    Log.d("bearing",""+bear);
                    pos = i;
                    break;


                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return pos;
    }
    /**
     * Initial great-circle bearing from the first point to the second, normalised to [0,360).
     * Example: (0,0) to (1,0) gives y = 0 and x > 0, so 0 (north); (0,0) to (0,1) gives x = 0 and
     * y > 0, so 90 (east).
     */
    public  double  bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {

        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // atan2 returns -180 to 180, and adding 360 before the modulo maps it into 0 to 360.
        // Example: -90 becomes 270.
        brng = (brng + 360) % 360;

        return brng;
    }
    /**
     * Turns the marker linearly from its current rotation to toRotation over 500 ms, one step
     * about every 16 ms on the calling thread's looper. It returns true as soon as the loop is
     * posted, not when the turn finishes.
     */
    public static boolean rotateMarker(final Marker marker, final float toRotation) throws Exception {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();
            final long duration = 500;

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    isMarkerRotating = true;

                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / duration);

                    float rot = t * toRotation + (1 - t) * startRotation;
                    // Only a value below -180 is halved. Example: -200 is set as -100; 90 stays
                    // 90.
                    float bearing = -rot > 180 ? rot / 2 : rot;

                    marker.setRotation(bearing);

                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        isMarkerRotating = false;
                    }
                }
            });
        return true;
    }
    // Calculate Distance
    public static double meterDistanceBetweenPoints(double lat_a, double lng_a, double lat_b, double lng_b) {
        double pk = 57.29578f;

        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        // For identical points, rounding can push the sum slightly above 1, and acos then returns
        // NaN; NaN > 5 is false, so no animation runs.
        double tt = Math.acos(t1 + t2 + t3);
        return 6366000 * tt;
    }
    /**
     * Moves a marker in a straight lat/lng line from startPosition to toPosition over 1 s at about
     * 16 ms per frame. When the last frame is reached, the marker is hidden if hideMarker is true
     * and shown otherwise.
     */
    public void smoothAnimateMarker(final Marker marker, final LatLng startPosition, final LatLng toPosition, final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 1000;
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                // Plain linear blend with no 180th-meridian handling, unlike LinearFixed. Example:
                // t = 0.25 puts the marker a quarter of the way to toPosition.
                double lng = t * toPosition.longitude + (1 - t) * startPosition.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startPosition.latitude;
                marker.setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }
    /**
     * Holds the views of one category row, looked up once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout vehicle_background;
        TextView vehicle_type;
        TextView time;
        ImageView vehicle_image;
        LinearLayout vehicl_cab_section;
        DottedProgressBar progress;
        private MyViewHolder(View view) {
            super(view);
            vehicle_type = view.findViewById(R.id.vehicle_type);
            progress = view.findViewById(R.id.progress);
            vehicle_background = view.findViewById(R.id.selectBackground);
            time = view.findViewById(R.id.vehicle_time);
            vehicle_image = view.findViewById(R.id.vehicle_cab_image);
            vehicl_cab_section = view.findViewById(R.id.vehicl_cab_section);

        }

    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position and every row keeps its own holder and listeners.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
