/*
 * Shows a driver's collection summary for one day or for a date range, plus the wallet balance,
 * each fetched with Volley and written into the screen's TextViews. Two chips switch between
 * single-day and range mode by swapping layouts. A date chosen in a picker is stored as a midnight
 * string in selectedDate, selectedfromDate or selectedToDate, and then getAccounts or
 * getAccountsbyWeekOrMonth runs. Every fetch first reloads driverID from the local database and
 * fills the same summary views from the response's data object. All pickers share one Calendar, so
 * each pick moves where the next dialog opens.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountsActivity extends AppCompatActivity {
    RelativeLayout accounts_rL;
    DataHelper dataHelper;
    /**
     * Starts as the current moment. Each picker reads its initial year, month and day from it, and
     * each onDateSet rewrites it to the chosen midnight and then adds one day. The today chip
     * resets it to now.
     */
    Calendar cal;
    /**
     * Copies of cal's fields taken just before a dialog is built. mMonth is zero-based like
     * Calendar.MONTH, which is what DatePickerDialog expects.
     */
    private int mYear, mMonth, mDay;
    Button etPickADate,et_from_datePicker,et_todatePicker;
    TextView currentBalancetxt,currentBalance,adminBillTxt,driverBillTxt,totalBookingstxt,cashCollected,noBookings,today_chekout_txt,weekly_checkout_txt;
    /**
     * Reloaded from the first database row at the start of every request method, and replaced by
     * the driverId of each successful collection response.
     */
    String driverID = "";
    JSONObject resObject;
    LinearLayout filterLayout,dateLayout,singledateLayout;
String date="";
    /**
     * These hold the figures from the last successful collection response of either kind.
     * optDouble yields NaN for a missing key, so an absent field becomes NaN here and prints as
     * "NaN" in the views.
     */
    Double driverCollected=0.0;
    Double adminCollected=0.0;
    Double adminReturns=0.0;
    Double amount=0.0;
    Double operatorReturns=0.0;
    Double driverReturns=0.0;
    Double totalCollected=0.0;
    /**
     * Kept as text from optString and shown unchanged, so a missing key shows as an empty label.
     */
    String totalBookings="";
    String todaysDate="";
    /**
     * Value sent as details.date. In its pattern the time part and Z are quoted literals, so only
     * the date varies, and it is taken in the device time zone.
     */
    String selectedDate="";
    /**
     * Range ends for getAccountsbyWeekOrMonth. Each is set only by its own picker, and a request
     * goes out after either pick, so the first range request can carry one end still at its
     * initial value.
     */
    String selectedfromDate = "";
    String selectedToDate = "";
    String nextDate="";

    /**
     * Holds "today" or "weekly" as set by the chips. In this class it is read only by the test
     * right after onCreate assigns "today".
     */
    String selectedDay="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsnew);
        dataHelper = new DataHelper(AccountsActivity.this);
        setTitle("Accounts Summary");
        currentBalancetxt=findViewById(R.id.balances);
        currentBalance=findViewById(R.id.balance);
        adminBillTxt=findViewById(R.id.admincash);
        driverBillTxt=findViewById(R.id.drivercash);
        totalBookingstxt=findViewById(R.id.bookcount);
        cashCollected=findViewById(R.id.cashcollected);
        noBookings=findViewById(R.id.noBookings);
        today_chekout_txt=findViewById(R.id.today_chekout_txt);
        weekly_checkout_txt=findViewById(R.id.weekly_checkout_txt);
        filterLayout=findViewById(R.id.filterLayout);
        dateLayout=findViewById(R.id.dateLayout);
        singledateLayout=findViewById(R.id.singledateLayout);
        noBookings.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cal = Calendar.getInstance();
        // Fixed to Locale.ENGLISH, so its output does not follow the device locale's formatting
        // symbols. The picker listeners capture this one instance for every value they store.
        final SimpleDateFormat loopbackdate  = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'", Locale.ENGLISH);
        final SimpleDateFormat dateparser  = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'");
        final SimpleDateFormat dateFormat  = new SimpleDateFormat("dd-MM-yyyy");
        // Today's date in the request format. It seeds selectedDate so the first query covers the
        // current day.
        final String date = dateparser.format(cal.getTime());
        etPickADate=findViewById(R.id.et_datePicker);
        et_from_datePicker=findViewById(R.id.et_from_datePicker);
        et_todatePicker=findViewById(R.id.et_todatePicker);


        // The button shows dd-MM-yyyy to the user, while requests use the ISO-like pattern above.
        etPickADate.setText(dateFormat.format(cal.getTime()));
        selectedDate = date;
        // Counting the call at the end of onCreate and the one in onResume, which follows
        // onCreate, a fresh launch queues this same-day request three times, each with its own
        // progress dialog.
        getAccounts();
        // The wallet balance is fetched only here and not on resume, so it reflects the moment the
        // screen was created.
        getwalletbalance();
        // Because this is assigned just before the test, onCreate always opens in single-day mode
        // with the range layout hidden.
        selectedDay="today";
        if(selectedDay.equals("today"))
        {
            singledateLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.GONE);
        }
        else
        {
            singledateLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);
        }
        today_chekout_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDay="today";
                weekly_checkout_txt.setBackground(getResources().getDrawable(R.drawable.border));
                today_chekout_txt.setBackground(getResources().getDrawable(R.drawable.filter_selected_border));
                weekly_checkout_txt.setTextColor(getResources().getColor(R.color.blue_200));
                today_chekout_txt.setTextColor(getResources().getColor(R.color.white));
                et_todatePicker.setVisibility(View.GONE);
                singledateLayout.setVisibility(View.VISIBLE);
                noBookings.setVisibility(View.GONE);
                // Returning to single-day mode resets cal and selectedDate to today and queries at
                // once. A date picked earlier is dropped from the query, though etPickADate still
                // shows its text.
                cal = Calendar.getInstance();
                final SimpleDateFormat loopbackdate  = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'", Locale.ENGLISH);
                final SimpleDateFormat dateparser  = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'");
                final String date = dateparser.format(cal.getTime());
                selectedDate=date;
                dateLayout.setVisibility(View.GONE);
                getAccounts();
            }
        });
        // Switching to range mode only changes layouts and colors. No request is made until a from
        // or to date is picked, so the last single-day figures stay on screen until then.
        weekly_checkout_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDay="weekly";
                weekly_checkout_txt.setBackground(getResources().getDrawable(R.drawable.filter_selected_border));
                weekly_checkout_txt.setTextColor(getResources().getColor(R.color.white));
                today_chekout_txt.setTextColor(getResources().getColor(R.color.blue_200));
                today_chekout_txt.setBackground(getResources().getDrawable(R.drawable.border));
                singledateLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                et_todatePicker.setVisibility(View.VISIBLE);
                noBookings.setVisibility(View.GONE);
            }
        });
        etPickADate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on cal's current date. After an earlier pick in any of the
                // three pickers, that is the day after the pick.
                mYear=cal.get ( Calendar.YEAR );
                mMonth=cal.get ( Calendar.MONTH );
                mDay=cal.get ( Calendar.DAY_OF_MONTH );
                DatePickerDialog datePickerDialog = new DatePickerDialog ( AccountsActivity.this, new DatePickerDialog.OnDateSetListener () {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // set(year, month, day, h, m, s) leaves milliseconds untouched, so
                        // clearing to the epoch first makes chosenDate exact local midnight.
                        cal.setTimeInMillis(0);
                        // Example: monthOfYear 2 and dayOfMonth 5 in year Y give
                        // "Y-03-05T00:00:00.000Z", because Calendar months start at 0 and MM
                        // prints them from 01.
                        cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        Date chosenDate = cal.getTime();


                        SimpleDateFormat parser  = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'");
                        SimpleDateFormat shownDateFormat  = new SimpleDateFormat("dd-MM-yyyy");
                        String formatDate = parser.format(chosenDate);
                        selectedDate = loopbackdate.format(chosenDate);
                        // Advances the shared cal by one day. nextDate receives that following
                        // midnight in the same format.
                        cal.add(Calendar.DATE, 1);
                        Date d = cal.getTime();
                        nextDate = loopbackdate.format(d);
                        etPickADate.setText(shownDateFormat.format(chosenDate));


                        // Queries immediately with the new selectedDate, and the response replaces
                        // every summary view.
                        getAccounts();



                    }
                }, mYear, mMonth, mDay );
                datePickerDialog.show ();

            }
        } );
        et_from_datePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mYear=cal.get ( Calendar.YEAR );
                mMonth=cal.get ( Calendar.MONTH );
                mDay=cal.get ( Calendar.DAY_OF_MONTH );
                DatePickerDialog datePickerDialog = new DatePickerDialog ( AccountsActivity.this, new DatePickerDialog.OnDateSetListener () {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        cal.setTimeInMillis(0);
                        cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        Date chosenDate = cal.getTime();


                        SimpleDateFormat parser  = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'");
                        SimpleDateFormat shownDateFormat  = new SimpleDateFormat("dd-MM-yyyy");
                        String formatDate = parser.format(chosenDate);
                        // Uses the same conversion as the single-day picker, but stores the result
                        // as the range start.
                        selectedfromDate = loopbackdate.format(chosenDate);
                        cal.add(Calendar.DATE, 1);
                        Date d = cal.getTime();
                        nextDate = loopbackdate.format(d);
                        et_from_datePicker.setText(shownDateFormat.format(chosenDate));
                        // Runs even when no end date has been chosen yet, sending whatever both
                        // range fields hold.
                        getAccountsbyWeekOrMonth();
                    }
                }, mYear, mMonth, mDay );
                datePickerDialog.show ();

            }
        } );

        et_todatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mYear=cal.get ( Calendar.YEAR );
                mMonth=cal.get ( Calendar.MONTH );
                mDay=cal.get ( Calendar.DAY_OF_MONTH );
                DatePickerDialog datePickerDialog = new DatePickerDialog ( AccountsActivity.this, new DatePickerDialog.OnDateSetListener () {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        cal.setTimeInMillis(0);
                        cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        Date chosenDate = cal.getTime();


                        SimpleDateFormat parser  = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'");
                        SimpleDateFormat shownDateFormat  = new SimpleDateFormat("dd-MM-yyyy");
                        String formatDate = parser.format(chosenDate);
                        // Only the end of the range changes; selectedDate keeps the single date
                        // last shown, which getAccounts queries again on resume.
                        selectedToDate = loopbackdate.format(chosenDate);
                        cal.add(Calendar.DATE, 1);
                        Date d = cal.getTime();
                        nextDate = loopbackdate.format(d);
                        et_todatePicker.setText(shownDateFormat.format(chosenDate));
                        // Like the from picker, this queries again with both stored ends as they
                        // stand.
                        getAccountsbyWeekOrMonth();
                    }
                }, mYear, mMonth, mDay );
                datePickerDialog.show ();

            }
        } );

        getAccounts();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // action bar up button clicked; close this screen
                finish();
                return true;
            default:
                // Menu items other than the up button fall through to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This requests single-day figures even when range mode is showing, and they overwrite any
        // range totals on screen because both use the same views.
        getAccounts();
    }

    /**
     * Posts {"details":{"date","driverId"}} and, on success, writes the totals into the summary
     * views. If the server reports no success, it zeroes them and shows noBookings. A new progress
     * dialog is made per call and closed in both listeners.
     */
    public void getAccounts(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // Column 1 of the first row is taken as the driver id. The catch only logs a failed read,
        // so the cursor is still closed below either way.
        Cursor c = dataHelper.getDriveruser();
        try {
            // If the local table has no driver row, driverID keeps its earlier value, which starts
            // as an empty string or whatever the last response set.
            if (c.moveToFirst()) {
                driverID = c.getString(1);
                Log.d("driverID", driverID);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        c.close();
        // The server receives the fields nested under a "details" object, not at the top level.
        JSONObject jsonObject = new JSONObject();
        JSONObject details = new JSONObject();
        final SimpleDateFormat dateparser  = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'");
        final String date = dateparser.format(new Date());
        try {
            details.put("date", selectedDate);
            details.put("driverId", driverID);
            jsonObject.put("details", details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("DetailsObject", jsonObject.toString());
        // Volley calls both listeners on the main thread, so they update views directly.
        JsonObjectRequest bookRequest = new JsonObjectRequest(Request.Method.POST, "https://api.taxiportal.example/api/Drivers/getDriverCollectionByDate",jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("driverCollectedResponse", response.toString());
                        // Dismissing before parsing means a JSONException below still clears the
                        // dialog.
                        progressDialog.dismiss();
                        try{
                            // getJSONObject and getBoolean throw if "data" or "isSuccess" is
                            // missing or of the wrong type. The catch only logs, so the views keep
                            // their earlier values.
                            JSONObject data = response.getJSONObject ("data" );
                            String isSuccess = data.getBoolean("isSuccess") + "";
                            if (isSuccess.equals("true")) {
                                noBookings.setVisibility(View.GONE);
                                todaysDate = data.optString("date");
                                totalCollected = data.optDouble("totalCollected");
                                driverCollected =  data.optDouble("totalDriverCollected");
                                adminCollected =data.optDouble("totalAdminCollected");
                                adminCollected =data.optDouble("totalAdminReturns");
                                // The next request reads the id from the database again before
                                // sending it, so this value is used only when that table has no
                                // row.
                                driverID = data.optString("driverId");
                                adminReturns = data.optDouble("totalAdminReturns");
                                driverReturns = data.optDouble("totalDriverReturns");
                                operatorReturns = data.optDouble("totalOperatorReturns");
                                totalBookings = data.optString("totalBookings");
                                // amount mirrors adminReturns and is only logged here.
                                amount = adminReturns;
                                Log.d("amounts", amount + "");

                                currentBalancetxt.setText("");
                                // %.2f rounds to two places, so 1234.5 shows as "₹ 1234.50". The
                                // balances label gets totalCollected, cashcollected gets the
                                // driver's collected share, and the admin and driver labels get
                                // the returns figures.
                                currentBalancetxt.setText("₹ " + String.format("%.2f", totalCollected));
                                cashCollected.setText("₹ " + String.format("%.2f", driverCollected));
                                adminBillTxt.setText("₹ "+String.format("%.2f",adminReturns));
                                driverBillTxt.setText("₹ "+String.format("%.2f",driverReturns));
                                totalBookingstxt.setText(totalBookings);
                            } else {
                                noBookings.setVisibility(View.VISIBLE);
                                currentBalancetxt.setText("₹ 0");
                                cashCollected.setText("₹ 0");
                                adminBillTxt.setText("₹ 0");
                                driverBillTxt.setText("₹ 0");
                                totalBookingstxt.setText("0");
                                Toast.makeText(AccountsActivity.this, "No Bookings done today", Toast.LENGTH_SHORT).show();
                            }

                        }catch (JSONException e){
                            e.printStackTrace ();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures leave the previous figures visible; only a toast and a
                // log entry record the failure.
                Log.d("RideLaterError", error.toString());
                Toast.makeText(AccountsActivity.this, "Oops Something Went Wrong", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The only header sent is the JSON content type.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Both collection requests are queued with this same tag string.
        AppController.getInstance().addToRequestQueue(bookRequest, "accounts_terms");
    }


    /**
     * Follows the same flow as getAccounts, but posts
     * {"details":{"startDate","endDate","driverId"}} to the between-dates endpoint. Its success
     * branch fills the same views, so range totals and single-day totals overwrite each other.
     */
    public void getAccountsbyWeekOrMonth(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Cursor c = dataHelper.getDriveruser();
        try {
            if (c.moveToFirst()) {
                driverID = c.getString(1);
                Log.d("driverID", driverID);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        c.close();
        JSONObject jsonObject = new JSONObject();
        JSONObject details = new JSONObject();
        final SimpleDateFormat dateparser  = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'");
        final String date = dateparser.format(new Date());
        try {
            // Both ends are sent exactly as picked; neither is adjusted or swapped.
            details.put("startDate", selectedfromDate);
            details.put("endDate", selectedToDate);
            details.put("driverId", driverID);
            jsonObject.put("details", details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("DetailsObjectWeekly", jsonObject.toString());
        JsonObjectRequest bookRequest = new JsonObjectRequest(Request.Method.POST, "https://api.taxiportal.example/api/Drivers/getDriverCollectionBetweenDates",jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("driverCollectedResponse", response.toString());
                        progressDialog.dismiss();
                        try{
                            JSONObject data = response.getJSONObject ("data" );
                            String isSuccess = data.getBoolean("isSuccess") + "";
                            if (isSuccess.equals("true")) {
                                noBookings.setVisibility(View.GONE);
                                todaysDate = data.optString("date");
                                totalCollected = data.optDouble("totalCollected");
                                driverCollected =  data.optDouble("totalDriverCollected");
                                adminCollected =data.optDouble("totalAdminCollected");
                                driverID = data.optString("driverId");
                                adminReturns = data.optDouble("totalAdminReturns");
                                driverReturns = data.optDouble("totalDriverReturns");
                                operatorReturns = data.optDouble("totalOperatorReturns");
                                totalBookings = data.optString("totalBookings");
                                amount = adminReturns;
                                Log.d("amounts", amount + "");
                                Log.d("operatorReturns", operatorReturns + "");

                                currentBalancetxt.setText("₹ "+String.format("%.2f",totalCollected));
                                cashCollected.setText("₹ " + String.format("%.2f", driverCollected));
                                adminBillTxt.setText("₹ "+String.format("%.2f",adminReturns));
                                driverBillTxt.setText("₹ "+String.format("%.2f",driverReturns));
                                totalBookingstxt.setText(totalBookings);
                            } else {
                                // The zeroing here matches getAccounts; only the toast wording
                                // differs.
                                noBookings.setVisibility(View.VISIBLE);
                                currentBalancetxt.setText("₹ 0");
                                cashCollected.setText("₹ 0");
                                adminBillTxt.setText("₹ 0");
                                driverBillTxt.setText("₹ 0");
                                totalBookingstxt.setText("0");
                                Toast.makeText(AccountsActivity.this, "No Weekly or monthly Bookings are available for given date", Toast.LENGTH_SHORT).show();
                            }

                        }catch (JSONException e){
                            e.printStackTrace ();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("RideLaterError", error.toString());
                progressDialog.dismiss();
                Toast.makeText(AccountsActivity.this, "Oops Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(bookRequest, "accounts_terms");
    }


    /**
     * GETs the wallet for driverID, passed in the query parameter details[driverId]. When
     * data.isSuccess is true and res.walletAmount is non-null, it shows the amount and, at or
     * below 100, a modal low-balance alert.
     */
    private void getwalletbalance() {
        Cursor c = dataHelper.getDriveruser();
        try {
            if (c.moveToFirst()) {
                driverID = c.getString(1);
                Log.d("driverID", driverID);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        c.close();

        // driverID is read just above, so the query uses the database value, not one from a
        // pending collection response.
        String url="https://api.taxiportal.example/api/Drivers/getWalletBalance?details[driverId]="+driverID;
        final ProgressDialog pDialog=new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("wallet", response.toString());

                        try {
                            JSONObject data = response.getJSONObject ("data" );
                            String isSuccess = data.getBoolean("isSuccess") + "";

                            if (isSuccess.equals("true")) {
                                if (data.has("res")) {
                                    JSONObject res = data.getJSONObject ("res" );
                                    // isNull is true both for a missing key and for a JSON null.
                                    // Either case leaves currentBalance unchanged and skips the
                                    // alert.
                                    if (!res.isNull("walletAmount")) {
                                        // The server's string is shown without formatting, unlike
                                        // the two-decimal collection figures.
                                        currentBalance.setText("₹ " + res.optString("walletAmount"));
                                        float currentbalance = Float.valueOf(res.optString("walletAmount"));
                                        Log.d("currentbalance", String.valueOf(currentbalance));

                                        // The comparison is inclusive: 100 triggers the alert,
                                        // while 100.01 does not.
                                        if(currentbalance <= 100.0f)
                                        {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccountsActivity.this);
                                            alertDialogBuilder.setTitle("Wallet Balance Low");
                                            alertDialogBuilder.setMessage("Your wallet current balance is low .Recharge your wallet to receive new bookings.Contact Admin for more Information");
                                            alertDialogBuilder.setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                            // The dialog cannot be cancelled, so back presses and
                                            // outside taps leave it open; only OK closes it.
                                            alertDialogBuilder.setCancelable(false);

                                            alertDialogBuilder.show();
                                        }
                                    }
                                }
                            }


                        }catch (JSONException e){
                            e.printStackTrace ();
                        }

                        // Runs after parsing whether or not the expected fields were present,
                        // including after a JSONException.
                        pDialog.hide();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged through VolleyLog, and currentBalance is left as it was.
                VolleyLog.d("ErrorCommitee", "Error: " + error.getMessage());
                pDialog.hide();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq,"json_obj_req");

    }
}
