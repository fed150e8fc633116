/*
 * Closes the payment flow by showing one value passed in. Home opens the main screen and finishes
 * this one, so Back cannot return to the receipt.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevo.suncabsdriversapp.R;

/**
 * Shown by ProceedtoPayActivity after a paid trip: the extra "Amount" as the paid amount and a
 * button home to Main2Activity.
 */
public class TransactionCompleteActivity extends AppCompatActivity {
    TextView amountTxt;
    Button homeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_complete);
        amountTxt = findViewById(R.id.amountTxt);
        homeBtn = findViewById(R.id.homeBtn);
        // If the extra is missing, getStringExtra returns null, and setText(null) shows an empty
        // field rather than failing.
        amountTxt.setText(getIntent().getStringExtra("Amount"));
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransactionCompleteActivity.this, Main2Activity.class));
                finish();
            }
        });
    }
}
