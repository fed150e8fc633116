/*
 * Success screen that plays a looping horn sound for as long as the activity lives. It shows the
 * message passed in the "msg" intent extra and goes back to SplashActivity from either its button
 * or the back key. The sound starts in onCreate and is stopped and released only in onDestroy, so
 * every path that leaves the screen through finish also ends the sound.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevo.suncabsdriversapp.R;

public class ConfiramctionSuccessAlerts extends AppCompatActivity {
    Button btn_succ_go_home;
    MediaPlayer mp;
    TextView txt_success_com_amount, txt_success_com_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confiramction_success_alerts);
        btn_succ_go_home = findViewById(R.id.btn_succ_go_home);
        try {
            // If the player cannot be created, the call on mp throws, the exception is caught and
            // printed, and the screen still loads without sound.
            mp = MediaPlayer.create(getApplicationContext(), R.raw.car_horn);
            mp.setLooping(true);
            mp.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

        txt_success_com_amount = findViewById(R.id.txt_success_com_amount);
        txt_success_com_msg = findViewById(R.id.txt_success_com_id);
        // The extra is read as it arrives; this screen gives no fallback text for a missing "msg".
        txt_success_com_msg.setText(getIntent().getStringExtra("msg"));
        btn_succ_go_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent homeIntent = new Intent(ConfiramctionSuccessAlerts.this, SplashActivity.class);
                startActivity(homeIntent);
                finish();

            }
        });
        // The amount view is always cleared, whatever the intent holds.
        txt_success_com_amount.setText("");
    }

    @Override
    protected void onDestroy() {
        // These calls are wrapped in a try because mp may be null or already in a bad state, and
        // that must not stop super.onDestroy from running.
        try {
            mp.stop();
            mp.release();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen. It opens the splash screen and finishes
        // this one, which triggers onDestroy and stops the sound.
        startActivity(new Intent(this,SplashActivity.class));
        finish();
    }
}
