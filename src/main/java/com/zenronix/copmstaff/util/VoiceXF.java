/*
 * Each startVoice call runs one iFlytek dictation session. Every partial result is appended to a
 * builder, and the whole text goes to the VoiceCallBack when the last result arrives. An error
 * shows a toast, and the callback is not called.
 */
package com.zenronix.copmstaff.util;

import android.app.Activity;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.youth.xframe.widget.XToast;

/**
 * 讯飞语音听写：听写结束后把识别的文字交给 VoiceCallBack.voiceResult
 */
public class VoiceXF {
    private Activity activity;
    private VoiceCallBack voiceCallBack;
    /**
     * This builder belongs to the instance, so every result the instance receives is appended to
     * it.
     */
    private StringBuilder text = new StringBuilder();

    public VoiceXF(Activity activity, VoiceCallBack voiceCallBack) {
        this.activity = activity;
        this.voiceCallBack = voiceCallBack;
    }

    public void startVoice() {
        SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(activity);
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                text.append(result.getResultString());
                if (isLast) {
                    LogUtils.d("VoiceXF", "语音识别结果:" + text);
                    voiceCallBack.voiceResult(text.toString());
                }
            }

            @Override
            public void onError(SpeechError error) {
                LogUtils.e("VoiceXF", "语音识别错误:" + error.getErrorCode());
                XToast.error("语音识别失败，请重试");
            }
        });
    }
}
