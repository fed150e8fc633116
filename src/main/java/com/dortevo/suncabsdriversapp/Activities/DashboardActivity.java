/*
 * Shows the dashboard layout and does nothing more: it sets up no views, listeners or data.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevo.suncabsdriversapp.R;

public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

    }
}
