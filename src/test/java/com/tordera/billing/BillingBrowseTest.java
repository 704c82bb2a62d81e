/*
 * Robolectric tests that drive the billing screens end to end, in each access mode, against the
 * Firebase database. Static helpers seed category, sub-category and product records, set the mode
 * preference, run the main looper over simulated time, fake taps and follow the activities that
 * get started. Each test builds the next screen from the intent the previous one started. Time
 * only moves when idle is called, so every delay the screens schedule, from scan cycles to
 * NEXTLOAD, is crossed by an explicit idle at least that long.
 */
package com.tordera.billing;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tordera.billing.models.Category;
import com.tordera.billing.models.Product;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Billing in each mode: category -> sub-category -> product -> quantity, and back. */
@RunWith(RobolectricTestRunner.class)
public class BillingBrowseTest {

    static DatabaseReference root() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Id of the signed-in user. Every seeded record carries it, so queries filtered by uid, like
     * ViewCategoryActivity's, match it.
     */
    static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Sets the access-mode preference; the tests use 1 for click, 0 for scanning and -1 for
     * cross-hair. commit writes synchronously, so the next screen built reads the new value.
     */
    static void mode(String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("example_list", value).commit();
    }

    /**
     * Runs the main-looper tasks due within ms of simulated time and moves the clock on; idle(0)
     * runs only what is already due.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
    }

    /** What one single-value read of ref gives. */
    static DataSnapshot read(Query ref) {
        // A one-slot array lets the anonymous listener hand the snapshot out. idle(0) gives the
        // callback its chance to run, and if it has not run, or the read was cancelled, the result
        // is null.
        final DataSnapshot[] result = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle(0);
        return result[0];
    }

    /** Writes a category as AddCategoryActivity does; returns its key. */
    static String category(String owner, String name) {
        // push() makes a fresh key locally, and the record is then written through a multi-path
        // update keyed by its absolute path.
        String key = root().child("category").push().getKey();
        Map<String, Object> update = new HashMap<>();
        update.put("/category/" + key, new Category(owner, "Shop", name, null, null).toMap());
        root().updateChildren(update);
        return key;
    }

    static String subCategory(String categoryKey, String name) {
        // Sub-categories go under sub_category/<categoryKey>, the node ViewSubCategoryActivity
        // lists, and their owner is always the current user.
        DatabaseReference ref = root().child("sub_category").child(categoryKey).push();
        ref.setValue(new Category(uid(), "Shop", name, null, null));
        return ref.getKey();
    }

    /** Writes a product as AddProductActivity does; returns its key. */
    static String product(String parentKey, String name, String price, String gst) {
        // This update map is relative to product/<parentKey>, so its single key is the bare push
        // key.
        String key = root().child("product").child(parentKey).push().getKey();
        Map<String, Object> update = new HashMap<>();
        update.put(key, new Product(uid(), "Shop", name, price, null, null, gst).toMap());
        root().child("product").child(parentKey).updateChildren(update);
        return key;
    }

    /** Lets a cross-hair line move on until it reaches the position. */
    static void sweep(View line, float position, boolean vertical) {
        // Polls in 10 ms steps, up to 1000 of them (10 s of simulated time). It tests x for the
        // vertical line and y for the horizontal one, and the assertion fails if the line never
        // gets there.
        for (int i = 0; i < 1000 && (vertical ? line.getX() : line.getY()) < position; i++) {
            idle(10);
        }
        assertTrue((vertical ? line.getX() : line.getY()) >= position);
    }

    static ShadowTextToSpeech tts() {
        // Shadow of the newest TextToSpeech, so each check follows whichever screen created one
        // last.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    static Intent next(Activity from) {
        // Pops the next intent the activity started, or null if there is none; each call consumes
        // one.
        return shadowOf(from).getNextStartedActivity();
    }

    static void touch(View view, float x, float y) {
        // A down and an up at the same point, 50 ms apart and sharing one down time, make a single
        // tap as GestureDetector sees it.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void clickModeWalksFromHomeThroughCategoriesToTheQuantityKeypadAndBack() {
        // Two products under one sub-category; Tea is the second, so its cell is child 1.
        mode("1");
        String drinks = category(uid(), "Drinks");
        String hot = subCategory(drinks, "Hot");
        product(hot, "Coffee", "20", "5");
        String tea = product(hot, "Tea", "10", "5");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        home.findViewById(R.id.home_billing).performClick();
        BillingCategoryActivity categories = Robolectric.buildActivity(BillingCategoryActivity.class, next(home)).setup().get();
        idle(0);
        // Each list shows one more cell than the records written: two here for one category, two
        // for one sub-category, three for two products.
        assertEquals(2, categories.recyclerView.getChildCount());

        categories.recyclerView.getChildAt(0).performClick();
        // The next intent is read only after NEXTLOAD has passed, since the screen starts it after
        // that delay.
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
        // Back on the sub-category screen speaks back_name and must not stop the speech engine.
        subs.findViewById(R.id.back).performClick();
        assertEquals(Constants.back_name, tts().getLastSpokenText());
        assertFalse(tts().isStopped());

        ActivityController<BillingProductActivity> productScreen = Robolectric.buildActivity(BillingProductActivity.class, intent).setup();
        BillingProductActivity products = productScreen.get();
        idle(0);
        assertEquals(3, products.recyclerView.getChildCount());
        View teaCell = products.recyclerView.getChildAt(1);
        // The tap goes to the RecyclerView itself, 5 px inside Tea's cell, rather than as a click
        // on the child.
        touch(products.recyclerView, teaCell.getLeft() + 5, teaCell.getTop() + 5);
        idle(Constants.NEXTLOAD);
        intent = next(products);
        assertEquals(ProductQuantityActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tea, intent.getStringExtra(ProductQuantityActivity.PRD_KEY));
        // The product itself travels as a Serializable extra alongside its key.
        assertEquals("Tea", ((Product) intent.getSerializableExtra(ProductQuantityActivity.PRODUCTS)).pr_name);

        // Back from the keypad, the last cell is the back item.
        productScreen.pause().resume();
        // The pause and resume stand for returning from the keypad; the back cell must still
        // finish the screen afterwards.
        View back = products.recyclerView.getChildAt(2);
        touch(products.recyclerView, back.getLeft() + 5, back.getTop() + 5);
        assertTrue(products.isFinishing());
    }

    @Test
    public void scanningModeTakesTheHighlightedItemOnATapAnywhereAndSpeaksEachName() {
        mode("0");
        category(uid(), "Drinks");
        String snacks = category(uid(), "Snacks");
        product(snacks, "Chips", "15", "12");
        String nuts = product(snacks, "Nuts", "40", "5");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        home.findViewById(R.id.home_billing).performClick();
        BillingCategoryActivity categories = Robolectric.buildActivity(BillingCategoryActivity.class, next(home)).setup().get();
        // The scan starts 1.2 s after the screen shows and highlights an item every 4 s from 5.3 s.
        idle(9400);
        // The tap lands on the container's corner, away from any item. At 9.4 s the highlights of
        // 5.3 s and 9.3 s have passed, so Snacks, the second category, is the current one and is
        // taken.
        touch(categories.container, 1, 1);
        idle(Constants.NEXTLOAD);
        Intent intent = next(categories);
        assertEquals(snacks, intent.getStringExtra("CAT_ID"));

        // Snacks has no sub-categories, so its products come next.
        BillingSubCategoryActivity subs = Robolectric.buildActivity(BillingSubCategoryActivity.class, intent).setup().get();
        // Only NEXTLOAD passes before the next intent is read; no tap is made on this screen.
        idle(Constants.NEXTLOAD);
        BillingProductActivity products = Robolectric.buildActivity(BillingProductActivity.class, next(subs)).setup().get();
        idle(9400);
        // By 9.4 s the title and both products have been spoken, each product as name, "rupees"
        // and price.
        assertTrue(tts().getSpokenTextList().containsAll(Arrays.asList("Product", "Chips rupees 15", "Nuts rupees 40")));
        // A tap anywhere on the content layout at this point takes Nuts, the second product.
        touch(products.content_layout, 1, 1);
        idle(Constants.NEXTLOAD);
        assertEquals(nuts, next(products).getStringExtra(ProductQuantityActivity.PRD_KEY));
    }

    @Test
    public void crossHairModeTakesTheItemUnderTheCrossingOfTheLines() {
        mode("-1");
        String snacks = category(uid(), "Snacks");
        subCategory(snacks, "Hot");
        product(snacks, "Chips", "15", "12");
        String nuts = product(snacks, "Nuts", "40", "5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingProductActivity.class)
                .putExtra(BillingProductActivity.KEY, snacks);
        BillingProductActivity products = Robolectric.buildActivity(BillingProductActivity.class, intent).setup().get();
        idle(0);
        // Two columns of 160 px: Nuts is the right-hand cell of the first row.
        sweep(products.findViewById(R.id.horizatal_line), 30, false);
        // The first tap fixes the row once the horizontal line has passed y 30, inside the first
        // row.
        touch(products.recyclerView, 1, 1);
        // At x 200 the vertical line is past the 160 px first column, so the second tap picks the
        // right-hand cell.
        sweep(products.findViewById(R.id.verticle_line), 200, true);
        touch(products.recyclerView, 1, 1);
        idle(Constants.NEXTLOAD);
        assertEquals(nuts, next(products).getStringExtra(ProductQuantityActivity.PRD_KEY));

        // Below the only row of categories nothing is picked.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        home.findViewById(R.id.home_billing).performClick();
        BillingCategoryActivity cats = Robolectric.buildActivity(BillingCategoryActivity.class, next(home)).setup().get();
        idle(0);
        // Here the horizontal line runs to y 200 before the first tap, and the vertical one only
        // to x 10.
        sweep(cats.findViewById(R.id.horizatal_line), 200, false);
        touch(cats.recyclerView, 1, 1);
        sweep(cats.findViewById(R.id.verticle_line), 10, true);
        touch(cats.recyclerView, 1, 1);
        idle(Constants.NEXTLOAD);
        // A crossing on empty space starts no screen and speaks no category name.
        assertTrue(next(cats) == null);
        assertFalse(tts().getSpokenTextList().contains("Snacks"));

        // The vertical line stops when the sub-category screen pauses.
        intent = new Intent(RuntimeEnvironment.getApplication(), BillingSubCategoryActivity.class).putExtra("CAT_ID", snacks);
        ActivityController<BillingSubCategoryActivity> subs = Robolectric.buildActivity(BillingSubCategoryActivity.class, intent).setup();
        idle(0);
        View line = subs.get().findViewById(R.id.verticle_line);
        sweep(subs.get().findViewById(R.id.horizatal_line), 30, false);
        touch(subs.get().recyclerView, 1, 1);
        sweep(line, 20, true);
        subs.pause();
        float x = line.getX();
        idle(500);
        // After the pause, 500 ms more looper time must leave the line's x exactly where it was.
        assertEquals(x, line.getX(), 0);
    }

    @Test
    public void subCategoryScanWaitsForResumeKeepsTheSetSpeedAndFreesEachPlayer() throws Exception {
        // A scan speed is set so that the cycle timing asserted below applies.
        mode("0");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("scan_list_speed", "0").commit();
        String drinks = category(uid(), "Drinks");
        String hot = subCategory(drinks, "Hot");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingSubCategoryActivity.class)
                .putExtra("CAT_ID", drinks);
        ActivityController<BillingSubCategoryActivity> subs = Robolectric.buildActivity(BillingSubCategoryActivity.class, intent).setup();
        // An empty file at getLocalPath() + key + ".mp3" is Hot's clip; the registered media info
        // gives it 1000 ms so the shadow player accepts it.
        File clip = new File(subs.get().getLocalPath() + hot + ".mp3");
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(clip)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer shadow as it is created, so the list's size counts the clips
        // played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        subs.pause();
        // 8 s of looper time while paused must create no player, since the scan waits for resume.
        idle(8000);
        assertTrue(players.isEmpty());

        // The scan starts 1.2 s after resume; at the set 5.5 s a cycle, Hot's clip plays at 6.8 s.
        subs.resume();
        // 6.7 s after resume is 0.1 s before Hot's clip is due.
        idle(6700);
        assertTrue(players.isEmpty());
        idle(17000);
        // By 23.7 s two players exist; the first has already been released, and the pause below
        // releases the second.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        subs.pause();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void productScreenFetchesEachProductsClipAndPlaysItInsteadOfSpeakingTheName() throws Exception {
        mode("1");
        final byte[] clip = "clip".getBytes("UTF-8");
        // A local HTTP server on a free port (0) serves the four-byte clip body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tea.mp3", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, clip.length);
                exchange.getResponseBody().write(clip);
                exchange.close();
            }
        });
        server.start();
        try {
            String snacks = category(uid(), "Snacks");
            String key = root().child("product").child(snacks).push().getKey();
            // pr_audio points at the server, so the product screen downloads the clip to
            // getLocalPath() + key + ".mp3".
            root().child("product").child(snacks).child(key).setValue(new Product(uid(), "Shop", "Tea", "10", null,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/tea.mp3", "5").toMap());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingProductActivity.class)
                    .putExtra(BillingProductActivity.KEY, snacks);
            BillingProductActivity products = Robolectric.buildActivity(BillingProductActivity.class, intent).setup().get();
            idle(0);
            File file = new File(products.getLocalPath() + key + ".mp3");
            // The download runs off the main thread, so the test sleeps in real time: up to 250
            // rounds of 20 ms (5 s), idling the looper each round, until the file holds every
            // byte.
            for (int i = 0; i < 250 && file.length() < clip.length; i++) {
                Thread.sleep(20);
                idle(0);
            }
            assertEquals(clip.length, file.length());

            final List<ShadowMediaPlayer> players = new ArrayList<>();
            ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
                @Override
                public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                    players.add(shadow);
                }
            });
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
            View tea = products.recyclerView.getChildAt(0);
            // Tapping Tea must start a player on the local file instead of speaking the name.
            touch(products.recyclerView, tea.getLeft() + 5, tea.getTop() + 5);
            assertEquals(Uri.fromFile(file), players.get(0).getSourceUri());
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
            assertFalse(tts().getSpokenTextList().contains("Tea"));
        } finally {
            // Runs even when an assertion fails, so the port is always freed.
            server.stop(0);
        }
    }

    /**
     * Sets the mode first, seeds one category with count products named P0, P1… priced 0, 1…, and
     * returns the controller of its product screen so callers can pause or resume it.
     */
    static ActivityController<BillingProductActivity> grid(String mode, int count) {
        mode(mode);
        String snacks = category(uid(), "Snacks");
        for (int i = 0; i < count; i++) {
            product(snacks, "P" + i, "" + i, "5");
        }
        return Robolectric.buildActivity(BillingProductActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BillingProductActivity.class).putExtra(BillingProductActivity.KEY, snacks)).setup();
    }

    @Test
    public void scanningSpeaksEachProductAfterTheGridScrolls() {
        BillingProductActivity products = grid("0", 12).get();
        // After 54 s of scanning, the first visible cell must no longer be position 0, and every
        // product from P0 to P11 must have been spoken.
        idle(54000);
        assertTrue(products.recyclerView.getChildAdapterPosition(products.recyclerView.getChildAt(0)) > 0);
        for (int i = 0; i < 12; i++) {
            assertTrue(tts().getSpokenTextList().contains("P" + i + " rupees " + i));
        }
    }

    @Test
    public void crossHairScrollsTheGridAndStopsItsLinesOnPause() {
        ActivityController<BillingProductActivity> screen = grid("-1", 12);
        android.support.v7.widget.RecyclerView list = screen.get().recyclerView;
        View down = screen.get().findViewById(R.id.verticle_line);
        // 12 s of cross-hair sweeping over 12 products.
        idle(12000);
        // Scrolled on by one step, not at once to the end (8).
        assertEquals(4, list.getChildAdapterPosition(list.getChildAt(0)));
        // After a tap and a pause, the vertical line's x must stay unchanged over another 1000 ms.
        touch(list, 1, 1);
        idle(200);
        screen.pause();
        float x = down.getX();
        idle(1000);
        assertEquals(x, down.getX(), 0);
        screen.resume();
        // Reads RecyclerView's private listener list: resuming must leave exactly one item touch
        // listener rather than add another each time.
        assertEquals(1, ((List<?>) org.robolectric.util.ReflectionHelpers.getField(list, "mOnItemTouchListeners")).size());
    }

    @Test
    public void productClipPlayerIsReleasedOnPause() throws Exception {
        ActivityController<BillingProductActivity> screen = grid("1", 1);
        BillingProductActivity products = screen.get();
        idle(0);
        File file = new File(products.getLocalPath() + products.productAdapter.getKeyByPos(0) + ".mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // A 9000 ms duration keeps the clip playing when the pause comes right after the tap, so
        // END shows that the pause released the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(products, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(9000, 0));
        touch(products.recyclerView, 5, 5);
        screen.pause();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void scanningStopsWhenAnEmptyCategoryClosesTheProductScreen() {
        // With no products, the screen must finish on its own within 10 s without speaking
        // back_name.
        BillingProductActivity products = grid("0", 0).get();
        idle(10000);
        assertTrue(products.isFinishing());
        assertFalse(tts().getSpokenTextList().contains(Constants.back_name));
    }
}
