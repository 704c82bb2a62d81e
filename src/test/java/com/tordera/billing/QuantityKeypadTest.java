/*
 * Drives ProductQuantityActivity and EditProductQuantityActivity in the three input modes chosen
 * through BillingBrowseTest.mode: "1" for click, "0" for a scan where a tap anywhere takes the
 * highlighted key, and "-1" for two sweeping lines that are stopped one after the other. Each test
 * opens a keypad for a Tea product and builds a count with key presses, timed taps or line stops.
 * It then reads the single cart line stored under the app's cart key and follows the offer dialog
 * to the next screen. The helpers borrowed from BillingBrowseTest move the main looper clock on
 * and simulate touches, so the waits in these tests are tied to the scan delays of the activities.
 */
package com.tordera.billing;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.tordera.billing.models.CartProduct;
import com.tordera.billing.models.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.tordera.billing.BillingBrowseTest.idle;
import static com.tordera.billing.BillingBrowseTest.mode;
import static com.tordera.billing.BillingBrowseTest.next;
import static com.tordera.billing.BillingBrowseTest.root;
import static com.tordera.billing.BillingBrowseTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The quantity keypad in its three modes: it builds a count, OK puts the line in the cart. */
@RunWith(RobolectricTestRunner.class)
public class QuantityKeypadTest {
    /**
     * Used to build the intents and to look up the cart key under which cart lines are stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void user() {
        // Gives the test user a username record before each test.
        root().child("users").child(uid()).child("username").setValue("Shop");
    }

    /** Opens the keypad for a product as BillingProductActivity does. */
    private ProductQuantityActivity open() {
        Product tea = new Product(uid(), "Shop", "Tea", "10", null, null, "5");
        Intent intent = new Intent(app, ProductQuantityActivity.class)
                .putExtra(ProductQuantityActivity.PRD_NAME, tea.pr_name)
                .putExtra(ProductQuantityActivity.PRD_PRICE, tea.pr_price)
                .putExtra(ProductQuantityActivity.PRODUCTS, tea);
        // idle(0) lets work the activity has already posted run before the test reads the screen.
        ProductQuantityActivity activity = Robolectric.buildActivity(ProductQuantityActivity.class, intent).setup().get();
        idle(0);
        return activity;
    }

    private void press(ProductQuantityActivity keypad, int position) {
        // Grid positions 0 to 8 hold the digits 1 to 9, position 9 holds 0 and position 10 holds
        // OK (row 3, column 1 of the three-column grid). The 400 ms idle lets each press be
        // handled before the next.
        keypad.gridview.performItemClick(keypad.gridview.getChildAt(position), position, position);
        idle(400);
    }

    private static void tap(View view) {
        BillingBrowseTest.touch(view, 1, 1);
    }

    private CartProduct onlyCartLine() {
        // A one-element array lets the anonymous listener hand its snapshot out; the listener only
        // fires once the looper runs, so without the idle(0) below, null would be returned.
        final CartProduct[] line = new CartProduct[1];
        root().child("cart_product").child(BillingSoftware.getCartKey(app)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Exactly one line is required, so a duplicate add from a second OK fails here.
                assertEquals(1, dataSnapshot.getChildrenCount());
                line[0] = dataSnapshot.getChildren().iterator().next().getValue(CartProduct.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle(0);
        return line[0];
    }

    @Test
    public void clickModeBuildsTheCountDropsALeadingZeroAndOkAddsTheLineThenGoesToBilling() {
        mode("1");
        ProductQuantityActivity keypad = open();
        assertEquals("Tea", keypad.name.getText().toString());
        // Position 10 is OK; with an empty count it is expected to open no dialog.
        press(keypad, 10);  // OK with no count
        assertNull(ShadowDialog.getLatestDialog());
        // The keys 0, 1, 2, 0 give "120": the leading 0 is dropped because the count is still
        // empty, while the last 0 is kept after the 12.
        press(keypad, 9);   // 0
        press(keypad, 0);   // 1
        press(keypad, 1);   // 2
        press(keypad, 9);   // 0
        assertEquals("120", keypad.total_count.getText().toString());
        press(keypad, 10);

        CartProduct line = onlyCartLine();
        assertEquals("120", line.pr_count);
        assertEquals("Tea", line.pr_name);
        assertEquals("10", line.pr_price);
        assertEquals("5", line.pr_gst);
        // After OK the offer dialog opens; button1 is the button that leads to
        // CartProductActivity.
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.button1).performClick();
        idle(2000);
        Intent intent = next(keypad);
        assertEquals(CartProductActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK starts the cart screen in a fresh task, so the keypad
        // is not left behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    @Test
    public void scanningModeTakesTheHighlightedKeyOnATapAnywhereThenOffersOk() {
        mode("0");
        ProductQuantityActivity keypad = open();
        // Keys are highlighted 3 s apart from 3.1 s: "2" (the second key) from 6.1 s.
        idle(6200);
        // At 6.2 s the highlight is on "2", so a tap on the outer layout, not on a key, enters it.
        tap(keypad.content_layout);
        idle(0);
        assertEquals("2", keypad.total_count.getText().toString());
        // After a digit the scan goes to OK next.
        idle(3200);
        // 3.2 s after the digit the highlight is on OK, and a tap on the grid view is taken the
        // same way as a tap on the layout.
        tap(keypad.gridview);
        idle(0);
        assertEquals("2", onlyCartLine().pr_count);

        // The dialog's two buttons are scanned the same way: "Add more" first, then "Go to billing".
        Dialog offer = ShadowDialog.getLatestDialog();
        // This wait moves the dialog's scan on; the click then goes straight to R.id.button, which
        // is expected to lead back to BillingCategoryActivity.
        idle(3200);
        offer.findViewById(R.id.button).performClick();
        idle(2000);
        assertEquals(BillingCategoryActivity.class.getName(), next(keypad).getComponent().getClassName());
    }

    @Test
    public void crossHairModeTakesTheKeyUnderTheLinesThenTheDialogButtonUnderThem() {
        mode("-1");
        ProductQuantityActivity keypad = open();
        // horizatal_line is swept down to a y position and verticle_line across to an x position
        // (the true flag of sweep). For example, y 30 falls in row 0 (0 to 64 px) and x 150 in
        // column 1 (106 to 212 px), which gives "2"; y 220 falls in row 3 (192 to 256 px), which
        // is OK.
        View across = keypad.findViewById(R.id.horizatal_line), down = keypad.findViewById(R.id.verticle_line);
        // Keys are 64 px rows of three 106 px cells: "2" is row 0, column 1; OK is row 3, column 1.
        BillingBrowseTest.sweep(across, 30, false);
        // The first tap stops the horizontal line on a row, and the second tap, after the vertical
        // sweep, stops the vertical line on a column.
        tap(keypad.content_layout);
        BillingBrowseTest.sweep(down, 150, true);
        tap(keypad.content_layout);
        idle(0);
        assertEquals("2", keypad.total_count.getText().toString());
        BillingBrowseTest.sweep(across, 220, false);
        tap(keypad.content_layout);
        BillingBrowseTest.sweep(down, 150, true);
        tap(keypad.content_layout);
        idle(0);
        assertEquals("2", onlyCartLine().pr_count);

        // In the dialog "Go to billing" is the second button, 112 to 176 px down.
        Dialog offer = ShadowDialog.getLatestDialog();
        View container = offer.findViewById(R.id.dialog_container);
        // y 140 lies inside 112 to 176 px, so the second button is chosen. In the dialog the lines
        // are stopped by clicking the dialog container rather than by a touch.
        BillingBrowseTest.sweep(offer.findViewById(R.id.horizatal_line), 140, false);
        container.performClick();
        BillingBrowseTest.sweep(offer.findViewById(R.id.verticle_line), 100, true);
        container.performClick();
        idle(2000);
        assertEquals(CartProductActivity.class.getName(), next(keypad).getComponent().getClassName());
    }

    @Test
    public void editKeypadScanIgnoresATapBeforeAHighlightAndScansAgainAfterAPause() {
        mode("0");
        ActivityController<EditProductQuantityActivity> screen = edit();
        EditProductQuantityActivity keypad = screen.get();
        // No key is highlighted yet (the first highlight comes at 3.1 s), so this tap must leave
        // the count empty.
        tap(keypad.content_layout);
        idle(0);
        assertEquals("", keypad.total_count.getText().toString());
        // Pausing and resuming restarts the scan, so 6.2 s after the resume "2" is highlighted
        // again, just as on the first pass.
        screen.pause().resume();
        idle(6200);
        tap(keypad.content_layout);
        idle(0);
        assertEquals("2", keypad.total_count.getText().toString());
    }

    @Test
    public void crossHairLinesStartAgainAfterOkWithNoCountAMissInTheDialogAndACancel() {
        mode("-1");
        ProductQuantityActivity keypad = open();
        // y 220 picks OK while the count is empty; the lines must then start again for the next
        // pick to work.
        pick(keypad, 220);  // OK with no count
        pick(keypad, 30);
        assertEquals("2", keypad.total_count.getText().toString());
        pick(keypad, 220);
        Dialog offer = ShadowDialog.getLatestDialog();
        View container = offer.findViewById(R.id.dialog_container), across = offer.findViewById(R.id.horizatal_line);
        // 90 px down lies between the two buttons.
        BillingBrowseTest.sweep(across, 90, false);
        // This stop falls between the two buttons (90 px), so the vertical stop that follows
        // chooses nothing and the lines keep running.
        container.performClick();
        BillingBrowseTest.sweep(offer.findViewById(R.id.verticle_line), 100, true);
        container.performClick();
        BillingBrowseTest.sweep(across, 140, false);
        // Cancelling the dialog keeps the count "2" and restarts the keypad lines, so the next
        // pick at row 0 appends another 2 and gives "22".
        offer.cancel();
        idle(0);
        pick(keypad, 30);
        assertEquals("22", keypad.total_count.getText().toString());
    }

    /** Picks the key in the middle column of the row under y. */
    private void pick(ProductQuantityActivity keypad, float y) {
        BillingBrowseTest.sweep(keypad.findViewById(R.id.horizatal_line), y, false);
        tap(keypad.content_layout);
        BillingBrowseTest.sweep(keypad.findViewById(R.id.verticle_line), 150, true);
        tap(keypad.content_layout);
        idle(0);
    }

    private ActivityController<EditProductQuantityActivity> edit() {
        // Returns the controller rather than the activity so that a test can pause and resume the
        // screen.
        Intent intent = new Intent(app, EditProductQuantityActivity.class).putExtra(EditProductQuantityActivity.PRODUCTS_ID, "k")
                .putExtra(EditProductQuantityActivity.PRODUCTS, new CartProduct(uid(), "Shop", "Tea", "10", null, "5", "1"));
        return Robolectric.buildActivity(EditProductQuantityActivity.class, intent).setup();
    }

    /**
     * On a 300 dp tall screen the keys do not all fit, so after 5 s of sweeping the grid is
     * expected to have scrolled past its first row.
     */
    @Test
    @Config(qualifiers = "h300dp")
    public void editKeypadLinesScrollTheKeysOnASmallScreen() {
        mode("-1");
        EditProductQuantityActivity keypad = edit().get();
        idle(5000);
        assertTrue(keypad.gridview.getFirstVisiblePosition() > 0);
    }
}
