/*
 * Runs uploads the way the item screens start them. A screen's pick button starts an activity for
 * a result; the test returns a file URI to it and then builds and runs by hand the UploadService
 * the screen starts. The tests check the tick drawable on the button, the stored category's image
 * bytes, the audio that DownloadTask writes to external storage, a failure toast on each of six
 * screens when the picked file is gone, and the upload_error broadcast. Transfers run on
 * background threads, so each check polls idle() up to 500 times.
 */
package com.tordera.billing;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.tordera.billing.models.Category;
import com.tordera.billing.models.Product;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploads through UploadService as the item screens start it; stored files served back on loopback. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    /**
     * The current user's uid; the downloaded audio path is built from it.
     */
    private final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

    @BeforeClass
    public static void anyFreePort() {
        // Set before any test in the class and cleared after all of them.
        System.setProperty("firebase.storage.port", "0");
    }

    @AfterClass
    public static void defaultPort() {
        System.clearProperty("firebase.storage.port");
    }

    /** Lets background threads and then the main looper run for up to 10 ms. */
    private static void idle() throws InterruptedException {
        // The sleep gives background threads time to finish, and the idle then runs the callbacks
        // they posted to the main looper.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream; only the n bytes actually read are copied.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Picks a file holding content (none: a file gone by then) with the screen's button, then runs the service it starts. */
    private static void pick(Activity activity, int button, byte[] content) throws Exception {
        File file = File.createTempFile("pick", null, activity.getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        // An empty content array means the file is deleted, so the screen gets a URI to a missing
        // file and takes the failure path.
        if (content.length == 0) {
            file.delete();
        }
        activity.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Answers the pick request with RESULT_OK and the file URI, which is the point at which
        // the screen starts UploadService.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        Intent request = shadowOf(activity.getApplication()).getNextStartedService();
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1.
        Robolectric.buildService(UploadService.class, request).create().startCommand(0, 1);
    }

    @Test
    public void pickedFilesAreStoredKeptWithTheCategoryAndTheAudioDownloaded() throws Exception {
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("username").setValue("Shop");
        // Seeded Random gives the same bytes on every run; the 70000-byte audio needs many
        // 4096-byte reads in read().
        byte[] picture = new byte[3000], audio = new byte[70000];
        new Random(1).nextBytes(picture);
        new Random(2).nextBytes(audio);
        ActivityController<AddCategoryActivity> controller = Robolectric.buildActivity(AddCategoryActivity.class).setup();
        AddCategoryActivity activity = controller.get();
        TextView image = (TextView) activity.findViewById(R.id.upload_img);
        TextView sound = (TextView) activity.findViewById(R.id.upload_audio);
        pick(activity, R.id.upload_img, picture);
        pick(activity, R.id.upload_audio, audio);
        // Index 2 of getCompoundDrawables is the right-hand drawable, the tick; the loop waits
        // until both buttons show it.
        for (int i = 0; i < 500 && (image.getCompoundDrawables()[2] == null || sound.getCompoundDrawables()[2] == null); i++) {
            idle();
        }
        assertTrue("tick on both buttons", image.getCompoundDrawables()[2] != null && sound.getCompoundDrawables()[2] != null);

        ((EditText) activity.findViewById(R.id.cate_name)).setText("Fruits");
        activity.findViewById(R.id.submit).performClick();
        idle();
        final DataSnapshot[] categories = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child("category").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the first child is taken, so the check relies on this test having written a
                // single category.
                categories[0] = dataSnapshot.getChildren().iterator().next();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        Category saved = categories[0].getValue(Category.class);
        // The stored image URL must serve back exactly the picked bytes.
        assertArrayEquals(picture, read(new URL(saved.cat_img).openStream()));
        // The billing list hands every category image URL to storage (MainCategoryAdapter).
        FirebaseStorage.getInstance().getReferenceFromUrl(saved.cat_img);

        // Leaving the screen reloads the category list, whose DownloadTask fetches the audio.
        controller.pause().stop();
        // The audio is expected at <external storage>/<uid>/<category key>.mp3; the loop waits
        // until it has reached its full length.
        File local = new File(Environment.getExternalStorageDirectory(), uid + "/" + categories[0].getKey() + ".mp3");
        for (int i = 0; i < 500 && local.length() < audio.length; i++) {
            idle();
        }
        assertArrayEquals(audio, read(new FileInputStream(local)));
    }

    @Test
    public void aNoContentReplyLeavesNoAudioFile() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A length of -1 sends 204 with no response body.
        server.createContext("/", x -> x.sendResponseHeaders(204, -1));
        server.start();
        // Only the constructor is called, and the test then waits on the log, so constructing the
        // task is expected to start the download.
        new DownloadTask(RuntimeEnvironment.getApplication(), uid, "http://127.0.0.1:" + server.getAddress().getPort() + "/a", "k.mp3");
        // The wait ends once the task logs a message starting with outputFile under its tag.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("Download Task").stream().noneMatch(l -> l.msg.startsWith("outputFile")); i++) {
            idle();
        }
        server.stop(0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), uid + "/k.mp3").exists());
    }

    @Test
    public void aFailedUploadIsShownAsFailedAndTicksNoButtonOnEachScreen() throws Exception {
        // One set of extras serves all six screens; each screen reads only its own keys.
        Intent extras = new Intent().putExtra("CAT_ID", "c").putExtra("category", new Category(uid, "Shop", "Tea"))
                .putExtra(AddProductActivity.KEY, "s").putExtra(EditProductActivity.SUB_PRD_KEY, "s")
                .putExtra(EditProductActivity.PRD_NAME, new Product(uid, "Shop", "Tea", "5", null, null, "5"));
        List<Class<? extends Activity>> screens = Arrays.asList(AddCategoryActivity.class, AddSubCategoryActivity.class,
                EditCategoryActivity.class, EditSubCategoryActivity.class, AddProductActivity.class, EditProductActivity.class);
        // Parallel to screens: even indexes pick a picture and odd ones pick audio, which matches
        // i % 2 in the toast check (EditProductActivity's audio button is cate_audio).
        int[] buttons = {R.id.upload_img, R.id.upload_audio, R.id.upload_img, R.id.upload_audio, R.id.upload_img, R.id.cate_audio};
        for (int i = 0; i < buttons.length; i++) {
            // A copy of the extras for each screen, so the screens never share one Intent.
            Activity activity = Robolectric.buildActivity(screens.get(i), new Intent(extras)).setup().get();
            TextView button = (TextView) activity.findViewById(buttons[i]);
            // Reset so that a toast from the previous screen cannot end this screen's wait.
            ShadowToast.reset();
            pick(activity, buttons[i], new byte[0]);
            for (int n = 0; n < 500 && ShadowToast.getTextOfLatestToast() == null && button.getCompoundDrawables()[2] == null; n++) {
                idle();
            }
            assertNull(button.getCompoundDrawables()[2]);
            assertTrue(ShadowToast.getTextOfLatestToast().contains(i % 2 == 0 ? "Picture Upload Failed" : "Audio Upload Failed"));
        }
    }

    @Test
    public void anUnreadableFileIsReportedAsAnErrorWithAStorageAddressTheListAccepts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> results = new ArrayList<>();
        // Registered before the service starts, so the first broadcast is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, UploadService.getIntentFilter());
        // The cache file gone.mp3 is never created.
        Intent request = new Intent(app, UploadService.class).setAction("action_upload")
                .putExtra("extra_file_uri", Uri.fromFile(new File(app.getCacheDir(), "gone.mp3")))
                .putExtra("is_audio_file", true);
        Robolectric.buildService(UploadService.class, request).create().startCommand(0, 1);
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            idle();
        }
        assertEquals("upload_error", results.get(0).getAction());
        // The audio flag from the request must come back with the error.
        assertTrue(results.get(0).getBooleanExtra("is_audio_file", false));
        // The URL is the storage address the file was meant for.
        Uri url = results.get(0).getParcelableExtra("extra_download_url");
        // getReferenceFromUrl rejects a URL that is not a storage address by throwing, so this
        // call serves as the check.
        FirebaseStorage.getInstance().getReferenceFromUrl(url.toString());
    }
}
