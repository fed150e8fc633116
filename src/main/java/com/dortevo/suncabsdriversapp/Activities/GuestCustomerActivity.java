/*
 * Collects a guest's contact details and the counter place and person for a counter booking. The
 * spinner's person list is fetched in the background and refilled in place, so the adapter and the
 * activity share the same list. On Next, the typed values and the chosen person go into
 * GetNearbyDrivers' static fields before MainActivity opens, so they are set before the map screen
 * starts.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dortevo.suncabsdriversapp.Adapter.CounterPersonSpinnerAdapter;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Model.CounterPerson;
import com.dortevo.suncabsdriversapp.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Counter booking for a guest customer, opened from AdminChoiceActivity: the guest's name, mobile
 * and email, and the counter place and person, kept for the assign call of GetNearbyDrivers; then
 * the booking map (MainActivity).
 */
public class GuestCustomerActivity extends AppCompatActivity {
    EditText guestName, guestMobile, guestEmail, counterPlace;
    Spinner counterPersonSpinner;
    /**
     * Shared with the spinner adapter: the request below refills this same list object, and the
     * adapter is then told that the data changed.
     */
    List<CounterPerson> counterPersonList = new ArrayList<>();
    CounterPersonSpinnerAdapter counterPersonSpinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_customer);
        guestName = findViewById(R.id.guestName);
        guestMobile = findViewById(R.id.guestMobile);
        guestEmail = findViewById(R.id.guestEmail);
        counterPlace = findViewById(R.id.counterPlace);
        counterPersonSpinner = findViewById(R.id.counterPersonSpinner);
        counterPersonSpinnerAdapter = new CounterPersonSpinnerAdapter(getApplicationContext(), counterPersonList);
        counterPersonSpinner.setAdapter(counterPersonSpinnerAdapter);
        // The request is asynchronous, so the spinner is empty until the reply arrives, and
        // tapping Next earlier stores no counter person.
        getCounterPersons();

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are stored exactly as typed; nothing here checks that they are empty
                // or well formed.
                GetNearbyDrivers.customerName = guestName.getText().toString();
                GetNearbyDrivers.customerMobileNo = guestMobile.getText().toString();
                GetNearbyDrivers.customerEmail = guestEmail.getText().toString();
                GetNearbyDrivers.counterPlace = counterPlace.getText().toString();
                // The adapter's getItem gives null, so the person is taken from the list by position.
                int position = counterPersonSpinner.getSelectedItemPosition();
                // getSelectedItemPosition returns -1 when the spinner has no items, which stores
                // an empty name instead of indexing the list.
                GetNearbyDrivers.counterPerson = position >= 0 ? counterPersonList.get(position).getName() : "";
                startActivity(new Intent(GuestCustomerActivity.this, MainActivity.class));
            }
        });
    }

    private void getCounterPersons() {
        JsonArrayRequest request = new JsonArrayRequest("https://api.example/api/CounterPersons", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The list is cleared before the loop, so a second load replaces the entries
                // instead of adding duplicates.
                counterPersonList.clear();
                for (int i = 0; i < response.length(); i++) {
                    CounterPerson counterPerson = new CounterPerson();
                    counterPerson.setName(response.optJSONObject(i).optString("name"));
                    counterPersonList.add(counterPerson);
                }
                counterPersonSpinnerAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a log line is written; the spinner stays empty and Next stores
                // an empty person.
                Log.d("CounterPersonsError", error.toString());
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
