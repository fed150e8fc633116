/*
 * Each button tap builds a new fragment and hands it to showFragment, which swaps it into
 * rides_container. Every tap therefore starts that list from scratch, even when the same list is
 * already on screen. No back-stack entry is added, so Back leaves the activity instead of stepping
 * through earlier lists.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dortevo.suncabsdriversapp.Fragments.AllTripHistoryFragment;
import com.dortevo.suncabsdriversapp.Fragments.CurrentTripFragment;
import com.dortevo.suncabsdriversapp.Fragments.ScheduledTripFragment;
import com.dortevo.suncabsdriversapp.R;

/**
 * The drawer's "Rides" screen: three buttons switch the current, history and scheduled trip lists
 * in one container. The current trips show first.
 */
public class RidesActivity extends AppCompatActivity {
    Button currentBtn, historyBtn, scheduledBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rides);
        setTitle(R.string.rides);
        currentBtn = findViewById(R.id.currentBtn);
        historyBtn = findViewById(R.id.historyBtn);
        scheduledBtn = findViewById(R.id.scheduledBtn);

        currentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new CurrentTripFragment());
            }
        });
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new AllTripHistoryFragment());
            }
        });
        scheduledBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new ScheduledTripFragment());
            }
        });

        // Runs only on a first launch. After recreation, such as a rotation, the fragment manager
        // restores the fragment that was showing, and adding one here would cover it with the
        // current-trips list.
        if (savedInstanceState == null) {
            showFragment(new CurrentTripFragment());
        }
    }

    /**
     * Uses replace rather than add, so the container never holds more than one list fragment at a
     * time.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.rides_container, fragment).commit();
    }
}
