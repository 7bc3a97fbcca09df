// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechRecognizer): listens through the
// platform android.speech.SpeechRecognizer, in Mandarin as iFlytek does by default, and hands the
// best match to the RecognizerListener.
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

public class SpeechRecognizer {
    private final Context context;
    private android.speech.SpeechRecognizer platform;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer(context);
    }

    /** Starts listening; the answer comes to the listener on the main thread. Returns 0 (started). */
    public int startListening(final RecognizerListener listener) {
        platform = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
        platform.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
                platform.destroy();
                // One call with isLast true and the plain text of the best match, unlike iFlytek,
                // which by default gives JSON results, possibly over several calls.
                listener.onResult(new RecognizerResult(texts == null || texts.isEmpty() ? "" : texts.get(0)), true);
            }

            @Override
            public void onError(int error) {
                platform.destroy();
                listener.onError(new SpeechError(error));
            }

            @Override public void onReadyForSpeech(Bundle params) {}
            @Override public void onBeginningOfSpeech() {}
            @Override public void onRmsChanged(float rmsdB) {}
            @Override public void onBufferReceived(byte[] buffer) {}
            @Override public void onEndOfSpeech() {}
            @Override public void onPartialResults(Bundle partialResults) {}
            @Override public void onEvent(int eventType, Bundle params) {}
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        platform.startListening(intent);
        return 0;
    }
}
