/*
 * Checks that the wallet screen shows driver 100's balance from the reset TestBackend, formatted
 * with the rupee sign.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletAmountActivityTest {

    @Test
    public void showsTheDriversWalletBalance() throws Exception {
        TestBackend.reset();
        DriverFixture.storeDriver(RuntimeEnvironment.getApplication(), "100", "Anil Desai");
        WalletAmountActivity wallet = Robolectric.buildActivity(WalletAmountActivity.class).setup().get();
        // The text is read after settle because the screen fills it in once the backend reply is
        // handled; a balance of 450 shows as "₹ 450", with the sign, a space and the whole number.
        DriverFixture.settle();
        assertEquals("₹ 450", ((TextView) wallet.findViewById(R.id.walletAmountTxt)).getText().toString());
    }
}
