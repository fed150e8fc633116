/*
 * Tests the login screen by typing an id and password, pressing login, and reading the outcome
 * from three places: the started activity, the latest toast, and the local driver row in
 * DataHelper. Drivers and admins use the same form; an admin address is checked against the Admins
 * record on the server. A stored driver row lets a later start skip the form and open
 * Main2Activity directly.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    /**
     * Does not wait for the server. Tests that need its answer wait on a toast or a started
     * activity themselves, while the empty-field check expects its toast at once.
     */
    private LoginActivity login(String id, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_email)).setText(id);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void approvedDriverIsStoredAndGoesHomeNowAndAtNextStart() throws Exception {
        LoginActivity activity = login("9000000001", "driver1");
        // peek leaves the intent in place, so the getNextStartedActivity call on the next line
        // still finds it.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Column 1 of the stored row holds the driver id. "1" is the id the backend returns for
        // this login.
        assertEquals("1", rowDriverId(activity));

        // A fresh login screen built after the row exists starts Main2Activity during setup, with
        // no click.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent home = shadowOf(next).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void adminLinkOpensAdminLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.adminLogin).performClick();
        assertEquals(AdminLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminAddressOpensAddDriverOnlyWithThePasswordTheServerKeeps() throws Exception {
        // Changes the admin password on the server first, so the default "admin" must fail and
        // "changed" must succeed. This shows the check uses the server's current value.
        DriverFixture.update("Admins", "501", "{\"password\":\"changed\"}");
        LoginActivity refused = login("admin@mail.example", "admin");
        // The wait only needs some toast to appear after the reply; the next line checks its text.
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());

        LoginActivity admin = login("admin@mail.example", "changed");
        TestBackend.await(() -> shadowOf(admin).peekNextStartedActivity() != null);
        assertEquals(AddDriverActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldAsksForBoth() {
        // No wait here: the toast must already be shown, so the empty-field check runs before any
        // request.
        login("9000000001", "");
        assertEquals("Enter DriverId and Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPairIsRefused() throws Exception {
        LoginActivity activity = login("9000000001", "wrong");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("DriverId or Password is incorrect", ShadowToast.getTextOfLatestToast());
        // A refused login must not write a driver row.
        assertNull(rowDriverId(activity));
    }

    @Test
    public void unapprovedDriverIsToldAndNotStored() throws Exception {
        LoginActivity activity = login("9000000002", "driver2");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your Status is un approved by admin , Please Contact admin", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Besides the toast, an unapproved driver gets neither a started screen nor a stored row.
        assertNull(rowDriverId(activity));
    }

    /**
     * Returns null when the table has no row, so assertNull means nothing was stored.
     */
    private static String rowDriverId(LoginActivity activity) {
        android.database.Cursor c = new DataHelper(activity).getDriveruser();
        return c.moveToFirst() ? c.getString(1) : null;
    }
}
