/*
 * Drives the home screen and the settings screen under Robolectric. The first test seeds two
 * category records in the in-memory database and launches MainActivity. It then expects a username
 * record for local-user, a Constants.categoryList holding only the local-user category, and each
 * of four home buttons to start its own screen. The second test sets the two list preferences on
 * SettingsActivity and reads them back through the Constants getters that the billing screens use.
 */
package com.tordera.billing;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tordera.billing.models.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startWritesUserLoadsCategoriesAndLeadsToEachScreen() {
        // Both records are written before the activity is built so that its load sees them; the
        // record owned by someone-else must not reach categoryList.
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("category").push().setValue(new Category("local-user", "Shop", "Fruits"));
        root.child("category").push().setValue(new Category("someone-else", "Other", "Tools"));

        // setup() runs create, start and resume; the idle on the next line then runs the database
        // callbacks queued on the main looper, so the assertions see the finished load.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected username equals the shop field of the local-user category, not that of the
        // other owner.
        assertEquals("Shop", BillingBrowseTest.read(root.child("users").child("local-user").child("username")).getValue(String.class));
        assertEquals(1, Constants.categoryList.size());
        assertEquals("Fruits", Constants.categoryList.get(0).cat_name);

        // The two arrays are parallel: clicking buttons[i] must start screens[i], so home_items,
        // for example, opens AddCategoryActivity.
        int[] buttons = {R.id.home_billing, R.id.home_items, R.id.home_invoice, R.id.home_settings};
        Class<?>[] screens = {BillingCategoryActivity.class, AddCategoryActivity.class,
                ChooseInvTmpltActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent started by its own click.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    public void chosenModeIsWhatTheBillingScreensRead() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The input mode is kept under the key example_list; "-1" is expected to map to CROSS_LINE
        // and "1" to CLICK.
        ListPreference mode = (ListPreference) settings.findPreference("example_list");
        mode.setValue("-1");
        assertEquals(Constants.CROSS_LINE, Constants.getTraceModel(settings));
        mode.setValue("1");
        assertEquals(Constants.CLICK, Constants.getTraceModel(settings));
        ((ListPreference) settings.findPreference("scan_list_speed")).setValue("1");
        // With scan_list_speed set to "1", getScanSpeed is expected to return 6500.
        assertEquals(6500, Constants.getScanSpeed(settings));
    }
}
