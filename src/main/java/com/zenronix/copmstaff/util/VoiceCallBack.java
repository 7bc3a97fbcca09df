package com.zenronix.copmstaff.util;

/**
 * 语音转文字回调
 */
public interface VoiceCallBack {
    //开始语音识别
    void voiceStart();

    //语音识别结果
    void voiceResult(String text);
}
