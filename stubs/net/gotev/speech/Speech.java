// Stands in for net.gotev.speech.Speech (the library is not served here): only its text-to-speech
// part, which hands each phrase on to android.speech.tts.TextToSpeech.
package net.gotev.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One text-to-speech engine per application. Speaking never blocks: a phrase is handed to the
 * engine, and its callback hears the outcome later on the main thread.
 */
public class Speech {
    private static final int STARTED = 0, COMPLETED = 1, FAILED = 2;
    private static Speech instance;

    private final Context appContext;
    private final TextToSpeech textToSpeech;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Only touched on the main thread.
    private final Map<String, TextToSpeechCallback> callbacks = new HashMap<>();
    private Locale locale;
    private int queueMode = TextToSpeech.QUEUE_FLUSH;
    private int lastUtteranceId;

    private Speech(Context context) {
        appContext = context.getApplicationContext();
        textToSpeech = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // A language set before the engine was bound did not take; set it again now.
                if (status == TextToSpeech.SUCCESS && locale != null) {
                    textToSpeech.setLanguage(locale);
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                deliver(utteranceId, STARTED);
            }

            @Override
            public void onDone(String utteranceId) {
                deliver(utteranceId, COMPLETED);
            }

            @Override
            public void onError(String utteranceId) {
                deliver(utteranceId, FAILED);
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                // A phrase flushed by a newer one ends here instead of in onDone.
                deliver(utteranceId, COMPLETED);
            }
        });
    }

    /**
     * Makes the instance on the first call for an application; later calls keep it, and with it
     * the locale and queue mode already set.
     */
    public static synchronized Speech init(Context context, String callingPackage) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            if (instance != null) {
                instance.textToSpeech.shutdown();
            }
            instance = new Speech(context);
        }
        return instance;
    }

    /**
     * @throws IllegalStateException if {@link #init(Context, String)} was never called
     */
    public static synchronized Speech getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Speech.init has not been called");
        }
        return instance;
    }

    public Speech setLocale(Locale locale) {
        this.locale = locale;
        textToSpeech.setLanguage(locale);
        return this;
    }

    /**
     * @param mode TextToSpeech.QUEUE_FLUSH (the default: a new phrase cuts off the one being
     *             spoken) or TextToSpeech.QUEUE_ADD
     */
    public Speech setTextToSpeechQueueMode(int mode) {
        queueMode = mode;
        return this;
    }

    public void stopTextToSpeech() {
        textToSpeech.stop();
    }

    public void say(String message) {
        say(message, null);
    }

    public void say(final String message, final TextToSpeechCallback callback) {
        final String utteranceId = "speech-" + (++lastUtteranceId);
        if (callback != null) {
            callbacks.put(utteranceId, callback);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        // The HashMap form of speak exists on every API level the app supports.
        if (textToSpeech.speak(message, queueMode, params) == TextToSpeech.ERROR) {
            deliver(utteranceId, FAILED);
        }
    }

    /** Passes one utterance event to its callback on the main thread. */
    private void deliver(final String utteranceId, final int outcome) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TextToSpeechCallback callback = outcome == STARTED
                        ? callbacks.get(utteranceId) : callbacks.remove(utteranceId);
                if (callback == null) {
                    return;
                }
                if (outcome == STARTED) {
                    callback.onStart();
                } else if (outcome == COMPLETED) {
                    callback.onCompleted();
                } else {
                    callback.onError();
                }
            }
        });
    }
}
