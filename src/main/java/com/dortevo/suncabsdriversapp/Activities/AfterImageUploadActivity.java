/*
 * Collects up to five camera photos for a job and uploads them together in one multipart request.
 * Each of the five image views starts the same chain: checkPermission checks storage permissions,
 * then the matching showFileChooser method launches the camera to write a fixed file in DCIM, and
 * onActivityResult shows a scaled preview, records the file in a fileuploaded field and opens the
 * photo in a viewer. The Next button's onClick reads those fields. With all five set it goes
 * through runMrTask to uploadMultipart; with the first three set but not all five, it goes through
 * runMrTaskupload to uploadMultipart1. Both upload paths hide the form behind a loader and, when
 * the server answers, restore the form and open MainActivity.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.Utils.RealPathUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as its own click listener for the Next button only; the five image views get separate
 * anonymous listeners set in onCreate.
 */
public class AfterImageUploadActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Labels under the image slots; after a successful capture each shows the name of the file
     * recorded for its slot.
     */
    TextView Filetext,Filetext2,Filetext3,Filetext4,Filetext5;
    /**
     * main is the form container and loader the progress bar; the upload methods swap their
     * visibility so that only one of them shows at a time.
     */
    RelativeLayout main;
    ProgressBar loader;
    // Declaring layout button, edit texts
    Button btnCamera, Submit,Next;
    EditText edit_name, caste, edit_arrival, edit_km, mobileno, edit_regno;
     TextView vecid;


    /**
     * Request codes that tie each camera launch to its branch in onActivityResult; slot N uses the
     * code with suffix N (slot 1 has none), and they must stay distinct or one capture would fill
     * another slot.
     */
    private static final int FILE_REQUEST_CODE = 111;
    private static final int FILE_REQUEST_CODE2 = 112;
    private static final int FILE_REQUEST_CODE3 = 113;
    private static final int FILE_REQUEST_CODE4 = 114;
    private static final int FILE_REQUEST_CODE5 = 115;
    private ProgressDialog pDialog;

    // Uri to store the image uri
    private Uri Fileuri,Fileuri2;
    private Bitmap bitmapRotate;
    private static final int CONTENT_REQUEST = 1325;
    private static final int CONTENT_REQUEST2 = 1888;
    private static final int CONTENT_REQUEST3 = 1326;
    private static final int CONTENT_REQUEST4 = 1856;
    private static final int CONTENT_REQUEST5 = 1456;

    public static final int RequestPermissionCode = 1;
    // file url to store image/vechileimage1 path
    private File output = null;
    /**
     * Target files the camera writes to, set just before each launch; onActivityResult reads the
     * matching one back, so it must still hold that path when the result arrives.
     */
    private File output2 = null;
    private File output3 = null;
    private File output4 = null;
    private File output5 = null;

    /**
     * Request code for the system settings screen opened from the no-internet dialog;
     * onActivityResult has no branch for it, so coming back from settings starts nothing.
     */
    private static final int REQUEST_SETTINGS = 12345;
    /**
     * fileuploaded to fileuploaded5 stay null until their slot returns a successful capture;
     * onClick decides which upload to run from which of them are set.
     */
    File file, fileuploaded,fileuploaded2,fileuploaded3,fileuploaded4,fileuploaded5;

    private static final int PICK_IMAGE = 11;
    private static final int TAKE_PICTURE = 11;
    private static final int PICK_IMAGE2 = 12;
    private static final int TAKE_PICTURE2 = 12;
    private static final int PICK_IMAGE3 = 13;
    private static final int TAKE_PICTURE3 = 13;
    private static final int PICK_IMAGE4 = 14;
    private static final int TAKE_PICTURE4 = 14;
    private static final int PICK_IMAGE5 = 15;
    private static final int TAKE_PICTURE5 = 15;
    /**
     * Folder name under the public Pictures directory, used by getOutputMediaFile.
     */
    public static final String IMAGE_DIRECTORY_NAME = "Android Upload After";
    private Uri imageUri = null;
    private Uri imageUri2 = null;
    private Uri imageUri3 = null;
    private Uri imageUri4 = null;
    private Uri imageUri5 = null;
    /**
     * The storage permissions that checkPermission tests before any camera launch.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Boolean upflag = false;
    /**
     * Permissions still missing at the last check; kept in a field so the rationale dialog's
     * button can request the same list later.
     */
    List<String> listPermissionsNeeded;
    /**
     * Request code passed along with the permission request.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Slot name saved by checkPermission, one of FileUpload to FileUpload5.
     */
    String mode;
    private Uri selectedImage = null;
    String imagepath="";
    String vechileimage1 = "";
    String vechileimage2 ="";
    String vechileimage3 = "";
    String vechileimage4 = "";
    String vechileimage5 = "";
    String regnoimage="";
    String kmimage="";
    String ba1 = "";



    ImageView imageView,imageView2,imageView3,imageView4,imageView5;
    String[]voterType, hobliType;
    String fname;

    String[] voterTypeId, hobliTypeId;
    private ImageView ivImage;
    /**
     * Full-size decoded captures; only scaled copies of them are shown on screen.
     */
    Bitmap bitmap,bitmap2,bitmap3,bitmap4,bitmap5;
    String str_gender = "male";
    String Success = "";
    String Message = "";
    String firstName = "";
    String LastName = "";
    String Village = "";
    String mobileNo = "";
    String Caste = "";
    String dob = "";
    String selectedHobli = "";
    String selectedLeaderPosition = "";
    String electionCategoryName = "";
    String userCityName = "";
    String selectedHobliList = "";
    String selectedLeaderPositionList = "";
    DataHelper dataHelper;
    // The upload service keeps its delegate only weakly: held here, it is not collected mid-upload.
    UploadStatusDelegate uploadDelegate;

    String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_image_upload);
        Filetext = findViewById(R.id.text_fileupload1);
        Filetext2 = findViewById(R.id.text_fileupload2);
        Filetext3 = findViewById(R.id.text_fileupload3);
        Filetext4 = findViewById(R.id.text_fileupload4);
        Filetext5 = findViewById(R.id.text_fileupload5);

        main = findViewById(R.id.rL);
        loader = findViewById(R.id.homeLoader);
        // The loader starts hidden so that the form shows first.
        loader.setVisibility(View.GONE);

        // Shows the up arrow; this needs a theme that provides an action bar, since
        // getSupportActionBar returns null without one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageView = findViewById(R.id.file1);
        imageView2 = findViewById(R.id.file2);
        imageView3 = findViewById(R.id.file3);
        imageView4 = findViewById(R.id.file4);
        imageView5 = findViewById(R.id.file5);

        dataHelper = new DataHelper(AfterImageUploadActivity.this);



        // Each image view passes its own mode string to checkPermission; the string picks the
        // slot, so these five strings must match the ones checkPermission compares.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission("FileUpload");
            }
        });


        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission("FileUpload2");
            }
        });



        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission("FileUpload3");
            }
        });



        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission("FileUpload4");
            }
        });


        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission("FileUpload5");
            }
        });

        // Next routes to this activity's onClick, which decides between the two uploads.
        Next = findViewById(R.id.next);
        Next.setOnClickListener(this);




    }

    // check out permissions
    public boolean checkPermission(String mode) {
        // Saved before the check so the chosen slot is still known if permission has to be asked
        // for first.
        this.mode = mode;
        // Below API 23 storage permissions are granted at install, so the else branch goes
        // straight to the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            listPermissionsNeeded = new ArrayList<>();

            // Collects only the permissions not yet granted; for example, if read is granted and
            // write is not, the list holds just write.
            for (String p : PERMISSIONS) {
                int result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }

            if (!listPermissionsNeeded.isEmpty()) {
                // Only the first missing permission decides whether to explain first; the dialog
                // is cancelable, and cancelling it requests nothing.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        listPermissionsNeeded.get(0))) {
                    AlertDialog.Builder builder= new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("Permissions Required to Access Your Storage");

                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AfterImageUploadActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                }
                // Returns false whenever a request is made; the camera is not launched in this
                // call.
                return false;
            } else {
                // The mode strings are distinct, so at most one chooser runs. Only FileUpload5
                // returns true; the other four modes launch the camera and still return false, and
                // the callers in onCreate ignore the result.
                if (mode.equals("FileUpload")) {
                    showFileChooser();
                }
                if (mode.equals("FileUpload2")) {
                    showFileChooser2();
                }
                if (mode.equals("FileUpload3")) {
                    showFileChooser3();
                }
                if (mode.equals("FileUpload4")) {
                    showFileChooser4();
                }
                if (mode.equals("FileUpload5")) {
                    showFileChooser5();
                    return true;
                }
                return false;
            }
        } else {
            // Same dispatch as above, with no permission checks at all.
            if (mode.equals("FileUpload")) {
                showFileChooser();
            }
            if (mode.equals("FileUpload2")) {
                showFileChooser2();
            }
            if (mode.equals("FileUpload3")) {
                showFileChooser3();
            }
            if (mode.equals("FileUpload4")) {
                showFileChooser4();
            }
            if (mode.equals("FileUpload5")) {
                showFileChooser5();
                return true;
            }
            return false;
        }
    }




    /**
     * Launches the camera for slot 1, asking it to write the full photo to vehicleimage1.jpeg in
     * DCIM. The name is fixed, so a retake replaces the earlier file; the result returns to
     * onActivityResult with FILE_REQUEST_CODE.
     */
    private void showFileChooser() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        output = new File(direct, "vehicleimage1.jpeg");
        // With EXTRA_OUTPUT set, the camera writes into the file instead of returning a thumbnail
        // in the result intent, which is why onActivityResult reads output rather than data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        startActivityForResult(intent, FILE_REQUEST_CODE);


    }

    /**
     * Same as showFileChooser for slot 2, with its own file name and request code so the result
     * reaches the second branch.
     */
    private void showFileChooser2() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        output2 = new File(direct, "vehicleimage2.jpeg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output2));
        startActivityForResult(intent, FILE_REQUEST_CODE2);
    }

    /**
     * Slot 3 version, writing vehicleimage3.jpeg and using FILE_REQUEST_CODE3.
     */
    private void showFileChooser3() {


        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        output3 = new File(direct, "vehicleimage3.jpeg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output3));
        startActivityForResult(intent, FILE_REQUEST_CODE3);

    }


    /**
     * Slot 4 version, writing vehicleimage4.jpeg and using FILE_REQUEST_CODE4.
     */
    private void showFileChooser4() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        output4 = new File(direct, "vehicleimage4.jpeg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output4));
        startActivityForResult(intent, FILE_REQUEST_CODE4);

    }


    /**
     * Slot 5 version, writing vehicleimage5.jpeg and using FILE_REQUEST_CODE5.
     */
    private void showFileChooser5() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        output5 = new File(direct, "vehicleimage5.jpeg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output5));
        startActivityForResult(intent, FILE_REQUEST_CODE5);

    }

    /**
     * Returns a new timestamped path in the Pictures folder for type 1, creating the folder if
     * needed; any other type, or a folder that cannot be made, gives null. The file itself is not
     * created here.
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard vechileimage1 storage directory
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(AfterImageUploadActivity.class.getSimpleName(), "Oops! Failed create "
                        + "Android Upload After" + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        // The name is IMG_ plus the yyyyMMdd_HHmmss stamp plus .jpg, so two calls within the same
        // second yield the same path.
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }





    // display captured vechileimage1 to user screen
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each capture result is handled by its own block keyed by request code; a cancelled
        // capture (resultCode not RESULT_OK) skips every block and leaves that slot's earlier
        // file, if any, in place.
        super.onActivityResult(requestCode, resultCode, data);
        // Slot 1: preview, record the file, then open it in a viewer. The four blocks below repeat
        // these steps with their own fields.
        if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK) {
            // successfully captured the image
            // display it in image view
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(
                    output), "image/jpeg");

            try {
                // Decodes the full image, then scales it to exactly 500 by 150 pixels whatever its
                // aspect ratio; a failed decode is only printed, and the steps after the try still
                // run.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(output));
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 500, 150, true);
                imageView.setImageBitmap(scaledBitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Resolves the file URI to a filesystem path through RealPathUtil; this File is what
            // the upload sends, and setting it is what lets onClick count this slot.
            fileuploaded = new File(RealPathUtil.getRealPath(this, Uri.fromFile(
                    output)));
            Log.d("file", fileuploaded + "");
            String name = fileuploaded.getName();
            Filetext.setText(name);

            // Opens the saved photo in an external viewer after the preview is set; the
            // ACTION_VIEW intent was built at the start of the block.
            startActivity(intent);


        }


        // Slot 2, same steps as slot 1 with the second set of fields.
        if (requestCode == FILE_REQUEST_CODE2 && resultCode == RESULT_OK) {
            // successfully captured the image
            // display it in image view
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setDataAndType(Uri.fromFile(
                    output2), "image/jpeg");

            try {
                bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(output2));
                Bitmap scaledBitmap2 = Bitmap.createScaledBitmap(bitmap2, 500, 150, true);
                imageView2.setImageBitmap(scaledBitmap2);
                imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                e.printStackTrace();
            }


            fileuploaded2 = new File(RealPathUtil.getRealPath(this, Uri.fromFile(
                    output2)));
            Log.d("file", fileuploaded2 + "");
            String name2 = fileuploaded2.getName();
            Filetext2.setText(name2);

            startActivity(intent2);


        }



        // Slot 3, same steps with the third set of fields.
        if (requestCode == FILE_REQUEST_CODE3 && resultCode == RESULT_OK) {
            // successfully captured the image
            // display it in image view
            Intent intent3 = new Intent(Intent.ACTION_VIEW);
            intent3.setDataAndType(Uri.fromFile(
                    output3), "image/jpeg");

            try {
                bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(output3));
                Bitmap scaledBitmap3 = Bitmap.createScaledBitmap(bitmap3, 500, 150, true);
                imageView3.setImageBitmap(scaledBitmap3);
                imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                e.printStackTrace();
            }


            fileuploaded3 = new File(RealPathUtil.getRealPath(this, Uri.fromFile(
                    output3)));
            Log.d("file", fileuploaded3 + "");
            String name3 = fileuploaded3.getName();
            Filetext3.setText(name3);

            startActivity(intent3);


        }




        // Slot 4, same steps with the fourth set of fields.
        if (requestCode == FILE_REQUEST_CODE4 && resultCode == RESULT_OK) {
            // successfully captured the image
            // display it in image view
            Intent intent4 = new Intent(Intent.ACTION_VIEW);
            intent4.setDataAndType(Uri.fromFile(
                    output4), "image/jpeg");

            try {
                bitmap4 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(output4));
                Bitmap scaledBitmap4 = Bitmap.createScaledBitmap(bitmap4, 500, 150, true);
                imageView4.setImageBitmap(scaledBitmap4);
                imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                e.printStackTrace();
            }


            fileuploaded4 = new File(RealPathUtil.getRealPath(this, Uri.fromFile(
                    output4)));
            Log.d("file", fileuploaded4 + "");
            String name4 = fileuploaded4.getName();
            Filetext4.setText(name4);

            startActivity(intent4);


        }


        // Slot 5, same steps with the fifth set of fields.
        if (requestCode == FILE_REQUEST_CODE5 && resultCode == RESULT_OK) {
            // successfully captured the image
            // display it in image view
            Intent intent5 = new Intent(Intent.ACTION_VIEW);
            intent5.setDataAndType(Uri.fromFile(
                    output5), "image/jpeg");

            try {
                bitmap5 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(output5));
                Bitmap scaledBitmap5 = Bitmap.createScaledBitmap(bitmap5, 500, 150, true);
                imageView5.setImageBitmap(scaledBitmap5);
                imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                e.printStackTrace();
            }


            fileuploaded5 = new File(RealPathUtil.getRealPath(this, Uri.fromFile(
                    output5)));
            Log.d("file", fileuploaded5 + "");
            String name5 = fileuploaded5.getName();
            Filetext5.setText(name5);

            startActivity(intent5);


        }
    }


    /**
     * Checks connectivity before the five-image upload. Offline, it shows a non-cancelable dialog
     * in which Retry dismisses it and calls this method again, so the check repeats until a
     * network is found or the user goes to Settings.
     */
    public void runMrTask() {
        boolean isNetwork = isNetworkAvailable(this);
        if (isNetwork) {
            uploadMultipart();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AfterImageUploadActivity.this);
            builder.setCancelable(false);
            builder.setTitle("No Internet");
            builder.setMessage("Internet is required. Please Retry.");


            builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(settingsIntent, REQUEST_SETTINGS);
                }
            });
            builder.setPositiveButton("Retry", (dialog, which) -> {
                dialog.dismiss();
                runMrTask();
            });

            builder.create().show();
        }
    }


    /**
     * Same as runMrTask but leads to the three-image upload, and its Retry calls back into this
     * method.
     */
    public void runMrTaskupload() {
        boolean isNetwork = isNetworkAvailable(this);
        if (isNetwork) {
            uploadMultipart1();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AfterImageUploadActivity.this);
            builder.setCancelable(false);
            builder.setTitle("No Internet");
            builder.setMessage("Internet is required. Please Retry.");


            builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(settingsIntent, REQUEST_SETTINGS);
                }
            });
            builder.setPositiveButton("Retry", (dialog, which) -> {
                dialog.dismiss();
                runMrTaskupload();
            });

            builder.create().show();
        }
    }


    /**
     * True only when there is an active network that reports itself connected; with no active
     * network the info is null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        return nInfo != null && nInfo.isConnected();
    }



    /**
     * Sends all five files in one multipart request under the field names afterImageURL1 to
     * afterImageURL5, with the job id from the launching intent's jobid extra. The form is hidden
     * first and shown again by the error and completion callbacks or by the catch block.
     */
    public void uploadMultipart() {

        main.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Please check upload progress on notification", Toast.LENGTH_LONG).show();


        try {
            // A fresh random id for each request, so two uploads started in a row are tracked
            // separately.
            String uploadId = UUID.randomUUID().toString();
            // Every fileuploaded field must be non-null here; onClick calls this path only when
            // all five are set.
            new MultipartUploadRequest(this, uploadId, "https://www.cabuploads.example/uploadAfterTripImages")
                    .addFileToUpload(fileuploaded.getAbsolutePath(), "afterImageURL1" ) //Adding file
                    .addFileToUpload(fileuploaded2.getAbsolutePath(), "afterImageURL2") //Adding file
                    .addFileToUpload(fileuploaded3.getAbsolutePath(), "afterImageURL3") //Adding file
                    .addFileToUpload(fileuploaded4.getAbsolutePath(), "afterImageURL4") //Adding file
                    .addFileToUpload(fileuploaded5.getAbsolutePath(), "afterImageURL5") //Adding file
                    .addParameter("jobCardId", getIntent().getStringExtra("jobid")) //Adding text parameter to the request
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2)
                    .setDelegate(uploadDelegate = new UploadStatusDelegate() {
                        // Progress is only logged; the notification configured on the request is
                        // what the user watches.
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            Log.d("Uploading", uploadInfo.toString());
                        }

                        // Brings the form back so the user can tap Next again; any exception from
                        // these UI calls is swallowed.
                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            try {
                                main.setVisibility(View.VISIBLE);
                                loader.setVisibility(View.GONE);
                                Toast.makeText(AfterImageUploadActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                        // Runs once the server answers: it restores the form, logs the response,
                        // then opens MainActivity before looking at the body.
                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            main.setVisibility(View.VISIBLE);
                            loader.setVisibility(View.GONE);

                            // Elapsed time is divided by 1000 with integer division for the %d
                            // field, so 2500 ms logs as 2s.
                            Log.i("UploadCompleted", String.format(Locale.getDefault(),
                                    "ID %1$s: completed in %2$ds at %3$.2f Kbit/s. Response code: %4$d, body:[%5$s]",
                                    uploadInfo.getUploadId(),
                                    uploadInfo.getElapsedTime() / 1000,
                                    uploadInfo.getUploadRate(),
                                    serverResponse.getHttpCode(),
                                    serverResponse.getBodyAsString())
                            );


                            Log.i("UploadCompleted", serverResponse.getBodyAsString());

                            Log.d("UploadCompleted", serverResponse.getBodyAsString());

                            // MainActivity is started before parsing, so a body that is not JSON
                            // still leads there.
                            Intent intent =new Intent(AfterImageUploadActivity.this ,MainActivity.class);


                            startActivity(intent);
                            try {

                                // The body is parsed as a JSON array and its first element read; a
                                // body that is not an array, or an empty array, throws
                                // JSONException, which is only printed.
                                JSONArray reader = new JSONArray(serverResponse.getBodyAsString());
                                Log.d("uploadresponse", reader.toString());
                                reader.getJSONObject(0);


                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    })
                    .startUpload();
        } catch (Exception exc) {
            // Errors thrown while building or starting the request, such as a null file, are shown
            // as a toast, and the form comes back.
            main.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }



    /**
     * Three-file version of uploadMultipart: same endpoint, callbacks and job id, but only
     * afterImageURL1 to afterImageURL3, taken from the first three slots.
     */
    public void uploadMultipart1() {

        main.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Please check upload progress on notification", Toast.LENGTH_LONG).show();


        try {
            String uploadId = UUID.randomUUID().toString();
            // Slots 4 and 5 are left out even if one of them was captured; onClick sends here
            // whenever the first three are set but not all five.
            new MultipartUploadRequest(this, uploadId, "https://www.cabuploads.example/uploadAfterTripImages")
                    .addFileToUpload(fileuploaded.getAbsolutePath(), "afterImageURL1" ) //Adding file
                    .addFileToUpload(fileuploaded2.getAbsolutePath(), "afterImageURL2") //Adding file
                    .addFileToUpload(fileuploaded3.getAbsolutePath(), "afterImageURL3") //Adding file
                    .addParameter("jobCardId", getIntent().getStringExtra("jobid")) //Adding text parameter to the request
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2)
                    .setDelegate(uploadDelegate = new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            Log.d("Uploading", uploadInfo.toString());
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            try {
                                main.setVisibility(View.VISIBLE);
                                loader.setVisibility(View.GONE);
                                Toast.makeText(AfterImageUploadActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // Same completion steps as in uploadMultipart: restore the form, log,
                            // open MainActivity, then parse the body.
                            main.setVisibility(View.VISIBLE);
                            loader.setVisibility(View.GONE);

                            Log.i("UploadCompleted", String.format(Locale.getDefault(),
                                    "ID %1$s: completed in %2$ds at %3$.2f Kbit/s. Response code: %4$d, body:[%5$s]",
                                    uploadInfo.getUploadId(),
                                    uploadInfo.getElapsedTime() / 1000,
                                    uploadInfo.getUploadRate(),
                                    serverResponse.getHttpCode(),
                                    serverResponse.getBodyAsString())
                            );


                            Log.i("UploadCompleted", serverResponse.getBodyAsString());

                            Log.d("UploadCompleted", serverResponse.getBodyAsString());

                            Intent intent =new Intent(AfterImageUploadActivity.this ,MainActivity.class);


                            startActivity(intent);
                            try {

                                JSONArray reader = new JSONArray(serverResponse.getBodyAsString());
                                Log.d("uploadresponse", reader.toString());
                                reader.getJSONObject(0);


                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    })
                    .startUpload();
        } catch (Exception exc) {
            // As in uploadMultipart, a failure here brings the form back.
            main.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }






    /**
     * Empty override of the window callback, so pointer capture changes have no effect.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }



    /**
     * Handles Next only, since the image views use their own listeners, so v is not checked.
     */
    @Override
    public void onClick(View v) {




        // The five-file test must come first, because when all five are set the three-file test
        // below also holds. Example: slots 1, 2 and 3 set with 5 missing goes to runMrTaskupload;
        // slots 1, 2, 4 and 5 set with 3 missing fails both tests and shows the toast.
        if (fileuploaded!=null && fileuploaded2!=null && fileuploaded3!=null && fileuploaded4!=null && fileuploaded5!= null) {
            runMrTask();
        }
        else if (fileuploaded!=null && fileuploaded2!=null && fileuploaded3!=null) {
            runMrTaskupload();
        }
        else {
            // Reached whenever any of slots 1 to 3 is missing, whatever slots 4 and 5 hold.
            Toast.makeText(this, "Minimum 3 Images Required", Toast.LENGTH_LONG).show();
        }
    }
}
