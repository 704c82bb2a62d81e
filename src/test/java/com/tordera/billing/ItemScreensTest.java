/*
 * Walks the category, sub-category and product screens the way a user would, starting from the
 * home screen, and checks what each step writes to the database and what the lists show. Helpers
 * stand in for Android: next builds the activity a screen started, edit and returnResult carry a
 * start-for-result round trip, uploaded sends the broadcast that reports a stored file, and
 * confirm presses OK on the latest dialog. Lists are measured and laid out before their rows are
 * read, and the main looper is drained after each action so database listeners have delivered.
 * Stored records are read straight from category, sub_category/<category key> and
 * product/<sub-category key>.
 */
package com.tordera.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.tordera.billing.models.Category;
import com.tordera.billing.models.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The item screens: categories, sub-categories and products, from the home screen to the database. */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest {
    /** Where uploads are said to be stored; nothing listens there, so audio downloads fail at once. */
    private static final String FILES = "http://127.0.0.1:9/";
    /**
     * The signed-in user's uid, which every stored category and product is expected to carry.
     */
    private final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a path under the database root through BillingBrowseTest.read.
     */
    private static DataSnapshot read(String path) {
        return BillingBrowseTest.read(FirebaseDatabase.getInstance().getReference().child(path));
    }

    /** The only child under path. */
    private static DataSnapshot only(String path) {
        DataSnapshot node = read(path);
        // Fails the test when the path holds no children or more than one.
        assertEquals(1, node.getChildrenCount());
        return node.getChildren().iterator().next();
    }

    /** Opens the screen that from started last, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails when the last started screen is another class; the activity is built from that
        // same intent, so its extras such as CAT_ID arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The item screens as reached from the home screen, which also records the user's name. */
    private static AddCategoryActivity items() {
        // Builds a fresh home screen on each call, so every call gives a new AddCategoryActivity
        // over the current data.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.home_items).performClick();
        return next(home, AddCategoryActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** What UploadService broadcasts once a picked file is stored. */
    private static void uploaded(Activity activity, String url, boolean audio) {
        // The action and extra names must match what the screens listen for; the flag sends the
        // URL to the sound field when true and to the picture field when false.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("upload_completed")
                .putExtra("extra_download_url", Uri.parse(url)).putExtra("is_audio_file", audio));
        idle();
    }

    private static RecyclerView list(Activity activity) {
        // Measures and lays out the list on each call, because RecyclerView creates view holders
        // only during layout.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names the list shows, in adapter order. */
    private static List<String> shown(Activity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are read through their view holders, so this needs the layout done by list.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.pd_name)).getText().toString());
        }
        return names;
    }

    /** Opens the editor that caller started for a result. */
    private static <T extends Activity> T edit(Activity caller, Class<T> type) {
        // Finds only screens started for a result, not those started with startActivity.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    private static void returnResult(Activity caller, Activity editor) {
        ShadowActivity editorShadow = shadowOf(editor);
        // Hands the editor's result code and data back to the caller as Android would when the
        // editor finishes, so the caller's onActivityResult runs.
        shadowOf(caller).receiveResult(editor.getIntent(), editorShadow.getResultCode(), editorShadow.getResultIntent());
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void addedCategoryIsStoredWithItsUploadsAndListed() {
        AddCategoryActivity add = items();
        // The picture and then the sound are reported before the name is typed, and both URLs end
        // up on the category.
        uploaded(add, FILES + "fruits.png", false);
        uploaded(add, FILES + "fruits.mp3", true);
        type(add, R.id.cate_name, "Fruits");
        click(add, R.id.submit);

        assertEquals("Category Added", ShadowToast.getTextOfLatestToast());
        DataSnapshot stored = only("category");
        Category fruits = stored.getValue(Category.class);
        assertEquals(Arrays.asList(uid, "Shop", "Fruits", FILES + "fruits.png", FILES + "fruits.mp3"),
                Arrays.asList(fruits.uid, fruits.author, fruits.cat_name, fruits.cat_img, fruits.cat_audio));
        // Adding leads on to the new category's sub-categories.
        assertEquals(stored.getKey(), next(add, AddSubCategoryActivity.class).getIntent().getStringExtra("CAT_ID"));

        // Reopening from home shows the stored category, and view_cat opens ViewCategoryActivity
        // with the same list.
        AddCategoryActivity again = items();
        assertEquals(Collections.singletonList("Fruits"), shown(again));
        click(again, R.id.view_cat);
        assertEquals(Collections.singletonList("Fruits"), shown(next(again, ViewCategoryActivity.class)));
    }

    @Test
    public void namesMustBeGivenAndNewIgnoringCaseAndSpaces() {
        AddCategoryActivity add = items();
        // An empty name gives a toast and writes nothing.
        click(add, R.id.submit);
        assertEquals("Enter category name", ShadowToast.getTextOfLatestToast());
        assertNull(read("category").getValue(Object.class));

        type(add, R.id.cate_name, "Fruits");
        click(add, R.id.submit);
        AddSubCategoryActivity sub = next(add, AddSubCategoryActivity.class);
        add = items();
        click(add, R.id.add_new_catr);
        // Leading and trailing spaces and case are ignored: " fRUITS " matches Fruits, so the
        // count stays at one.
        type(add, R.id.cate_name, " fRUITS ");
        click(add, R.id.submit);
        assertEquals("Category already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, read("category").getChildrenCount());

        // The same rule holds for the sub-categories of one category.
        String subPath = "sub_category/" + sub.getIntent().getStringExtra("CAT_ID");
        type(sub, R.id.cate_name, "Apples");
        click(sub, R.id.submit);
        click(sub, R.id.add_new_subCat);
        // "apples " matches Apples under the same category, and only the first is stored.
        type(sub, R.id.cate_name, "apples ");
        click(sub, R.id.submit);
        assertEquals("Sub Category already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("Apples", only(subPath).getValue(Category.class).cat_name);

        // A product needs a name, a price, GST and a stored picture.
        click(sub, R.id.add_prod);
        AddProductActivity product = next(sub, AddProductActivity.class);
        type(product, R.id.item_name_edit, "Red apple");
        type(product, R.id.item_rs_edit, "120");
        type(product, R.id.item_gst_edit, "5");
        // All the text fields are filled but no picture was reported, so nothing is written under
        // product.
        click(product, R.id.submit);
        assertEquals("Enter all the Fields", ShadowToast.getTextOfLatestToast());
        assertNull(read("product").getValue(Object.class));
    }

    @Test
    public void categoryIsEditedThroughTheEditorAndDeletedAfterConfirming() {
        AddCategoryActivity add = items();
        type(add, R.id.cate_name, "Fruits");
        click(add, R.id.submit);
        String key = only("category").getKey();
        add = items();

        // edit_val on row 0 starts EditCategoryActivity for a result, prefilled with the stored
        // name.
        row(add, 0).findViewById(R.id.edit_val).performClick();
        EditCategoryActivity editor = edit(add, EditCategoryActivity.class);
        assertEquals("Fruits", ((EditText) editor.findViewById(R.id.cate_name)).getText().toString());
        uploaded(editor, FILES + "fruit.png", false);
        uploaded(editor, FILES + "fruit.mp3", true);
        type(editor, R.id.cate_name, "Fresh fruit");
        click(editor, R.id.submit);
        // The list shows the new name only after the result is passed back.
        returnResult(add, editor);

        Category edited = only("category").getValue(Category.class);
        // The uid is kept while the name, picture and sound are replaced; the key check below
        // shows the same record was rewritten.
        assertEquals(Arrays.asList("Fresh fruit", FILES + "fruit.png", FILES + "fruit.mp3", uid),
                Arrays.asList(edited.cat_name, edited.cat_img, edited.cat_audio, edited.uid));
        assertEquals(Collections.singletonList("Fresh fruit"), shown(add));

        // Delete only asks at first: the record is still there until OK is pressed, and then the
        // category and its row are both gone.
        row(add, 0).findViewById(R.id.delet).performClick();
        assertEquals(key, only("category").getKey());
        confirm();
        assertNull(read("category").getValue(Object.class));
        assertEquals(0, list(add).getAdapter().getItemCount());
    }

    @Test
    public void subCategoriesAreAddedEditedViewedAndDeleted() {
        AddCategoryActivity add = items();
        type(add, R.id.cate_name, "Drinks");
        click(add, R.id.submit);
        AddSubCategoryActivity sub = next(add, AddSubCategoryActivity.class);
        String subPath = "sub_category/" + sub.getIntent().getStringExtra("CAT_ID");

        uploaded(sub, FILES + "tea.png", false);
        type(sub, R.id.cate_name, "Tea");
        click(sub, R.id.submit);
        click(sub, R.id.add_new_subCat);
        type(sub, R.id.cate_name, "Coffee");
        click(sub, R.id.submit);
        // Moves the looper clock 500 ms forward and runs the work that falls due before the stored
        // sub-categories are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> images = new ArrayList<>();
        for (DataSnapshot each : read(subPath).getChildren()) {
            images.add(each.getValue(Category.class).cat_img);
        }
        // Coffee takes none of Tea's uploads.
        assertEquals(Arrays.asList(FILES + "tea.png", null), images);
        Category tea = read(subPath).getChildren().iterator().next().getValue(Category.class);
        assertEquals(Arrays.asList(uid, "Shop", "Tea", FILES + "tea.png"),
                Arrays.asList(tea.uid, tea.author, tea.cat_name, tea.cat_img));
        assertEquals(Arrays.asList("Tea", "Coffee"), shown(sub));

        row(sub, 0).findViewById(R.id.edit_val).performClick();
        EditSubCategoryActivity editor = edit(sub, EditSubCategoryActivity.class);
        assertEquals("Tea", ((EditText) editor.findViewById(R.id.cate_name)).getText().toString());
        // Only a sound is reported, so the edited Tea keeps tea.png and takes green.mp3.
        uploaded(editor, FILES + "green.mp3", true);
        type(editor, R.id.cate_name, "Green tea");
        click(editor, R.id.submit);
        returnResult(sub, editor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tea = read(subPath).getChildren().iterator().next().getValue(Category.class);
        assertEquals(Arrays.asList("Green tea", FILES + "tea.png", FILES + "green.mp3"),
                Arrays.asList(tea.cat_name, tea.cat_img, tea.cat_audio));

        click(sub, R.id.view_cat);
        assertEquals(Arrays.asList("Green tea", "Coffee"), shown(next(sub, ViewSubCategoryActivity.class)));

        // As with categories, the sub-category is removed only once the prompt is confirmed.
        row(sub, 0).findViewById(R.id.delet).performClick();
        confirm();
        assertEquals("Coffee", only(subPath).getValue(Category.class).cat_name);
        assertEquals(Collections.singletonList("Coffee"), shown(sub));
        // One added elsewhere shows up in the open list.
        BillingBrowseTest.subCategory(sub.getIntent().getStringExtra("CAT_ID"), "Milk");
        idle();
        assertEquals(Arrays.asList("Coffee", "Milk"), shown(sub));
    }

    @Test
    public void listsStopFollowingTheDatabaseOnceTheirScreenCloses() {
        String drinks = BillingBrowseTest.category(uid, "Drinks");
        BillingBrowseTest.subCategory(drinks, "Tea");
        // Both screens are built with controllers so they can be taken through pause, stop and
        // destroy.
        ActivityController<AddCategoryActivity> add = Robolectric.buildActivity(AddCategoryActivity.class).setup();
        ActivityController<AddSubCategoryActivity> sub = Robolectric.buildActivity(AddSubCategoryActivity.class,
                new Intent().putExtra("CAT_ID", drinks)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView.Adapter<?> categories = list(add.get()).getAdapter(), subs = list(sub.get()).getAdapter();
        // After destroy, new categories and sub-categories no longer reach the adapters held from
        // before, so both counts stay at 1.
        add.pause().stop().destroy();
        sub.pause().stop().destroy();
        BillingBrowseTest.category(uid, "Snacks");
        BillingBrowseTest.subCategory(drinks, "Coffee");
        idle();
        assertEquals(Arrays.asList(1, 1), Arrays.asList(categories.getItemCount(), subs.getItemCount()));
    }

    @Test
    public void productIsAddedUnderASubCategoryListedAndEdited() {
        AddCategoryActivity add = items();
        type(add, R.id.cate_name, "Drinks");
        click(add, R.id.submit);
        AddSubCategoryActivity sub = next(add, AddSubCategoryActivity.class);
        type(sub, R.id.cate_name, "Tea");
        click(sub, R.id.submit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Tea's key names the node its products are stored under, product/<key>.
        String teaKey = only("sub_category/" + sub.getIntent().getStringExtra("CAT_ID")).getKey();

        // Tapping a sub-category row opens AddProductActivity for that sub-category.
        row(sub, 0).performClick();
        AddProductActivity product = next(sub, AddProductActivity.class);
        uploaded(product, FILES + "masala.png", false);
        uploaded(product, FILES + "masala.mp3", true);
        type(product, R.id.item_name_edit, "Masala tea");
        type(product, R.id.item_rs_edit, "15");
        type(product, R.id.item_gst_edit, "5");
        click(product, R.id.submit);
        DataSnapshot stored = only("product/" + teaKey);
        Product masala = stored.getValue(Product.class);
        assertEquals(Arrays.asList(uid, "Shop", "Masala tea", "15", FILES + "masala.png", FILES + "masala.mp3", "5"),
                Arrays.asList(masala.uid, masala.author, masala.pr_name, masala.pr_price, masala.pr_img, masala.pr_audio, masala.pr_gst));

        // edit_prod leads to the product list, whose row opens EditProductActivity prefilled with
        // the stored price.
        click(product, R.id.edit_prod);
        ProductListActivity products = next(product, ProductListActivity.class);
        assertEquals(Collections.singletonList("Masala tea"), shown(products));
        row(products, 0).performClick();
        EditProductActivity editor = next(products, EditProductActivity.class);
        assertEquals("15", ((EditText) editor.findViewById(R.id.item_rs_edit)).getText().toString());
        type(editor, R.id.item_rs_edit, "18");
        type(editor, R.id.item_gst_edit, "12");
        click(editor, R.id.submit);

        DataSnapshot edited = only("product/" + teaKey);
        // Editing rewrites the same record: the key is unchanged and the picture and sound are
        // kept.
        assertEquals(stored.getKey(), edited.getKey());
        masala = edited.getValue(Product.class);
        assertEquals(Arrays.asList("Masala tea", "18", "12", FILES + "masala.png", FILES + "masala.mp3"),
                Arrays.asList(masala.pr_name, masala.pr_price, masala.pr_gst, masala.pr_img, masala.pr_audio));
        // The open product list still shows the single product after the edit.
        assertEquals(Collections.singletonList("Masala tea"), shown(products));

        // The next product takes none of the last one's uploads, and a product of the same name is not added.
        type(product, R.id.item_name_edit, "Ginger tea");
        type(product, R.id.item_rs_edit, "20");
        type(product, R.id.item_gst_edit, "5");
        click(product, R.id.submit);
        // This submit is refused because no picture has been reported for Ginger tea; after
        // ginger.png the same fields go through, with no sound.
        assertEquals("Enter all the Fields", ShadowToast.getTextOfLatestToast());
        uploaded(product, FILES + "ginger.png", false);
        click(product, R.id.submit);
        uploaded(product, FILES + "masala2.png", false);
        type(product, R.id.item_name_edit, " masala TEA ");
        type(product, R.id.item_rs_edit, "16");
        type(product, R.id.item_gst_edit, "5");
        // masala2.png is reported, but " masala TEA " repeats Masala tea, so no third product is
        // written.
        click(product, R.id.submit);
        List<String> audio = new ArrayList<>();
        for (DataSnapshot each : read("product/" + teaKey).getChildren()) {
            audio.add(each.getValue(Product.class).pr_audio);
        }
        // Ginger tea's sound is null, not the masala.mp3 of the product before it.
        assertEquals(Arrays.asList(FILES + "masala.mp3", null), audio);
        assertEquals(Arrays.asList("Masala tea", "Ginger tea"), shown(products));
    }
}
