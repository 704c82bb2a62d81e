package com.tordera.billing.Analytics;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Sends the app's events to Crashlytics and Answers. Callers use it outside any try block, and the
 * crash handler uses it too, so no method here throws: a failure is only logged.
 */
public class AnalyticsHelper {
    private static final String TAG = "AnalyticsHelper";

    public static void prepareAnalytics(Context context) {
        try {
            Answers.getInstance().logCustom(new CustomEvent("App start")
                    .putCustomAttribute("package", context.getPackageName()));
        } catch (Exception e) {
            Log.e(TAG, "prepareAnalytics", e);
        }
    }

    /**
     * @param api where the throwable was caught, e.g. "COMMON" for the uncaught-exception handler
     */
    public static void sendAPIEventCrashlytics(String api, Throwable throwable) {
        try {
            Crashlytics.log(api);
            Crashlytics.logException(throwable);
        } catch (Exception e) {
            Log.e(TAG, "sendAPIEventCrashlytics", e);
        }
    }

    public static void sendScreenView(String screenName, Context context) {
        try {
            Answers.getInstance().logCustom(new CustomEvent("Screen view")
                    .putCustomAttribute("screen", screenName));
        } catch (Exception e) {
            Log.e(TAG, "sendScreenView", e);
        }
    }

    /**
     * @param text       what was announced
     * @param traceModel the input mode (click, scanning or cross line)
     */
    public static void sendCustomeParams(String event, String text, String traceModel) {
        try {
            Answers.getInstance().logCustom(new CustomEvent(event)
                    .putCustomAttribute("text", text)
                    .putCustomAttribute("trace_model", traceModel));
        } catch (Exception e) {
            Log.e(TAG, "sendCustomeParams", e);
        }
    }
}
