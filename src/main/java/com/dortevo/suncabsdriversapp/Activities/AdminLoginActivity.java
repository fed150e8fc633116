/*
 * Signs an administrator in against a remote REST service with two chained network calls, saves
 * the returned admin record locally, then opens the admin choice screen. A tap on the login button
 * starts adminLoginCredentials, which posts the typed email and password. On success it stores the
 * response's userId in the adminUserId field and only then calls getAdminDetails, which reads that
 * field to build its query. getAdminDetails takes the first admin in the returned array, saves it
 * through DataHelper, starts AdminChoiceActivity and finishes this screen and any LoginActivity
 * still held in its static field. adminLogin does a one-step variant that looks the admin up by
 * the typed email alone.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminLoginActivity extends AppCompatActivity {
    AppCompatButton btn_login;
    EditText _userNameText, _passwordText;
    DataHelper dataHelper;
    TextView adminLogin;
    /**
     * Written only in the success handler of adminLoginCredentials and read when getAdminDetails
     * builds its URL, so getAdminDetails has to run after that handler.
     */
    String adminUserId ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_login);

        // Created with this activity as context; it is used later to store the admin record that
        // the server returns.
        dataHelper = new DataHelper(this);
        _userNameText = findViewById(R.id.input_email);
        _passwordText = findViewById(R.id.input_password);
        btn_login = findViewById(R.id.btn_login);
        // Each tap calls adminLoginCredentials, so repeated taps queue repeated requests, and each
        // request shows its own progress dialog.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adminLoginCredentials();
            }
        });
    }

    /**
     * Sends a GET for admins filtered by the typed email, then handles the reply exactly as
     * getAdminDetails does. Its error listener does nothing, so a failed request leaves the screen
     * unchanged with no message.
     */
    public void adminLogin() {
        String tag_json_obj = "adminLoginTaq";
        String admin_login_url = "https://www.fleetdesk.example/api/Admins?filter[where][email]="+_userNameText.getText().toString();


        StringRequest ADMINPasswordRequest = new StringRequest(Request.Method.GET, admin_login_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        try {
                            // The body must parse as a JSON array; any other body throws
                            // JSONException, which is only printed.
                            JSONArray admins = new JSONArray(response);
                            if (admins.length() == 0) {
                                Toast.makeText(AdminLoginActivity.this, "Invalid UserName or Password", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the first match is used. Of the stored values, only id,
                                // email and mobileNo come from the response; password and name are
                                // passed as empty strings.
                                JSONObject admin = admins.getJSONObject(0);
                                String id = admin.optString("id");
                                String email = admin.optString("email");
                                String password = "";
                                String phoneNumber = admin.optString("mobileNo");
                                String name = "";
                                dataHelper.adminLogin(AdminLoginActivity.this,id,email,password,phoneNumber,name);

                                Intent adminChoice = new Intent(AdminLoginActivity.this, AdminChoiceActivity.class);
                                startActivity(adminChoice);
                                // The static reference is checked for null before it is used, and
                                // finishing it removes the earlier login screen from the back
                                // stack along with this one.
                                if (LoginActivity.loginActivity != null) {
                                    LoginActivity.loginActivity.finish();
                                }
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(ADMINPasswordRequest, tag_json_obj);
    }


    // Logs in with email and password, then loads the admin's details by the returned user id
    public void adminLoginCredentials() {
        String tag_json_obj = "adminLoginTaq";
        String admin_login_url = "https://www.fleetdesk.example/api/Admins/login";
        // A new dialog is made on each call. Both listeners dismiss it, so it closes whether the
        // request succeeds or fails.
        ProgressDialog progressDialog = new ProgressDialog(AdminLoginActivity.this);
        progressDialog.setMessage("Authenticating..");
        progressDialog.show();

        // Because this is a POST with getParams overridden, Volley sends email and password as a
        // form-encoded body.
        StringRequest ADMINPasswordRequest = new StringRequest(Request.Method.POST, admin_login_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        Log.d("Response",response);
                        try {
                            JSONObject login = null;
                            login = new JSONObject(response);
                             // If the body is a JSON object with no userId, optString returns an
                             // empty string and getAdminDetails still runs.
                             adminUserId =  login.optString("userId");

                            Log.d("AdminUserID",adminUserId);
                            // This call must come after the assignment above, because
                            // getAdminDetails builds its URL from adminUserId.
                            getAdminDetails();
                        } catch (JSONException e) {
                            // A body that is not a JSON object ends up here and is reported as a
                            // network error instead of a credential error.
                            e.printStackTrace();
                            Toast.makeText(AdminLoginActivity.this, "Network Error ,Please try again", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley sends any failure here, including an HTTP error status from a rejected
                // login. All of them are shown as bad credentials.
                progressDialog.dismiss();
                Toast.makeText(AdminLoginActivity.this, "Invalid Username or password", Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", _userNameText.getText().toString());
                params.put("password", _passwordText.getText().toString());
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(ADMINPasswordRequest, tag_json_obj);
    }

    /**
     * Second step of the login. It fetches the admin list filtered by adminUserId, and the array
     * reply is expected to hold the logged-in admin.
     */
    public void getAdminDetails() {
        String tag_json_obj = "adminLoginTaq";
        String admin_details = "https://www.fleetdesk.example/api/Admins?filter[where][id]="+adminUserId;
        Log.d("AdminUrl",admin_details);

        // A fresh dialog is shown because the one from the login step was already dismissed in its
        // handler.
        ProgressDialog progressDialog = new ProgressDialog(AdminLoginActivity.this);
        progressDialog.setMessage("Authenticating..");
        progressDialog.show();

        StringRequest ADMINPasswordRequest = new StringRequest(Request.Method.GET, admin_details,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("AdminResponse",response);
                        // The dialog is dismissed before parsing, so neither the toast branch nor
                        // the navigation branch leaves it on screen.
                        progressDialog.dismiss();

                        try {
                            JSONArray admins = new JSONArray(response);
                            // An empty array means no admin matched the id. The user stays on this
                            // screen with a message.
                            if (admins.length() == 0) {
                                Toast.makeText(AdminLoginActivity.this, "Invalid UserName or Password", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject admin = admins.getJSONObject(0);
                                String id = admin.optString("id");
                                String email = admin.optString("email");
                                String password = "";
                                String phoneNumber = admin.optString("mobileNo");
                                String name = "";
                                // The record is saved before the next screen starts, so it is
                                // already stored when AdminChoiceActivity opens.
                                dataHelper.adminLogin(AdminLoginActivity.this,id,email,password,phoneNumber,name);

                                Intent adminChoice = new Intent(AdminLoginActivity.this, AdminChoiceActivity.class);
                                startActivity(adminChoice);
                                if (LoginActivity.loginActivity != null) {
                                    LoginActivity.loginActivity.finish();
                                }
                                // Finishing removes this screen, so Back from the admin choice
                                // screen does not return to the login form.
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AdminLoginActivity.this, "Network Error ,Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AdminLoginActivity.this, "Network Error ,Please try again", Toast.LENGTH_SHORT).show();

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(ADMINPasswordRequest, tag_json_obj);
    }


}
