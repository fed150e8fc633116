/*
 * Robolectric tests of admin login against a reset test backend. A correct pair stores the admin
 * in the local database and opens the admin choice, and this still works after upgrading an old
 * database. A wrong pair is refused with a toast and nothing is stored.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    /**
     * Fills in email and password and clicks login. The result arrives asynchronously, so callers
     * wait for it.
     */
    private AdminLoginActivity login(String email, String password) {
        AdminLoginActivity activity = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_email)).setText(email);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void adminIsStoredAndGetsTheChoice() throws Exception {
        AdminLoginActivity activity = login("office@fleetdesk.example", "office500");
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AdminChoiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The admin row read back from the local database must hold the id, email and mobile for
        // this account.
        Cursor admin = new DataHelper(activity).getAdminUser();
        admin.moveToFirst();
        assertEquals("500", admin.getString(admin.getColumnIndex("admin_Id")));
        assertEquals("office@fleetdesk.example", admin.getString(admin.getColumnIndex("admin_Email")));
        assertEquals("9100000500", admin.getString(admin.getColumnIndex("admin_mobile")));
    }

    /** The app's database as an install at version 2 left it, before the admin table: the upgrade adds every later table. */
    @Test
    public void adminIsStoredAfterAnUpgradeFromVersion2() throws Exception {
        // The Cabs database is created at version 2 and closed before the activity opens it, so
        // the app upgrades it from 2 instead of creating it fresh.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("Cabs", 0, null);
        old.setVersion(2);
        old.close();
        // Runs the first test's steps and checks against the upgraded database.
        adminIsStoredAndGetsTheChoice();
    }

    @Test
    public void wrongPairIsRefused() throws Exception {
        AdminLoginActivity activity = login("office@fleetdesk.example", "wrong");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login leaves no admin row behind.
        assertEquals(0, new DataHelper(activity).getAdminUserCount());
    }
}
