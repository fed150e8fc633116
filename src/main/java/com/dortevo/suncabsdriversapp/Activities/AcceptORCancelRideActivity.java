package com.dortevo.suncabsdriversapp.Activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevo.suncabsdriversapp.R;

/**
 * Full-screen ride request, started by MyFirebaseMessagingService with the request as String
 * extras (customer, pickup and drop, fare, ids, trip details). It shows the request; the Accept
 * and Cancel buttons get their jobs with the push handling.
 */
public class AcceptORCancelRideActivity extends AppCompatActivity {
    TextView customerNameTxt, pickupStreetTxt, dropStreetTxt, totalPriceTxt, requestDateTxt;
    Button acceptBtn, cancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_or_cancel_ride);
        customerNameTxt = findViewById(R.id.customerNameTxt);
        pickupStreetTxt = findViewById(R.id.pickupStreetTxt);
        dropStreetTxt = findViewById(R.id.dropStreetTxt);
        totalPriceTxt = findViewById(R.id.totalPriceTxt);
        requestDateTxt = findViewById(R.id.requestDateTxt);
        acceptBtn = findViewById(R.id.acceptBtn);
        cancelBtn = findViewById(R.id.cancelBtn);

        customerNameTxt.setText(getIntent().getStringExtra("CustomerName"));
        pickupStreetTxt.setText(getIntent().getStringExtra("pickUpAddressStreet"));
        dropStreetTxt.setText(getIntent().getStringExtra("dropUpAddressStreet"));
        totalPriceTxt.setText(getIntent().getStringExtra("totalPrice"));
        requestDateTxt.setText(getIntent().getStringExtra("requestDate"));
    }
}
