/*
 * Reads the stored driver, asks the server for that driver's balance and writes the result into
 * one text view. onCreate calls getwalletbalance once. That method reads the id from the local
 * database, queues a Volley GET on the shared AppController queue, and shows a progress dialog
 * that both listeners dismiss. The balance is not refreshed while the screen stays open.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer's "Wallets" screen: the stored driver's wallet balance, read with the same request
 * as AccountsActivity.getwalletbalance.
 */
public class WalletAmountActivity extends AppCompatActivity {
    TextView walletAmountTxt;
    DataHelper dataHelper;
    /**
     * Stays empty if the database holds no driver row, and the request is then sent with an empty
     * id.
     */
    String driverID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_amount);
        setTitle("Wallet");
        walletAmountTxt = findViewById(R.id.walletAmountTxt);
        dataHelper = new DataHelper(WalletAmountActivity.this);
        getwalletbalance();
    }

    private void getwalletbalance() {
        Cursor c = dataHelper.getDriveruser();
        if (c.moveToFirst()) {
            // Column index 1 is taken as the driver id, so reordering the table's columns changes
            // what is sent.
            driverID = c.getString(1);
        }
        c.close();

        String url = "https://api.taxiportal.example/api/Drivers/getWalletBalance?details[driverId]=" + driverID;
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("wallet", response.toString());
                        try {
                            JSONObject data = response.getJSONObject("data");
                            // The text changes only when isSuccess is true, res is present and
                            // walletAmount is non-null; otherwise the view keeps its layout text.
                            // A missing data or isSuccess key throws JSONException, which is only
                            // printed.
                            if (data.getBoolean("isSuccess") && data.has("res")) {
                                JSONObject res = data.getJSONObject("res");
                                if (!res.isNull("walletAmount")) {
                                    walletAmountTxt.setText("₹ " + res.optString("walletAmount"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so that a parse failure still closes the
                        // dialog.
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("wallet", "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, "wallet_balance");
    }
}
