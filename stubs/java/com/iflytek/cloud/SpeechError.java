// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechError): carries the platform
// recogniser's error code (android.speech.SpeechRecognizer.ERROR_*).
package com.iflytek.cloud;

public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
