package com.dortevo.suncabsdriversapp.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevo.suncabsdriversapp.R;

/**
 * Launcher screen. It hands on to LoginActivity at once; LoginActivity goes on to Main2Activity
 * when a driver is stored.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }
}
