/*
 * Collects a driver's starting odometer reading and up to five camera photos of the vehicle, then
 * sends them and hands the trip on to DropLocationActivity. Tapping an image slot goes through
 * checkPermission, which stores the slot key and, once storage permission is held, starts the
 * camera app aimed at a fixed file for that slot. onActivityResult then shows a scaled preview,
 * records the file in that slot's fileuploaded field and opens a viewer. Next runs onClick, which
 * checks the reading and picks a path from which slots are filled: a km-only PATCH, a five-image
 * upload or a three-image upload. Each path, on success, starts DropLocationActivity with extras
 * copied from this screen's launch intent.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.Manifest;
import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.dortevo.suncabsdriversapp.AppController;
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
import org.json.JSONObject;

public class BeforeImageUploadActivity extends AppCompatActivity implements View.OnClickListener {
    // The upload service keeps its delegate only weakly: held here, it is not collected mid-upload.
    UploadStatusDelegate uploadDelegate;


    Button Next,Addimages,Submit;
    EditText caste,edit_name,edit_arrival,edit_km,edit_regno;
    ImageView imageView,imageView2,imageView3,imageView4,imageView5,ivImage;
    String str_gender ="male";
    ProgressBar loader;
    RelativeLayout main;
    EditText mobileno;
    DataHelper dataHelper;
    File file;
    Bitmap bitmapRotate,bitmap,bitmap2,bitmap3,bitmap4,bitmap5;
    LinearLayout beforelinear;
    String user;
    EditText beforekm;
    Button btnCamera;
    private Uri Fileuri,Fileuri2;
    TextView Filetext,Filetext2,Filetext3,Filetext4,Filetext5,vecid;
    private static final int TAKE_PICTURE = 11;
    private static final int PICK_IMAGE = 11;
    private static final int TAKE_PICTURE2 = 12;
    private static final int PICK_IMAGE2 = 12;
    private static final int TAKE_PICTURE3 = 13;
    private static final int PICK_IMAGE3 = 13;
    private static final int TAKE_PICTURE4 = 14;
    private static final int PICK_IMAGE4 = 14;
    private static final int TAKE_PICTURE5 = 15;
    private static final int PICK_IMAGE5 = 15;
    /**
     * onActivityResult has no branch for this code, so coming back from the settings screen does
     * not retry the upload by itself.
     */
    private static final int REQUEST_SETTINGS = 12345;
    private Uri imageUri,imageUri2,imageUri3,imageUri4,imageUri5;
    private static final int CONTENT_REQUEST = 1325;
    private static final int CONTENT_REQUEST2 = 1888;
    private static final int CONTENT_REQUEST3 = 1326;
    private static final int CONTENT_REQUEST4 = 1856;
    private static final int CONTENT_REQUEST5 = 1456;
    private ProgressDialog pDialog;
    public static final String IMAGE_DIRECTORY_NAME = "Android Upload After";
    /**
     * Request codes 111 to 115 tie each camera launch to its branch in onActivityResult; each must
     * stay distinct from the others.
     */
    private static final int FILE_REQUEST_CODE = 111;
    /**
     * Set just before the camera starts and read back when its result arrives, so the result
     * branch knows which file the camera wrote.
     */
    private File output = null;
    private static final int FILE_REQUEST_CODE2 = 112;
    private File output2 = null;
    private static final int FILE_REQUEST_CODE3 = 113;
    private File output3 = null;
    private static final int FILE_REQUEST_CODE4 = 114;
    private File output4 = null;
    private static final int FILE_REQUEST_CODE5 = 115;
    private File output5 = null;
    /**
     * Each stays null until its slot's photo comes back with RESULT_OK; onClick chooses the send
     * path from which of these are non-null.
     */
    File fileuploaded,fileuploaded2,fileuploaded3,fileuploaded4,fileuploaded5;
    public static final int RequestPermissionCode = 1 ;
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * The storage permissions checked on API 23 and later before any camera launch.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Rebuilt on every checkPermission call and read again later by the rationale dialog's button,
     * so it must still hold the missing permissions when that button is pressed.
     */
    List<String> listPermissionsNeeded;
    private Boolean upflag = false;
    private Uri selectedImage = null;
    String imagepath="";
    String vechileimage1="";
    String vechileimage2="";
    String vechileimage3="";
    String vechileimage4="";
    String vechileimage5="";
    String regnoimage="";
    String kmimage="";
    String ba1 = "";
    String Success = "";
    String Message = "";
    String firstName = "";
    String LastName = "";
    String Village = "";
    String mobileNo = "";
    String Caste = "";
    String dob="";
    String selectedHobli="";
    String selectedLeaderPosition="";
    String electionCategoryName="";
    String userCityName = "";
    String selectedHobliList="";
    String selectedLeaderPositionList="";
    String[] hobliType;
    String[] hobliTypeId;
    String[] voterType;
    String[] voterTypeId;
    /**
     * The slot key last passed to checkPermission, from "FileUpload" to "FileUpload5".
     */
    String mode;


    /**
     * Binds the views and wires the listeners; no photo or upload work starts until the driver
     * taps something.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_image_upload);


        Filetext=findViewById(R.id.text_fileupload1);
        Filetext2=findViewById(R.id.text_fileupload2);
        Filetext3=findViewById(R.id.text_fileupload3);
        Filetext4=findViewById(R.id.text_fileupload4);
        Filetext5=findViewById(R.id.text_fileupload5);
        beforelinear=findViewById(R.id.beforeimage);
        beforekm=findViewById(R.id.km);

        Addimages=findViewById(R.id.addkmbefore);
        // A plain tap reveals the block holding the photo slots.
        Addimages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                beforelinear.setVisibility(View.VISIBLE);
            }
        });



        // A long press hides the block again; returning true marks the long press handled, so the
        // plain click listener does not also fire.
        Addimages.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                beforelinear.setVisibility(View.GONE);

                return true;
            }
        });



        main=findViewById(R.id.rL);
        loader=findViewById(R.id.homeLoader);

        // Kept hidden until an upload starts; the upload callbacks switch it back off.
        loader.setVisibility(View.GONE);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageView=findViewById(R.id.file1);
        imageView2=findViewById(R.id.file2);
        imageView3=findViewById(R.id.file3);
        imageView4=findViewById(R.id.file4);
        imageView5=findViewById(R.id.file5);
        dataHelper = new DataHelper(this);

        // Each slot sends its own key to checkPermission; the strings must match those compared
        // there exactly, or no camera starts.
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

        Next = findViewById(R.id.next);
        // Next goes to this activity's own onClick, which checks the reading before sending
        // anything.
        Next.setOnClickListener(this);


    }

    /**
     * Ensures the storage permissions are held, then starts the camera for the slot named by mode.
     * If any permission is missing it only asks for it and starts nothing, so the driver taps the
     * slot again once permission is granted.
     */
    public boolean checkPermission(String mode) {

        this.mode = mode;

        // Runtime permissions exist only from API 23; this branch always returns, so the checks
        // after it run only on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            listPermissionsNeeded = new ArrayList<>();
            for (String p : PERMISSIONS) {
                int result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // The rationale is decided by the first missing permission alone; when it should
                // be shown, the request waits for the dialog's positive button.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, listPermissionsNeeded.get(0))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("Permissions Required to Access Your Storage");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BeforeImageUploadActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                }
                // Nothing is launched on this call while permission is still being asked for.
                return false;
            } else {

                // The key picks which camera launcher runs; at most one of these comparisons
                // matches.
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

                    // Only slot five returns true; slots one to four fall through to false after
                    // launching, and the listeners in onCreate ignore the result.
                    return true;
                }

                return false;
            }

        } else if (mode.equals("FileUpload")) {

            // Below API 23 permissions come with the install, so the chosen slot's camera starts
            // at once.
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


    /**
     * Asks the camera app to write a full-size photo to DCIM/vehicleimage1.jpeg instead of
     * returning a thumbnail; the name is fixed, so a retake overwrites the earlier shot.
     */
    private void showFileChooser() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        output = new File(dir, "vehicleimage1.jpeg");
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        startActivityForResult(takePictureIntent, FILE_REQUEST_CODE);

    }

    /**
     * Same as slot one, writing to vehicleimage2.jpeg and answering with FILE_REQUEST_CODE2.
     */
    private void showFileChooser2() {
        Intent takePictureIntent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File dir2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        output2 = new File(dir2,  "vehicleimage2.jpeg");
        takePictureIntent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output2));
        startActivityForResult(takePictureIntent2, FILE_REQUEST_CODE2);

    }

    /**
     * Same as slot one, writing to vehicleimage3.jpeg and answering with FILE_REQUEST_CODE3.
     */
    private void showFileChooser3() {
        Intent takePictureIntent3= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File dir3= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        output3 = new File(dir3, "vehicleimage3.jpeg");
        takePictureIntent3.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output3));
        startActivityForResult(takePictureIntent3, FILE_REQUEST_CODE3);

    }

    /**
     * Same as slot one, writing to vehicleimage4.jpeg and answering with FILE_REQUEST_CODE4.
     */
    private void showFileChooser4() {
        Intent takePictureIntent4 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File dir4 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        output4 = new File(dir4, "vehicleimage4.jpeg");
        takePictureIntent4.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output4));
        startActivityForResult(takePictureIntent4, FILE_REQUEST_CODE4);

    }


    /**
     * Same as slot one, writing to vehicleimage5.jpeg and answering with FILE_REQUEST_CODE5.
     */
    private void showFileChooser5() {
        Intent takePictureIntent5 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File dir5 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        output5 = new File(dir5, "vehicleimage5.jpeg");
        takePictureIntent5.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output5));
        startActivityForResult(takePictureIntent5, FILE_REQUEST_CODE5);

    }

    /*
     * returning image file
     */
    private static File getOutputMediaFile(int type) {

        // External storage location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If the directory can't be made, no file is returned and the caller gets null.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(BeforeImageUploadActivity.class.getSimpleName(), "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;

        // Only type 1 yields a file, named IMG_ plus the second-resolution yyyyMMdd_HHmmss stamp
        // and .jpg; any other type gives null.
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath()
                    + File.separator + "IMG_" + timeStamp + ".jpg");

        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Each branch handles one slot's camera result; results that are not RESULT_OK, such as a
     * cancelled shot, leave that slot's earlier file and preview as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK) {
            // launch the intent to view the file.

            Intent viewImage = new Intent(Intent.ACTION_VIEW);
            // The viewer intent is built first but started only after the slot has been recorded
            // below.
            viewImage.setDataAndType(Uri.fromFile(output), "image/jpeg");
            try {
                // The full-size bitmap is let go once the scaled copy, the one shown, is made.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(output));
                // The preview is forced to 500 by 150 pixels whatever the photo's shape, and
                // FIT_XY then stretches it to fill the view.
                Bitmap nbitmap = Bitmap.createScaledBitmap(bitmap, 500, 150, true);
                imageView.setImageBitmap(nbitmap);
                bitmap = null;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                // A decoding failure only skips the preview; the slot is still recorded below.
                e.printStackTrace();
            }

            // The path resolved here is what becomes fileuploaded, the non-null marker onClick
            // tests and the file the upload reads.
            String realpath = RealPathUtil.getRealPath(this, Uri.fromFile(output));

            fileuploaded = new File(realpath);
            Log.d("file", String.valueOf(fileuploaded));

            String file11 = fileuploaded.getName();
            // Shows the file name under the slot, which tells the driver the slot is filled.
            Filetext.setText(file11);


            // Opens the full photo in a viewer so the driver can check it before moving on.
            startActivity(viewImage);

        }

        if (requestCode == FILE_REQUEST_CODE2 && resultCode == RESULT_OK) {
            // launch the intent to view the file.
            Intent viewImage2 = new Intent(Intent.ACTION_VIEW);
            // Slot two follows the same steps as slot one, using output2 and imageView2.
            viewImage2.setDataAndType(Uri.fromFile(output2), "image/jpeg");
            try {
                // The full-size bitmap for slot two is let go; only a 500 by 150 copy is shown.
                bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(output2));
                Bitmap nbitmap2 = Bitmap.createScaledBitmap(bitmap2, 500, 150, true);
                imageView2.setImageBitmap(nbitmap2);
                bitmap2 = null;
                imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Fills fileuploaded2, the field onClick and both upload methods read for slot two.
            String realpath2 = RealPathUtil.getRealPath(this, Uri.fromFile(output2));

            fileuploaded2 = new File(realpath2);
            Log.d("file", String.valueOf(fileuploaded2));

            String file2 = fileuploaded2.getName();
            Filetext2.setText(file2);


            startActivity(viewImage2);

        }

        if (requestCode == FILE_REQUEST_CODE3 && resultCode == RESULT_OK) {
            // launch the intent to view the file.

            Intent viewImage3 = new Intent(Intent.ACTION_VIEW);
            // Slot three follows the same steps, using output3 and imageView3.
            viewImage3.setDataAndType(Uri.fromFile(output3), "image/jpeg");
            try {
                // The full-size bitmap for slot three is let go; only a 500 by 150 copy is shown.
                bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(output3));
                Bitmap nbitmap3 = Bitmap.createScaledBitmap(bitmap3, 500, 150, true);
                imageView3.setImageBitmap(nbitmap3);
                bitmap3 = null;
                imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                e.printStackTrace();
            }

            String realpath3 = RealPathUtil.getRealPath(this, Uri.fromFile(output3));

            // Slot three is the last one needed for the three-image upload path.
            fileuploaded3 = new File(realpath3);
            Log.d("file", String.valueOf(fileuploaded3));

            String file3 = fileuploaded3.getName();
            Filetext3.setText(file3);

            startActivity(viewImage3);

        }

        if (requestCode == FILE_REQUEST_CODE4 && resultCode == RESULT_OK) {
            // launch the intent to view the file.
            Intent viewImage4= new Intent(Intent.ACTION_VIEW);
            // Slot four follows the same steps, using output4 and imageView4.
            viewImage4.setDataAndType(Uri.fromFile(output4), "image/jpeg");
            try {
                // The full-size bitmap for slot four is let go; only a 500 by 150 copy is shown.
                bitmap4 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(output4));
                Bitmap nbitmap4 = Bitmap.createScaledBitmap(bitmap4, 500, 150, true);
                imageView4.setImageBitmap(nbitmap4);
                bitmap4 = null;
                imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                e.printStackTrace();
            }

            String realpath4 = RealPathUtil.getRealPath(this, Uri.fromFile(output4));

            // Read only by the five-image upload, which needs slots four and five as well.
            fileuploaded4 = new File(realpath4);
            Log.d("file", String.valueOf(fileuploaded4));

            String file4 = fileuploaded4.getName();
            Filetext4.setText(file4);

            startActivity(viewImage4);

        }

        if (requestCode == FILE_REQUEST_CODE5 && resultCode == RESULT_OK) {
            // launch the intent to view the file.
            Intent viewImage5 = new Intent(Intent.ACTION_VIEW);
            // Slot five follows the same steps, using output5 and imageView5.
            viewImage5.setDataAndType(Uri.fromFile(output5), "image/jpeg");

            try {
                // The full-size bitmap for slot five is let go; only a 500 by 150 copy is shown.
                bitmap5 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(output5));
                Bitmap nbitmap5 = Bitmap.createScaledBitmap(bitmap5, 500, 150, true);
                imageView5.setImageBitmap(nbitmap5);
                bitmap5 = null;
                imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                e.printStackTrace();
            }


            String realpath5= RealPathUtil.getRealPath(this, Uri.fromFile(output5));

            // With all five fields set, onClick takes the five-image upload path.
            fileuploaded5 = new File(realpath5);
            Log.d("file", String.valueOf(fileuploaded5));

            String file5 = fileuploaded5.getName();
            Filetext5.setText(file5);




            startActivity(viewImage5);

        }
    }

    /**
     * Starts the five-image upload when a network is up; otherwise shows a dialog that can't be
     * cancelled, whose Retry calls this method again, so the dialog returns until a connection is
     * found.
     */
    public void runMrTask() {

        if (isNetworkAvailable(BeforeImageUploadActivity.this)) {

            uploadMultipart();

        } else {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(BeforeImageUploadActivity.this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("No Internet");
            alertDialog.setMessage("Internet is required. Please Retry.");
            alertDialog.setNegativeButton("Settings", new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Opens system settings so the driver can turn on a connection; the negative
                    // button also closes the dialog.
                    startActivityForResult(intent, REQUEST_SETTINGS);
                }
            });
            alertDialog.setPositiveButton("Retry", new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    runMrTask();
                }
            });
            alertDialog.create().show();

        }
    }

    /**
     * The same connection check and retry dialog as runMrTask, but it leads to the three-image
     * upload.
     */
    public void runMrTaskupload() {

        if (isNetworkAvailable(BeforeImageUploadActivity.this)) {

            uploadMultipart1();

        } else {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(BeforeImageUploadActivity.this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("No Internet");
            alertDialog.setMessage("Internet is required. Please Retry.");
            alertDialog.setNegativeButton("Settings", new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, REQUEST_SETTINGS);
                }
            });
            alertDialog.setPositiveButton("Retry", new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    runMrTaskupload();
                }
            });
            alertDialog.create().show();

        }
    }

    /**
     * With no active network the info is null, and this returns false rather than throwing.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //method to upload the file
    public void uploadMultipart() {

        // The form is hidden and the loader shown until a delegate callback switches them back.
        main.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        Toast.makeText(this, "Please check upload progress on notification", Toast.LENGTH_LONG).show();


        try {

            // A random id names this upload to the upload service, so each tap of Next starts a
            // separate upload.
            String uploadId = UUID.randomUUID().toString();

            //creating a multipart request
            MultipartUploadRequest multi;
            // Sends five file parts named beforeVehicleImgURL1 to 5 plus the booking id from the
            // launch intent and the reading text; onClick calls this only when all five slot files
            // are non-null. A failed attempt is retried up to 2 more times, and progress shows in
            // a notification.
            multi = new MultipartUploadRequest(this, uploadId, "https://www.cabportal.example/uploadBeforeTripImages")
                    .addFileToUpload(fileuploaded.getAbsolutePath(), "beforeVehicleImgURL1")
                    .addFileToUpload(fileuploaded2.getAbsolutePath(), "beforeVehicleImgURL2")
                    .addFileToUpload(fileuploaded3.getAbsolutePath(), "beforeVehicleImgURL3")
                    .addFileToUpload(fileuploaded4.getAbsolutePath(), "beforeVehicleImgURL4")
                    .addFileToUpload(fileuploaded5.getAbsolutePath(), "beforeVehicleImgURL5")
                    .addParameter("bookingId", getIntent().getStringExtra("bookingId"))
                    .addParameter("beforeKmMeterReading", beforekm.getText().toString())
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2);


            // The delegate is stored in the field as it is set, so the service's callbacks can
            // still reach this screen.
            multi.setDelegate(uploadDelegate = new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                    Log.d("Uploading", uploadInfo.toString());
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {

                    // Any exception while restoring the views is swallowed, so an error callback
                    // never crashes the screen.
                    try {

                        main.setVisibility(View.VISIBLE);
                        loader.setVisibility(View.GONE);

                        Toast.makeText(BeforeImageUploadActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {

                    }

                }

                // The upload service calls this only for an HTTP code from 200 to 399; a code the
                // server rejects the images with goes to onError, and the driver stays here.
                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                    main.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);

                    // Elapsed time is in milliseconds and is integer-divided, so 2500 ms logs as 2
                    // s.
                    Log.i("UploadCompleted", String.format(Locale.getDefault(),
                            "ID %1$s: completed in %2$ds at %3$.2f Kbit/s. Response code: %4$d, body:[%5$s]",
                            uploadInfo.getUploadId(),
                            uploadInfo.getElapsedTime() / 1000,
                            uploadInfo.getUploadRate(),
                            serverResponse.getHttpCode(),
                            serverResponse.getBodyAsString()));

                    Log.i("UploadCompleted", serverResponse.getBodyAsString());

                    Log.d("UploadCompleted", serverResponse.getBodyAsString());

                    // Every trip extra this screen was started with is copied across; Uniqid is
                    // always the fixed value "EnterOTPActivity".
                    Intent intent = new Intent(BeforeImageUploadActivity.this,DropLocationActivity.class);
                    intent.putExtra("PickUpAddressObject", getIntent().getStringExtra("PickUpAddressObject"));
                    intent.putExtra("dropAddressObject", getIntent().getStringExtra("dropAddressObject"));
                    intent.putExtra("TripID", getIntent().getStringExtra("TripID"));
                    intent.putExtra("CustomerName", getIntent().getStringExtra("CustomerName"));
                    intent.putExtra("CustomerEmail", getIntent().getStringExtra("CustomerEmail"));
                    intent.putExtra("CustomerMobileNo", getIntent().getStringExtra("CustomerMobileNo"));
                    intent.putExtra("customerId", getIntent().getStringExtra("customerId"));
                    intent.putExtra("status", getIntent().getStringExtra("status"));
                    intent.putExtra("Latitude", getIntent().getStringExtra("Latitude"));
                    intent.putExtra("Longitude", getIntent().getStringExtra("Longitude"));
                    intent.putExtra("driveMode", getIntent().getStringExtra("driveMode"));
                    intent.putExtra("tripType", getIntent().getStringExtra("tripType"));
                    intent.putExtra("tripCategory", getIntent().getStringExtra("tripCategory"));
                    intent.putExtra("DropLatitude", getIntent().getStringExtra("DropLatitude"));
                    intent.putExtra("DropLongitude", getIntent().getStringExtra("DropLongitude"));
                    intent.putExtra("vehicleType", getIntent().getStringExtra("vehicleType"));
                    intent.putExtra("paymentType", getIntent().getStringExtra("paymentType"));
                    intent.putExtra("breakupChargePerDay", getIntent().getStringExtra("breakupChargePerDay"));
                    intent.putExtra("startTime", getIntent().getStringExtra("startTime"));
                    intent.putExtra("startTimeHours", getIntent().getStringExtra("startTimeHours"));
                    intent.putExtra("startTimeMinutes", getIntent().getStringExtra("startTimeMinutes"));
                    intent.putExtra("duration", getIntent().getStringExtra("duration"));
                    intent.putExtra("roundtripType", getIntent().getStringExtra("roundtripType"));
                    intent.putExtra("bookingId", getIntent().getStringExtra("bookingId"));
                    intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                    intent.putExtra("scheduleId", getIntent().getStringExtra("scheduleId"));
                    intent.putExtra("Mode", getIntent().getStringExtra("Mode"));
                    intent.putExtra("Uniqid", "EnterOTPActivity");
                    intent.putExtra("OTP", getIntent().getStringExtra("OTP"));
                    // The next screen starts before the body is parsed, so a body that isn't a
                    // JSON array is only logged.
                    startActivity(intent);

                    try {
                        JSONArray jsonArray = new JSONArray(serverResponse.getBodyAsString());
                        Log.d("uploadresponse", jsonArray.toString());

                        // The first element is read and discarded; a missing element or one that
                        // isn't an object throws a JSONException, which the catch below only logs.
                        jsonArray.getJSONObject(0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                }
            });
            multi.startUpload();
        } catch (Exception exc) {
            // Any failure while building or starting the request is shown as its message in a
            // toast.
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    //method to upload the file
    public void uploadMultipart1() {

        // Same flow as uploadMultipart but with three file parts, so photos in slots four and five
        // are not sent even when taken.
        main.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        Toast.makeText(this, "Please check upload progress on notification", Toast.LENGTH_LONG).show();


        try {

            String uploadId = UUID.randomUUID().toString();

            //creating a multipart request
            MultipartUploadRequest multi;
            // Only slots one to three are read here, so onClick must ensure those three are
            // non-null before calling.
            multi = new MultipartUploadRequest(this, uploadId, "https://www.cabportal.example/uploadBeforeTripImages")
                    .addFileToUpload(fileuploaded.getAbsolutePath(), "beforeVehicleImgURL1")
                    .addFileToUpload(fileuploaded2.getAbsolutePath(), "beforeVehicleImgURL2")
                    .addFileToUpload(fileuploaded3.getAbsolutePath(), "beforeVehicleImgURL3")
                    .addParameter("bookingId", getIntent().getStringExtra("bookingId"))
                    .addParameter("beforeKmMeterReading", beforekm.getText().toString())
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2);


            multi.setDelegate(uploadDelegate = new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                    Log.d("Uploading", uploadInfo.toString());
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {

                    try {

                        main.setVisibility(View.VISIBLE);
                        loader.setVisibility(View.GONE);

                        Toast.makeText(BeforeImageUploadActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {

                    }

                }

                // As with the five-image upload, this runs only for an HTTP code from 200 to 399,
                // and it always moves on to the drop screen.
                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                    main.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);

                    Log.i("UploadCompleted", String.format(Locale.getDefault(),
                            "ID %1$s: completed in %2$ds at %3$.2f Kbit/s. Response code: %4$d, body:[%5$s]",
                            uploadInfo.getUploadId(),
                            uploadInfo.getElapsedTime() / 1000,
                            uploadInfo.getUploadRate(),
                            serverResponse.getHttpCode(),
                            serverResponse.getBodyAsString()));

                    Log.i("UploadCompleted", serverResponse.getBodyAsString());

                    Log.d("UploadCompleted", serverResponse.getBodyAsString());

                    Intent intent = new Intent(BeforeImageUploadActivity.this,DropLocationActivity.class);
                    intent.putExtra("PickUpAddressObject", getIntent().getStringExtra("PickUpAddressObject"));
                    intent.putExtra("dropAddressObject", getIntent().getStringExtra("dropAddressObject"));
                    intent.putExtra("TripID", getIntent().getStringExtra("TripID"));
                    intent.putExtra("CustomerName", getIntent().getStringExtra("CustomerName"));
                    intent.putExtra("CustomerEmail", getIntent().getStringExtra("CustomerEmail"));
                    intent.putExtra("CustomerMobileNo", getIntent().getStringExtra("CustomerMobileNo"));
                    intent.putExtra("customerId", getIntent().getStringExtra("customerId"));
                    intent.putExtra("status", getIntent().getStringExtra("status"));
                    intent.putExtra("Latitude", getIntent().getStringExtra("Latitude"));
                    intent.putExtra("Longitude", getIntent().getStringExtra("Longitude"));
                    intent.putExtra("driveMode", getIntent().getStringExtra("driveMode"));
                    intent.putExtra("tripType", getIntent().getStringExtra("tripType"));
                    intent.putExtra("tripCategory", getIntent().getStringExtra("tripCategory"));
                    intent.putExtra("DropLatitude", getIntent().getStringExtra("DropLatitude"));
                    intent.putExtra("DropLongitude", getIntent().getStringExtra("DropLongitude"));
                    intent.putExtra("vehicleType", getIntent().getStringExtra("vehicleType"));
                    intent.putExtra("paymentType", getIntent().getStringExtra("paymentType"));
                    intent.putExtra("breakupChargePerDay", getIntent().getStringExtra("breakupChargePerDay"));
                    intent.putExtra("startTime", getIntent().getStringExtra("startTime"));
                    intent.putExtra("startTimeHours", getIntent().getStringExtra("startTimeHours"));
                    intent.putExtra("startTimeMinutes", getIntent().getStringExtra("startTimeMinutes"));
                    intent.putExtra("duration", getIntent().getStringExtra("duration"));
                    intent.putExtra("roundtripType", getIntent().getStringExtra("roundtripType"));
                    intent.putExtra("bookingId", getIntent().getStringExtra("bookingId"));
                    intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                    intent.putExtra("scheduleId", getIntent().getStringExtra("scheduleId"));
                    intent.putExtra("Mode", getIntent().getStringExtra("Mode"));
                    intent.putExtra("Uniqid", "EnterOTPActivity");
                    intent.putExtra("OTP", getIntent().getStringExtra("OTP"));
                    startActivity(intent);

                    try {
                        JSONArray jsonArray = new JSONArray(serverResponse.getBodyAsString());
                        Log.d("uploadresponse", jsonArray.toString());

                        jsonArray.getJSONObject(0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                }
            });
            multi.startUpload();
        } catch (Exception exc) {
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Checks the reading first, then sends by which slots are filled.
     */
    @Override
    public void onClick(View view) {

        if (validate()) {

            // With no photos at all, only the km reading is saved, through a PATCH to the booking.
            if (fileuploaded == null && fileuploaded2 == null && fileuploaded3 == null &&
                    fileuploaded4 == null && fileuploaded5 == null) {

                beforekmreading();

            }else if(fileuploaded != null && fileuploaded2 != null && fileuploaded3 != null &&
                    fileuploaded4 != null && fileuploaded5 != null){

                // All five photos taken, so all five are uploaded.
                runMrTask();

            }else if (fileuploaded != null && fileuploaded2 != null && fileuploaded3 != null ){

                // Slots one to three are filled but four or five is empty; for example, slots 1,
                // 2, 3 and 5 taken upload only the first three, and slot five is dropped.
                runMrTaskupload();

        } else {

                // Reached for any other mix, such as slots 1 and 2 only, or slots 2 to 5 without
                // slot 1.
                Toast.makeText(this, "Minimum 3 Images Required", Toast.LENGTH_LONG).show();

        }

    } else{

        // validate has already marked the empty reading field with an error.
        Toast.makeText(this, "Enter Start Km", Toast.LENGTH_LONG).show();

    }


}

    /**
     * Saves only the starting reading by sending a PATCH to the booking named by the launch
     * intent's bookingId, and moves on to DropLocationActivity when the server reports success.
     */
    private void beforekmreading() {

        JSONObject orderObj = new JSONObject();

        String Order_url = "https://www.cabportal.example/api/Bookings/" + getIntent().getStringExtra("bookingId");

        Log.d("OrderURL", Order_url);

        // A local progress dialog shadows the pDialog field; both Volley callbacks hide this local
        // one.
        ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String nowAsISO = sdf.format(time);


        try {
            // Only the trimmed-or-not raw text of the field is sent; validate has already made
            // sure it is not blank.
            orderObj.put("beforeKmMeterReading", beforekm.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("PostSample", orderObj.toString());

        // Queued through AppController's Volley queue under the tag "order_obj_request"; the
        // response listener runs once the server answers.
        JsonObjectRequest orderReq = new JsonObjectRequest(Request.Method.PATCH, Order_url, orderObj,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject OrderResponse) {
                        Log.d("OrderResponse", OrderResponse.toString());

                        try {
                            // The reply must hold a data object with isSuccess and message; if
                            // either is missing, the catch skips the toast and the navigation.
                            JSONObject responses = OrderResponse.getJSONObject("data");
                            boolean success = responses.getBoolean("isSuccess");
                            // Only a true isSuccess moves on; false keeps the driver here with the
                            // server's message.
                            if (success) {


                                Intent intent = new Intent(BeforeImageUploadActivity.this, DropLocationActivity.class);
                                intent.putExtra("PickUpAddressObject", getIntent().getStringExtra("PickUpAddressObject"));
                                intent.putExtra("dropAddressObject", getIntent().getStringExtra("dropAddressObject"));
                                intent.putExtra("TripID", getIntent().getStringExtra("TripID"));
                                intent.putExtra("CustomerName", getIntent().getStringExtra("CustomerName"));
                                intent.putExtra("CustomerEmail", getIntent().getStringExtra("CustomerEmail"));
                                intent.putExtra("CustomerMobileNo", getIntent().getStringExtra("CustomerMobileNo"));
                                intent.putExtra("customerId", getIntent().getStringExtra("customerId"));
                                intent.putExtra("status", getIntent().getStringExtra("status"));
                                intent.putExtra("Latitude", getIntent().getStringExtra("Latitude"));
                                intent.putExtra("Longitude", getIntent().getStringExtra("Longitude"));
                                intent.putExtra("driveMode", getIntent().getStringExtra("driveMode"));
                                intent.putExtra("tripType", getIntent().getStringExtra("tripType"));
                                intent.putExtra("tripCategory", getIntent().getStringExtra("tripCategory"));
                                intent.putExtra("DropLatitude", getIntent().getStringExtra("DropLatitude"));
                                intent.putExtra("DropLongitude", getIntent().getStringExtra("DropLongitude"));
                                intent.putExtra("vehicleType", getIntent().getStringExtra("vehicleType"));
                                intent.putExtra("paymentType", getIntent().getStringExtra("paymentType"));
                                intent.putExtra("breakupChargePerDay", getIntent().getStringExtra("breakupChargePerDay"));
                                intent.putExtra("startTime", getIntent().getStringExtra("startTime"));
                                intent.putExtra("startTimeHours", getIntent().getStringExtra("startTimeHours"));
                                intent.putExtra("startTimeMinutes", getIntent().getStringExtra("startTimeMinutes"));
                                intent.putExtra("duration", getIntent().getStringExtra("duration"));
                                intent.putExtra("roundtripType", getIntent().getStringExtra("roundtripType"));
                                intent.putExtra("bookingId", getIntent().getStringExtra("bookingId"));
                                intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                                intent.putExtra("scheduleId", getIntent().getStringExtra("scheduleId"));
                                intent.putExtra("Mode", getIntent().getStringExtra("Mode"));
                                intent.putExtra("Uniqid", "EnterOTPActivity");
                                intent.putExtra("OTP", getIntent().getStringExtra("OTP"));

                                Log.d("TRIPIDSTA", getIntent().getStringExtra("TripID"));
                                startActivity(intent);


                            }
                            // The server's message is shown whether or not the save succeeded.
                            Toast.makeText(BeforeImageUploadActivity.this, responses.getString("message"), Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Hidden on every path through the listener, including a JSON error.
                        pDialog.hide();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("OrderErrorinLogin", "Error: " + error.getMessage());

                // Network failures and HTTP error codes end here, and the driver stays on this
                // screen.
                Toast.makeText(BeforeImageUploadActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();


                pDialog.hide();


            }
        });

               // Adding request to volley request queue
                AppController.getInstance().addToRequestQueue(orderReq,"order_obj_request");



            }



    /**
     * Passes only when the reading is not empty after trimming; for example "  " trims to "" and
     * fails, while any other text, numeric or not, passes.
     */
    private boolean validate() {

        boolean valid = true;

        String kmbefore = beforekm.getText().toString().trim();



        if (kmbefore.equals("")) {
            valid = false;
            // The error marker is shown on the field so the driver sees which input stopped Next.
            beforekm.setError("Required");
        }



        return valid;
    }

    /**
     * Left empty; pointer capture changes need no handling here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
