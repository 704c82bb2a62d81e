/*
 * Drives the bill screen and the screens around it under Robolectric, with cart lines written
 * straight into the cart node that BillingSoftware.getCartKey names for the app. A test writes
 * lines with line, opens CartProductActivity through openCart, and then checks the shown totals,
 * the database, the PNG saved under BillingSoftware.getStorage() or the intent of the next screen.
 * The static helpers from BillingBrowseTest set the input mode, run the looper and read or touch
 * views. Tests that depend on the input mode set it with mode before building the screens they
 * check.
 */
package com.tordera.billing;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.tordera.billing.models.CartProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import static com.tordera.billing.BillingBrowseTest.idle;
import static com.tordera.billing.BillingBrowseTest.mode;
import static com.tordera.billing.BillingBrowseTest.next;
import static com.tordera.billing.BillingBrowseTest.read;
import static com.tordera.billing.BillingBrowseTest.root;
import static com.tordera.billing.BillingBrowseTest.sweep;
import static com.tordera.billing.BillingBrowseTest.touch;
import static com.tordera.billing.BillingBrowseTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bill: clearing it, printing it in the chosen template, editing it. */
@RunWith(RobolectricTestRunner.class)
public class CartBillTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks the cart key up on every call, because clearing the bill replaces it and later reads
     * must follow the new cart.
     */
    private DatabaseReference cart() {
        return root().child("cart_product").child(BillingSoftware.getCartKey(app));
    }

    /** Adds a cart line as ProductQuantityActivity does. */
    private String line(String name, String price, String gst, String count) {
        // Only the generated key is taken from this push; the line itself is stored under cart().
        String key = root().child("cart_product").push().getKey();
        // The line is stored through toMap, so the node holds a plain map of fields rather than
        // the object.
        cart().child(key).setValue(new CartProduct(uid(), "Shop", name, price, null, gst, count).toMap());
        return key;
    }

    private CartProductActivity openCart() {
        // The activity is returned only after idle(0), so the list and totals checked next reflect
        // the lines written beforehand.
        CartProductActivity activity = Robolectric.buildActivity(CartProductActivity.class,
                new Intent(app, CartProductActivity.class)).setup().get();
        idle(0);
        return activity;
    }

    /**
     * Reads the text of one TextView inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void billShowsEachLineWithItsTotalAndTheSumGstAndGrandTotal() {
        // Tea is 10 × 12 = 120, plus 5 % is 126; Chips is 20 × 2 = 40, plus 12.5 % is 45. The sum
        // is the pre-GST 160, GST is 6 + 5 = 11, and the grand total is 171.
        line("Tea", "10", "5", "12");
        line("Chips", "20", "12.5", "2");
        CartProductActivity bill = openCart();

        assertEquals(2, bill.recyclerView.getChildCount());
        // Row totals carry a trailing space, which the three totals below do not.
        assertEquals("126.0 ", text(bill.recyclerView.getChildAt(0), R.id.prod_Total));
        assertEquals("45.0 ", text(bill.recyclerView.getChildAt(1), R.id.prod_Total));
        assertEquals("160.0", bill.sum_total.getText().toString());
        assertEquals("11.0", bill.gst_total.getText().toString());
        assertEquals("171.0", bill.grand_total.getText().toString());
    }

    @Test
    public void clearDeletesTheCartAndStartsANewBill() {
        mode("1");
        line("Tea", "10", "5", "1");
        // Taken before the click, because clearing replaces the key.
        String oldKey = BillingSoftware.getCartKey(app);
        CartProductActivity bill = openCart();

        // Clearing removes the whole old cart node, issues a new cart key, empties the list and
        // starts BillingCategoryActivity.
        bill.clr_bill.performClick();
        idle(0);
        assertNull(read(root().child("cart_product").child(oldKey)).getValue(Object.class));
        assertNotEquals(oldKey, BillingSoftware.getCartKey(app));
        Intent intent = next(bill);
        assertEquals(BillingCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, bill.recyclerView.getChildCount());
    }

    @Test
    public void billIsPrintedInTheTemplateChosenFromHomeAndKeptInTheBillFolder() throws Exception {
        // Template 2 is chosen from home: only its frame gets a foreground, and after 400 ms the
        // chooser finishes itself.
        mode("1");
        line("Tea", "10", "5", "12");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_invoice).performClick();
        ChooseInvTmpltActivity choose = Robolectric.buildActivity(ChooseInvTmpltActivity.class, next(home)).setup().get();
        choose.inv2.performClick();
        assertNotNull(choose.bg2.getForeground());
        assertNull(choose.bg1.getForeground());
        idle(400);
        assertTrue(choose.isFinishing());

        // In template 2 sum_total is not bound, the grand total of 126 shows alone, and a customer
        // name can be typed.
        CartProductActivity bill = openCart();
        assertNull(bill.sum_total);
        assertEquals("126.0", bill.grand_total.getText().toString());
        bill.cust_name.setText("Ravi");
        bill.pr_bill.performClick();
        idle(0);
        // The printed image is named after the cart key and has the same pixel size as
        // cart_layout.
        File file = new File(BillingSoftware.getStorage(), BillingSoftware.getCartKey(app) + ".png");
        BufferedImage printed = ImageIO.read(file);
        assertEquals(bill.cart_layout.getWidth(), printed.getWidth());
        assertEquals(bill.cart_layout.getHeight(), printed.getHeight());

        // Template 1 shows the sum, GST and grand total and no customer name: a longer bill.
        choose = Robolectric.buildActivity(ChooseInvTmpltActivity.class).setup().get();
        // Switching to template 1 and printing again overwrites the same file.
        choose.inv1.performClick();
        idle(400);
        bill = openCart();
        assertNull(bill.cust_name);
        bill.pr_bill.performClick();
        idle(0);
        // The new height follows the template 1 layout, which is taller than the template 2 print.
        assertEquals(bill.cart_layout.getHeight(), ImageIO.read(file).getHeight());
        assertTrue(ImageIO.read(file).getHeight() > printed.getHeight());
    }

    @Test
    public void editBillDeletesALineAndChangesAnotherLinesCount() {
        mode("1");
        root().child("users").child(uid()).child("username").setValue("Shop");
        line("Tea", "10", "5", "12");
        line("Chips", "20", "12.5", "2");
        CartProductActivity bill = openCart();
        bill.edit_bill.performClick();
        idle(0);
        Intent intent = next(bill);
        EditBillActivity edit = Robolectric.buildActivity(EditBillActivity.class, intent).setup().get();
        idle(0);
        // Deleting row 0 (Tea) finishes the editor and leaves one line in the cart.
        edit.recyclerView.getChildAt(0).findViewById(R.id.delet).performClick();
        idle(0);
        assertTrue(edit.isFinishing());
        assertEquals(1, read(cart()).getChildrenCount());

        // The same intent reopens the editor, whose row 0 is now Chips.
        edit = Robolectric.buildActivity(EditBillActivity.class, intent).setup().get();
        idle(0);
        edit.recyclerView.getChildAt(0).findViewById(R.id.edit_billingg).performClick();
        EditProductQuantityActivity quantity = Robolectric.buildActivity(EditProductQuantityActivity.class, next(edit)).setup().get();
        idle(0);
        // Tapping grid positions 2 and then 10 leaves the count of Chips at "3" and returns to the
        // bill: 20 × 3 = 60, plus 12.5 % is 67.5.
        quantity.gridview.performItemClick(quantity.gridview.getChildAt(2), 2, 2);
        idle(0);
        quantity.gridview.performItemClick(quantity.gridview.getChildAt(10), 10, 10);
        idle(0);
        assertEquals("3", read(cart()).getChildren().iterator().next().getValue(CartProduct.class).pr_count);
        assertEquals(CartProductActivity.class.getName(), next(quantity).getComponent().getClassName());
        assertEquals("67.5", openCart().grand_total.getText().toString());
    }

    @Test
    public void inScanningAndCrossHairModesATapAnywhereActsOnThePickedButton() {
        mode("0");
        line("Tea", "10", "5", "12");
        CartProductActivity bill = openCart();
        // Clear, print and edit are highlighted and spoken in turn, every 4 s.
        idle(8000);
        assertEquals(Arrays.asList("Bill", "Clear bill", "Print bill"), BillingBrowseTest.tts().getSpokenTextList());
        // After 8 s print is the lit button, so this touch on clear prints the bill: the PNG
        // appears and the cart keeps its line.
        BillingBrowseTest.touch(bill.clr_bill, 1, 1);
        idle(0);
        assertTrue(new File(BillingSoftware.getStorage(), BillingSoftware.getCartKey(app) + ".png").exists());
        assertEquals(1, read(cart()).getChildrenCount());

        mode("-1");
        bill = openCart();
        // The buttons are one 64 px row of three: edit is the right-hand one.
        BillingBrowseTest.sweep(bill.findViewById(R.id.horizatal_line), 30, false);
        // After each sweep, a tap on content_layout fixes that line; once both are placed, the
        // button under their crossing, edit, is opened.
        BillingBrowseTest.touch(bill.content_layout, 1, 350);
        BillingBrowseTest.sweep(bill.findViewById(R.id.verticle_line), 250, true);
        BillingBrowseTest.touch(bill.content_layout, 1, 350);
        assertEquals(EditBillActivity.class.getName(), next(bill).getComponent().getClassName());
    }

    @Test
    public void editBillCrossHairPicksTheButtonOfTheRowUnderTheLines() {
        mode("-1");
        // A controller is kept so the test can pause and resume the screen.
        ActivityController<EditBillActivity> controller = Robolectric.buildActivity(EditBillActivity.class).setup();
        EditBillActivity edit = controller.get();
        View ver = edit.findViewById(R.id.verticle_line);
        // The cart is empty, so the lines cross no row: the second tap starts them again.
        touch(edit.content_layout, 1, 350);
        touch(edit.content_layout, 1, 350);
        line("Tea", "10", "5", "12");
        line("Chips", "20", "12.5", "2");
        idle(100);
        // A tap on a row starts one vertical sweep, a pixel a step; paused, the lines stand still.
        touch(edit.recyclerView, 1, 10);
        float x = ver.getX();
        idle(400);
        // Over 400 ms the vertical line moves no more than 10 px.
        assertTrue(ver.getX() - x <= 10);
        controller.pause();
        x = ver.getX();
        idle(400);
        assertEquals(x, ver.getX(), 0);
        controller.resume();
        // Rows are 80 px high, with 64 px buttons at the right: row 1's edit button is at y 88-152, x 248-312.
        sweep(edit.findViewById(R.id.horizatal_line), 100, false);
        touch(edit.content_layout, 1, 350);
        sweep(ver, 270, true);
        touch(edit.content_layout, 1, 350);
        // The started editor gets the picked line as a serialized CartProduct under PRODUCTS.
        assertEquals("Chips", ((CartProduct) next(edit).getSerializableExtra(EditProductQuantityActivity.PRODUCTS)).pr_name);
    }

    @Test
    public void editBillScanningIgnoresATapOnAnEmptyCartAndGoesOnPastARemovedLine() {
        mode("0");
        EditBillActivity edit = Robolectric.buildActivity(EditBillActivity.class).setup().get();
        idle(1000);
        // This tap comes at 1 s, while the cart has no lines, and starts nothing.
        touch(edit.content_layout, 1, 350);
        line("Tea", "10", "5", "12");
        String chips = line("Chips", "20", "12.5", "2");
        // The four slots are counted at 3 s; Chips then goes, its slots pass unlit and Tea's delete is lit again.
        idle(3000);
        cart().child(chips).removeValue(null);
        idle(18000);
        // Tea's delete prompt is spoken once before Chips goes and once after it, so twice in all.
        assertEquals(2, Collections.frequency(BillingBrowseTest.tts().getSpokenTextList(), "Delete product"));
    }
}
