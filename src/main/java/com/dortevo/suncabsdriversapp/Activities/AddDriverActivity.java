/*
 * Collects a new driver's details, two images and a vehicle chosen within an operator, then
 * submits them to the driver-creation endpoint. On start it asks for storage read permission and
 * loads the operators. Picking an operator requests that operator's vehicles, and picking a
 * vehicle sets the id that is sent with the form. Tapping an image opens the gallery, and
 * onActivityResult turns each returned URI into a File, a preview and a file-name label. On
 * submit, onClick sends either a form-only Volley POST when no image was picked, or a multipart
 * upload after a network check when both were; either way, a JSON reply opens the success screen
 * and closes this one.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.Utils.RealPathUtil;
import com.dortevo.suncabsdriversapp.Utils.ServerConnection;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDriverActivity extends AppCompatActivity implements View.OnClickListener {
    // The upload service keeps its delegate only weakly: held here, it is not collected mid-upload.
    UploadStatusDelegate uploadDelegate;

    Button btn_addDriver;
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult reacts only to
     * this value.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Decoded gallery images, used only to fill the two preview views.
     */
    private Bitmap bitmap, licenceBitmap;
    ImageView driverImage, licenceImage;
    /**
     * Content URIs returned by the two gallery pickers, before they are resolved to files.
     */
    private Uri filePath, licenccefilePath;
    /**
     * Two distinct request codes let onActivityResult tell a driver-photo pick from a licence pick
     * when the gallery returns.
     */
    private int PICK_IMAGE_REQUEST = 1, PICK_LICENCE_IMAGE_REQUEST = 2;
    /**
     * Resolved image files that decide the submit path: both null sends the form-only POST, both
     * set sends the multipart upload. Each is assigned only after its bitmap has loaded.
     */
    File fileuploaded, licenceFileUploaded;
    TextView driverImageText, licenceImageText;
    EditText input_firstName, input_lastName, input_email,input_licenceNo,input_authorNo,input_password,input_joiningDate,input_seperationDate;
    /**
     * Parallel arrays: index 0 holds a prompt entry and index i+1 holds the i-th operator from the
     * reply, so a spinner position indexes businessesId directly.
     */
    String[] businessesName, businessesId, businessesEmail;
    /**
     * selectedBusinesses feeds the vehicle query and selectedVehicles is posted as vehicleId; both
     * stay empty strings until their spinner reports a selection.
     */
    String selectedBusinessesId = "", selectedBusinesses = "",selectedVehicles = "";
    Spinner operatorSpinner,vehicleSpinner;
    /**
     * Same layout as the operator arrays: the prompt at index 0 and the vehicles from index 1.
     */
    String vehicleName[],vehicleId[],selectedVehicleId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_register);
        // Keeps the display on while this form is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Asks for read access before any image is picked, because the upload later reads the
        // images from their resolved file paths.
        requestStoragePermission();
        btn_addDriver = findViewById(R.id.btn_addDriver);
        driverImage = findViewById(R.id.driverImage);
        licenceImage = findViewById(R.id.licenceImage);
        driverImageText = findViewById(R.id.driverImageText);
        licenceImageText = findViewById(R.id.licenceImageText);
        input_firstName = findViewById(R.id.input_firstName);
        input_lastName = findViewById(R.id.input_lastName);
        input_email = findViewById(R.id.input_email);
        input_licenceNo = findViewById(R.id.input_licenceNo);
        input_authorNo = findViewById(R.id.input_authorNo);
        input_password = findViewById(R.id.input_password);
        input_joiningDate = findViewById(R.id.input_joiningDate);
        input_seperationDate = findViewById(R.id.input_seperationDate);
        operatorSpinner = findViewById(R.id.operatorSpinner);
        vehicleSpinner = findViewById(R.id.vehicleSpinner);

        licenceImage.setOnClickListener(this);
        driverImage.setOnClickListener(this);
        btn_addDriver.setOnClickListener(this);
        driverImageText.setOnClickListener(this);
        licenceImageText.setOnClickListener(this);

        // Starts the operator-to-vehicle chain: the operator reply fills its spinner, and each
        // selection in that spinner then requests the matching vehicles.
        selectOperator();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Sends the text fields as a form POST with no images; onClick uses this path when neither
     * image was picked. The dialog stays up until Volley calls back, and the success screen opens
     * only when the reply parses as a JSON object.
     */
    private void fileupload() {
        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.fleetdesk.example/createDriver",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Drive", response);
                        pDialog.dismiss();
                        // The parsed object is never read: parsing only checks that the reply is
                        // JSON. A body that is not JSON prints a stack trace and leaves the user
                        // on the filled form.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            startActivity(new Intent(AddDriverActivity.this, SuccessActivity.class));
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ErrorinRegister", "Error: " + error.getMessage());
                // On failure the dialog is hidden and the fields keep their values, so the user
                // can submit again.
                pDialog.hide();
            }
        }) {
            //adding parameters to send
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body and form-encodes this
                // map. The keys are the server's field names, spelled exactly as the server
                // expects.
                Map<String, String> parems = new HashMap<>();
                parems.put("firstName",input_firstName.getText().toString());
                parems.put("lastName",input_lastName.getText().toString());
                parems.put("lisenceNo",input_licenceNo.getText().toString());
                parems.put("mobileNo",input_email.getText().toString());
                parems.put("aadharNo",input_authorNo.getText().toString());
                parems.put("password",input_password.getText().toString());
                parems.put("joiningDate",input_joiningDate.getText().toString());
                parems.put("seprationDate",input_seperationDate.getText().toString());
                // Holds the id the vehicle spinner last reported, or an empty string if it has
                // reported nothing.
                parems.put("vehicleId", selectedVehicles);

                // keep the password out of the log
                Map<String, String> loggedParems = new HashMap<>(parems);
                loggedParems.put("password", "***");
                Log.d("ParamsUploadDriver", loggedParems.toString());
                return parems;
            }
        };

        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they may touch the dialog and start activities.
        AppController.getInstance().addToRequestQueue(stringRequest, "json_obj_req");
    }

    /**
     * Checks connectivity before the multipart upload. With no network it shows a dialog that
     * cannot be cancelled: Retry runs this method again and rechecks. Settings opens system
     * settings under code 12345, which matches neither picker code, so onActivityResult ignores
     * its return and the user taps the add button again.
     */
    public void runMrTask() {
        if (ServerConnection.isNetworkAvailable(AddDriverActivity.this)) {
            uploadMultipart();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddDriverActivity.this);
            builder.setCancelable(false);
            builder.setTitle("No Internet");
            builder.setMessage("Internet is required. Please Retry.");
            builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 12345);
                }
            });
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    runMrTask();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Needs both fileuploaded and licenceFileUploaded to be set, which onClick checks before
     * calling here. Sends both files and the same fields as fileupload in one multipart request.
     * The upload service runs the request, shows its own notification, retries it up to two times
     * and reports back through the delegate below.
     */
    public void uploadMultipart() {

        String driverImage = driverImageText.getText().toString().trim();
        String licenceImage = licenceImageText.getText().toString().trim();
        String driverImagePath, licenceImagePath;
        driverImagePath = fileuploaded.getAbsolutePath();
        Log.d("DriverPath", driverImagePath);
        licenceImagePath = licenceFileUploaded.getAbsolutePath();
        Log.d("LicencePath", licenceImagePath);

        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(AddDriverActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        try {
            // A new random id for each submit keeps every upload distinct inside the service.
            String uploadId = UUID.randomUUID().toString();
            new MultipartUploadRequest(this, uploadId, "https://www.fleetdesk.example/createDriver")
                    .addFileToUpload(licenceImagePath, "lisenceImageUrl")
                    .addFileToUpload(driverImagePath, "driverImageUrl")
                    .addParameter("firstName", input_firstName.getText().toString())
                    .addParameter("lastName", input_lastName.getText().toString())
                    .addParameter("lisenceNo", input_licenceNo.getText().toString())
                    .addParameter("mobileNo", input_email.getText().toString())
                    .addParameter("aadharNo", input_authorNo.getText().toString())
                    .addParameter("password", input_password.getText().toString())
                    .addParameter("joiningDate", input_joiningDate.getText().toString())
                    .addParameter("seprationDate", input_seperationDate.getText().toString())
                    .addParameter("vehicleId", selectedVehicles)
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setDelegate(uploadDelegate = new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            // Called again and again as the bytes go out; each call reuses the
                            // dialog shown above and switches its message to the upload text.
                            Log.d("Uploading", uploadInfo.toString());
                            new ProgressDialog(AddDriverActivity.this);
                            progressDialog.setMessage("Uploading..");
                            progressDialog.show();
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            Log.d("ErrorNotUploaded", "ErrorNotUploaded");
                            progressDialog.dismiss();
                            Toast.makeText(context,"Error",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            Log.d("Completedd", "Completed");
                            progressDialog.dismiss();
                            try {
                                // As in fileupload, the success screen opens only when the body
                                // parses as JSON; the toast below is shown either way.
                                JSONObject jsonObject = new JSONObject(serverResponse.getBodyAsString());
                                Log.d("UploadResponse",serverResponse.getBodyAsString());

                                Intent intent = new Intent(AddDriverActivity.this, SuccessActivity.class);
                                startActivity(intent);
                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Toast.makeText(context,"Completeed",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            Log.d("Cancelled", "Cancelled");
                            progressDialog.dismiss();
                            Toast.makeText(context,"Cancelled",Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception exc) {
            // An exception thrown while building or starting the request, for example from an
            // unreadable file path, appears as a toast with its message.
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the gallery for the driver photo; the chosen image comes back to onActivityResult
     * under PICK_IMAGE_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * Opens the gallery for the licence image; the chosen image comes back under
     * PICK_LICENCE_IMAGE_REQUEST.
     */
    private void showLicenceFileChooser() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_LICENCE_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, is ignored, and any earlier choice for that
        // image stays in place.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {

            if (requestCode == PICK_IMAGE_REQUEST) {
                Log.d("OnActivityCalled", "CalledIF");
                filePath = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    driverImage.setImageBitmap(bitmap);
                    // The file is set only after getBitmap succeeds; if getBitmap throws
                    // IOException, fileuploaded keeps its previous value, which is null on the
                    // first pick.
                    fileuploaded = new File(RealPathUtil.getRealPath(AddDriverActivity.this, filePath));
                    Log.d("file", String.valueOf(fileuploaded));
                    // The label shows only the file name: a path ending in /DCIM/IMG_01.jpg is
                    // shown as IMG_01.jpg.
                    String[] filePathString = fileuploaded.getName().split("/");
                    String fileName = filePathString[filePathString.length - 1];
                    driverImageText.setText(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PICK_LICENCE_IMAGE_REQUEST) {
                Log.d("OnActivityCalled", "CalledElse");
                licenccefilePath = data.getData();
                try {
                    licenceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), licenccefilePath);
                    licenceImage.setImageBitmap(licenceBitmap);
                    // Same steps as the driver branch, filling the licence preview, the licence
                    // file and its label.
                    licenceFileUploaded = new File(RealPathUtil.getRealPath(AddDriverActivity.this, licenccefilePath));
                    Log.d("file", String.valueOf(licenceFileUploaded));
                    String[] filePathString = licenceFileUploaded.getName().split("/");
                    String fileName = filePathString[filePathString.length - 1];
                    licenceImageText.setText(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns at once if read access is already granted; otherwise it shows the system prompt, and
     * the answer arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }


    /**
     * Reports the outcome with a toast only; a denial blocks neither picking nor submitting. The
     * length check covers an interrupted prompt, which delivers an empty grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are separate if statements rather than else-if, but a view can equal only one
        // of these fields, so at most one branch runs per click. An image and its text both pick.
        if (v == driverImageText || v == driverImage) {
            showFileChooser();
        }
        if (v == licenceImageText || v == licenceImage) {
            showLicenceFileChooser();
        }
        if (v == btn_addDriver) {
            // Both image files are required for the multipart path.
            if (fileuploaded == null && licenceFileUploaded == null) {
                // Neither image picked: the fields are sent as a plain form without images.
                fileupload();
            } else if (fileuploaded == null || licenceFileUploaded == null) {
                // Only one image picked, for example just the driver photo: nothing is sent until
                // the licence image is also chosen.
                Toast.makeText(this, "Pick both the driver and the licence image", Toast.LENGTH_SHORT).show();
            } else {
                // Both images picked: the network check runs before the multipart upload.
                runMrTask();
            }

        }

    }


    /**
     * Loads the operator list and fills operatorSpinner with the prompt entry first. Every
     * selection stores that operator's id and reloads the vehicle list.
     */
    public void selectOperator() {
        Log.d("OperatorUrl", "https://www.fleetdesk.example/api/Operators");

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://www.fleetdesk.example/api/Operators",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("OpertorResponse", response);

                        try {

                            // The reply must be a JSON array; any other body throws JSONException,
                            // and the spinner gets no adapter.
                            JSONArray jsonArray = new JSONArray(response);
                            // One extra slot for the prompt: a reply with 3 operators gives arrays
                            // of length 4, with the operators at positions 1 to 3.
                            businessesName = new String[jsonArray.length() + 1];
                            businessesId = new String[jsonArray.length() + 1];
                            businessesId[0] = "0000000000000";
                            businessesName[0] = "Select Operator";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // optString returns an empty string for a missing key instead of
                                // throwing, so an incomplete entry still fills its slot.
                                String businessName = jsonObject.optString("businessName");
                                String businessId = jsonObject.optString("id");
                                String businessNo = jsonObject.optString("businessNo");
                                businessesId[i + 1] = businessId;
                                businessesName[i + 1] = businessName;
                            }
                            //Fills spinner from businessesName[]
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                                    (AddDriverActivity.this,
                                            R.layout.support_simple_spinner_dropdown_item,
                                            businessesName);
                            operatorSpinner.setAdapter(adapter);


                            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The position indexes businessesId directly, because both
                                    // arrays keep the prompt at index 0.
                                    selectedBusinessesId = businessesId[position];
                                    selectedBusinesses = selectedBusinessesId;
                                    Log.d("selectOperator", selectedBusinesses);

                                    // Every change of operator requests the vehicle list again,
                                    // which replaces the vehicle spinner's adapter.
                                    selectVehicle();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error", "OperatorError");
                        Toast.makeText(AddDriverActivity.this, "Network Error, Please try again",
                              Toast.LENGTH_SHORT).show();
                    }
                }

        );

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "operator_taq");
    }


    /**
     * Requests the vehicles of the selected operator by appending its id to the operatorId filter
     * in the query string; an id of 42 ends the URL with operatorId]=42. Each reply rebuilds both
     * vehicle arrays and sets a new adapter. selectedVehicles keeps its old value until the new
     * spinner reports a selection.
     */
    public void selectVehicle() {
        String vehicleUrl = "https://www.fleetdesk.example/api/vehicles?filter[where][operatorId]="+selectedBusinesses;
        Log.d("VehicleURL", vehicleUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                vehicleUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("VehicleResponse", response);

                        try {

                            // Same array shape as the operators: the prompt at index 0, then
                            // plateNo labels and their ids from index 1.
                            JSONArray jsonArray = new JSONArray(response);
                            vehicleName = new String[jsonArray.length() + 1];
                            vehicleId = new String[jsonArray.length() + 1];
                            vehicleId[0] = "0000000000000";
                            vehicleName[0] = "Select Vehicle";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String vehicleNo = jsonObject.optString("plateNo");
                                String vehicleIds = jsonObject.optString("id");
                                vehicleId[i + 1] = vehicleIds;
                                vehicleName[i + 1] = vehicleNo;
                            }
                            //Fills spinner from vehicleName[]
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                                    (AddDriverActivity.this,
                                            R.layout.support_simple_spinner_dropdown_item,
                                            vehicleName);
                            vehicleSpinner.setAdapter(adapter);


                            vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Choosing the prompt entry stores its placeholder id, and
                                    // that id is then posted as vehicleId.
                                    selectedVehicleId = vehicleId[position];
                                    selectedVehicles = selectedVehicleId;
                                    Log.d("selectOperator", selectedVehicles);

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error", "VehicleError");
                        Toast.makeText(AddDriverActivity.this, "Network Error, Please try again",
                                Toast.LENGTH_SHORT).show();
                    }
                }

        );

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "operator_taq");
    }


}
