/*
 * Shows the rating screen and, while it exists, listens for the sendRideCompleteNotification
 * broadcast; the receiver does nothing but log that a broadcast arrived.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevo.suncabsdriversapp.R;

public class RatingActivity extends AppCompatActivity {

    private BroadcastReceiver rideCompletionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ReceivedBroadcast","yes");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as this activity instance.
        registerReceiver(rideCompletionReceiver,new IntentFilter("sendRideCompleteNotification"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rideCompletionReceiver);
    }
}
