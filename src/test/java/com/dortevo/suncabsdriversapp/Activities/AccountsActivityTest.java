/*
 * Robolectric tests of the accounts screen for a driver stored through DriverFixture. They cover
 * day and range summaries picked in date dialogs, the screen going back to its single day on
 * resume, and the wallet balance with its low-balance alert. Each expected sum is traced from the
 * trips listed in the class comment.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static com.dortevo.suncabsdriversapp.Activities.DriverFixture.settle;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Driver 100's completed trips: 4 March 2019 cash 200 + wallet 300, 5 March cash 150, 7 March cash 999. */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    private AccountsActivity accounts() throws Exception {
        // The driver must be stored before the activity is built, because the wallet balance is
        // already checked right after this returns. settle lets the screen's first loads finish.
        DriverFixture.storeDriver(RuntimeEnvironment.getApplication(), "100", "Anil Desai");
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        settle();
        return accounts;
    }

    /**
     * Clicks the date field and sets the dialog to the given day of month index 2, since
     * DatePicker counts months from zero. It then confirms and settles so that day's summary
     * loads.
     */
    private static void pick(AccountsActivity accounts, int button, int day) throws Exception {
        accounts.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2019, 2, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String text(AccountsActivity accounts, int id) {
        return ((TextView) accounts.findViewById(id)).getText().toString();
    }

    /**
     * Counts every dialog shown so far whose message starts with the low-balance text. Dialogs
     * that have no message view are skipped.
     */
    private static long lowBalanceAlerts() {
        return ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(android.R.id.message))
                .filter(m -> m != null && m.getText().toString().startsWith("Your wallet current balance is low")).count();
    }

    @Test
    public void daySummaryShowsThePickedDaysTrips() throws Exception {
        AccountsActivity accounts = accounts();
        pick(accounts, R.id.et_datePicker, 4);
        // Day 4 has cash 200 and wallet 300, which gives a balance of 500, cash collected of 200
        // and two bookings. The admin and driver figures, 50 and 450, add up to the same 500.
        assertEquals("₹ 500.00", text(accounts, R.id.balances));
        assertEquals("₹ 200.00", text(accounts, R.id.cashcollected));
        assertEquals("₹ 50.00", text(accounts, R.id.admincash));
        assertEquals("₹ 450.00", text(accounts, R.id.drivercash));
        assertEquals("2", text(accounts, R.id.bookcount));
    }

    @Test
    public void rangeSummaryAddsTheDaysOfTheRangeAndShowsTheDriversCash() throws Exception {
        AccountsActivity accounts = accounts();
        // Switches to range mode before the from and to dates are picked.
        accounts.findViewById(R.id.weekly_checkout_txt).performClick();
        pick(accounts, R.id.et_from_datePicker, 4);
        pick(accounts, R.id.et_todatePicker, 5);
        // Days 4 to 5 give 500 + 150 = 650 in all, cash of 200 + 150 = 350 and three bookings. Day
        // 7 falls outside the range and is left out.
        assertEquals("₹ 650.00", text(accounts, R.id.balances));
        assertEquals("₹ 350.00", text(accounts, R.id.cashcollected));
        assertEquals("3", text(accounts, R.id.bookcount));
    }

    @Test
    public void onResumeTheSingleDayShownBeforeTheRangeIsLoadedAgain() throws Exception {
        DriverFixture.storeDriver(RuntimeEnvironment.getApplication(), "100", "Anil Desai");
        ActivityController<AccountsActivity> controller = Robolectric.buildActivity(AccountsActivity.class).setup();
        settle();
        AccountsActivity accounts = controller.get();
        pick(accounts, R.id.et_datePicker, 4);
        accounts.findViewById(R.id.weekly_checkout_txt).performClick();
        // A range reaching day 7 would add day 7's 999 cash. After pause and resume, the balance
        // must be day 4's 500 again, not a sum that includes 999.
        pick(accounts, R.id.et_todatePicker, 7);
        controller.pause().resume();
        settle();
        assertEquals("₹ 500.00", text(accounts, R.id.balances));
    }

    @Test
    public void walletBalanceIsShownWithoutAlertAbove100() throws Exception {
        AccountsActivity accounts = accounts();
        // A wallet of 450 is shown without decimals and raises no alert.
        assertEquals("₹ 450", text(accounts, R.id.balance));
        assertEquals(0, lowBalanceAlerts());
    }

    @Test
    public void walletAt100RaisesTheLowBalanceAlert() throws Exception {
        // Sets driver 100's wallet to exactly 100 before the screen opens; 100 itself must count
        // as low.
        DriverFixture.update("Drivers", "100", "{\"walletAmount\":100}");
        accounts();
        assertEquals(1, lowBalanceAlerts());
    }
}
