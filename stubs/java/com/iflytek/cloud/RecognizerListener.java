// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.RecognizerListener): the callbacks the
// recogniser stand-in makes.
package com.iflytek.cloud;

public interface RecognizerListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
