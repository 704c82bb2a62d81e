package com.tordera.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tordera.billing.models.Category;
import com.tordera.billing.models.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6, job 1 and its modes: category -> sub-category -> product -> quantity, and back. */
@RunWith(RobolectricTestRunner.class)
public class BillingBrowseTest {

    static DatabaseReference root() {
        return FirebaseDatabase.getInstance().getReference();
    }

    static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static void mode(String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("example_list", value).commit();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
    }

    /** Writes a category as AddCategoryActivity does; returns its key. */
    static String category(String name) {
        String key = root().child("category").push().getKey();
        Map<String, Object> update = new HashMap<>();
        update.put("/category/" + key, new Category(uid(), "Shop", name, null, null).toMap());
        root().updateChildren(update);
        return key;
    }

    static String subCategory(String categoryKey, String name) {
        DatabaseReference ref = root().child("sub_category").child(categoryKey).push();
        ref.setValue(new Category(uid(), "Shop", name, null, null));
        return ref.getKey();
    }

    /** Writes a product as AddProductActivity does; returns its key. */
    static String product(String parentKey, String name, String price, String gst) {
        String key = root().child("product").child(parentKey).push().getKey();
        Map<String, Object> update = new HashMap<>();
        update.put(key, new Product(uid(), "Shop", name, price, null, null, gst).toMap());
        root().child("product").child(parentKey).updateChildren(update);
        return key;
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void clickModeWalksFromHomeThroughCategoriesToTheQuantityKeypadAndBack() {
        mode("1");
        String drinks = category("Drinks");
        String snacks = category("Snacks");
        String hot = subCategory(drinks, "Hot");
        product(hot, "Coffee", "20", "5");
        String tea = product(hot, "Tea", "10", "5");
        product(snacks, "Chips", "15", "12");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        home.findViewById(R.id.home_billing).performClick();
        BillingCategoryActivity categories = Robolectric.buildActivity(BillingCategoryActivity.class, next(home)).setup().get();
        idle(0);
        assertEquals(3, categories.recyclerView.getChildCount());

        categories.recyclerView.getChildAt(0).performClick();
        idle(Constants.NEXTLOAD);
        Intent intent = next(categories);
        assertEquals(drinks, intent.getStringExtra("CAT_ID"));
        BillingSubCategoryActivity subs = Robolectric.buildActivity(BillingSubCategoryActivity.class, intent).setup().get();
        idle(0);
        assertEquals(2, subs.recyclerView.getChildCount());
        subs.recyclerView.getChildAt(0).performClick();
        idle(Constants.NEXTLOAD);
        intent = next(subs);
        assertEquals(hot, intent.getStringExtra(BillingProductActivity.KEY));

        BillingProductActivity products = Robolectric.buildActivity(BillingProductActivity.class, intent).setup().get();
        idle(0);
        assertEquals(3, products.recyclerView.getChildCount());
        View teaCell = products.recyclerView.getChildAt(1);
        touch(products.recyclerView, teaCell.getLeft() + 5, teaCell.getTop() + 5);
        idle(Constants.NEXTLOAD);
        intent = next(products);
        assertEquals(ProductQuantityActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tea, intent.getStringExtra(ProductQuantityActivity.PRD_KEY));
        assertEquals("Tea", ((Product) intent.getSerializableExtra(ProductQuantityActivity.PRODUCTS)).pr_name);

        // The last cell is the back item.
        View back = products.recyclerView.getChildAt(2);
        products.onResume();
        touch(products.recyclerView, back.getLeft() + 5, back.getTop() + 5);
        assertTrue(products.isFinishing());

        // A category without sub-categories leads straight to its products.
        categories.onResume();
        categories.recyclerView.getChildAt(1).performClick();
        idle(Constants.NEXTLOAD);
        subs = Robolectric.buildActivity(BillingSubCategoryActivity.class, next(categories)).setup().get();
        idle(Constants.NEXTLOAD);
        assertEquals(snacks, next(subs).getStringExtra(BillingProductActivity.KEY));
        assertTrue(subs.isFinishing());
    }
}
