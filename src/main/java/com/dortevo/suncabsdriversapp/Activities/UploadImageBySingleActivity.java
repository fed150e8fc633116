/*
 * An activity whose creation only runs the AppCompatActivity setup; it sets no content view.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class UploadImageBySingleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
