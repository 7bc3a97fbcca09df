// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechUtility): the service is not served
// here, so recognition runs on the platform SpeechRecognizer (see SpeechRecognizer), which needs
// no app id: the init parameters are taken and not used.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
