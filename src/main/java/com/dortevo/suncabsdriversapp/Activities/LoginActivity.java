/*
 * Signs a driver in against a remote driver list, or sends the one admin address to an admin login
 * request instead. onCreate first checks the local database, and if a driver row is already stored
 * it goes straight to Main2Activity. Otherwise the login button validates the two inputs and picks
 * AdminLogin or DriverLogin. DriverLogin looks up a driver whose userId and password both match,
 * with vehicle and category nested in. It copies the first match into this activity's string
 * fields and, only for an approved driver, saves a row through DataHelper before opening the home
 * screen.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.Model.Branches;
import com.dortevo.suncabsdriversapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity{
    private static final int REQUEST_SIGNUP = 0;
    private static final int REQUEST_SETTINGS = 1;
    private static final int REQUEST_SETTINGS_GETBRANCHES = 2;


    /**
     * Set to this instance in onCreate, so it holds the most recently created LoginActivity;
     * nothing in this class clears it.
     */
    public static LoginActivity loginActivity;
    String imageUrl,phone,selected_branch_id,userId,Message,Success;
    Integer timeout = 0;
    /**
     * Filled from the driver response in DriverLogin and then passed to addDriveruser. They start
     * as empty strings, so any value the response lacks is stored as "". DriverEmail is not
     * assigned anywhere here, so it is always stored as "".
     */
    String DriverfirstName = "",DriverLastName = "",DriverEmail="",DriverId="",password="",Drivermobile="",tripStatus="",
                licenceNo="",deviceID="",licenceImageUrl="",joiningDate="",seperationDate="",customerId = "",operatorId="",driverImamgeUrl ="",
            VehicleName="",categoryID="",vehicleId = "",rotation="",location="",latitude="",longitude = "",rate="",status ="",capacity="",vehicleNo="",categoryName="";

    EditText _passwordText;
    EditText _userNameText;

    AppCompatButton btn_login;
    List<Branches> branch_list;
    ArrayList<String> branches;
    Button _loginButton;
    TextView adminLogin;

    ProgressDialog progressDialog;
    DataHelper dbHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Keeps the screen awake while this activity is in the foreground.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loginActivity = this;
        _userNameText = (EditText) findViewById(R.id.input_email);
        _passwordText = (EditText) findViewById(R.id.input_password);
        btn_login = (AppCompatButton) findViewById(R.id.btn_login);
        adminLogin = (TextView) findViewById(R.id.adminLogin);
        adminLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, AdminLoginActivity.class));
            }
        });


        // Must exist before the check below, which queries the stored driver rows.
        dbHelper = new DataHelper(this);

        // A stored driver row skips the login form entirely. onCreate still runs on after
        // finish(), so the listener below is set on an activity that is already closing.
        if(dbHelper.getDriveruser().getCount() > 0){
            startActivity(new Intent(LoginActivity.this, Main2Activity.class));
            finish();
        }


        btn_login.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Only exactly empty text is rejected; a value of spaces passes and is sent to the
                // server.
                if (_userNameText.getText().toString().equals("") || _passwordText.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this,"Enter DriverId and Password",Toast.LENGTH_SHORT).show();
                } else {

                    // An exact, case-sensitive match on this one address takes the admin path;
                    // every other ID is treated as a driver ID.
                    if (_userNameText.getText().toString().equals("admin@mail.example")) {
                        AdminLogin();
                    } else {
                        DriverLogin();
                    }
                }
            }
    });

    }

    // The admin's address opens the add-driver screen once the server accepts the password
    private void AdminLogin() {
        // Form-encoded POST with the default retry policy and no progress dialog. The success
        // listener ignores the body, so any response that Volley delivers as a success opens the
        // add-driver screen.
        StringRequest adminReq = new StringRequest(Request.Method.POST, "https://www.fleetdesk.example/api/Admins/login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Intent addDriverIntent = new Intent(LoginActivity.this, AddDriverActivity.class);
                startActivity(addDriverIntent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including a missing connection or a timeout, shows this same
                // credentials message.
                Toast.makeText(LoginActivity.this, "Invalid Username or password", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so the field values are
                // read at send time, not when the request is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", _userNameText.getText().toString());
                params.put("password", _passwordText.getText().toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(adminReq, "admin_login_request");
    }

    private void DriverLogin() {
        // This local dialog hides the field of the same name; both listeners close this one.
        final ProgressDialog  progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Authenticating");
        progressDialog.show();
        Drivermobile = _userNameText.getText().toString();
        password = _passwordText.getText().toString();
        // Uri.encode escapes the two user values so they cannot break the filter. For example a
        // password "a&b" is sent as "a%26b" and does not start a new query parameter. The
        // bracketed filter keys are sent as written.
        String LoginURL = "https://www.backend.example/api/Drivers" + "?filter[include][vehicle]=category&filter[where][and][0][userId]="+ Uri.encode(Drivermobile) +"&filter[where][and][1][password]="+Uri.encode(password);
        // The password is the last query value; it is masked in the log
        Log.d("LoginURL", LoginURL.substring(0, LoginURL.lastIndexOf('=') + 1) + "***");

        StringRequest strReq = new StringRequest(Request.Method.GET, LoginURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                Log.d("DriverLoginRespose",response.toString());
                try {

                    // The response must be a top-level JSON array of matching drivers; anything
                    // else throws and lands in the catch below.
                    JSONArray drivers =  new JSONArray(response);

                    // An empty array means no driver has both this userId and this password.
                    if(drivers.length() == 0){
                        Toast.makeText(LoginActivity.this,"DriverId or Password is incorrect", Toast.LENGTH_SHORT).show();
                    }else {


                        // Only the first matching driver is used; any further entries are ignored.
                        JSONObject driver = drivers.getJSONObject(0);
                        // Keys are read exactly as spelled here; optString returns "" for a
                        // missing key, so absent fields never throw.
                        DriverfirstName = driver.optString("firstName");
                        DriverLastName = driver.optString("lastName");
                        licenceNo = driver.optString("lisenceNo");
                        Drivermobile = driver.optString("userId");
                        // The typed password is replaced by the server's value, which is then
                        // written back to the input and stored locally.
                        password = driver.optString("password");
                        deviceID = driver.optString("deviceId");
                        licenceImageUrl = driver.optString("lisenceImageUrl");
                        driverImamgeUrl = driver.optString("driverImageUrl");
                        joiningDate = driver.optString("joiningDate");
                        seperationDate = driver.optString("seprationDate");
                        customerId = driver.optString("customersId");
                        vehicleId = driver.optString("vehicleId");
                        operatorId = driver.optString("operatorId");
                        DriverId = driver.optString("id");
                        // The empty default lets optString return "" when the driver has no
                        // vehicle, instead of throwing. For a driver without "vehicle", categoryID
                        // ends up as "".
                        JSONObject vehicleObj = new JSONObject();
                        if(driver.has("vehicle")){
                            vehicleObj = driver.getJSONObject("vehicle");
                        }
                        categoryID = vehicleObj.optString("categoryId");
                        Log.d("VehicleIDD",vehicleId);

                        // The same empty-object defaults apply here, so vehicleNo and categoryName
                        // become "" when vehicle or category is missing.
                        JSONObject categoryObj = new JSONObject();
                        JSONObject vehiclesubObj = new JSONObject();
                        if(driver.has("vehicle")){
                            vehiclesubObj = driver.getJSONObject("vehicle");
                            if(vehiclesubObj.has("category")){
                                categoryObj = vehiclesubObj.getJSONObject("category");
                            }

                        }
                        vehicleNo = vehiclesubObj.optString("plateNo");
                        categoryName = categoryObj.optString("name");

                        if (driver.has("userId")) {

                            _userNameText.setText(Drivermobile);
                            _passwordText.setText(password);
                            // Only the exact string "approved" stores the driver. Any other value,
                            // or a missing key, shows the unapproved message and stores nothing.
                            // The stored row is what lets a later onCreate skip this screen.
                            if (driver.optString("approveStatus").equals("approved")) {
                                dbHelper.addDriveruser(LoginActivity.this, DriverId, DriverEmail, password, Drivermobile, DriverfirstName + " " + DriverLastName,customerId,licenceNo,
                                        licenceImageUrl,vehicleId,operatorId,categoryID,vehicleNo,categoryName,driverImamgeUrl);
                                Log.d("GETDRIVERLOGINUSERCOUNT",dbHelper.getDriverUserCount()+"");
                                Intent homeIntent = new Intent(LoginActivity.this, Main2Activity.class);
                                startActivity(homeIntent);
                                // Finishing removes the login screen from the back stack, so Back
                                // from home does not return here.
                                finish();
                                Toast.makeText(LoginActivity.this, "Loginned Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LoginActivity.this, "Your Status is un approved by admin , Please Contact admin", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(LoginActivity.this, "Invalid DriverId and password", Toast.LENGTH_LONG).show();

                        }

                    }


                } catch (JSONException e) {
                    // A malformed response only prints a stack trace; the user sees no message.
                    // The dialog is still closed below.
                    e.printStackTrace();
                }
                // Sits after the try/catch, so it runs on both the parsed path and the
                // JSONException path.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error
                boolean isTimeoutError = error instanceof TimeoutError;
                // Each check is logged on its own line, so one error can log true for more than
                // one type. For example, a no-connection error also counts as a network error.
                Log.e("LoginActivity", "TimeoutError: "
                        + isTimeoutError);
                boolean isNoConnectionError = error instanceof NoConnectionError;
                Log.e("LoginActivity", "NoConnectionError: "
                        + isNoConnectionError);
                boolean isNetworkError = error instanceof NetworkError;
                Log.e("LoginActivity", "NetworkError: " + isNetworkError);

                boolean isAuthFailureError = error instanceof AuthFailureError;
                Log.e("LoginActivity", "AuthFailureError: " + isAuthFailureError);

                boolean isServerError = error instanceof ServerError;
                Log.e("LoginActivity", "ServerError: " + isServerError);

                boolean isParseError = error instanceof ParseError;
                Log.e("LoginActivity", "ParseError: " + isParseError);

                boolean isNullPointerException = error.getCause() instanceof NullPointerException;
                Log.e("LoginActivity", "NullPointerException: " + isNullPointerException);

                // NoConnectionError is tested first because it is a subclass of NetworkError.
                // Server, auth, parse and other errors only close the dialog, with no message.
                if (isNoConnectionError) {
                    Toast.makeText(LoginActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                } else if (isTimeoutError) {
                    Toast.makeText(LoginActivity.this, "Connection Time Out", Toast.LENGTH_SHORT).show();

                }
                progressDialog.dismiss();
            }
        });
        // One attempt with a 30-second (30000 ms) socket timeout. With zero retries the backoff
        // multiplier never takes effect.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "login_obj_request");

    }
}
