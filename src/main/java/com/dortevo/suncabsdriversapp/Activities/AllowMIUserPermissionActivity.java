/*
 * Shows a button that opens this app's page in the system app details settings, and marks in the
 * "prefName" shared preferences that this screen has been started. The "Started" flag is written
 * only when it is still false, so it goes from false to true once and is never written again here.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevo.suncabsdriversapp.R;

public class AllowMIUserPermissionActivity extends AppCompatActivity {
    Button settings;
    SharedPreferences sharedPreferences;
    boolean previouslyStarted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_mi_user_permission);
        settings = findViewById(R.id.settings);
        sharedPreferences = getSharedPreferences("prefName", MODE_PRIVATE);

        // An absent key reads as false, so the first start always takes the branch below.
        previouslyStarted = sharedPreferences.getBoolean("Started", false);
        if(!previouslyStarted) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("Started", Boolean.TRUE);
            // commit writes synchronously, so the flag is stored before the listener is set up.
            edit.commit();
        }

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI picks this app's own settings page instead of the general app
                // list.
                settingIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(settingIntent);
            }
        });
    }
}
