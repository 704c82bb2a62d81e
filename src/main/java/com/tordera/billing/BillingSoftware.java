/*
 * Application class that prepares process-wide services before any screen starts. onCreate sets up
 * crash reporting and analytics. It also starts speech with a Tamil locale, installs a crash
 * handler that restarts MainActivity, and forces resources to the same locale. Static helpers
 * share one FirebaseDatabase with offline persistence, the external "vBill" folder and a cart key
 * kept in preferences. currentMillis, loaded from preferences at start and written on each handled
 * crash, throttles restarts.
 */
package com.tordera.billing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.firebase.database.FirebaseDatabase;
import com.tordera.billing.Analytics.AnalyticsHelper;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.gotev.speech.Speech;

public class BillingSoftware extends MultiDexApplication {
    private static Context context;
    private static String folder_main = "vBill";
    private long currentMillis = 0;

    private static FirebaseDatabase mDatabase;
    ArrayList<Locale> languages = new ArrayList<>();
    TextToSpeech initTTS;

    @Override
    public void onCreate() {
        super.onCreate();
        // An empty builder sets a VM policy that detects nothing, replacing any earlier one.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        new Fabric.Builder(this)
                .kits(new Crashlytics(), new Answers())
                .build();
        Fabric.with(this, new Crashlytics(), new Answers());
        context = getApplicationContext();
        AnalyticsHelper.prepareAnalytics(getApplicationContext());

        Locale locale;
        locale = new Locale("ta");// default language
        Speech.init(this, getPackageName());
        Speech.getInstance().setLocale(locale);
        // The time of the last restart outlives the process, so a crash on every launch still
        // restarts the app at most once per minute.
        currentMillis = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getLong("crash_millis", 0);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, MainActivity.class));
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Overriding the configuration locale makes resource lookups use Tamil resources whatever
        // the device language is.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("TEST",level+"");
        // This level is reached when the app's UI is no longer visible, so speech stops when the
        // user leaves the app.
        if (level==TRIM_MEMORY_UI_HIDDEN){
            Speech.getInstance().stopTextToSpeech();

        }
    }

    public static File getStorage() {
        File file = new File(Environment.getExternalStorageDirectory(), folder_main);
        // mkdirs also creates missing parent folders; its result is not checked, so the returned
        // folder may still not exist.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static FirebaseDatabase getDatabase() {
        // Created on the first call and cached in a static field for the rest of the process.
        if (mDatabase == null) {
            mDatabase = FirebaseDatabase.getInstance();
            try {
                // Persistence may only be set before the instance is used elsewhere; a later call
                // throws, and the empty catch ignores that.
                mDatabase.setPersistenceEnabled(true);
            } catch (Exception e) {
            }
        }
        return mDatabase;
    }


    public static Context myContext() {
        return context;
    }

    public static String getCartKey(Context context) {
        if (PreferenceManager.get(context, Constants.CARTKEY) == null) {
            // push().getKey() only generates a unique id on the client; nothing is written to
            // cart_product here.
            String key = getDatabase().getReference().child("cart_product").push().getKey();
            PreferenceManager.put(context, Constants.CARTKEY, key);
        }
        return PreferenceManager.get(context, Constants.CARTKEY);
    }

    public static String[] getAllFilesInAssetByExtension(Context context, String path, String suffix) {
        try {
            String[] files = context.getAssets().list(path);
            // A null or empty suffix returns the whole listing unfiltered.
            if (TextUtils.isEmpty(suffix)) {
                return files;
            } else {
                List<String> allowed = new ArrayList<>();
                for (String file : files){
                    // Matching is case-sensitive: ".mp3" keeps "a.mp3" but drops "a.MP3".
                    if (file.endsWith(suffix)){
                        allowed.add(file);
                    }
                }
                return allowed.toArray(new String[allowed.size()]);
            }


        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null, not an empty array, when the asset folder cannot be listed.
            return null;
        }
    }

    public static boolean resetCartKey(Context context) {
        // Stores null under the cart key; getCartKey then makes a new key, since it does so
        // whenever the stored value is null.
        return PreferenceManager.put(context, Constants.CARTKEY, null);
    }

    class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final Context myContext;
        private final Class<?> myActivityClass;


        MyExceptionHandler(Context context, Class<?> c) {
            myContext = context;
            myActivityClass = c;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Restart at most once per minute
            if (currentMillis == 0) {
                handleExceptione(e);
            } else {
                // Example: after a restart at time T, a crash at T+30000 ms is ignored, while one
                // at T+90000 ms restarts again. An ignored crash leaves the process running
                // without a restart.
                if ((currentMillis + 60000) < System.currentTimeMillis()) {
                    handleExceptione(e);
                }
            }
        }

        private void handleExceptione(Throwable e) {
            AnalyticsHelper.sendAPIEventCrashlytics("COMMON", e);
            // Saved with commit, which writes synchronously, so the time is stored before
            // System.exit ends the process.
            currentMillis = System.currentTimeMillis();
            android.preference.PreferenceManager.getDefaultSharedPreferences(myContext).edit().putLong("crash_millis", currentMillis).commit();
            final Writer writer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            final Intent intent = new Intent(myContext, myActivityClass);
            final PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The alarm fires a moment after exit and reopens the given activity in a new process.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1, pendingIntent);
            System.exit(0);
        }

    }
}
