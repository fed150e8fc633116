/*
 * Connects the menu's three buttons to the driver form, the guest customer screen and the order
 * list. Each handler starts its screen and then calls finish(), so this menu leaves the back
 * stack, and pressing back on the chosen screen does not return here.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevo.suncabsdriversapp.R;

/**
 * Entry menu that chooses between adding a driver, the guest customer flow and the order list.
 */
public class AdminChoiceActivity extends AppCompatActivity {
    Button addDriverBtn, guestUserBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_choice);
        // Keeps the display on while this menu is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addDriverBtn = findViewById(R.id.addDriverBtn);
        guestUserBtn = findViewById(R.id.guestUserBtn);

        addDriverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminChoiceActivity.this, AddDriverActivity.class);
                startActivity(intent);
                finish();
            }
        });

        guestUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminChoiceActivity.this, GuestCustomerActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The order list button has no field: it is looked up and wired in one step, because
        // nothing else in the class refers to it.
        findViewById(R.id.orderListBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminChoiceActivity.this, OrderListActivity.class));
                finish();
            }
        });
    }
}
