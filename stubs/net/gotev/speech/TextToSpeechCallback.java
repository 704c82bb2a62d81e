// Stands in for net.gotev.speech.TextToSpeechCallback (the library is not served here).
package net.gotev.speech;

/**
 * Hears how one phrase given to {@link Speech#say(String, TextToSpeechCallback)} goes. Every
 * method is called on the main thread.
 */
public interface TextToSpeechCallback {
    void onStart();

    void onCompleted();

    void onError();
}
