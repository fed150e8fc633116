package com.dortevo.suncabsdriversapp.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevo.suncabsdriversapp.R;

/**
 * Counter booking for a guest customer, opened from AdminChoiceActivity. The booking form comes
 * with the counter-booking work.
 */
public class GuestCustomerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_customer);
    }
}
