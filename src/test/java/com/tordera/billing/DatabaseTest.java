/*
 * Checks the category data behind the app's screens: the shared lists that Constants keeps, what
 * AddCategoryActivity writes, and which categories its list shows. Categories are written through
 * BillingBrowseTest.category and read back with an orderByChild("uid").equalTo query. The main
 * looper is run after each write so that listeners have delivered before the assertions. Two tests
 * also add a category of another owner, so their checks show that only this user's entries are
 * kept.
 */
package com.tordera.billing;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tordera.billing.models.Category;
import com.tordera.billing.viewholder.CatViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static com.tordera.billing.BillingBrowseTest.category;
import static com.tordera.billing.BillingBrowseTest.read;
import static com.tordera.billing.BillingBrowseTest.root;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app's category screens and lists on top of the database replacement in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * The signed-in user's uid, under which the test writes and expects its categories.
     */
    private final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads every category whose uid child equals owner.
     */
    private static DataSnapshot readCategoriesOf(String owner) {
        return read(root().child("category").orderByChild("uid").equalTo(owner));
    }

    @Test
    public void categoryListKeepsKeysAlignedAcrossAddAndRemove() {
        String fruits = category(uid, "Fruits");
        // The category of another owner must reach neither list.
        category("another-shop", "Other");
        Constants.getCategoryList(RuntimeEnvironment.getApplication(), uid);
        idle();
        // Again, as when the home screen opens again: each category is still listed once.
        Constants.getCategoryList(RuntimeEnvironment.getApplication(), uid);
        idle();
        String rice = category(uid, "Rice");
        idle();
        // Keys and categoryList stay index-aligned: Rice, added while the lists are being
        // followed, is appended at index 1.
        assertEquals(Arrays.asList(fruits, rice), Constants.categoryKeys);
        assertEquals("Rice", Constants.categoryList.get(1).cat_name);

        // A one-element array, so the anonymous listener can record its result for the assertion.
        final String[] completion = new String[1];
        root().child("category").child(fruits).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                completion[0] = databaseError + " " + databaseReference.getKey();
            }
        });
        idle();
        // A successful removal reports a null error and the removed key; Constants then drops
        // Fruits from both lists, which moves Rice to index 0.
        assertEquals("null " + fruits, completion[0]);
        assertEquals(Collections.singletonList(rice), Constants.categoryKeys);
        assertEquals("Rice", Constants.categoryList.get(0).cat_name);
    }

    @Test
    public void addCategoryScreenWritesOneCategoryThatOutlivesARestart() throws Exception {
        // The stored username becomes the category's author.
        root().child("users").child(uid).child("username").setValue("Shop");
        AddCategoryActivity activity = Robolectric.buildActivity(AddCategoryActivity.class).setup().get();
        idle();
        // With no categories yet, the add section is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_category_section).getVisibility());
        EditText name = (EditText) activity.findViewById(R.id.cate_name);
        name.setText("Fruits");
        activity.findViewById(R.id.submit).performClick();
        idle();

        // A new process would build a new instance, which reads the saved tree back from the file.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new instance.
        instance.set(null, null);
        DataSnapshot categories = readCategoriesOf(uid);
        assertEquals(1, categories.getChildrenCount());
        Category saved = categories.getChildren().iterator().next().getValue(Category.class);
        // No picture was uploaded, so cat_img stays null.
        assertEquals(Arrays.asList(uid, "Shop", "Fruits", null),
                Arrays.asList(saved.uid, saved.author, saved.cat_name, saved.cat_img));
    }

    @Test
    public void categoryListScreenShowsOnlyThisUsersCategoriesInCreationOrder() {
        category(uid, "Fruits");
        category(uid, "Rice");
        category("another-shop", "Other");
        AddCategoryActivity activity = Robolectric.buildActivity(AddCategoryActivity.class).setup().visible().get();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // With categories present, the add section is hidden and the list holds only this user's
        // two.
        assertEquals(View.GONE, activity.findViewById(R.id.add_category_section).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // RecyclerView binds view holders only during layout, so the list is measured and laid out
        // at 480 × 800 before rows are looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        CatViewHolder first = (CatViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Fruits", first.pd_name.getText().toString());
        assertEquals("Rice", ((CatViewHolder) list.findViewHolderForAdapterPosition(1)).pd_name.getText().toString());
    }
}
