/*
 * Shows the stored driver's name, mobile number and photo on a read-only profile screen that uses
 * the activity_register layout. The values come from the first row returned by
 * DataHelper.getDriveruser, found by column name, and Glide loads the photo from a fixed uploads
 * path plus the stored file name.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;

public class ProfileActivity extends AppCompatActivity {

    TextView input_name;
    TextView input_mobile;
    DataHelper dataHelper;
    ImageView driverImage;
    String driverName = "";
    String driverMobileNo = "";
    String driverImageUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        dataHelper = new DataHelper(this);

        input_name = findViewById(R.id.input_name);
        input_mobile = findViewById(R.id.input_mobile);
        driverImage = findViewById(R.id.driverImage);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Cursor cursor =  dataHelper.getDriveruser();
        // With no stored row the cursor is still closed and both text fields show empty strings.
        if(cursor.moveToFirst()){
            driverMobileNo = cursor.getString(cursor.getColumnIndex("driver_mobile"));
            driverName = cursor.getString(cursor.getColumnIndex("driver_name"));
            driverImageUrl = cursor.getString(cursor.getColumnIndex("driver_Image_Url"));
        }
        cursor.close();

        input_mobile.setText(driverMobileNo);
        input_name.setText(driverName);

        Log.d("ImageUrl","https://media.taxi-storage.example/uploads/drivers/"+driverImageUrl);

        // Glide loads the image into the view in the background; when the stored file name is
        // empty, only the base path is requested.
        Glide.with(this)
                .load("https://media.taxi-storage.example/uploads/drivers/"+driverImageUrl)
                .into(driverImage);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        {
            switch (item.getItemId())
            {
                // The toolbar up arrow enabled earlier acts as back and closes this screen.
                case android.R.id.home:
                    onBackPressed();
                    finish();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
    }


}
