/*
 * Keeps the driver app's local SQLite store. onCreate builds ten tables, onUpgrade brings older
 * schemas to version 4, and the other methods each write or read one table through the static
 * column-name strings declared at the top. Login, driver, profile, vehicle and category rows are
 * written under the fixed key "0" with replace-on-conflict, so each of those tables holds one
 * current record that the next write overwrites. Trip state moves through the trip table in order:
 * an arrival insert creates the row keyed by trip id, then start and end updates fill its other
 * columns, and those updates change nothing if no row for that id exists. Most write methods open
 * the writable database and close it themselves, while the cursor-returning queries hand back open
 * cursors that the caller must close.
 */
package com.dortevo.suncabsdriversapp.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * As a SQLiteOpenHelper, the framework calls onCreate the first time the database file is opened
 * and onUpgrade when the stored version is lower than DATABASE_VERSION; every table lives in the
 * one file named by DATABASE_NAME.
 */
public class DataHelper extends SQLiteOpenHelper {


    static  String DATABASE_NAME = "Cabs";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs, passing the
     * stored version as oldVersion. Any schema change must go both into onCreate, which is all a
     * fresh install runs, and into a new case in onUpgrade.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Table names are spliced straight into SQL text. The subquery in getLastWapointDistance
     * spells the waypoints table name literally, so renaming WAY_POINTS also requires editing that
     * query.
     */
    static String LOGIN_TABLE = "login";
    static String DRIVER_LOGIN_TABLE = "driver_login";
    static String PROFILE_TABLE = "profile";
    static String VEHICLE_CATEGORIES_TABLE = "vehicle_categories";
    static String TRIP_TABLE = "trip";
    static String TRIP_DISTANCE = "tripDistance";
    static String VEHICLE_TABLE = "vehicle";
    static String CUSTOMER_TABLE = "customerTable";
    static String CANCELLED_TRIPS = "tripCancelled";
    static String WAY_POINTS = "waypoints";
    static String ADMIN_TABLE = "adminTable";


    //Login table
    static String ID = "id";
    /**
     * Column-name strings are shared across tables, and several hold the same text: Mobile and
     * Driver_Mobile are both "driver_mobile". Which columns a table gets depends only on the
     * constants its CREATE statement uses.
     */
    static String UserId = "userid";
    static String Password = "password";
    static String Mobile = "driver_mobile";
    static String BranchId = "branchId";
    static String Phone = "phone";
    static String EmailId = "branchId";
    static String Name = "name";
    static String Image_Url = "image";
    public static final String[] ALL_KEYS = new String[] {Name, Phone, Image_Url};



    //Driver Login
    static String Driver_id = "driver_id";
    static String Driver_email = "driver_email";
    static String Driver_password = "driver_password";
    static String Driver_Mobile = "driver_mobile";
    static String Driver_name = "driver_name";
    static String Customer_id = "customer_id";
    static String licence_no = "licence_no";
    static String licence_Image_Url = "licence_image_url";
    static String driver_Image_Url = "driver_Image_Url";
    static String Vehicle_id = "vehicle_id";
    static String Operator_id = "operator_id";
    static String Category_id = "category_id";
    static String plateNo = "plateNo";
    static String Category_Name = "category_name";
    static String Route_id = "route_id";

    //vehicle

    static String vehicle_ID = "vehicleID";
    static String vehicle_Name = "vehicleName";
    static String vehicle_rotation = "rotation";
    static String vehicle_category = "category";
    static String vehicle_rate = "rate";
    static String vehicle_location = "location";
    static String vehicle_latitude = "latitude";
    static String vehicle_longitude = "longitude";
    static String vehicle_status = "status";
    static String vehicle_capacity = "capacity";


    /**
     * Same text as vehicle_latitude and vehicle_longitude. These two name the waypoints columns,
     * which addwaypoints fills with REAL values.
     */
    static String latitude = "latitude";
    static String longitude = "longitude";

    //trip
    static String tripId = "tripID";
    static String tripStatus = "tripStatus";
    static String tripArrivedTime = "tripArrivedTime";
    static String tripStartTime = "tripStartTime";
    static String tripEndTime = "tripEndTime";
    static String tripWaitingTime = "tripWaitingTime";
    static String tripTotalTime = "tripTotalTime";

    //trip distance
    static String tripPreviousLongitude = "tripExistingLocationLongitude";
    static String tripPreviousLatitude = "tripExistingLocationLatitude";
    static String tripCurrentLocationLongitude = "tripCurrentLocaionLongitude";
    static String tripCurrentLocationLatitude = "tripCurrentLocaionLatitude";
    static String tripTotalDistance = "tripTotalDistance";
    static String tripCurrentDistance = "tripCurrentDistance";
    static String distance = "distance";


    /**
     * Column "time" in tripDistance. tripDistance, insertDistance and updateDistanceQuery store
     * the caller's string unchanged here.
     */
    static String entryTime = "time";

    //table creation statements
    static String CREATE_LOGIN_TABLE = "";
    static String CREATE_PROFILE_TABLE = "";
    static String CREATE_DRIVER_LOGIN_TABLE = "";
    static String CREATE_VEHICLE_CATEGORIES_TABLE = "";
    static String CREATE_VEHICLE_TABLE = "";
    static String CREATE_TRIP_TABLE = "";
    static String CREATE_CUSTOMER_LOGIN_TABLE = "";
    static String CREATE_TRIP_DISTANCE = "";
    static String CREATE_CANCELLED_TABLE = "";
    static String CREATE_WAY_POINTS = "";
    static String CREATE_ADMIN_LOGIN_TABLE = "";

    static String Shared = "shared";
    static String Branch_id = "branch_id";
    static String joining_date = "joining_date";
    static String seperation_date = "seperation_date";
    static String Driver_img = "driver_img";
    static String ShareStatus = "share_status";
    static String Vehicle_json = "vehicle_json";

    static String AdminUserPassword = "admin_pasword";
    static String customerUserName = "customerName";
    static String customerMobileNumber = "customerName";
    static String customerUserId = "customerId";
    static String adminUserId = "admin_Id";
    static String adminUserEmail = "admin_Email";
    static String adminDeviceToken = "admin_token";
    static String adminPassword = "admin_password";
    static String adminMobile = "admin_mobile";
    static String adminName = "admin_name";



    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();

    /**
     * Passes no cursor factory and no error handler, so the framework defaults apply. The file is
     * not opened here; it is opened by the first getWritableDatabase or getReadableDatabase call.
     */
    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, null);

    }

    /**
     * Runs only when the database file is first created, so every table must get its full current
     * schema here. A fresh install never passes through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // adduser always sets ID to "0", so together with its replace insert this table keeps at
        // most one login row.
        CREATE_LOGIN_TABLE =
                "CREATE TABLE " + LOGIN_TABLE + "("
                        + ID + " TEXT PRIMARY KEY, "
                        + UserId + " TEXT, "
                        + EmailId + " VARCHAR, "
                        + Password + " TEXT ,"
                        + Mobile + " VARCHAR, "
                        + Name + " TEXT );";

        // addDriveruser keys its row on ID "0", so each new driver login replaces the stored one.
        CREATE_DRIVER_LOGIN_TABLE =
                "CREATE TABLE " + DRIVER_LOGIN_TABLE + "("
                        + ID + " TEXT PRIMARY KEY, "
                        + Driver_id + " TEXT, "
                        + Driver_email + " VARCHAR, "
                        + Driver_password + " TEXT, "
                        + Driver_Mobile + " VARCHAR, "
                        + Driver_name + " TEXT, "
                        + Customer_id + " TEXT, "
                        + licence_no + " TEXT, "
                        + licence_Image_Url + " TEXT, "
                        + Vehicle_id + " TEXT, "
                        + Operator_id + " TEXT, "
                        + Category_id + " TEXT, "
                        + plateNo + " TEXT, "
                        + Category_Name + " TEXT, "
                        + driver_Image_Url + " TEXT );";



        // addprofile writes ID as the integer 0. TEXT affinity turns it into the text "0", so it
        // collides with the stored row and replaces it, the same way the string keys do elsewhere.
        CREATE_PROFILE_TABLE =
                "CREATE TABLE " + PROFILE_TABLE + "("
                        + ID + " TEXT PRIMARY KEY, "
                        + Driver_id + " TEXT, "
                        + Branch_id + " VARCHAR, "
                        + Driver_name + " VARCHAR, "
                        + Mobile + " VARCHAR, "
                        + Driver_img + " VARCHAR, "
                        + Route_id + " VARCHAR );";


        // Keyed by ID "0" through addVehicle. Coordinates, rate and rotation are kept as the
        // strings passed in, not as numbers.
        CREATE_VEHICLE_TABLE =
                "CREATE TABLE " + VEHICLE_TABLE + "("
                        + ID + " TEXT PRIMARY KEY, "
                        + vehicle_ID + " TEXT, "
                        + vehicle_Name + " TEXT, "
                        + Driver_id + " TEXT, "
                        + vehicle_category + " VARCHAR, "
                        + vehicle_rotation + " VARCHAR, "
                        + vehicle_rate + " VARCHAR, "
                        + vehicle_location + " VARCHAR, "
                        + vehicle_latitude + " VARCHAR, "
                        + vehicle_longitude + " VARCHAR, "
                        + vehicle_status + " TEXT, "
                        + vehicle_capacity + " TEXT );";


        // Keyed by tripID rather than ID. The ID column here is an ordinary TEXT column that
        // tripStatus, tripStartTime and updateEndTime set to 0, so several trips can coexist with
        // one row each. Because the key comes first, SELECT * returns columns in this order:
        // tripID, id, status, arrived, start, waiting, end, total.
        CREATE_TRIP_TABLE =
                "CREATE TABLE " + TRIP_TABLE + "("
                        + tripId + " TEXT PRIMARY KEY, "
                        + ID + " TEXT, "
                        + tripStatus + " TEXT, "
                        + tripArrivedTime + " TEXT, "
                        + tripStartTime + " TEXT, "
                        + tripWaitingTime + " TEXT,"
                        + tripEndTime + " TEXT, "
                        + tripTotalTime + " TEXT );";


        // Keyed by ID, not tripID. tripDistance writes ID 0, so its replace insert overwrites the
        // single row under that key, while insertDistance leaves ID unset.
        CREATE_TRIP_DISTANCE =
                "CREATE TABLE " + TRIP_DISTANCE + "("
                        + ID+ " TEXT PRIMARY KEY, "
                        + tripId + " TEXT, "
                        + tripPreviousLatitude + " TEXT, "
                        + tripPreviousLongitude + " TEXT, "
                        + tripCurrentLocationLatitude + " TEXT, "
                        + tripCurrentLocationLongitude + " TEXT, "
                        + tripCurrentDistance + " TEXT, "
                        + tripTotalDistance + " TEXT, "
                        + entryTime + " TEXT );";


        // The autoincrement key comes with a non-unique tripID. Repeated addCancels calls for the
        // same trip therefore add extra rows instead of replacing one, and getCancelled only asks
        // whether any row exists.
        CREATE_CANCELLED_TABLE =
                "CREATE TABLE " + CANCELLED_TRIPS + "("
                        + ID+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + tripId + " TEXT );";



        // This column order fixes the zero-based indexes that SELECT * returns: tripID 0, id 1,
        // latitude 2, longitude 3, distance 4. getLastWapointDistance depends on that order, so
        // reordering these lines changes the index it must read.
        CREATE_WAY_POINTS =
                "CREATE TABLE " + WAY_POINTS + "("
                        + tripId + " TEXT, "
                        + ID+ " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                        + latitude + " REAL, "
                        + longitude + " REAL, "
                        + distance + " REAL );";

        // Holds one row under ID "0" carrying the whole category list as JSON text. Each
        // addVehicleCategories call replaces that row.
        CREATE_VEHICLE_CATEGORIES_TABLE =
                "CREATE TABLE " + VEHICLE_CATEGORIES_TABLE + "("
                        + ID+ " TEXT PRIMARY KEY, "
                        + Vehicle_json + " TEXT );";

        // Must stay identical to the version-3 step in onUpgrade, which drops and rebuilds this
        // table with its own copy of the statement. A column added here but not there would be
        // missing on upgraded installs.
        CREATE_ADMIN_LOGIN_TABLE =
                "CREATE TABLE " + ADMIN_TABLE + "("
                        + ID + " TEXT PRIMARY KEY, "
                        + adminUserId + " TEXT, "
                        + adminUserEmail + " TEXT, "
                        + adminDeviceToken + " TEXT, "
                        + adminPassword + " TEXT, "
                        + adminMobile + " TEXT, "
                        + adminName + " TEXT );";




        // No table declares a foreign key, so the execution order carries no dependency. No
        // statement uses IF NOT EXISTS, so each one throws if its table already exists.
        db.execSQL(CREATE_LOGIN_TABLE);
        db.execSQL(CREATE_PROFILE_TABLE);
        db.execSQL(CREATE_DRIVER_LOGIN_TABLE);
        db.execSQL(CREATE_VEHICLE_TABLE);
        db.execSQL(CREATE_TRIP_TABLE);
        db.execSQL(CREATE_TRIP_DISTANCE);
        db.execSQL(CREATE_CANCELLED_TABLE);
        db.execSQL(CREATE_WAY_POINTS);
        db.execSQL(CREATE_VEHICLE_CATEGORIES_TABLE);
        db.execSQL(CREATE_ADMIN_LOGIN_TABLE);
    }



    /**
     * Creates or resets the trip's row. CONFLICT_REPLACE deletes any existing row with the same
     * tripID and inserts a fresh one, so the start, waiting, end and total times become null
     * again. Exceptions are printed and swallowed, so callers cannot tell that a write failed.
     */
    public void tripArriveClicked(Context context, String ID,String tripStatus,String tripArriveTime ){
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(tripId,ID);
            contentValues.put(DataHelper.tripStatus,tripStatus);
            contentValues.put(DataHelper.tripArrivedTime,tripArriveTime);
            database.insertWithOnConflict(DataHelper.TRIP_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the admin fields passed in. The device-token column is not among them, so it is null
     * in the new row. Failures are printed and swallowed.
     */
    public void adminLogin(Context context, String ID,String email,String pasword,String mobile,String name ){
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(adminUserId,ID);
            contentValues.put(adminUserEmail,email);
            contentValues.put(adminPassword,pasword);
            contentValues.put(adminMobile,mobile);
            contentValues.put(adminName,name);
            database.insertWithOnConflict(DataHelper.ADMIN_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Only updates an existing row whose tripID equals ID. If no arrival row was written first by
     * tripArriveClicked or tripStatus, the update matches nothing and no row is created. Writing
     * tripID with the same value leaves the key unchanged.
     */
    public void tripStartTime(Context context, String ID,String tripStatus,String tripStartTime,String tripWaitingTime ){
         try {
             SQLiteDatabase database = this.getWritableDatabase();
             ContentValues contentValues = new ContentValues();
             contentValues.put(DataHelper.ID,0);
             contentValues.put(tripId,ID);
             contentValues.put(DataHelper.tripStatus,tripStatus);
             contentValues.put(DataHelper.tripStartTime,tripStartTime);
             contentValues.put(DataHelper.tripWaitingTime,tripWaitingTime);
             database.update(DataHelper.TRIP_TABLE, contentValues,  tripId+ " = ? ", new String[]{String.valueOf(ID)});
             database.close();
        }catch (Exception e){
             e.printStackTrace();
        }
    }


    /**
     * Final step of a trip: like tripStartTime it touches only an existing tripID row. update
     * changes only the columns put here, so the arrival, start and waiting times already stored
     * stay intact.
     */
    public void updateEndTime(Context context, String ID,String tripStatus,String tripEndTime ){
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataHelper.ID,0);
            contentValues.put(tripId,ID);
            contentValues.put(DataHelper.tripStatus,tripStatus);
            contentValues.put(DataHelper.tripEndTime,tripEndTime);
            database.update(DataHelper.TRIP_TABLE, contentValues,  tripId+ " = ? ", new String[]{String.valueOf(ID)});
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The fixed key "0" combined with CONFLICT_REPLACE means each login overwrites the previous
     * one, so getUserCount afterwards returns 1. Failures are logged, not thrown.
     */
    public void adduser(Context context, String Id,String emailId,String password, String mobile,String name)
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(ID, "0");
            contentValues.put(UserId, Id);
            contentValues.put(EmailId, emailId);
            contentValues.put(Password, password);
            contentValues.put(Mobile, mobile);
            contentValues.put(Name, name);
            database.insertWithOnConflict(DataHelper.LOGIN_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }catch (Exception e){

            Log.e("Insertion exception", "cannot insert", e);

        }
    }


    /**
     * There is no duplicate check: calling this twice for the same trip stores two rows, which
     * getCancelled still reports as a single true.
     */
    public void addCancels(String tripId)
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataHelper.tripId, tripId);
            database.insertWithOnConflict(DataHelper.CANCELLED_TRIPS, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }catch (Exception e){

            Log.e("Insertion exception", "cannot insert", e);

        }
    }

    /**
     * Returns true when at least one cancellation row matches. Any exception, such as a missing
     * table, is caught and the method returns false. A null id is bound as the text "null" by
     * String.valueOf, so it matches only a row stored with that text.
     */
    public boolean getCancelled( String id)
    {
        boolean cancelled = false;
        try {
            String selectQuery = "SELECT * FROM " + DataHelper.CANCELLED_TRIPS + " WHERE  tripID = ?";
            SQLiteDatabase db = DataHelper.this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

            if (cursor.getCount() > 0) {
                cancelled = true;
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("getCancelledError",e.getMessage());
        }
        return cancelled;
    }


    /**
     * Same replace insert as tripArriveClicked but also sets ID to 0. Because tripID is the key,
     * calling it for a trip that already has a row resets that row's start, waiting, end and total
     * times to null.
     */
    public void tripStatus(Context context,String id,String tripStatus,String tripArrivedTime )
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataHelper.ID,0);
            contentValues.put(DataHelper.tripId,id);
            contentValues.put(DataHelper.tripStatus,tripStatus);
            contentValues.put(DataHelper.tripArrivedTime,tripArrivedTime);
            database.insertWithOnConflict(DataHelper.TRIP_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }catch (Exception e){

            Log.e("Insertion exception", "cannot insert", e);
        }
    }


    /**
     * ID is the tripDistance key and is set to 0, so replace-on-conflict leaves one row under that
     * key, holding whichever trip wrote last. The doubles go into TEXT columns, so SQLite stores
     * their text form, for example 12.5 as "12.5".
     */
    public void tripDistance(Context context,String tripId,double tripExistingLocationLatitude,double tripExistingLocationLongitude,double tripCurrentLocaionLatitude,double tripCurrentLocaionLongitude,Double tripTotalDistance,Double tripCurrentDistance,String time )
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataHelper.ID,0);
            contentValues.put(DataHelper.tripId,tripId);
            contentValues.put(DataHelper.tripId,tripId);
            contentValues.put(DataHelper.tripPreviousLatitude,tripExistingLocationLatitude);
            contentValues.put(DataHelper.tripPreviousLongitude,tripExistingLocationLongitude);
            contentValues.put(DataHelper.tripCurrentLocationLatitude,tripCurrentLocaionLatitude);
            contentValues.put(DataHelper.tripCurrentLocationLongitude,tripCurrentLocaionLongitude);
            contentValues.put(DataHelper.tripTotalDistance,tripTotalDistance);
            contentValues.put(DataHelper.tripCurrentDistance,tripCurrentDistance);
            contentValues.put(DataHelper.entryTime,time);
            database.insertWithOnConflict(DataHelper.TRIP_DISTANCE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }catch (Exception e){

            Log.e("Insertion exception", "cannot insert", e);
        }
    }




    /**
     * Sets the start time, status and waiting time on the trip row whose tripID matches ID, and
     * changes nothing when no such row exists. Unlike tripStartTime it leaves the ID column as it
     * was.
     */
    public void updateQuery(String ID,String tripStartTime,String tripStatus,String tripWaitingTime )
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(tripId,ID);
            contentValues.put(DataHelper.tripStartTime,tripStartTime);
            contentValues.put(DataHelper.tripStatus,tripStatus);
            contentValues.put(DataHelper.tripWaitingTime,tripWaitingTime);
            database.update(DataHelper.TRIP_TABLE, contentValues,  tripId+ " = ? ", new String[]{String.valueOf(ID)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Overwrites the previous and current coordinates, segment distance, running total and time on
     * every tripDistance row whose tripID matches. It inserts nothing when no row matches, so
     * tripDistance or insertDistance must have created the row first.
     */
    public void updateDistanceQuery(String ID,Double existingLatitude,Double existingLongitude,Double currentLatitude,Double currentLongitude,float distance,float total,String time )
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(tripId,ID);
            contentValues.put(DataHelper.tripPreviousLatitude,existingLatitude);
            contentValues.put(DataHelper.tripPreviousLongitude,existingLongitude);
            contentValues.put(DataHelper.tripCurrentLocationLatitude,currentLatitude);
            contentValues.put(DataHelper.tripCurrentLocationLongitude,currentLongitude);
            contentValues.put(DataHelper.tripCurrentDistance,distance);
            contentValues.put(DataHelper.tripTotalDistance,total);
            contentValues.put(DataHelper.entryTime,time);
            database.update(DataHelper.TRIP_DISTANCE, contentValues,  tripId+ " = ? ", new String[]{String.valueOf(ID)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Plain insert into an autoincrement table, so every call appends a point and ids grow in call
     * order. SQLiteDatabase.insert returns -1 on a failed insert instead of throwing, so the catch
     * only sees errors such as failing to open the database.
     */
    public void addwaypoints(String TripId,Double Latitude,Double Longitude,Float Distance )
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(tripId,TripId);
            contentValues.put(DataHelper.latitude,Latitude);
            contentValues.put(DataHelper.longitude,Longitude);
            contentValues.put(DataHelper.distance,Distance);
            database.insert(DataHelper.WAY_POINTS, null, contentValues);
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * The subquery takes the largest id in the whole waypoints table, and the outer filter then
     * requires that row to carry tripid. For example, with ids 1 to 5 for trip A and 6 for trip B,
     * asking for A finds no row and returns 0.0f; asking for B returns the distance of row 6. ID
     * in the subquery resolves to the id column because SQLite column names are case-insensitive.
     */
    public Float getLastWapointDistance(String tripid)
    {
        String selectDistance = "SELECT * FROM "+WAY_POINTS+" WHERE "+ID+" = (SELECT MAX(ID) FROM waypoints) AND "+tripId+ " = ?";
        Log.d("wayPointQuery",selectDistance);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorDistance = db.rawQuery(selectDistance, new String[]{String.valueOf(tripid)});
        Float lastDistance = 0.0f;
        // column 4 holds the waypoint distance
        if (cursorDistance != null && !cursorDistance.isClosed() && cursorDistance.moveToFirst()) {
                lastDistance = cursorDistance.getFloat(4);
            }
        cursorDistance.close();
        return lastDistance;
    }



    /**
     * Replace insert into tripDistance without an ID value. Conflicts are judged on the ID key
     * alone, so a row with the same tripID does not by itself cause an earlier row to be replaced.
     */
    public void insertDistance(String ID,Double existingLatitude,Double existingLongitude,Double currentLatitude,Double currentLongitude,float distance,float total,String time )
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(tripId,ID);
            contentValues.put(DataHelper.tripPreviousLatitude,existingLatitude);
            contentValues.put(DataHelper.tripPreviousLongitude,existingLongitude);
            contentValues.put(DataHelper.tripCurrentLocationLatitude,currentLatitude);
            contentValues.put(DataHelper.tripCurrentLocationLongitude,currentLongitude);
            contentValues.put(DataHelper.tripCurrentDistance,distance);
            contentValues.put(DataHelper.tripTotalDistance,total);
            contentValues.put(DataHelper.entryTime,time);
            database.insertWithOnConflict(DataHelper.TRIP_DISTANCE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }





    /**
     * Stores one vehicle under key "0", and each call replaces the previous one, so
     * getVehicleCount returns 0 or 1. All values, coordinates included, are stored as the strings
     * passed in.
     */
    public void addVehicle(Context context,String vehicleIDs,String vehicleName,String driverId,String category,
                           String rotation,String rate,String location,String vehicleLatitude,String vehicleLongitude,
                           String vehicleStatus,String capacity){
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(ID,"0");
            contentValues.put(vehicle_ID, vehicleIDs);
            contentValues.put(vehicle_Name,vehicleName);
            contentValues.put(DataHelper.Driver_id,driverId);
            contentValues.put(vehicle_category,category);
            contentValues.put(DataHelper.vehicle_rotation,rotation);
            contentValues.put(DataHelper.vehicle_rate,rate);
            contentValues.put(DataHelper.vehicle_location,location);
            contentValues.put(vehicle_latitude,vehicleLatitude);
            contentValues.put(vehicle_longitude,vehicleLongitude);
            contentValues.put(DataHelper.vehicle_status,vehicleStatus);
            contentValues.put(vehicle_capacity,capacity);
            database.insertWithOnConflict(DataHelper.VEHICLE_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }catch (Exception e){
            Log.d("Insertion exception", "cannot insert", e);
        }

    }



    /**
     * Writes the single driver row under key "0", replacing any earlier driver on each call.
     * Failures are logged and the method returns normally, so callers cannot tell whether the row
     * was written.
     */
    public void addDriveruser(Context context, String did,String demail,String dpassword,String dmobile,
                              String dname,String cid,String dlicense_no,String dlicense_image_Url,
                              String uservehicle_ID,String useroperator_id,String usercategory_id,String userplateNo,String category_Name,String driver_Image_Url)
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(ID, "0");
            contentValues.put(Driver_id, did);
            contentValues.put(Driver_email, demail);
            contentValues.put(Driver_name, dname);
            contentValues.put(Driver_Mobile, dmobile);
            contentValues.put(Customer_id, cid);
            contentValues.put(licence_no, dlicense_no);
            contentValues.put(plateNo, userplateNo);
            contentValues.put(Category_Name, category_Name);
            contentValues.put(licence_Image_Url, dlicense_image_Url);
            contentValues.put(DataHelper.driver_Image_Url, driver_Image_Url);
            contentValues.put(Vehicle_id, uservehicle_ID);
            contentValues.put(Operator_id, useroperator_id);
            contentValues.put(Category_id, usercategory_id);
            database.insertWithOnConflict(DataHelper.DRIVER_LOGIN_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }catch (Exception e){

            Log.e("Insertion exception", "cannot insert", e);

        }
    }


    /**
     * Each call replaces the one profile row; deleteProfile is the way to empty the table. Errors
     * are logged, not thrown.
     */
    public void addprofile(Context context,String did,String branch,String dname,String mobile,String pdriver_img,String proute_id)
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(ID, 0);
            contentValues.put(Driver_id, did);
            contentValues.put(Branch_id, branch);
            contentValues.put(Driver_name, dname);
            contentValues.put(Mobile, mobile);
            contentValues.put(Driver_img, pdriver_img);
            contentValues.put(Route_id, proute_id);
            database.insertWithOnConflict(DataHelper.PROFILE_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }catch (Exception e){

            Log.e("Insertion exception", "cannot insert", e);

        }
    }

    /**
     * Counts by loading every profile row and reading the cursor's row count. Because addprofile
     * uses a fixed key, the count is 0 or 1.
     */
    public int getProfileCount() {
        String countQuery = "SELECT  * FROM " + PROFILE_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }


    /**
     * Returns an open cursor positioned before the first row. The caller must close it; this
     * method leaves the database open so the cursor stays usable.
     */
    public Cursor getProfile() {
        String selectQuery = "SELECT * FROM " + PROFILE_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * Yields at most one row, because tripID is the trip table's key; columns follow the order
     * noted at the table's CREATE statement. The caller closes the cursor.
     */
    public Cursor getTripByID( String id) {
        String selectQuery = "SELECT * FROM " + TRIP_TABLE + " WHERE  tripID = ?";
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        return cursor;
    }


    /**
     * Same query as getuser. The caller owns the returned cursor and must close it.
     */
    public Cursor getUser() {
        String selectQuery = "SELECT * FROM " + LOGIN_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }


    /**
     * Returns every admin row as an open cursor for the caller to close.
     */
    public Cursor getAdminUser() {
        String selectQuery = "SELECT * FROM " + ADMIN_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }



    /**
     * Returns every tripDistance row across all trips, in no specified order because the query has
     * no ORDER BY.
     */
    public Cursor getTripDistance() {
        String selectQuery = "SELECT * FROM " + TRIP_DISTANCE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }


    /**
     * A null where clause makes delete remove every row, so getProfileCount returns 0 afterwards.
     */
    public void deleteProfile() {
        SQLiteDatabase database  = this.getWritableDatabase();
        database.delete(PROFILE_TABLE, null, null);
        database.close();
    }

    /**
     * Empties the driver login table, after which getDriverUserCount returns 0.
     */
    public void deleteDriverUser() {
        SQLiteDatabase database  = this.getWritableDatabase();
        database.delete(DRIVER_LOGIN_TABLE, null, null);
        database.close();
    }


    /**
     * tripID is not unique in tripDistance, so this can return several rows for one trip. Their
     * order is unspecified because the query has no ORDER BY.
     */
    public Cursor getTripDistancebyID( String id) {
        String selectQuery = "SELECT * FROM " + TRIP_DISTANCE + " WHERE  tripID = ?";
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        return cursor;

    }


    /**
     * Clears the single login row, after which getUserCount returns 0.
     */
    public void deleteUser() {
        SQLiteDatabase database  = this.getWritableDatabase();
        database.delete(LOGIN_TABLE, null, null);
        database.close();
    }

    /**
     * Removes every admin row; getAdminUserCount then returns 0 until adminLogin writes again.
     */
    public void deleteAdmin() {
        SQLiteDatabase database  = this.getWritableDatabase();
        database.delete(ADMIN_TABLE, null, null);
        database.close();
    }



    /**
     * Loads every login row and reads the cursor's count, closing the cursor before returning.
     */
    public int getUserCount() {
        String countQuery = "SELECT  * FROM " + LOGIN_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursorLogin = db.rawQuery(countQuery, null);

        int count = 0;
        if (cursorLogin != null && !cursorLogin.isClosed()) {
            count = cursorLogin.getCount();
            cursorLogin.close();
        }

        return count;
    }


    /**
     * Same counting method as getUserCount, applied to the admin table.
     */
    public int getAdminUserCount() {
        String countQuery = "SELECT  * FROM " + ADMIN_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursorLogin = db.rawQuery(countQuery, null);

        int count = 0;
        if (cursorLogin != null && !cursorLogin.isClosed()) {
            count = cursorLogin.getCount();
            cursorLogin.close();
        }

        return count;
    }

    /**
     * Counts one row per distinct tripID, whatever its status, since tripID is the key.
     */
    public int getTripCount() {
        String countQuery = "SELECT  * FROM " + TRIP_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }


    /**
     * Reads the vehicle table's row count; with the fixed key "0" this is 0 or 1.
     */
    public int getVehicleCount() {
        String countQuery = "SELECT  * FROM " + VEHICLE_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }




    /**
     * Counts the driver login rows and closes the cursor before returning.
     */
    public int getDriverUserCount() {
        String countQuery = "SELECT  * FROM " + DRIVER_LOGIN_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursorLogin = db.rawQuery(countQuery, null);

        int count = 0;
        if (cursorLogin != null && !cursorLogin.isClosed()) {
            count = cursorLogin.getCount();
            cursorLogin.close();
        }

        return count;
    }

    /**
     * Same query as getUser; the returned cursor must be closed by the caller.
     */
    public Cursor getuser() {
        String selectQuery = "SELECT * FROM " + LOGIN_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * Returns the stored vehicle row or rows as an open cursor for the caller to close.
     */
    public Cursor getVehicle() {
        String selectQuery = "SELECT * FROM " + VEHICLE_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }



    /**
     * Returns the driver login row as an open cursor; the caller reads the columns in CREATE order
     * and closes it.
     */
    public Cursor getDriveruser() {
        String selectQuery = "SELECT * FROM " + DRIVER_LOGIN_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * Unlike the other writers this method has no try/catch, so a failure to open the database or
     * to insert propagates to the caller.
     */
    public void addVehicleCategories(Context context, String json) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, "0");
        contentValues.put(Vehicle_json,json);
        database.insertWithOnConflict(DataHelper.VEHICLE_CATEGORIES_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();


    }



    /**
     * Yields at most one row, with the ID in column 0 and the JSON text in column 1.
     */
    public Cursor getVehicleCategories() {
        String selectQuery = "SELECT * FROM " + VEHICLE_CATEGORIES_TABLE;
        SQLiteDatabase db = DataHelper.this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }
    /**
     * Each case runs into the next one, so an install at version 1 gets all three steps and one at
     * version 3 only the admin rebuild. For example, oldVersion 2 drops and recreates
     * vehicle_categories, then drops and recreates adminTable. newVersion is not consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // every change from the old version on is applied, in order
        switch (oldVersion) {
            case 1:
                // This table is created without a preceding DROP, so this step relies on the table
                // not existing yet at this version.
                CREATE_CANCELLED_TABLE =
                        "CREATE TABLE " + CANCELLED_TRIPS + "("
                                + ID+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + tripId + " TEXT );";
                db.execSQL(CREATE_CANCELLED_TABLE);
                // falls through
            case 2:
                // Dropping the table discards any stored category JSON, so the table starts empty
                // until addVehicleCategories runs.
                db.execSQL("DROP TABLE IF EXISTS " + VEHICLE_CATEGORIES_TABLE);
                CREATE_VEHICLE_CATEGORIES_TABLE =
                        "CREATE TABLE " + VEHICLE_CATEGORIES_TABLE + "("
                                + ID + " TEXT PRIMARY KEY, "
                                + Vehicle_json + " TEXT );";
                db.execSQL(CREATE_VEHICLE_CATEGORIES_TABLE);
                // falls through
            case 3:
                // Stored admin rows are lost here as well; getAdminUserCount returns 0 until
                // adminLogin writes again.
                db.execSQL("DROP TABLE IF EXISTS " + ADMIN_TABLE);
                CREATE_ADMIN_LOGIN_TABLE =
                        "CREATE TABLE " + ADMIN_TABLE + "("
                                + ID + " TEXT PRIMARY KEY, "
                                + adminUserId + " TEXT, "
                                + adminUserEmail + " TEXT, "
                                + adminDeviceToken + " TEXT, "
                                + adminPassword + " TEXT, "
                                + adminMobile + " TEXT, "
                                + adminName + " TEXT );";
                db.execSQL(CREATE_ADMIN_LOGIN_TABLE);
                // break ends the chain. A new version step must be added as a case above it, with
                // this break kept after the last step.
                break;

        }
    }




}
