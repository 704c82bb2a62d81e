/*
 * Static helpers and app-wide state shared across the billing screens: preference choices are
 * turned into modes, colors and timings, number keys play sound clips from assets, and names are
 * spoken through TextToSpeech. getLogo and getCategoryList keep static lists of the given user's
 * logos and categories filled by Firebase Realtime Database child listeners, so the lists fill
 * asynchronously after the call returns. Each of them clears its lists, detaches the previous
 * listener and attaches a new uid-filtered query, so the lists show only the last uid requested.
 */
package com.tordera.billing;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.tordera.billing.models.Category;
import com.tordera.billing.models.Logo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Constants implements TextToSpeech.OnInitListener {

    public static TextToSpeech speech;
    private static AssetFileDescriptor descriptor;
    /**
     * Holds the engine from the last TellNames call, so that the next call can shut it down before
     * building a new one.
     */
    public TextToSpeech speech_name;
    /**
     * getLogo clears this list and refills it for the user it is given.
     */
    public static List<Logo> logoList = new ArrayList<>();
    /**
     * Parallel to categoryKeys: the same index holds a category and its database key, so both
     * lists are always added to, removed from and cleared together.
     */
    public static List<Category> categoryList = new ArrayList<>();
    public static List<Category> sub_category_list = new ArrayList<>();
    public static List<String> categoryKeys = new ArrayList<>();
    public static String category_event = "CATEGORY", sub_category_event = "SUB CATEGORY";
    public static String product_event = "PRODUCT";
    public static String CROSS_LINE="CROSS";
    public static String CLICK="CLICK";
    public static String SCANNING="SCAN";
    public static String FAST="FAST";
    public static String MED="MED";
    public static String SLOW="SLOW";
    public static  String back_name="BACK";
    public static  String CARTKEY="CARTKEY";
    // The queries and listeners that fill the lists above, removed before the next call adds its own.
    private static Query logoQuery, categoryQuery;
    private static ChildEventListener logoListener, categoryListener;

    /**
     * The context must be an Activity, because the cast is needed to reach the window manager; any
     * other Context throws ClassCastException.
     */
    public static int getDeviceWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.e("GET_DEVICE_WIDTH", "" + metrics.widthPixels);
        return metrics.widthPixels;
    }

    /**
     * Returns the app-private "VBILL" directory and creates it if it does not exist yet.
     */
    public static File getFolder() {
        File file = BillingSoftware.myContext().getDir("VBILL", Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Plays the asset clip for a keypad key: 10 plays "0.aac", 11 plays "11.aac", 12 plays
     * nothing, and any other key plays key + ".aac", so key 7 plays "7.aac". Each call builds its
     * own player, so quick presses can overlap.
     */
    public static void playKeyAudio(int key, Context context) {
        final MediaPlayer player = new MediaPlayer();
        long start, length;
        String name;
        if (key == 10) {
            name="0"; //For Zero
        } else if (key == 11) {
            name="11";
        } else if (key == 12) {
            return;
        }else {
            name=""+key; //For Numbers
        }
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd(name + ".aac");
            start = descriptor.getStartOffset();
            length = descriptor.getLength();
            player.setDataSource(descriptor.getFileDescriptor(), start, length);
            // The data source has already been taken from the descriptor, so it can be closed
            // before prepare.
            descriptor.close();
            player.prepare();
            player.setVolume(1.0f, 1.0f);
            player.start();
            // The player stops and releases itself when the clip ends, which frees the one created
            // for this call.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    player.stop();
                    player.release();
                }
            });
        } catch (IOException e) {
            // If the asset is missing or cannot be read, the player is released at once and
            // nothing plays.
            player.release();
            e.printStackTrace();
        }
    }

    /**
     * Each call shuts down the previous engine, builds a new one and speaks only after it finishes
     * initializing. QUEUE_FLUSH drops anything still queued on that engine.
     */
    public void TellNames(final String name, Context context) {
        if (speech_name != null) {
            speech_name.shutdown();
        }
        speech_name = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                speech_name.setLanguage(Locale.getDefault());
                speech_name.setPitch(1.0f);
                speech_name.speak(name, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
    }

    public static void ShowToast(String name) {
        Toast.makeText(BillingSoftware.myContext(), name, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInit(int status) {

    }

    public static String getBgColor(Context context) {

        // A stored 0 falls back to the built-in hex string. Any other value has its alpha byte
        // masked off and is printed as six hex digits, so 0xFF336699 gives "#336699".
        int color = PreferenceManager.getDefaultSharedPreferences(context).getInt("default_color", 0xFFF3C215);
        if (color == 0) {
            return "#f3c215";
        } else {
            return String.format("#%06X", 0xFFFFFF & color);
        }
    }

    /**
     * Maps the "example_list" preference: "-1" gives CROSS_LINE, "0" gives SCANNING and "1" gives
     * CLICK. Any other value, including the default "4", gives SCANNING.
     */
    public static String getTraceModel(Context context) {
        String key = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("example_list", "4");
        String name;
        switch (key) {
            case "-1":
                name=CROSS_LINE;
                break;
            case "0":
                name=SCANNING;
                break;
            case "1":
                name=CLICK;
                break;
            default:
                name=SCANNING;
                break;
        }

        return name;
    }
    /**
     * Maps "scan_list_speed": "-1" gives 4000, "0" gives 5500 and "1" gives 6500. Any other value
     * gives 4000, as does the default "-1".
     */
    public static int getScanSpeed(Context context){
        String key = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("scan_list_speed", "-1");
        int delay=4000;
        switch (key) {
            case "-1":
                delay=4000;
                break;
            case "0":
                delay=5500;
                break;
            case "1":
                delay=6500;
                break;
            default:
                delay=4000;
                break;
        }
        return delay;
    }

    /**
     * Maps "example_list_speed": "-1" gives 10, "0" gives 200 and "1" gives 100. Any other value
     * gives 20, and the default "-1" gives 10.
     */
    public static int getSpeed(Context context) {
        String key = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("example_list_speed", "-1");
        int speed;
        switch (key) {
            case "-1":
                speed = 10;
                break;
            case "0":
                speed = 200;
                break;
            case "1":
                speed = 100;
                break;
            default:
                speed = 20;
        }
        return speed;
    }

    public static String INVOICE_TYPE="invoice_type";
    public static String INV_TYPE_1="inv_type_1";
    public static String INV_TYPE_2="inv_type_2";
    public static int NEXTLOAD=1500;

    public static String DF_PROD_IMG_URL = "https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/photos%2Fdemo_product%2Fdownload.jpg?alt=media&token=YOUR_STORAGE_TOKEN";

    public static void getLogo(final String uid) {
        // The list is emptied right away and refills only as onChildAdded callbacks arrive after
        // this method has returned.
        logoList.clear();
        // Detaches the listener from the previous call, so an older uid's logos are not added to
        // the fresh list.
        if (logoListener != null) {
            logoQuery.removeEventListener(logoListener);
        }
        logoQuery = FirebaseDatabase.getInstance().getReference().child("logo").orderByChild("uid").equalTo(uid);
        // The listener stays attached until the next call. It fires once for each existing
        // matching logo, then again for every later addition.
        logoListener = logoQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Logo logo = dataSnapshot.getValue(Logo.class);
                logoList.add(logo);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        logoQuery.getRef().onDisconnect();
    }

    public static void getCategoryList(final Context context,String uid) {
        categoryList.clear();
        categoryKeys.clear();
        // Reads the signed-in user's uid here, so a Firebase user must be logged in before this is
        // called.
        StorageReference photosRef= FirebaseStorage.getInstance().getReference().child("photos").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        List<FileDownloadTask> downloadTasks=photosRef.getActiveDownloadTasks();
        Log.e("TASK_SIZE",""+downloadTasks.size());
        // Only the first active download under the user's photos folder gets a success listener,
        // and that listener only logs.
        if (downloadTasks.size()>0){
            downloadTasks.get(0).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    Log.e("TASK_state",""+taskSnapshot.toString());
                }
            });
        }

        // Removes the previous query's listener, so categories from an earlier call are not added
        // twice or mixed with another uid's.
        if (categoryListener != null) {
            categoryQuery.removeEventListener(categoryListener);
        }
        categoryQuery = FirebaseDatabase.getInstance().getReference().child("category").orderByChild("uid").equalTo(uid);
        categoryListener = categoryQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Category category = dataSnapshot.getValue(Category.class);
                categoryList.add(category);
                categoryKeys.add(dataSnapshot.getKey());
                // A category with an audio link starts a background download saved as "<key>.mp3"
                // in the current user's folder, so a category with key "k1" is saved as k1.mp3.
                if (category.cat_audio!=null){
                    new DownloadTask(context, FirebaseAuth.getInstance().getCurrentUser().getUid(), category.cat_audio, dataSnapshot.getKey()+".mp3");
                }
                Log.e("RES_SUBCA222",""+category.cat_audio);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Finds the index through the key list and removes the same index from both lists,
                // which keeps them parallel; a key that is not listed is ignored.
                if (categoryKeys.contains(dataSnapshot.getKey())) {
                    int index = categoryKeys.indexOf(dataSnapshot.getKey());
                    Log.e("RES_SUBCA333",""+categoryList.get(index).cat_name);
                    categoryList.remove(index);
                    categoryKeys.remove(index);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        categoryQuery.getRef().onDisconnect();
    }


    public static void hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = context.getCurrentFocus();
        // With nothing focused, a new view is used so that there is still a view to ask for a
        // window token.
        if (v == null)
            v = new View(context);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
