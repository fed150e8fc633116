/*
 * Tests the driver home screen, Main2Activity, against the test backend. home() stores a driver
 * locally, grants fine location and builds the screen, and settle() lets the requests it fires
 * finish. Results are read in several ways: from backend records through DriverFixture.get and
 * update, from the activities the screen starts, and from its dialogs and toasts. They also come
 * from the "prefName" preferences and from static fields the screen exposes, such as the two
 * status switches and the current bottom sheet. Overlay drawing is allowed by default. tearDown
 * clears the static location so one test's position cannot reach another's map.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static com.dortevo.suncabsdriversapp.Activities.DriverFixture.get;
import static com.dortevo.suncabsdriversapp.Activities.DriverFixture.settle;
import static com.dortevo.suncabsdriversapp.Activities.DriverFixture.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;
import com.dortevo.suncabsdriversapp.Utils.MyBottomSheetDialogFragment;
import com.dortevo.suncabsdriversapp.Utils.SharedPrefManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the screen keeps its trip state in. Tests seed it before the build
     * and read it afterwards.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("prefName", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // Allowed by default, so the overlay-permission path only runs in the one test that turns
        // it off.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // FloatingViewService.location is static and would otherwise carry into the next test's
        // map.
        FloatingViewService.location = null;
    }

    /** The home screen of seed driver id, stored and with location permission, once its start-up requests are answered. */
    private ActivityController<Main2Activity> home(String id) throws Exception {
        DriverFixture.storeDriver(app, id, "Anil Desai");
        // Granted before the build, so the screen does not stop to ask for permission.
        // asksForLocationAndCarriesOnOnceGranted covers the case without it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<Main2Activity> home = Robolectric.buildActivity(Main2Activity.class).setup();
        settle();
        return home;
    }

    private static String started(Main2Activity activity) {
        // Consumes the next started intent, so calls in a row each see the following launch in
        // order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static Menu options(Main2Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void asksForLocationAndCarriesOnOnceGranted() throws Exception {
        DriverFixture.storeDriver(app, "100", "Anil Desai");
        Main2Activity first = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The permission request made during creation. Its code and permission array are replayed
        // below as the user's answer.
        ShadowActivity.PermissionsRequest ask = shadowOf(first).getLastRequestedPermission();
        assertTrue(Arrays.asList(ask.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        TextView name = ((NavigationView) first.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.driverName);
        // The header name stays empty while permission is missing, so the driver is not loaded
        // before the grant.
        assertEquals("", name.getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // new int[n] holds only zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        first.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        settle();
        // After the grant the static main2Activity points to a new instance; assertNotSame checks
        // this. That instance is the one showing the driver's name.
        Main2Activity again = (Main2Activity) Main2Activity.main2Activity;
        assertNotSame(first, again);
        name = ((NavigationView) again.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.driverName);
        assertEquals("Anil Desai", name.getText().toString());
    }

    @Test
    public void dutyAndAvailabilitySwitchesChangeDriverAndVehicleAndShowTheirStateOnResume() throws Exception {
        ActivityController<Main2Activity> home = home("100");
        // Turns on duty first and then availability. Each switch must update both the driver and
        // the vehicle record, as the four assertions check.
        Main2Activity.statusSwitch.performClick();
        Main2Activity.tripStatusSwitch.performClick();
        settle();
        assertEquals("online", get("Drivers/100").getString("status"));
        assertEquals("online", get("Vehicles/100").getString("status"));
        assertEquals("available", get("Vehicles/100").getString("tripStatus"));
        assertEquals("available", get("Drivers/100").getString("tripStatus"));

        // Both records are set offline on the server before a pause and resume. The switches
        // turning off shows they are refreshed from the server on resume, not kept from the
        // clicks.
        update("Drivers", "100", "{\"status\":\"offline\",\"tripStatus\":\"not available\"}");
        update("Vehicles", "100", "{\"status\":\"offline\",\"tripStatus\":\"not available\"}");
        home.pause().resume();
        settle();
        assertFalse(Main2Activity.statusSwitch.isChecked());
        assertFalse(Main2Activity.tripStatusSwitch.isChecked());
    }

    @Test
    public void theVehiclesDutyStateIsShownButNotSentToTheDriver() throws Exception {
        // Both records start online, so the duty switch starts checked.
        update("Drivers", "100", "{\"status\":\"online\"}");
        update("Vehicles", "100", "{\"status\":\"online\"}");
        ActivityController<Main2Activity> home = home("100");
        assertTrue(Main2Activity.statusSwitch.isChecked());
        update("Vehicles", "100", "{\"status\":\"offline\"}");
        // Records the body of every PATCH queued from here on. The test then asserts that after
        // reading an offline vehicle, the resume queues no PATCH whose body contains "offline".
        List<String> patches = new ArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            try {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getMethod() == Request.Method.PATCH) {
                    patches.add(new String(request.getBody()));
                }
            } catch (AuthFailureError e) {
                // getBody declares the checked AuthFailureError, which the listener lambda cannot
                // throw, so it is wrapped in an unchecked exception.
                throw new IllegalStateException(e);
            }
        });
        home.pause().resume();
        settle();
        // Passing the captured bodies as the message prints them all when the check fails.
        assertFalse(patches.toString(), patches.stream().anyMatch(body -> body.contains("offline")));
    }

    @Test
    public void withoutOverlayPermissionOnlyTheResumeOpensItsSettings() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<Main2Activity> home = home("100");
        home.pause();
        int settings = 0;
        // Drains every started intent. setup() already ran create, start and resume, so exactly
        // one overlay-settings launch over that whole sequence plus the pause means it opened only
        // once.
        for (Intent next; (next = shadowOf(home.get()).getNextStartedActivity()) != null; ) {
            settings += Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction()) ? 1 : 0;
        }
        assertEquals(1, settings);
    }

    @Test
    public void uploadsTheDeviceToken() throws Exception {
        // Saved before the build, so the start-up upload finds the token.
        SharedPrefManager.getInstance(app).saveDeviceToken("fcm-token-100");
        home("100");
        assertEquals("fcm-token-100", get("Drivers/100").getString("deviceId"));
    }

    @Test
    public void forcedUpdateAboveTheInstalledVersionAsksForTheUpdate() throws Exception {
        // With server version "2" and forced update set, the update dialog must appear, and its
        // positive button must open this package's store page.
        update("Versions", "1", "{\"driverVersion\":\"2\",\"driverForceUpdate\":\"yes\"}");
        Main2Activity activity = home("100").get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New Update Available", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.dortevo.suncabsdriversapp", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void forcedUpdateOfTheInstalledVersionAsksNothing() throws Exception {
        // Only the force flag is set and the server version stays as seeded. Every shown dialog is
        // checked so that none carries the update title.
        update("Versions", "1", "{\"driverForceUpdate\":\"yes\"}");
        home("100");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AlertDialog && "New Update Available".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())));
        }
    }

    @Test
    public void marksTheDriversPositionOnTheMap() throws Exception {
        // Set before the build so the screen has a position to mark when its map is ready.
        FloatingViewService.location = new Location("gps");
        FloatingViewService.location.setLatitude(15.4909);
        FloatingViewService.location.setLongitude(73.8278);
        Main2Activity activity = home("100").get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(15.4909, 73.8278), map[0].getMarkers().get(0).getPosition());
    }

    @Test
    public void ongoingTripOpensAtStartAndFromItsButton() throws Exception {
        // Driver 101 has open trip "110", which opens in DropLocationActivity at start. The
        // ongoing-trip button is then visible. Once its request settles, it starts the same trip
        // with the pickup address and finishes the home screen.
        Main2Activity activity = home("101").get();
        Intent drop = shadowOf(activity).getNextStartedActivity();
        assertEquals(DropLocationActivity.class.getName(), drop.getComponent().getClassName());
        assertEquals("110", drop.getStringExtra("TripID"));

        View ongoing = activity.findViewById(R.id.onRide);
        assertEquals(View.VISIBLE, ongoing.getVisibility());
        ongoing.performClick();
        settle();
        drop = shadowOf(activity).getNextStartedActivity();
        assertEquals("110", drop.getStringExtra("TripID"));
        assertEquals("Rua de Ourem", new JSONObject(drop.getStringExtra("PickUpAddressObject")).getString("street"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noOpenTripResetsTheStoredTripState() throws Exception {
        // Seeds state claiming an accepted, ongoing ride. Driver 100 has no open trip, so the
        // screen must reset all three. The true defaults in the reads make a removed key fail the
        // check rather than pass it.
        prefs.edit().putBoolean("AcceptedRide", true).putBoolean("OnRide", true).putString("status", "onGoing").commit();
        home("100");
        assertFalse(prefs.getBoolean("AcceptedRide", true));
        assertFalse(prefs.getBoolean("OnRide", true));
        assertEquals("completed", prefs.getString("status", ""));
    }

    @Test
    public void acceptedTripButtonOpensTheAcceptedTrip() throws Exception {
        // Seeds a locally stored accepted trip. The accepted-trip button copies these values into
        // the NotifyCustomerActivity intent.
        prefs.edit().putBoolean("AcceptedRide", true).putString("AcceptedTripID", "120").putString("astatus", "accepted")
                .putString("Mode", "Customer").putString("aCustomerName", "Maria Fernandes").putString("acustomerId", "1")
                .putString("adriveMode", "driver").putString("atripCategory", "incity").putString("atripType", "oneway")
                .putString("aPickUpAddressObject", "{\"address\":\"Panjim Inn, Fontainhas\"}").commit();
        Main2Activity activity = home("102").get();
        View accepted = activity.findViewById(R.id.acceptedRide);
        assertEquals(View.VISIBLE, accepted.getVisibility());
        accepted.performClick();
        // No settle is needed: the click starts NotifyCustomerActivity straight from stored
        // values.
        Intent notify = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotifyCustomerActivity.class.getName(), notify.getComponent().getClassName());
        assertEquals("120", notify.getStringExtra("TripID"));
        assertEquals("Maria Fernandes", notify.getStringExtra("CustomerName"));
        assertEquals("incity", notify.getStringExtra("tripCategory"));
        assertEquals("oneway", notify.getStringExtra("tripType"));
    }

    @Test
    public void customerCancelShowsTheNoticeOnBroadcastAndOnAStartFromThePush() throws Exception {
        DriverFixture.storeDriver(app, "100", "Anil Desai");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The CancelMessage extra makes the first start show the notice once. The later broadcast
        // must show a second one, so the count goes from 1 to 2.
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class,
                new Intent(app, Main2Activity.class).putExtra("CancelMessage", "CancelMessage")).setup().get();
        assertEquals(1, cancelNotices());
        activity.sendBroadcast(new Intent("CustomerCancel"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cancelNotices());
    }

    private static long cancelNotices() {
        // Counts shown dialogs whose standard message view has the cancel text. The null check
        // skips dialogs without that view.
        return ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(android.R.id.message))
                .filter(m -> m != null && m.getText().toString().equals("Customer has cancelled the trip")).count();
    }

    @Test
    public void logoutTakesTheDriverOfflineAndForgetsThem() throws Exception {
        update("Drivers", "100", "{\"status\":\"online\"}");
        // Set so that the logout can be seen clearing it.
        prefs.edit().putBoolean("Sharing_Enabled", true).commit();
        Main2Activity activity = home("100").get();
        // Turns System.exit into a SecurityException, so the exit during logout ends settle()
        // instead of the test JVM. checkPermission allows every other check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            options(activity).performIdentifierAction(R.id.logout, 0);
            assertThrows(SecurityException.class, DriverFixture::settle);
        } finally {
            // Removed in finally, so later tests run without it even if an assertion fails.
            System.setSecurityManager(null);
        }
        assertEquals("offline", get("Drivers/100").getString("status"));
        // Logout must also delete the local driver row, leaving the cursor empty.
        assertFalse(new DataHelper(app).getDriveruser().moveToFirst());
        assertFalse(prefs.getBoolean("Sharing_Enabled", true));
    }

    @Test
    public void exitTakesTheDriverOfflineAndCloses() throws Exception {
        update("Drivers", "100", "{\"status\":\"online\"}");
        Main2Activity activity = home("100").get();
        options(activity).performIdentifierAction(R.id.exit, 0);
        // Exit asks for confirmation first. Only after the positive button does the offline update
        // reach the server and the screen finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("offline", get("Drivers/100").getString("status"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageItemsRetitleTheDrawer() throws Exception {
        Main2Activity activity = home("100").get();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Each language item retitles the drawer. Switching to Hindi and then back to English
        // checks both directions on the same item.
        options(activity).performIdentifierAction(R.id.hindi, 0);
        assertEquals("सवारियाँ", drawer.findItem(R.id.nav_gallery).getTitle().toString());
        options(activity).performIdentifierAction(R.id.english, 0);
        assertEquals("Rides", drawer.findItem(R.id.nav_gallery).getTitle().toString());
    }

    @Test
    public void ridesSheetListsTheCurrentRidesAndATapOpensOne() throws Exception {
        Main2Activity activity = home("101").get();
        // Consumes the ongoing trip started at creation, so the next started intent read is the
        // one from the tapped ride.
        shadowOf(activity).getNextStartedActivity(); // the ongoing trip, opened at start
        activity.findViewById(R.id.button).performClick();
        settle();
        MyBottomSheetDialogFragment sheet = MyBottomSheetDialogFragment.myBottomSheetDialogFragment;
        // The sheet is reached through its static field, since the button click shows it without
        // returning it.
        RecyclerView list = sheet.getView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measures and lays out the list by hand so its first row exists as a child view to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        Intent notify = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotifyCustomerActivity.class.getName(), notify.getComponent().getClassName());
        // The first of the two rows is trip "111". After idling, the sheet must be dismissed.
        assertEquals("111", notify.getStringExtra("TripID"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isVisible());
    }

    @Test
    public void drawerOpensProfileRidesAccountsAndWallet() throws Exception {
        Main2Activity activity = home("100").get();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Each drawer item starts its screen, and started() consumes one intent per item in the
        // order clicked.
        drawer.performIdentifierAction(R.id.nav_camera, 0);
        assertEquals(ProfileActivity.class.getName(), started(activity));
        drawer.performIdentifierAction(R.id.nav_gallery, 0);
        assertEquals(RidesActivity.class.getName(), started(activity));
        drawer.performIdentifierAction(R.id.nav_accounts, 0);
        assertEquals(AccountsActivity.class.getName(), started(activity));
        drawer.performIdentifierAction(R.id.nav_wallet, 0);
        assertEquals(WalletAmountActivity.class.getName(), started(activity));
    }

    @Test
    public void miuiOpensItsPermissionScreenUntilThatScreenHasStarted() throws Exception {
        // A MIUI version property makes the home screen start AllowMIUserPermissionActivity. Once
        // that screen has been built, a new home screen starts nothing.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "10");
        Main2Activity activity = home("100").get();
        Intent allow = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllowMIUserPermissionActivity.class.getName(), allow.getComponent().getClassName());
        AllowMIUserPermissionActivity screen = Robolectric.buildActivity(AllowMIUserPermissionActivity.class, allow).setup().get();
        screen.findViewById(R.id.settings).performClick();
        // The settings button opens this app's own details page, addressed by a package URI.
        assertEquals("package:com.dortevo.suncabsdriversapp", shadowOf(screen).getNextStartedActivity().getDataString());

        Main2Activity again = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
